/*
 * Shows one achievement's description beside a star, in a window as wide as its own stage. It also
 * replaces the Gdx input processor, so the next touch-down anywhere reports that achievement to
 * the dismiss listener. Nothing here restores the earlier processor, so until other code sets one,
 * every tap calls the listener again. draw has to be called each frame while the dialog is up, and
 * dispose frees the stage and the skin built for it.
 */
package com.zalbeza.nogame.achievement;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

public class AchievementDialog {

    public interface OnDismissAchievement {
        void onDismissAchievement(Achievement achievement);
    }

    private Stage stage;
    private Skin skin;

    public AchievementDialog(final Achievement achievement, final OnDismissAchievement listener) {
        stage = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

        skin = AchievementList.createSkin();

        Window window = new Window("", skin);
        window.add(AchievementList.createStar()).fill(true);
        window.add(new Label(achievement.description, skin)).expandX().fillX();
        window.pack();
        window.setWidth(stage.getWidth());
        // Centres the packed window vertically: a stage 800 high and a window 100 high give a y of
        // 350.
        window.setY((stage.getHeight() - window.getHeight()) / 2);
        stage.addActor(window);

        // a tap anywhere dismisses the dialog
        Gdx.input.setInputProcessor(new InputAdapter() {

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                listener.onDismissAchievement(achievement);
                return true;
            }
        });
    }

    public void draw() {
        stage.draw();
    }

    public void dispose() {
        stage.dispose();
        skin.dispose();
    }
}
