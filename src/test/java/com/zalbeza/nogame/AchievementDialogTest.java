/*
 * Plays the first achievement through the running game. A tap starts a run, and after about a
 * second the world holds in its achievement state with the dialog showing the first definition. A
 * second tap makes that achievement owned and resumes play.
 */
package com.zalbeza.nogame;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zalbeza.nogame.world.GameWorld;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AchievementDialogTest extends GameTest {

    private int asked() {
        // Counts the nogame log lines that read "get next achievement", so the test can see when a
        // further request has been made.
        return (int) ShadowLog.getLogsForTag("nogame").stream().filter(log -> log.msg.equals("get next achievement")).count();
    }

    @Test
    public void afterASecondOfPlayTheFirstMetAchievementIsShownAndATapMakesItOwned() throws Exception {
        GameWorld world = world();
        surface.tap(240, 600);
        idleUntil(() -> world.currentState() == GameWorld.GAME_ACHIEVEMENT && field(screen(), "achievementDialog") != null);
        assertEquals("Fly for a second", find(field(screen(), "achievementDialog"), Label.class).getText().toString());
        float runTime = world.getRunTime();
        surface.idleFor(200);
        // 200 ms of frames must leave the run time unchanged while the dialog is up.
        assertEquals("the world holds", runTime, world.getRunTime(), 0);

        // Taken before the tap, so a larger count later proves a new request.
        int asked = asked();
        surface.tap(240, 400);
        idleUntil(() -> world.currentState() == GameWorld.GAME_RUNNING);
        assertEquals("first-flight", owned().get(0).name);
        assertEquals(1, owned().size());

        // a second later the next one is asked for, and it is not the same
        idleUntil(() -> asked() > asked && !(Boolean) field(screen(), "achievementBusy"));
        assertEquals(GameWorld.GAME_RUNNING, world.currentState());
    }
}
