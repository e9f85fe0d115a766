/*
 * Base for the game's Robolectric tests. Before each test it starts the local achievements server
 * (start returns early if it is already running) and launches a fresh activity whose GL surface
 * drives the frames; after each test the frames stop. Its helpers reach into the game by
 * reflection: screen and world read private state, field reads any declared field, and find
 * searches a dialog's stage.
 */
package com.zalbeza.nogame;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.zalbeza.nogame.achievement.Achievement;
import com.zalbeza.nogame.host.AchievementServer;
import com.zalbeza.nogame.host.GlSurface;
import com.zalbeza.nogame.world.GameWorld;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Launches MainActivity under Robolectric with the GL surface and achievements server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected GlSurface surface;

    @Before
    public void launch() throws Exception {
        AchievementServer.start();
        launchGame();
    }

    /** A launch as a new process sees it: the stats are read again from the preferences. */
    protected void launchGame() throws Exception {
        // Stops the frames of an earlier launch, so only one surface drives the game when a test
        // launches a second time.
        stopFrames();
        Field stats = AssetLoader.class.getDeclaredField("stats");
        stats.setAccessible(true);
        // The static field outlives a launch within one JVM, so it has to be nulled before setup.
        stats.set(null, null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        surface = new GlSurface(activity);
        surface.start();
    }

    @After
    public void stopFrames() throws InterruptedException {
        if (surface != null) {
            surface.stop();
        }
    }

    protected GameScreen screen() {
        // Only works while the keeper's current screen is a GameScreen; any other screen throws
        // ClassCastException.
        return (GameScreen) ((GameKeeper) activity.getApplicationListener()).getScreen();
    }

    protected GameWorld world() {
        return field(screen(), "world");
    }

    protected void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Turns a timed-out wait on the surface into a test failure instead of a false value.
        assertTrue(surface.idleUntil(condition, 10000));
    }

    protected List<Achievement> owned() throws InterruptedException {
        List<ArrayList<Achievement>> answer = new ArrayList<>();
        // loadAchievements answers through a callback; the list collects that answer, and the wait
        // ends once it arrives.
        activity.loadAchievements(answer::add);
        idleUntil(() -> !answer.isEmpty());
        return answer.get(0);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            // Finds only fields declared on the owner's own class, not inherited ones; a missing
            // field or failed access becomes an AssertionError.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first actor of that type on the stage of a dialog or list. */
    protected static <T extends Actor> T find(Object dialog, Class<T> type) {
        Stage stage = field(dialog, "stage");
        List<Actor> actors = new ArrayList<>();
        // The list grows as groups are opened, so the loop visits actors level by level and
        // returns the shallowest match.
        for (Actor actor : stage.getActors()) actors.add(actor);
        for (int i = 0; i < actors.size(); i++) {
            if (type.isInstance(actors.get(i))) return type.cast(actors.get(i));
            if (actors.get(i) instanceof Group) {
                for (Actor child : ((Group) actors.get(i)).getChildren()) actors.add(child);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
