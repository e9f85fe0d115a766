/*
 * Downloads the achievement definitions as a JSON array from the build's configured URL and parses
 * them with libGDX Json into Achievement objects.
 */
package com.zalbeza.nogame.achievement;

import com.badlogic.gdx.utils.Json;
import com.zalbeza.nogame.BuildConfig;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class AchievementFetcher {

    // the achievement definitions from the server, or null when they can't be had
    @SuppressWarnings("unchecked")
    public ArrayList<Achievement> fetch() {
        try {
            InputStream in = new URL(BuildConfig.ACHIEVEMENTS_URL).openStream();
            try {
                return new Json().fromJson(ArrayList.class, Achievement.class, in);
            } finally {
                // Closing in finally releases the stream even when parsing throws; a failing open,
                // read, parse or close ends in the catch.
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
