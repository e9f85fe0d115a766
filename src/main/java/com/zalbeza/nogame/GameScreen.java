/*
 * Runs the game loop screen: it sizes a GameWorld to the device's aspect ratio, renders it, and
 * turns taps from InputHandler into world state changes. While the world runs, it counts whole
 * seconds into the shared GameStats and asks the platform for the next earned achievement, which
 * it shows as a dialog that pauses play until dismissed. A menu tap swaps in an achievement list
 * instead. Both overlays record the input processor first and restore it on dismissal, and
 * platform callbacks are moved onto the render thread with postRunnable.
 */
package com.zalbeza.nogame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.zalbeza.nogame.achievement.Achievement;
import com.zalbeza.nogame.achievement.AchievementDialog;
import com.zalbeza.nogame.achievement.AchievementList;
import com.zalbeza.nogame.achievement.OnLoadAchievements;
import com.zalbeza.nogame.achievement.OnNextAchievement;
import com.zalbeza.nogame.world.GameWorld;

import java.util.ArrayList;

public class GameScreen implements Screen, InputHandler.OnEventListener, AchievementDialog.OnDismissAchievement,
        AchievementList.OnDismissAchievementList {
    private GameWorld world;
    private GameRenderer renderer;
    /**
     * True while an achievement request or dialog is outstanding, so at most one is pending at a
     * time.
     */
    private boolean achievementBusy;
    private AndroidApi api;

    // temporary Achievement/AchievementList storage
    private AchievementDialog achievementDialog;
    private AchievementList achievementList;

    // world state and input processor before showing dialogs
    private int savedState;
    private InputProcessor savedInputProcessor;

    GameStats stats;
    /**
     * Play time stored before this screen started; session seconds are added to it, not to the
     * running total.
     */
    private int startingPlayTime;

    public GameScreen(AndroidApi api) {
        this.api = api;
        this.stats = AssetLoader.getGameStats();
        this.startingPlayTime = stats.playTime;

        float screenWidth = Gdx.graphics.getWidth(),
              screenHeight = Gdx.graphics.getHeight();
        float gameWidth = GameWorld.GAME_WIDTH,
              gameHeight = screenHeight / (screenWidth / gameWidth);
        world = new GameWorld((int) gameWidth, (int) gameHeight);
        renderer = new GameRenderer(world);
        Gdx.input.setInputProcessor(new InputHandler(renderer, this));
    }

    @Override
    public void resize(int width, int height) { }

    @Override
    public void show() { }

    @Override
    public void render(float delta) {
        float runTime = world.getRunTime();
        switch (world.currentState()) {
            case GameWorld.GAME_RUNNING:
                // Fires once per new whole second. With startingPlayTime 100 and playTime already
                // at 102, a runTime of 3.4 makes 3 > 2, so playTime becomes 103 and an achievement
                // is requested.
                if (!achievementBusy && (int) runTime > stats.playTime - startingPlayTime) {
                    stats.playTime = startingPlayTime + (int) runTime;
                    getNextAchievement();
                }

                world.update(delta);
                // fall through
            case GameWorld.GAME_READY:
            case GameWorld.GAME_OVER:
                renderer.render(world.getRunTime());
                break;
            case GameWorld.GAME_ACHIEVEMENT:
                // runTime was read before any update and the world is not updated here, so the
                // scene stays frozen under the dialog.
                renderer.render(runTime);
                achievementDialog.draw();
                break;
            case GameWorld.GAME_ACHIEVEMENT_LIST:
                // Only the list is drawn; the world is neither updated nor rendered while the list
                // is open.
                achievementList.act(delta);
                achievementList.draw();
                break;
            default:
                break;
        }
    }

    private void getNextAchievement() {
        achievementBusy = true;
        api.getNextAchievement(stats, new OnNextAchievement() {
            @Override
            public void onNextAchievement(final Achievement achievement) {
                // The callback may arrive off the render thread, so handling is posted to it. A
                // null result clears the flag so the next second can ask again.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (achievement == null) {
                            achievementBusy = false;
                        } else {
                            achievementDialogShow(achievement);
                        }
                    }
                });
            }
        });
    }

    private void achievementDialogShow(Achievement achievement) {
        // Switching state stops world updates in render until the dialog is dismissed.
        world.setState(GameWorld.GAME_ACHIEVEMENT);
        savedInputProcessor = Gdx.input.getInputProcessor();
        achievementDialog = new AchievementDialog(achievement, this);
        AssetLoader.dingding.play();
    }

    @Override
    public void onDismissAchievement(Achievement achievement) {
        // Records the achievement through the platform, frees the dialog, then resumes running,
        // since dialogs only open from GAME_RUNNING.
        api.saveAchievement(achievement.name);

        achievementDialog.dispose();
        achievementDialog = null;

        achievementBusy = false;
        world.setState(GameWorld.GAME_RUNNING);

        Gdx.input.setInputProcessor(savedInputProcessor);
    }

    @Override
    public void onMenuTapped() {
        // The state is saved so dismissal returns to whichever of ready, running or over was
        // showing before.
        savedState = world.currentState();
        world.setState(GameWorld.GAME_ACHIEVEMENT_LIST);
        savedInputProcessor = Gdx.input.getInputProcessor();
        achievementList = new AchievementList(this);
        api.loadAchievements(new OnLoadAchievements() {
            @Override
            public void onAchievementsLoaded(final ArrayList<Achievement> achievements) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The list may have been dismissed before loading finished, so a null list
                        // is skipped; an empty result leaves the list unfilled.
                        if (achievementList != null && achievements.size() > 0) {
                            achievementList.show(achievements);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDismissAchievementList() {
        achievementList.dispose();
        achievementList = null;
        world.setState(savedState);
        Gdx.input.setInputProcessor(savedInputProcessor);
    }

    @Override
    public void onTapped() {
        // The ready case falls through into default, so one tap both starts the world and flaps.
        // Running and other states just flap, while GAME_OVER restarts without a flap.
        switch (world.currentState()) {
            case GameWorld.GAME_READY: // start, then flap
                world.start();
            default:
                world.onBirdTapped();
                break;
            case GameWorld.GAME_OVER:
                world.restart();
                break;
        }
    }

    @Override
    public void hide() { }

    @Override
    public void pause() {
        world.pause();
    }

    @Override
    public void resume() { }

    @Override
    public void dispose() { }
}
