package com.zalbeza.nogame.world;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.zalbeza.nogame.AssetLoader;

public class Bird {

	//──────────────────────────────────────────────────────────────────────────
	// I N S T A N C E   V A R I A B L E   D E C L A R A T I O N
	//──────────────────────────────────────────────────────────────────────────

	private Vector2 position;
	private Vector2 velocity;
	private Vector2 acceleration;
	private float rotation;		// degrees, negative tilts up
	private int width;
	private int height;
	private boolean isAlive;
	private Circle boundingCircle;

	//──────────────────────────────────────────────────────────────────────────
	// M E T H O D   D E C L A R A T I O N   A N D   I M P L E M E N T A T I O N
	//──────────────────────────────────────────────────────────────────────────

	public Bird(float x, float y, int width, int height) {
		this.width = width;
		this.height = height;
		position = new Vector2(x, y);
		velocity = new Vector2(0, 0);
		acceleration = new Vector2(0, GameWorld.BIRD_ACCEL);
		boundingCircle = new Circle();
		isAlive = true;
	}

	public void update(float delta) {
		// Gravity is added first and then clamped, so the fall never exceeds BIRD_TERMINAL per
		// second.
		velocity.add(acceleration.x * delta, acceleration.y * delta);
		if (velocity.y > GameWorld.BIRD_TERMINAL) {
			velocity.y = GameWorld.BIRD_TERMINAL;
		}
		position.add(velocity.x * delta, velocity.y * delta);
		// The circle is centred on the sprite with a radius of half the height. For example, a
		// 17x12 bird at (33, 50) gives centre (41.5, 56) and radius 6.
		boundingCircle.set(position.x + width / 2f, position.y + height / 2f, height / 2f);

		// Tilt up while rising, down while falling
		if (velocity.y < 0) {
			// At 60 fps a frame turns 10 degrees up (capped at -20) or 8 degrees down (capped at
			// 90). At zero vertical speed the angle stays as it is.
			rotation = Math.max(rotation - 600 * delta, -20);
		} else if (isDescending()) {
			rotation = Math.min(rotation + 480 * delta, 90);
		}
	}

	public void onTapped() {
		if (isAlive) {
			AssetLoader.flap.play();
			// The vertical speed is set, not added to, so repeated taps don't stack.
			velocity.y = GameWorld.BIRD_FLAP;
		}
	}

	public boolean isDescending() {
		return velocity.y > 0;
	}

	public boolean shouldntFlap() {
		return velocity.y > GameWorld.BIRD_NOFLAP || !isAlive;
	}

	public void die() {
		isAlive = false;
	}

	/**
	 * Gravity is zeroed as well, so the bird holds its height until onRestart restores BIRD_ACCEL.
	 */
	public void decelerate() {
		acceleration.y = 0;
		velocity.y = 0;
	}

	public void onRestart(int y) {
		// Only y, motion, angle and life are reset; x keeps its value.
		position.set(position.x, y);
		velocity.set(0, 0);
		acceleration.y = GameWorld.BIRD_ACCEL;
		rotation = 0;
		isAlive = true;
	}

	public boolean isAlive() {
		return isAlive;
	}

	public Circle getBoundingCircle() {
		return boundingCircle;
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

	public float getRotation() {
		return rotation;
	}
}
