package com.zalbeza.nogame.world;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.zalbeza.nogame.AssetLoader;

/**
 * One half of a pipe pair. isUp true is the bottom pipe rising to the grass, and false is the top
 * pipe hanging from y 0.
 */
public class Pipe extends Scrollable {

	//──────────────────────────────────────────────────────────────────────────
	// I N S T A N C E   V A R I A B L E   D E C L A R A T I O N
	//──────────────────────────────────────────────────────────────────────────

	private boolean isScored;
	private boolean isCrashed;
	private Rectangle bar;
	private Rectangle tip;
	private float pipeRotation;
	private int pipeAngularVelocity;
	private float tipRotation;
	private int tipAngularVelocity;
	private int crashTimer;
	private boolean isUp;

	//──────────────────────────────────────────────────────────────────────────
	// M E T H O D   D E C L A R A T I O N   A N D   I M P L E M E N T A T I O N
	//──────────────────────────────────────────────────────────────────────────

	public Pipe(int width, int height, float x, float y, float scrollSpeed, boolean isUp) {
		super(width, height, x, y, scrollSpeed);
		this.isUp = isUp;
		tip = new Rectangle();
		bar = new Rectangle();

		pipeRotation = 0;
		pipeAngularVelocity = 0;
		tipRotation = 0;
		tipAngularVelocity = 0;
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		// Once crashed, bar and tip stop following the pipe. collides returns false for a crashed
		// pipe, so they are not read.
		if (isCrashed) {
			// crashTimer counts updates, not seconds: the pipe turns invisible 30 frames after
			// crash(), whatever the frame rate.
			crashTimer -= 1;
			if (crashTimer == 0) {
				isVisible = false;
			}
			pipeRotation += pipeAngularVelocity * delta;
			tipRotation += tipAngularVelocity * delta;
		} else {
			int tipWidth = AssetLoader.tipDown.getRegionWidth();
			int tipHeight = AssetLoader.tipDown.getRegionHeight();
			if (isUp) {
				bar.set(position.x, position.y, width, height);
				// The tip is centred on the bar. A 30-wide tip on a 26-wide bar starts 2 pixels to
				// its left, and integer division truncates an odd difference.
				tip.set(position.x - (tipWidth - width) / 2, position.y + height - tipHeight, tipWidth, tipHeight);
			} else {
				bar.set(position.x, position.y, width, height);
				tip.set(position.x - (tipWidth - width) / 2, position.y, tipWidth, tipHeight);
			}
		}
	}

	public void startRotation(int pipeAngVelocity, int tipAngularVelocity) {
		this.pipeAngularVelocity = pipeAngVelocity;
		this.tipAngularVelocity = tipAngularVelocity;
	}

	public void crash() {
		// This x velocity is positive, opposite in sign to SCROLL_SPEED, so the crashed pipe
		// drifts against the scroll.
		velocity.x = 30;
		velocity.y = 20;
		isCrashed = true;
		crashTimer = 30;
		AssetLoader.hitpipe.play();
	}

	@Override
	public void reset(float newX, float y, float scrollSpeed) {
		super.reset(newX, y, scrollSpeed);
		isScored = false;
		isCrashed = false;
	}

	public void onRestart(float x, float y, float scrollSpeed) {
		reset(x, y, scrollSpeed);
	}

	// Tests the bird's bounding circle against the bar and tip rectangles.
	public boolean collides(Bird bird) {
		if (isCrashed) {
			return false;
		}
		// The x test skips both overlap checks while the pipe's left edge is still right of the
		// bird's right edge.
		boolean collided = position.x < bird.getX() + bird.getWidth()
						&& (Intersector.overlaps(bird.getBoundingCircle(), bar)
						|| Intersector.overlaps(bird.getBoundingCircle(), tip));
		if (collided){
			// crash() sets isCrashed, so each pipe reports a hit at most once until reset.
			crash();
			return true;
		}
		return false;
	}

	public boolean isScored() {
		return isScored;
	}

	public void setScored(boolean scored) {
		this.isScored = scored;
	}

	public void draw(SpriteBatch batcher) {
		if (!isCrashed) {
			// For transparency issues, we draw in two steps
			batcher.disableBlending();
			batcher.draw(AssetLoader.bar, position.x, position.y, width, height);
			// Blending must be back on before the tip is drawn, and it stays on for whatever the
			// batch draws next.
			batcher.enableBlending();
			int tipWidth = AssetLoader.tipDown.getRegionWidth();
			int tipHeight = AssetLoader.tipDown.getRegionHeight();
			if (isUp) {
				batcher.draw(AssetLoader.tipDown, position.x - (tipWidth - width) / 2, position.y, tipWidth, tipHeight);
			} else {
				batcher.draw(AssetLoader.tipUp, position.x - (tipWidth - width) / 2, position.y + height - tipHeight, tipWidth, tipHeight);
			}
		}
	}

	// Draws the bar and the tip separately, each rotating about its own center
	public void drawCrash(SpriteBatch batcher) {
		if (isCrashed) {
			int tipWidth = AssetLoader.tipDown.getRegionWidth();
			int tipHeight = AssetLoader.tipDown.getRegionHeight();
			if (isUp) {
				batcher.disableBlending();
				batcher.draw(AssetLoader.bar, getX(), getY() + tipHeight, getWidth() / 2f, getHeight() / 2f, getWidth(), getHeight() - tipHeight, 1, 1, pipeRotation);
				batcher.enableBlending();
				batcher.draw(AssetLoader.tipDown, getX() - 2, getY(), tipWidth / 2f, tipHeight / 2f, tipWidth, tipHeight, 1, 1, tipRotation);
			} else {
				batcher.disableBlending();
				batcher.draw(AssetLoader.bar, getX(), getY(), getWidth() / 2f, getHeight() / 2f, getWidth(), getHeight() - tipHeight, 1, 1, pipeRotation);
				batcher.enableBlending();
				batcher.draw(AssetLoader.tipUp, getX() - 2, getY() + getHeight() - tipHeight, tipWidth / 2f, tipHeight / 2f, tipWidth, tipHeight, 1, 1, tipRotation);
			}
		}
	}
}
