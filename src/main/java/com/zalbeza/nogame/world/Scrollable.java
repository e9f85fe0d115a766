package com.zalbeza.nogame.world;

import com.badlogic.gdx.math.Vector2;

/**
 * Moves horizontally at a fixed speed and becomes invisible once it is wholly past the left edge.
 */
public class Scrollable {

	//──────────────────────────────────────────────────────────────────────────
	// I N S T A N C E   V A R I A B L E   D E C L A R A T I O N
	//──────────────────────────────────────────────────────────────────────────

	protected Vector2 position;
	protected Vector2 velocity;
	protected int width;
	protected int height;
	protected boolean isVisible;

	//──────────────────────────────────────────────────────────────────────────
	// M E T H O D   D E C L A R A T I O N   A N D   I M P L E M E N T A T I O N
	//──────────────────────────────────────────────────────────────────────────

	public Scrollable(int width, int height, float x, float y, float scrollSpeed) {
		position = new Vector2(x, y);
		velocity = new Vector2(scrollSpeed, 0);
		this.width = width;
		this.height = height;
		isVisible = true;
	}

	public void update(float delta) {
		position.add(velocity.x * delta, velocity.y * delta);

		// Gone once the tail has left the screen on the left
		if (getTailX() < 0) {
			// Stays false until reset. For example, width 22 at x -23 gives a tail of -1, while at
			// x -20 the tail is 2 and it is still visible.
			isVisible = false;
		}
	}

	public void reset(float newX, float y, float scrollSpeed) {
		position.set(newX, y);
		velocity.set(scrollSpeed, 0);
		isVisible = true;
	}

	public void stop() {
		// Only the motion stops; isVisible keeps its value.
		velocity.set(0, 0);
	}

	public boolean isVisible() {
		return isVisible;
	}

	public float getTailX() {
		return position.x + width;
	}

	public float getX() {
		return position.x;
	}

	public float getY() {
		return position.y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
