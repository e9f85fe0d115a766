/*
 * Stand-in for the GL thread of the game's GLSurfaceView. Under Robolectric that thread never draws, and
 * onSurfaceCreated can't run (EGLContext loads EGLImpl's natives outside the sandbox). This does the thread's part
 * with a GL10 that draws nothing: it sets Gdx.gl and Gdx.gl10, sizes the surface 480x800 once (this runs
 * GameKeeper.create), then draws frames on its own thread until stopped. Taps are MotionEvents dispatched to the
 * game's view. The caller's thread idles the main looper meanwhile, so that runOnUiThread and AsyncTask results
 * reach the game.
 */
package com.zalbeza.nogame.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGL10;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

public class GlSurface {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 800;

    private final AndroidGraphics graphics;
    /**
     * Unlike a real GL10, every call here returns false, 0 or null and draws nothing, so
     * glGetError always reads 0.
     */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                if (type == boolean.class) return false;
                if (type == int.class) return 0;
                if (type == float.class) return 0f;
                return null;
            });
    private volatile boolean drawing;
    private volatile Throwable failure;
    private Thread thread;

    public GlSurface(AndroidApplication activity) {
        graphics = (AndroidGraphics) activity.getGraphics();
    }

    public void start() {
        AndroidGL10 gl10 = new AndroidGL10(gl);
        Gdx.gl = gl10;
        Gdx.gl10 = gl10;
        graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
        drawing = true;
        thread = new Thread(() -> {
            try {
                while (drawing) {
                    graphics.onDrawFrame(gl);
                    Thread.sleep(16);
                }
            } catch (Throwable t) {
                failure = t;
            }
        }, "GLThread stand-in");
        thread.start();
    }

    public void stop() throws InterruptedException {
        drawing = false;
        thread.join();
    }

    /** A finger down and up at (x, y) on the 480x800 screen, y down. */
    public void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one timestamp, unlike a real finger's tap.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            graphics.getView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Idles the main looper while frames are drawn, until the condition holds or the time runs out. */
    public boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (failure != null) throw new AssertionError("a frame failed", failure);
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return true;
    }

    public void idleFor(long millis) throws InterruptedException {
        idleUntil(() -> false, millis);
    }
}
