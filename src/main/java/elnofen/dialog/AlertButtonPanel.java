/*
 * Shows a one-button alert from a lazily created shared instance, which lays out an AlertBox,
 * draws it with a normal or a pressed button image, and turns touches into a result code. Touches
 * can only hit the button after draw has run, because draw moves buttonRect onto the drawn image;
 * until then the rect is empty and contains no point.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;

public class AlertButtonPanel {

	static AlertButtonPanel instance = null;

	AlertBox sprite = null;
	int x = 0;
	int y = 0;
	int width = 0;
	int height = 0;
	Rect buttonRect = null;
	Bitmap buttonBitmaps[] = null;

	/**
	 * ACTION_DOWN inside buttonRect sets this and the next ACTION_UP clears it; draw uses it to
	 * choose the pressed image.
	 */
	boolean pressed=false;
	
	// get instance
	public static AlertButtonPanel getInstance() {
		if (instance == null) {
			instance = new AlertButtonPanel();
		}
		return instance;
	}

	public AlertButtonPanel() {
		try {
			if (sprite == null) {
				sprite = new AlertBox();
			}
			x = 540;
			y = 330;
			sprite.layoutCentered(x, y, true);
			width = sprite.offsetX;
			height = sprite.offsetY;
			buttonRect = null;
			buttonRect = new Rect();
			buttonBitmaps = null;
			buttonBitmaps = new Bitmap[2];
			for (int i = 0; i < buttonBitmaps.length; i++) {
				buttonBitmaps[i] = DrawHelper.loadImage(
						"alert/" + (6 + i) + ".png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when the box's close control is hit, 1 on the ACTION_UP that follows a press
	 * inside the button, and -1 otherwise, including after an exception.
	 */
	public int handleTouch(MotionEvent e) {
		try {
			if (sprite != null) {
				if (sprite.isCloseHit(e)) {
					return 0;
				}
				// / 下
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					int tmpX = (int)e.getX();
					int tmpY = (int)e.getY();
					if (buttonRect.contains(tmpX, tmpY)) {
						pressed=true;
					}
					break;
				case MotionEvent.ACTION_UP:
					tmpX = (int)e.getX();
					tmpY = (int)e.getY();
					// The lift coordinates are read but not tested, so lifting anywhere after a
					// press still returns 1.
					if(pressed){
						pressed=false;
						return 1;
					}
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}

	public void update() {

	}

	public void draw(Canvas c, Paint p) {
		try {
			if (sprite != null) {
				sprite.draw(c, p);
			}
			if (buttonBitmaps != null) {
				int tmpX = (GameConstants.screenWidth - buttonBitmaps[0]
						.getWidth()) / 2;
				// height holds the box's offsetY, so with screenHeight 480 and an offsetY of 100
				// the button top is 332.
				int tmpY = GameConstants.screenHeight - height - 48;
				// / 按钮
				if(pressed){
					c.drawBitmap(buttonBitmaps[1], tmpX, tmpY,p);	
				}else{
					c.drawBitmap(buttonBitmaps[0], tmpX, tmpY,p);
				}
				if (buttonRect != null) {
					// The hit area is a fixed 121 by 70 pixels, padded 10 on the left and top,
					// whatever the image size; a button at (300, 332) gives 290..411 by 322..392.
					buttonRect.set(tmpX - 10, tmpY - 10, tmpX + 111,
							tmpY + 60);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void release() {
		try {
			if (sprite != null) {
				sprite.recycle();
				sprite = null;
			}
			for (int i = 0; i < buttonBitmaps.length; i++) {
				buttonBitmaps[i] = null;
			}
			buttonBitmaps = null;
			if (buttonRect != null) {
				buttonRect = null;
			}
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
