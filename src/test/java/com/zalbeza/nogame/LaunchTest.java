/*
 * Covers start-up and saved stats. After launch every public AssetLoader field is set, and the
 * screen waits in state 0 with no run time. Pausing writes score, crashes and play time to the
 * zalbeza preferences, and a fresh launch reads them back.
 */
package com.zalbeza.nogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

import org.junit.Test;

public class LaunchTest extends GameTest {

    @Test
    public void launchLoadsEveryAssetAndWaitsForATap() throws Exception {
        for (Field asset : AssetLoader.class.getFields()) {
            assertNotNull(asset.getName(), asset.get(null));
        }
        surface.idleFor(300);
        assertEquals(GameScreen.class, screen().getClass());
        assertEquals(0, world().currentState());
        assertEquals(0f, world().getRunTime(), 0);
    }

    @Test
    public void pausingSavesTheStatsAndTheNextLaunchStartsFromThem() throws Exception {
        controller.pause();
        surface.stop();     // the frame that saves the stats has ended
        SharedPreferences saved = activity.getSharedPreferences("zalbeza", Context.MODE_PRIVATE);
        // Overwrites what the first pause saved, so the next launch must start from 3, 2 and 7.
        saved.edit().putInt("score", 3).putInt("crashes", 2).putInt("play_time", 7).commit();
        launchGame();

        surface.tap(240, 600);
        // Play time beyond the 7 read at launch shows the count went on from the stored value.
        idleUntil(() -> AssetLoader.getGameStats().playTime >= 8);
        controller.pause();
        surface.stop();
        int playTime = saved.getInt("play_time", 0);
        assertEquals(3, saved.getInt("score", 0));
        assertEquals(2, saved.getInt("crashes", 0));
        assertEquals(AssetLoader.getGameStats().playTime, playTime);

        launchGame();
        GameStats stats = AssetLoader.getGameStats();
        assertEquals(3, world().getScore());
        assertEquals(2, stats.crashes);
        assertEquals(playTime, stats.playTime);
    }
}
