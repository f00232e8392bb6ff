/*
 * Draws a framed dialog box from six tiled bitmaps loaded at construction and tracks where its
 * close button is. layoutCentered places the box at once, while initAndSlideIn starts it above the
 * screen and each updateSlide call moves it down toward the centred target, returning true on
 * arrival. draw tiles the edges in 2 px steps sized from the half width and half height, fills a
 * translucent rounded body, and, when showClose is set, draws the close icon and records the hit
 * rectangle that isCloseHit tests.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;

public class AlertBox {

	public int offsetX = 0;
	public int offsetY = 0;

	int targetX = 0;
	int targetY = 0;
	public int width = 0;
	public int height = 0;
	int halfWidth = 0;
	int halfHeight = 0;
	Bitmap[] bitmaps = null;
	/**
	 * Frames are loaded from alert/0.png to alert/5.png in index order.
	 */
	final int frameCount = 6;

	/**
	 * Empty until a draw with showClose sets it, so isCloseHit cannot report a hit before then.
	 */
	Rect hitRect = null;
	boolean showClose = false;
	/**
	 * Current slide step, reduced in updateSlide each call.
	 */
	int speed = 0;

	public AlertBox() {
		try {
			bitmaps = new Bitmap[frameCount];
			for (int i = 0; i < frameCount; ++i)
				bitmaps[i] = DrawHelper.loadImage((new StringBuilder())
						.append("alert/").append(i).append(".png").toString());

			hitRect = null;
			hitRect = new Rect();
		} catch (Exception exception1) {
			exception1.printStackTrace();
		}
	}

	public void reset() {

	}

	public void layoutCentered(int width, int height, boolean flag) {
		showClose = flag;
		this.height = height;
		this.width = width;
		halfHeight = this.height / 2;
		halfWidth = this.width / 2;
		// Doubling the half sizes rounds odd sizes down; e.g. width 301 on an 800 px screen gives
		// (800-300)/2 = 250.
		offsetX = (GameConstants.screenWidth - halfWidth * 2) / 2;
		offsetY = (GameConstants.screenHeight - halfHeight * 2) / 2;
	}

	public void draw(Canvas canvas, Paint paint) {
		try {
			paint.setAlpha(255);
			int nn = 0;
			// Top edge: halfWidth-8 tiles 2 px apart, so nn ends at 2*(halfWidth-8), which then
			// sets the right edge and the body width; e.g. width 300 gives 142 tiles and nn 284.
			for (int k = 0; k < halfWidth - 8; k++) {
				Bitmap bitmaps = this.bitmaps[2];
				if (!bitmaps.isRecycled()) {
					canvas.drawBitmap(bitmaps, offsetX + nn + 12, offsetY, paint);
				}
				nn += 2;
			}
			int mm = 0;
			// Left and right edges; mm ends at 2*(halfHeight-11) and places the bottom edge and
			// corners.
			for (int j = 0; j < halfHeight - 11; j++) {
				Bitmap bitmaps = this.bitmaps[3];
				if (!bitmaps.isRecycled()) {
					canvas.drawBitmap(bitmaps, offsetX, offsetY + mm + 12, paint);
					canvas.drawBitmap(bitmaps, offsetX + nn + 12, offsetY + mm
							+ 12, paint);
				}
				mm += 2;
			}

			paint.setColor(Color.argb(200, 35, 31, 31));
			// The body is inset 4 px from the frame origin and spans the measured edge lengths.
			DrawHelper.getInstance().fillRoundRect(canvas, paint,
					offsetX + 4, offsetY + 4, nn + 9, mm + 15, 6, 6);
			paint.setAlpha(255);
			// top title bar
			int titleOffset = 0;
			// Title divider 40 px below the top, drawn with frame 4 when the close button shows
			// and frame 2 otherwise.
			for (int col = 0; col < halfWidth - 4; ++col) {
				if (showClose) {
					if (bitmaps != null && !bitmaps[4].isRecycled())
						canvas.drawBitmap(bitmaps[4], offsetX + titleOffset + 4,
								offsetY + 40, paint);
				} else if (bitmaps != null && !bitmaps[2].isRecycled()) {
					canvas.drawBitmap(bitmaps[2], offsetX + titleOffset + 4,
							offsetY + 40, paint);
				}
				titleOffset += 2;
			}

			// close button
			if (showClose) {
				int closeX = offsetX + width - 50;
				int closeY = offsetY + 7;
				canvas.drawBitmap(bitmaps[5], closeX, closeY, paint);
				// The hit area reaches 10 px above and left of the icon, to 50 px right and 60 px
				// below its origin.
				hitRect.set(closeX - 10, closeY - 10, closeX + 50, closeY + 60);
			}

			int col = 0;
			int bottomOffset = 0;
			// bottom edge
			while (col < halfWidth - 8) {
				if (bitmaps != null) {
					Bitmap bitmaps2 = bitmaps[2];
					if (!bitmaps2.isRecycled()) {
						canvas.drawBitmap(bitmaps[2], offsetX + bottomOffset + 10, offsetY
								+ mm + 18, paint);
					}
				}
				col++;
				bottomOffset += 2;
			}

			if (bitmaps != null) {
				Bitmap bitmaps2 = bitmaps[0];
				if (!bitmaps2.isRecycled()) {
					// top corners
					canvas.drawBitmap(bitmaps[0], offsetX, offsetY - 1, paint);
					// The right-hand top corner reuses frame 0 through DrawHelper's transform
					// call, placed at the end of the bottom edge run.
					DrawHelper.getInstance().drawTransformedBitmap(canvas,
							bitmaps[0], 0, 0, 19, 14, 2,
							(offsetX + bottomOffset - 2), (offsetY - 1), paint);
				}
			}
			if (bitmaps != null) {
				Bitmap bitmaps2 = bitmaps[1];
				if (!bitmaps2.isRecycled()) {
					// bottom corners
					canvas.drawBitmap(bitmaps[1], offsetX, offsetY + mm + 11,
							paint);
					DrawHelper.getInstance().drawTransformedBitmap(canvas,
							bitmaps[1], 0, 0, 19, 14, 2,
							(offsetX + bottomOffset - 2), (offsetY + mm + 11), paint);
				}
			}
			paint.setAlpha(255);
		} catch (Exception er) {
			er.printStackTrace();
		}
	}

	public boolean isCloseHit(MotionEvent motionevent) {
		boolean hit = false;
		switch (motionevent.getAction()) {
		// Only a release counts as a hit; down and move events return false.
		case MotionEvent.ACTION_UP:
			int x = (int) motionevent.getX();
			int y = (int) motionevent.getY();
			if (hitRect != null && hitRect.contains(x, y)) {
				hit = true;
			}
			break;
		}
		return hit;
	}

	public void startSlideIn() {
		// Starts fully above the screen at speed 60.
		offsetY = -height;
		speed = 60;
	}

	public void initAndSlideIn(int i, int j,boolean flag) {
		showClose = flag;
		height = j;
		width = i;
		halfHeight = height / 2;
		halfWidth = width / 2;
		targetX = (GameConstants.screenWidth - halfWidth * 2) / 2;
		targetY = (GameConstants.screenHeight - halfHeight * 2) / 2;
		startSlideIn();
		offsetX = targetX;
	}

	/**
	 * Speed drops by 20 per call to zero, so steps are 140, 120, then 100; e.g. height 200 on a
	 * 480 px screen: -200, -60, 60, then 160 clamps to 140 and returns true.
	 */
	public boolean updateSlide() {
		boolean flag = false;
		if (offsetY < targetY) {
			if (speed > 0)
				speed -= 20;
			offsetY += speed + 100;
		}
		if (offsetY >= targetY) {
			offsetY = targetY;
			flag = true;
		}
		return flag;
	}

	public void recycle() {
		try {
			for (int i = 0; i < frameCount; i++) {
				// Clears references only; a later draw throws on the null array and prints the
				// exception.
				bitmaps[i] = null;
			}
			bitmaps = null;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
