/*
 * The start: plays nogame under Robolectric, our Android host.
 *   mvn -q test -Dtest=Play -Dseconds=N -Dtaps="SECONDS:X,Y ..."
 * starts the achievements server stand-in, MainActivity and the GL surface stand-in, taps the 480x800 screen (y down)
 * at the given times, prints the log and each change of the world's state, then pauses the activity and prints the saved stats and the owned achievements.
 */
package com.zalbeza.nogame.host;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalbeza.nogame.AssetLoader;
import com.zalbeza.nogame.GameKeeper;
import com.zalbeza.nogame.MainActivity;
import com.zalbeza.nogame.achievement.Achievement;
import com.zalbeza.nogame.world.GameWorld;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Play {
    private static final String[] STATES = {"waiting", "running", "game over", "achievement dialog", "achievement list"};
    private MainActivity activity;
    private int state = -1;

    /** Prints the world's state when it changes; never done. */
    private boolean report() {
        try {
            Object screen = ((GameKeeper) activity.getApplicationListener()).getScreen();
            Field field = screen.getClass().getDeclaredField("world");
            field.setAccessible(true);
            GameWorld world = (GameWorld) field.get(screen);
            if (world.currentState() != state) {
                state = world.currentState();
                System.out.println("world: " + STATES[state] + ", score " + world.getScore() + ", crashes "
                        + AssetLoader.getGameStats().crashes);
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void play() throws Exception {
        double seconds = Double.parseDouble(System.getProperty("seconds", "10"));
        String[] taps = System.getProperty("taps", "").trim().split("\\s+");

        ShadowLog.stream = System.out;
        AchievementServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        GlSurface surface = new GlSurface(activity);
        surface.start();

        long start = System.currentTimeMillis();
        for (String tap : taps) {
            if (tap.isEmpty()) continue;
            String[] at = tap.split("[:,]");
            long due = start + (long) (Double.parseDouble(at[0]) * 1000);
            surface.idleUntil(this::report, due - System.currentTimeMillis());
            System.out.println("tap at " + at[1] + "," + at[2]);
            surface.tap(Float.parseFloat(at[1]), Float.parseFloat(at[2]));
        }
        surface.idleUntil(this::report, start + (long) (seconds * 1000) - System.currentTimeMillis());

        controller.pause();
        surface.stop();

        SharedPreferences stats = activity.getSharedPreferences("zalbeza", Context.MODE_PRIVATE);
        System.out.println("saved stats: score " + stats.getInt("score", 0) + ", crashes " + stats.getInt("crashes", 0)
                + ", play time " + stats.getInt("play_time", 0) + " s");

        List<ArrayList<Achievement>> owned = new ArrayList<>();
        activity.loadAchievements(owned::add);
        surface.idleUntil(() -> !owned.isEmpty(), 10000);
        System.out.println("owned achievements:");
        for (Achievement achievement : owned.get(0)) {
            System.out.println("  " + achievement.name + ": " + achievement.description);
        }
        AchievementServer.stop();
    }
}
