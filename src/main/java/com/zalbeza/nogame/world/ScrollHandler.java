package com.zalbeza.nogame.world;

import com.zalbeza.nogame.AssetLoader;

import java.util.Random;

/**
 * Keeps grass and pipes ordered left to right and recycles whatever leaves on the left to the
 * right end.
 */
public class ScrollHandler {

	//──────────────────────────────────────────────────────────────────────────
	// I N S T A N C E   V A R I A B L E   D E C L A R A T I O N
	//──────────────────────────────────────────────────────────────────────────

	private GameWorld world;

	private Grass[] grass;
	private Pipe[] pipes;
	private int grassPos;
	private Random random;

	public static final int NUM_PIPES = 6;

	//──────────────────────────────────────────────────────────────────────────
	// M E T H O D   D E C L A R A T I O N   A N D   I M P L E M E N T A T I O N
	//──────────────────────────────────────────────────────────────────────────

	public ScrollHandler(GameWorld world) {
		this.world = world;
		grassPos = world.groundY;
		random = new Random();

		// For example, a 600-wide world with 256-wide grass gives 600/256 + 1 = 3 pieces.
		int numGrass = (world.gameWidth / AssetLoader.grass.getRegionWidth()) + 1;	// 너부만큼 스프라이트수 +1
		grass = new Grass[numGrass];
		float tailPos = 0;
		for (int i = 0; i < grass.length; i++) {
			grass[i] = new Grass(AssetLoader.grass.getRegionWidth(), AssetLoader.grass.getRegionHeight(), tailPos, grassPos, GameWorld.SCROLL_SPEED);
			tailPos = grass[i].getTailX();
		}

		pipes = new Pipe[NUM_PIPES];
		float pipeSpace = GameWorld.FIRST_PIPE;	// X position
		int pipeHeight = 0;		// initialize
		for (int i = 0; i < pipes.length; i++) {
			// Each bottom pipe shares its top pipe's x and starts VERTICAL_GAP below it. A top
			// height of 200 with grass at 800 gives a bottom pipe at y 398 with height 402.
			if (i % 2 == 0) {	//(0,2,4) Top Pipe - positioned from top
				pipeHeight = randomHeight();
				pipes[i] = new Pipe(AssetLoader.bar.getRegionWidth(), pipeHeight, pipeSpace, 0, GameWorld.SCROLL_SPEED, false);	// AssetLoader was needed for width
			} else {			//(1,3,5) Bottom Pipe - from below the gap down to the grass
				pipes[i] = new Pipe(AssetLoader.bar.getRegionWidth(), grassPos - (pipeHeight + GameWorld.VERTICAL_GAP), pipeSpace,
						pipeHeight + GameWorld.VERTICAL_GAP, GameWorld.SCROLL_SPEED, true);
				pipeSpace = pipes[i].getTailX() + GameWorld.PIPE_GAP;
			}
		}
	}

	//──────────────────────────────────────────────────────────────────────────
	private int randomHeight() {
		int minHeight = AssetLoader.tipUp.getRegionHeight() * 2;	// AssetLoader.tipUp height * 2 가 대충 최소높이 Assume
		// The result lies in [minHeight, groundY/2). groundY 800 and a 30-pixel tip give 60..399.
		// Random.nextInt throws unless groundY/2 exceeds minHeight.
		return random.nextInt(world.groundY/2 - minHeight) + minHeight;
	}

	public int randomRotate(int max) {
		int rotateAngle = random.nextInt(max);
		// The magnitude runs from 20 to max + 19, and the sign flips half the time, so
		// randomRotate(80) gives ±20..99.
		rotateAngle += 20;
		if (random.nextInt(20) >= 10) {
			rotateAngle = -rotateAngle;
		}
		return rotateAngle;
	}

	//──────────────────────────────────────────────────────────────────────────
	public void update(float delta) {
		// Grass updating
		for (int i = 0; i < grass.length; i++) {
			grass[i].update(delta);
		}
		// At most one grass piece is recycled per frame. The reset piece moves to the end so index
		// 0 stays the leftmost.
		if (!grass[0].isVisible()) {
			Grass temp = grass[0];
			temp.reset(grass[grass.length - 1].getTailX(), grassPos, GameWorld.SCROLL_SPEED);
			for (int i = 1; i < grass.length; i++) {
				grass[i - 1] = grass[i];
			}
			grass[grass.length - 1] = temp;
		}

		for (int i = 0; i < pipes.length; i++) {
			pipes[i].update(delta);
		}

		// In our game, there will be 6 Pipe instances - 3 pairs of top and bottom.
		// If the left-most pair is no longer visible, shift and append a new pair (top, bottom, top, bottom, top, bottom)
		if (!pipes[0].isVisible() && !pipes[1].isVisible()) {
			// The left pair is replaced by new Pipe objects, not reset. The new pair goes PIPE_GAP
			// past the last pipe's tail.
			for (int i = 2; i < pipes.length; i++) {
				pipes[i - 2] = pipes[i];
			}
			float pipeSpace = pipes[pipes.length - 1].getTailX() + GameWorld.PIPE_GAP;
			int pipeHeight = randomHeight();
			pipes[pipes.length - 2] = new Pipe(AssetLoader.bar.getRegionWidth(), pipeHeight, pipeSpace, 0, GameWorld.SCROLL_SPEED, false);
			pipes[pipes.length - 1] = new Pipe(AssetLoader.bar.getRegionWidth(), grassPos - (pipeHeight + GameWorld.VERTICAL_GAP), pipeSpace, pipeHeight + GameWorld.VERTICAL_GAP, GameWorld.SCROLL_SPEED, true);
		}

		// Flap automatically when the bird sinks close to the grass
		Bird bird = world.getBird();
		// Larger y is lower here. With grass at 800 and a 24-pixel bird, this fires below y 752.
		if (bird.getY() > grassPos - AssetLoader.bird.getRegionHeight() * 2) {
			if(bird.isDescending()) {
				bird.onTapped();
			}
		}
	}

	public boolean collides(Bird bird) {
		boolean collides = false;
		// Only the leftmost pair is tested, and the loop stops at the first hit.
		for (int i = 0; !collides && i < 2; i++) {
			collides = pipes[i].collides(bird);
			if (collides) {
				pipes[i].startRotation(randomRotate(80), randomRotate(160));
				world.addCrash(1);
			}
		}
		if (collides) {
			// Marking a crashed pair as scored keeps it from also earning a point.
			for (int i = 0; i < 2; i++) {
				pipes[i].setScored(true);
			}
		}

		// Score once the bird passes the middle of the first pipe pair
		Pipe pipe = pipes[0];
		if (!pipe.isScored() && pipe.getX() + (pipe.getWidth() / 2f) < bird.getX() + bird.getWidth()) {
			world.addScore(1);
			for (int i = 0; i < 2; i++) {
				pipes[i].setScored(true);
			}
			AssetLoader.coin.play();
		}

		// A crashed pair spins away and the run goes on: only the ground ends it
		return false;
	}

	public void stop() {
		for (int i = 0; i < grass.length; i++) {
			grass[i].stop();
		}
		for (int i = 0; i < pipes.length; i++) {
			pipes[i].stop();
		}
	}

	public void onRestart() {
		float tailX = 0;

		for (int i = 0; i < grass.length; i++) {
			grass[i].onRestart(tailX, GameWorld.SCROLL_SPEED);
			tailX = grass[i].getTailX();
		}

		tailX = GameWorld.FIRST_PIPE;		// FIRST_PIPE is the space to the first pipe: i.e., 926
		for (int i = 0; i < pipes.length; i++) {
			if (i % 2 == 0) {	// Top Pipe - from the top, its pair's bottom pipe at the same x
				pipes[i].onRestart(tailX, 0, GameWorld.SCROLL_SPEED);
			} else {
				pipes[i].onRestart(tailX, pipes[i - 1].getHeight() + GameWorld.VERTICAL_GAP, GameWorld.SCROLL_SPEED);
				tailX = pipes[i].getTailX() + GameWorld.PIPE_GAP;
			}
		}
	}

	public Pipe[] getPipes() {
		return pipes;
	}

	public Grass[] getGrass() {
		return grass;
	}
}
