/*
 * Entry point that loads all assets before creating the game screen, and frees them after the
 * active screen on shutdown.
 */
package com.zalbeza.nogame;

import com.badlogic.gdx.Game;

public class GameKeeper extends Game {
    private AndroidApi api;

    public GameKeeper(AndroidApi api) {
        this.api = api;
    }

    @Override
    public void create() {
        AssetLoader.load();
        setScreen(new GameScreen(api));
    }

    @Override
    public void dispose() {
        super.dispose();
        AssetLoader.dispose();
    }
}
