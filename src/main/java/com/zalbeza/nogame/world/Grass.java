package com.zalbeza.nogame.world;

public class Grass extends Scrollable {

	//──────────────────────────────────────────────────────────────────────────
	// M E T H O D   D E C L A R A T I O N   A N D   I M P L E M E N T A T I O N
	//──────────────────────────────────────────────────────────────────────────

	public Grass(int width, int height, float x, float y, float scrollSpeed) {
		super(width, height, x, y, scrollSpeed);
	}

	/**
	 * Only position and speed are set, so grass stopped at game over scrolls again from x.
	 */
	public void onRestart(float x, float scrollSpeed) {
		position.x = x;
		velocity.x = scrollSpeed;
	}
}
