/*
 * Turns each touch-down into one of two listener calls. The touch is unprojected through the
 * renderer's camera into game coordinates and tested against the renderer's menu box: a hit calls
 * onMenuTapped, and any other point calls onTapped.
 */
package com.zalbeza.nogame;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector3;

public class InputHandler extends InputAdapter {

    public interface OnEventListener {
        void onTapped();
        void onMenuTapped();
    }

    private GameRenderer renderer;
    private OnEventListener listener;

    public InputHandler(GameRenderer renderer, OnEventListener listener) {
        this.renderer = renderer;
        this.listener = listener;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // screen to game coordinates
        Vector3 touch = new Vector3(screenX, screenY, 0);
        renderer.getCamera().unproject(touch);

        if (renderer.getMenuBox().contains(touch.x, touch.y)) {
            listener.onMenuTapped();
        } else {
            listener.onTapped();
        }
        // Returning true marks every touch-down as handled, whatever the listener did with it.
        return true;
    }
}
