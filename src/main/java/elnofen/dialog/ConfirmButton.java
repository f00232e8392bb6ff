/*
 * Draws an AlertBox with one centered button and reports taps on the button or on the box's close
 * control. setPosition must run before draw and onTouch because it creates the box. draw places
 * the button and records its hit area for onTouch.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;

public class ConfirmButton {
	public Bitmap[] images;
	final int buttonCount = 2;
	Rect hitArea;
	int boxX;
	public int boxY;
	public int buttonX;
	public int buttonY;
	int pressed;

	AlertBox box;

	static ConfirmButton instance;

	public ConfirmButton() {
		images = null;
		hitArea = null;
		boxX = 0;
		boxY = 0;
		buttonX = 0;
		buttonY = 0;

		pressed = -1;
		box = null;
		try {
			if (images != null) {
				for (int i = 0; i < buttonCount; i++) {
					if (images[i] != null)
						images[i] = null;
				}
				images = null;
			}
			images = new Bitmap[buttonCount];
			for (int i = 0; i < buttonCount; i++) {
				images[i] = DrawHelper.loadImage(new StringBuilder()
						.append("alert/").append(i + 6).append(".png")
						.toString());
			}

			if (hitArea == null) {
				hitArea = new Rect();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ConfirmButton getInstance() {
		if (instance == null)
			instance = new ConfirmButton();
		return instance;
	}

	public static void setInstance(ConfirmButton instance) {
		ConfirmButton.instance = instance;
	}

	/**
	 * Returns 0 when the release hits the close control. Returns 1 on a release that follows a
	 * press begun on the button, wherever the finger lifts. Returns -1 otherwise.
	 */
	public byte onTouch(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (hitArea.contains(x, y)) {
					pressed = 0;
				}
				break;
			case MotionEvent.ACTION_UP:
				x = (int) event.getX();
				y = (int) event.getY();
				if (box.isCloseHit(event)) {
					return (byte) 0;
				}
				if (pressed != -1) {
					pressed = -1;
					return 1;
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public void setPosition(int x, int y) {
		buttonX = x;
		buttonY = y;
		if (box == null)
			box = new AlertBox();
		// The two values go in as layoutCentered's first two arguments, where other callers pass
		// width and height, and the box offset is read back.
		box.layoutCentered(buttonX, buttonY, true);
		boxX = box.offsetX;
		boxY = box.offsetY;
	}

	public void draw(Canvas canvas, Paint paint) {
		try {
			box.draw(canvas, paint);
			int x = (GameConstants.screenWidth - images[1].getWidth()) / 2;
			// The button is centered horizontally, with its top boxY + 50 px above the screen
			// bottom. The hit area runs from 10 px above and left of its corner to 120 px right
			// and 70 px down.
			int y = GameConstants.screenHeight - boxY - 50;
			if (pressed != -1) {
				canvas.drawBitmap(images[1], x, y, paint);
			} else {
				canvas.drawBitmap(images[0], x, y, paint);
			}
			hitArea.set(x - 10, y - 10, x + 120, y + 70);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void release() {
		try {
			if (images != null) {
				for (int i = 0; i < buttonCount; i++) {
					images[i] = null;
				}
				images = null;
			}
			if (hitArea != null) {
				hitArea = null;
			}
			if (box != null) {
				box.recycle();
				box = null;
			}
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
