/*
 * Stand-in for libGDX's scene2d.ui.Container, which came after 0.9.9 (the release this game builds on).
 * A one-cell Table holding one actor is all the game asks of it: new Container(actor) and setBackground.
 */
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class Container extends Table {

    /**
     * Here the actor sits in a Table cell, whereas libGDX's Container is a WidgetGroup.
     */
    public Container(Actor actor) {
        add(actor);
    }
}
