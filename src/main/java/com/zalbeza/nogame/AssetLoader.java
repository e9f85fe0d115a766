/*
 * Holds every texture region, animation, sound and font as static fields, plus a lazily read
 * GameStats cache backed by libGDX Preferences. load must run before anything reads these fields
 * or calls getGameStats, because load is where the preferences store is opened. dispose releases
 * the GPU and audio resources when the game ends. All regions are cut from one shared sheet, so
 * disposing that sheet invalidates every one of them.
 */
package com.zalbeza.nogame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AssetLoader {
    private static final String PLAY_TIME = "play_time";
    private static final String CRASHES = "crashes";
    private static final String SCORE = "score";
    private static final int BIRD_WIDTH = 80;
    private static final int BIRD_HEIGHT = 65;

    public static Preferences prefs;
    /**
     * Single cached instance that callers share and mutate; saveGameStats writes whatever it holds
     * at that moment.
     */
    private static GameStats stats;

    private static Texture texture;
    public static TextureRegion grass;

    public static Animation birdAnimation;
    public static TextureRegion birdDown, tipDown;
    public static TextureRegion bird, birdUp;
    public static TextureRegion tipUp;
    public static NinePatch goldPatch;

    public static Sound dead, flap, coin, hitpipe, dingding;
    public static BitmapFont font, shadow, goldFont;

    public static TextureRegion star;
    public static TextureRegion menu;

    public static TextureRegion bar;
    public static TextureRegion gold;
    public static TextureRegion goldDark;

    public static void load(){
        prefs = Gdx.app.getPreferences("zalbeza");
        texture = new Texture(Gdx.files.internal("data/textures.png"));
        // Nearest filtering keeps pixel edges sharp when regions are scaled to the game's
        // resolution.
        texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

        grass = new TextureRegion(texture, 80, 60, 84, 30);
        // Regions are flipped vertically because GameRenderer uses a y-down camera, and unflipped
        // art would draw upside down.
        grass.flip(false, true);

        birdDown = new TextureRegion(texture, 80, 125, BIRD_WIDTH, BIRD_HEIGHT);
        birdDown.flip(false, true);

        bird = new TextureRegion(texture, 0, 125, BIRD_WIDTH, BIRD_HEIGHT);
        bird.flip(false, true);

        birdUp = new TextureRegion(texture, 0, 60, BIRD_WIDTH, BIRD_HEIGHT);
        birdUp.flip(false, true);

        // Flap animation cycling down -> mid -> up and back
        TextureRegion[] birds = {birdDown, bird, birdUp};
        // At 0.06 s per frame, ping-pong plays down, mid, up, mid, down and so on. A runTime of
        // 0.13 gives frame 2 (up), and 0.20 gives frame 3, which maps back to mid.
        birdAnimation = new Animation(0.06f, birds);
        birdAnimation.setPlayMode(Animation.LOOP_PINGPONG);

        tipUp = new TextureRegion(texture, 0, 0, 97, 44);
        // Copies tipUp's region and flips only the copy, so both pipe ends share the same pixels
        // in opposite orientations.
        tipDown = new TextureRegion(tipUp);
        tipDown.flip(false, true);

        bar = new TextureRegion(texture, 0, 44, 80, 10);
        bar.flip(false, true);

        menu = new TextureRegion(texture, 133, 0, 50, 44);

        gold = new TextureRegion(texture, 190, 0, 30, 30);
        goldDark = new TextureRegion(texture, 220, 0, 30, 30);
        // The 10-pixel borders on each side stay fixed while the centre stretches to whatever size
        // the patch is drawn at.
        goldPatch = new NinePatch(new TextureRegion(texture, 101, 1, 30, 26), 10, 10,10,10);

        star = new TextureRegion(texture, 190, 32, 50, 48);

        goldFont = new BitmapFont();
        goldFont.setScale(0.4f, 0.4f);

        dead = Gdx.audio.newSound(Gdx.files.internal("data/dead.wav"));
        flap = Gdx.audio.newSound(Gdx.files.internal("data/whoosh.mp3"));
        coin = Gdx.audio.newSound(Gdx.files.internal("data/coin.wav"));
        hitpipe = Gdx.audio.newSound(Gdx.files.internal("data/hit-pipe.wav"));
        dingding = Gdx.audio.newSound(Gdx.files.internal("data/dingding.mp3"));

        font = new BitmapFont();
        // A negative y scale flips glyphs for the y-down camera; shadow gets the same scale so
        // bounds measured on it match font.
        font.setScale(1, -1);

        shadow = new BitmapFont();
        shadow.setScale(1, -1);
    }

    /**
     * Reads the three counters once, defaulting any key not stored yet to 0, and returns the same
     * object on every later call.
     */
    public static GameStats getGameStats() {
        if (stats == null) {
            stats = new GameStats();
            if (prefs.contains(SCORE)) {
                stats.score = prefs.getInteger(SCORE);
            } else {
                stats.score = 0;
            }

            if (prefs.contains(CRASHES)) {
                stats.crashes = prefs.getInteger(CRASHES);
            } else {
                stats.crashes = 0;
            }

            if (prefs.contains(PLAY_TIME)) {
                stats.playTime = prefs.getInteger(PLAY_TIME);
            } else {
                stats.playTime = 0;
            }
        }
        return stats;
    }

    /**
     * Writes the cached object back and flushes it to storage. getGameStats must have been called
     * first, since stats is only created there.
     */
    public static void saveGameStats() {
        prefs.putInteger(SCORE, stats.score);
        prefs.putInteger(CRASHES, stats.crashes);
        prefs.putInteger(PLAY_TIME, stats.playTime);
        prefs.flush();
    }

    /**
     * Regions and the animation need no disposal of their own because they only reference the
     * shared texture.
     */
    public static void dispose(){
        texture.dispose();

        dead.dispose();
        flap.dispose();
        coin.dispose();
        hitpipe.dispose();
        dingding.dispose();

        font.dispose();
        shadow.dispose();
        goldFont.dispose();
    }
}
