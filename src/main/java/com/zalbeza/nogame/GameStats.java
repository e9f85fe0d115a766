/*
 * Persisted counters; GameScreen adds whole session seconds to playTime.
 */
package com.zalbeza.nogame;

public class GameStats {
    public int score;
    public int crashes;
    public int playTime;
}
