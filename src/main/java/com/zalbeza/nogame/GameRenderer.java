/*
 * Draws one frame of the GameWorld with a y-down orthographic camera sized to the world, so game
 * units map straight to the viewport. It takes the scroller's pipe and grass arrays once and
 * redraws them each frame, then layers the bird, score and state prompts on top. render alternates
 * ShapeRenderer and SpriteBatch passes, ending each one before the next begins.
 */
package com.zalbeza.nogame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;
import com.zalbeza.nogame.world.Bird;
import com.zalbeza.nogame.world.GameWorld;
import com.zalbeza.nogame.world.Grass;
import com.zalbeza.nogame.world.Pipe;
import com.zalbeza.nogame.world.ScrollHandler;

public class GameRenderer {

    private static final String GAME_OVER = "Game over";
    private static final String TRY_AGAIN = "Try again?";
    private static final String TAP_TO_START = "Tap to start";
    private static final String MENU = "Menu";
    private GameWorld world;
    private OrthographicCamera cam;
    private ShapeRenderer shapeRenderer;

    private SpriteBatch batcher;

    private ScrollHandler scroller;
    private Grass[] grass;
    private Pipe[] pipes;

    private Animation birdAnimation;
    private TextureRegion birdMid;

    private Rectangle menuBox;

    public GameRenderer(GameWorld world) {
        this.world = world;
        cam = new OrthographicCamera();
        // Passing true puts the origin at the top-left with y growing downward, which matches the
        // flipped regions and fonts in AssetLoader.
        cam.setToOrtho(true, world.gameWidth, world.gameHeight);

        batcher = new SpriteBatch();
        batcher.setProjectionMatrix(cam.combined);

        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setProjectionMatrix(cam.combined);

        // Menu button anchored 8 units from the top-left corner and sized to its region.
        // getMenuBox returns this same rectangle, so whatever reads it sees exactly what is drawn.
        menuBox = new Rectangle(8, 8, AssetLoader.menu.getRegionWidth(), AssetLoader.menu.getRegionHeight());

        initGameObjects();
        initAssets();
    }

    public OrthographicCamera getCamera() {
        return cam;
    }

    /**
     * Keeps the scroller's arrays by reference, so positions the world updates show up here
     * without fetching them again.
     */
    private void initGameObjects() {
        scroller = world.getScroller();
        pipes = scroller.getPipes();
        grass = scroller.getGrass();

    }

    private void initAssets() {
        birdAnimation = AssetLoader.birdAnimation;
        birdMid = AssetLoader.bird;

    }

    public Rectangle getMenuBox() {
        return menuBox;
    }

    public void render(float runTime){

        Bird bird = world.getBird();

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Begin ShapeRenderer
        shapeRenderer.begin(ShapeType.Filled);

        // Background fill covering the whole view, drawn first so everything else lies on top of
        // it.
        shapeRenderer.setColor(31f / 255, 168f / 255, 210f / 255, 1);
        shapeRenderer.rect(0, 0, world.gameWidth, world.gameHeight);

        shapeRenderer.end();

        batcher.begin();
        // Blending stays off in the unblended passes, so sprite alpha is ignored there; only the
        // menu, bird and text below are blended.
        batcher.disableBlending();

        drawCrashes();

        batcher.end();

        shapeRenderer.begin(ShapeType.Filled);

        shapeRenderer.setColor(108f / 255, 106f / 255, 43f / 255, 1);
        // The ground strip starts just below the grass band, at groundY plus the grass region
        // height, and runs toward the bottom of the view.
        shapeRenderer.rect(0, world.groundY + AssetLoader.grass.getRegionHeight(), world.gameWidth,
                world.gameHeight - world.groundY);

        shapeRenderer.end();

        batcher.begin();
        batcher.disableBlending();

        drawGrass();
        drawPipes();

        batcher.enableBlending();

        batcher.draw(AssetLoader.menu, menuBox.x, menuBox.y, menuBox.width, menuBox.height);

        // A bird that shouldn't flap shows the fixed middle frame; otherwise the animation frame
        // is picked from runTime. Both cases rotate about the sprite's centre.
        if (bird.shouldntFlap()) {
            batcher.draw(birdMid, bird.getX(), bird.getY(), bird.getWidth() / 2.0f, bird.getHeight() /
                    2.0f, bird.getWidth(), bird.getHeight(), 1, 1, bird.getRotation());
        } else {
            batcher.draw(birdAnimation.getKeyFrame(runTime), bird.getX(), bird.getY(), bird.getWidth() / 2.0f, bird.getHeight() /
                    2.0f, bird.getWidth(), bird.getHeight(), 1, 1, bird.getRotation());
        }

        BitmapFont.TextBounds bounds;
        float x;

        String score = String.valueOf(world.getScore());
        bounds = AssetLoader.shadow.getBounds(score);
        // Centres horizontally: a 100-wide world and 20-wide text give x = 40.
        x = (world.gameWidth - bounds.width) / 2;
        // Vertical positions are multiples of the measured text height, so the score row (2) and
        // the prompt rows (4 and 5) keep their spacing at any font size.
        drawText(score, x, bounds.height * -2);

        bounds = AssetLoader.shadow.getBounds(MENU);
        // Centres the label inside menuBox on both axes: a 50-wide box at x 8 with 30-wide text
        // puts the label at x 18.
        drawText(MENU, menuBox.x + (menuBox.width - bounds.width) / 2, menuBox.y + (menuBox.height + bounds.height) / 2);

        switch (world.currentState()) {
            case GameWorld.GAME_READY: // waiting for the first tap
                bounds = AssetLoader.shadow.getBounds(TAP_TO_START);
                x = (world.gameWidth - bounds.width) / 2;
                drawText(TAP_TO_START, x, bounds.height * -5);
                break;
            case GameWorld.GAME_OVER:
                bounds = AssetLoader.shadow.getBounds(GAME_OVER);
                x = (world.gameWidth - bounds.width) / 2;
                drawText(GAME_OVER, x, bounds.height * -4);
                drawText(TRY_AGAIN, x, bounds.height * -5);
                break;
            default:
                break;
        }
        batcher.end();
    }

    /**
     * The shadow is drawn first at (x, y), then the main font one unit up and left, so the shadow
     * shows along the lower right edge.
     */
    private void drawText(String text, float x, float y) {
        AssetLoader.shadow.draw(batcher, text, x, y);
        AssetLoader.font.draw(batcher, text, x - 1, y - 1);
    }

    private void drawGrass() {
        for (int i = 0; i < grass.length; i++) {
            batcher.draw(AssetLoader.grass, grass[i].getX(), grass[i].getY(),
                    grass[i].getWidth(), grass[i].getHeight());
        }
    }

    private void drawPipes() {
        for (int i = 0; i < pipes.length; i++) {
            pipes[i].draw(batcher);
        }
    }

    /**
     * Each pipe's crash drawing runs before the ground and pipes are drawn, so they cover it
     * wherever they overlap.
     */
    private void drawCrashes() {
        for (int i = 0; i < pipes.length; i++) {
            pipes[i].drawCrash(batcher);
        }
    }
}
