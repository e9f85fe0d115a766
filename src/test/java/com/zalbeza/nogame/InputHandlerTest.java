/*
 * Drives input through taps on the surface. A tap at (20, 20) opens the owned-achievements list,
 * which must show only the saved first-coin's description. Tapping the list's close button returns
 * the world to ready, with the game's own input processor back in place. A tap after game over
 * starts a new run.
 */
package com.zalbeza.nogame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.zalbeza.nogame.achievement.AchievementList;
import com.zalbeza.nogame.host.GlSurface;
import com.zalbeza.nogame.world.GameWorld;

import org.junit.Test;

public class InputHandlerTest extends GameTest {

    @Test
    public void theMenuButtonOpensTheOwnedAchievementsAndTheirXBringsBackTheGame() throws Exception {
        // Definitions have to be stored before saveAchievement can mark one as owned.
        owned();    // fetches the definitions
        activity.saveAchievement("first-coin");
        GameWorld world = world();
        InputProcessor input = Gdx.input.getInputProcessor();

        surface.tap(20, 20);
        idleUntil(() -> world.currentState() == GameWorld.GAME_ACHIEVEMENT_LIST && field(screen(), "achievementList") != null);
        AchievementList list = field(screen(), "achievementList");
        idleUntil(() -> find(list, List.class).getItems().length > 0);
        assertArrayEquals(new String[] {"Score a point"}, find(list, List.class).getItems());

        TextButton close = find(list, TextButton.class);
        Vector2 x = close.localToStageCoordinates(new Vector2(close.getWidth() / 2, close.getHeight() / 2));
        // Stage coordinates count y up from the bottom and the surface counts it down from the
        // top, so the tap uses HEIGHT minus y.
        surface.tap(x.x, GlSurface.HEIGHT - x.y);
        idleUntil(() -> world.currentState() == GameWorld.GAME_READY);
        assertSame(input, Gdx.input.getInputProcessor());
    }

    @Test
    public void aTapOutsideTheMenuRestartsTheRunAfterGameOver() throws Exception {
        GameWorld world = world();
        surface.tap(240, 600);
        idleUntil(() -> world.currentState() == GameWorld.GAME_RUNNING);
        // postRunnable runs the move on the render thread, between frames; placing the bird at
        // groundY makes the next frame end the run.
        Gdx.app.postRunnable(() -> world.getBird().onRestart(world.groundY));   // on the ground
        idleUntil(() -> world.currentState() == GameWorld.GAME_OVER);

        surface.tap(240, 600);
        idleUntil(() -> world.currentState() == GameWorld.GAME_RUNNING && world.getBird().isAlive());
    }
}
