/*
 * Mutable holder for one achievement: name, text, unlock condition, earned flag.
 */
package com.zalbeza.nogame.achievement;

public class Achievement {
    public String name;
    public String description;
    public String condition;
    public boolean isMine;
}
