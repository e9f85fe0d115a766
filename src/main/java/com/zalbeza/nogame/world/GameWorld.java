package com.zalbeza.nogame.world;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.zalbeza.nogame.AssetLoader;
import com.zalbeza.nogame.GameStats;

/**
 * Owns the bird, the scrolling grass and pipes, and the ground rectangle. update is meant to be
 * called once per frame with the elapsed seconds.
 */
public class GameWorld {

	//──────────────────────────────────────────────────────────────────────────
	// I N S T A N C E   V A R I A B L E   D E C L A R A T I O N
	//──────────────────────────────────────────────────────────────────────────

	public static final int GAME_READY = 0;
	public static final int GAME_RUNNING = 1;
	public static final int GAME_OVER = 2;
	public static final int GAME_ACHIEVEMENT = 3;
	public static final int GAME_ACHIEVEMENT_LIST = 4;

	// Constants for physics and entites
	public static final int GAME_WIDTH = 600;
	public static final int BIRD_TERMINAL = 882;
	public static final int BIRD_NOFLAP = 308;
	public static final int BIRD_ACCEL = 2029;
	public static final int BIRD_FLAP = -617;
	public static final int PIPE_GAP = 216;
	public static final int VERTICAL_GAP = 198;
	public static final int FIRST_PIPE = 926;
	public static final int SCROLL_SPEED = -264;        // Negative numbers go from right to left

	public int gameWidth;
	public int gameHeight;
	public int midPointY;
	public int groundY;

	private GameStats stats;      // holds game-data (score, crashes)
	private int currentState;
	private float runTime;

	private Bird bird;
	private ScrollHandler scroller;		// 그라스와 파이프들을 움직이고 부딛치는게 있는지 검사
	private Rectangle ground;

	//──────────────────────────────────────────────────────────────────────────
	// M E T H O D   D E C L A R A T I O N   A N D   I M P L E M E N T A T I O N
	//──────────────────────────────────────────────────────────────────────────

	public GameWorld(int screenWidth, int screenHeight) {
		gameWidth = screenWidth;
		gameHeight = screenHeight;
		midPointY = screenHeight / 2;
		// The ground line sits at 80% of the height, truncated to an int: a 601-pixel screen gives
		// 480.
		groundY = (int) (screenHeight * 0.8);

		stats = AssetLoader.getGameStats();

		runTime = 0f;
		currentState = GAME_READY;

		// The bird starts at x 50 with its sprite centred on midPointY. With midPointY 400 and a
		// 24-pixel sprite, y is 388.
		bird = new Bird(50, midPointY - AssetLoader.bird.getRegionHeight()/2, AssetLoader.bird.getRegionWidth(), AssetLoader.bird.getRegionHeight());
		scroller = new ScrollHandler(this);
		ground = new Rectangle(0, groundY, gameWidth, AssetLoader.grass.getRegionHeight());
	}

	//──────────────────────────────────────────────────────────────────────────
	public void update(float delta) {
		runTime += delta;
		updateRunning(delta);
	}

	public float getRunTime() {
		return runTime;
	}

	public void updateRunning(float delta) {
		// Clamp long frame gaps so the simulation does not jump
		if(delta > .15f) {
			delta = .15f;
		}

		bird.update(delta);
		scroller.update(delta);

		// scroller.collides is evaluated first on every frame, so scoring and pipe crashes are
		// still handled after the bird is no longer alive.
		if (scroller.collides(bird) && bird.isAlive()) {
			scroller.stop();
			bird.die();
			AssetLoader.dead.play();
		}

		// This repeats on every frame the bird overlaps the ground, and it is the only place here
		// that moves the state to GAME_OVER.
		if (Intersector.overlaps(bird.getBoundingCircle(), ground)) {
			scroller.stop();
			bird.die();
			bird.decelerate();
			currentState = GAME_OVER;
		}
	}

	public void start() {
		currentState = GAME_RUNNING;
	}

	/**
	 * Unlike start, this also puts the bird and all grass and pipes back at their opening
	 * positions.
	 */
	public void restart() {
		currentState = GAME_RUNNING;
		bird.onRestart(midPointY - 5);
		scroller.onRestart();
	}

	public int currentState() {
		return currentState;
	}

	/**
	 * Any int is accepted, so callers should pass one of the GAME_ constants.
	 */
	public void setState(int state) {
		currentState = state;
	}

	public Bird getBird() {
		return bird;
	}

	public void onBirdTapped() {
		bird.onTapped();
	}

	public int getScore() {
		return stats.score;
	}

	public void addScore(int increment) {
		stats.score += increment;
	}

	public void addCrash(int increment) {
		stats.crashes += increment;
	}

	public ScrollHandler getScroller() {
		return scroller;
	}

	public void pause() {
		AssetLoader.saveGameStats();
	}
}
