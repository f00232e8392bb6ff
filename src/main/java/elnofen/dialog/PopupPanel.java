/*
 * Singleton popup in which only getInstance and update have bodies; open, clear, draw, close,
 * onTouch and onAnimationEnd do nothing.
 */
package elnofen.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.battle.sprite.Animation;
import elnofen.battle.sprite.AnimationListener;

public class PopupPanel implements AnimationListener {
	public static boolean visible = false;
	static PopupPanel instance = null;
	AlertBox panel = null;
	private byte state;
	int offsetX = 0;
	int offsetY = 0;
	int width = 0;
	int height = 0;
	Animation scroll = null;
	int frameDelay = 9;
	int frameIndex = 0;
	boolean running = true;
	int tick = 0;
	private boolean paused = false;

	public static PopupPanel getInstance() {
		if (instance == null) {
			instance = new PopupPanel();
		}

		return instance;
	}

	public void open() {
	}

	public void clear() {
	}

	public void draw(Canvas g, Paint p) {
	}

	@Override
	public void onAnimationEnd() {
	}

	public void close() {
	}

	/**
	 * Per-frame tick from GameScreen: while the popup is shown and running, frameIndex steps on
	 * once every frameDelay calls.
	 */
	public void update() {
		// tick advances only while visible, running and not paused; with frameDelay 9, the ninth
		// such call resets it to 0 and moves frameIndex on by one.
		if (visible && running && !paused && ++tick >= frameDelay) {
			tick = 0;
			frameIndex++;
		}
	}

	public void onTouch(MotionEvent motion) {
	}
}
