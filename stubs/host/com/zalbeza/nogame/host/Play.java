/*
 * The start: plays nogame under Robolectric, our Android host.
 *   mvn -q test -Dtest=Play -Dseconds=N -Dtaps="SECONDS:X,Y ..."
 * starts the achievements server stand-in, MainActivity and the GL surface stand-in, taps the 480x800 screen (y down)
 * at the given times, prints the log, then pauses the activity and prints the saved stats and the owned achievements.
 */
package com.zalbeza.nogame.host;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalbeza.nogame.MainActivity;
import com.zalbeza.nogame.achievement.Achievement;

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

    @Test
    public void play() throws Exception {
        double seconds = Double.parseDouble(System.getProperty("seconds", "10"));
        String[] taps = System.getProperty("taps", "").trim().split("\\s+");

        ShadowLog.stream = System.out;
        AchievementServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        GlSurface surface = new GlSurface(activity);
        surface.start();

        long start = System.currentTimeMillis();
        for (String tap : taps) {
            if (tap.isEmpty()) continue;
            String[] at = tap.split("[:,]");
            long due = start + (long) (Double.parseDouble(at[0]) * 1000);
            surface.idleFor(due - System.currentTimeMillis());
            System.out.println("tap at " + at[1] + "," + at[2]);
            surface.tap(Float.parseFloat(at[1]), Float.parseFloat(at[2]));
        }
        surface.idleFor(start + (long) (seconds * 1000) - System.currentTimeMillis());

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
