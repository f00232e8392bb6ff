/*
 * Draws a vertical scrollbar and turns its thumb position into a scroll amount, progress = (thumbY
 * - top) * ratio, which callers read through getProgress. Holding an arrow sets scrollDirection,
 * and each draw then moves the thumb 2 px. Pressing the thumb and moving drags it with the finger.
 * Both paths clamp the thumb to top .. top + trackHeight - 33.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;

public class ScrollBar {

	private int width;

	private int thumbY;

	private double progress;

	private double ratio;

	private byte scrollDirection;

	private int trackHeight;

	private int top;
	private int dragStartY;
	private boolean dragging;
	private Bitmap[] arrowImages = null;
	private Bitmap trackImage = null;
	private Bitmap thumbImage = null;
	private int arrowHeight;

	private int x;

	public ScrollBar(int left, int top, int totalHeight, int visibleHeight, int viewHeight) {
		try {
			if (arrowImages == null) {
				arrowImages = new Bitmap[2];
				arrowImages[0] = DrawHelper.loadImage("sociality/bot0.png");
				arrowImages[1] = DrawHelper.loadImage("sociality/bot1.png");
			}
			if (trackImage == null) {
				trackImage = DrawHelper.loadImage("sociality/rollBack.png");
			}
			if (thumbImage == null) {
				thumbImage = DrawHelper.loadImage("sociality/rollBot.png");
			}
			arrowHeight = arrowImages[0].getHeight();
			this.x = left;
			this.top = top;
			width = arrowImages[0].getWidth();
			this.trackHeight = viewHeight;
			progress = 0.0;
			thumbY = this.top;
			// ratio is hidden content per pixel of thumb travel. With total 600, visible 300, view
			// 233 and a 33 px thumb: 300 / 200 = 1.5, so the bottom position gives progress 300.
			// Content that fits gives 0, and onTouch then ignores all input.
			ratio = (double) (totalHeight - visibleHeight)
					/ (trackHeight - thumbImage.getHeight());
			ratio = ratio < 0 ? 0 : ratio;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void drawThumb(Canvas g, Paint paint) {
		g.drawBitmap(thumbImage, x, thumbY, paint);
	}

	private void drawTrack(Canvas g, Paint paint) {
		g.clipRect(x, top, x + width, top + trackHeight, Region.Op.REPLACE);
		for (int i = top; i < top + trackHeight; i += 30) {
			g.drawBitmap(trackImage, x, i, paint);
		}
		g.clipRect(0, 0, GameConstants.screenWidth,
				GameConstants.screenHeight, Region.Op.REPLACE);
		// A pressed arrow switches to image 1: the top one for direction 1, the bottom one for
		// direction 2. The top arrow sits just above the track and the bottom one just below it.
		DrawHelper.getInstance().drawTransformedBitmap(
				g,
				arrowImages[scrollDirection == 1 ? 1 : 0],
				0,
				0,
				width,
				arrowHeight,
				3,
				x,
				top - arrowHeight, paint);
		g.drawBitmap(
				arrowImages[scrollDirection == 2 ? 1 : 0], x,
				top + trackHeight, paint);
		// Arrow scrolling is driven by frames: progress only changes while draw keeps being
		// called.
		if (scrollDirection > 0) {
			switch (scrollDirection) {
			case 1:
				thumbY -= 2;
				break;
			case 2:
				thumbY += 2;
				break;
			}
			thumbY = thumbY < top ? top : thumbY;
			thumbY = thumbY > (top + trackHeight - 33) ? (top
					+ trackHeight - 33) : thumbY;
			progress = (thumbY - top)
					* ratio;
		}
	}

	public double getProgress() {
		return progress;
	}

	public void draw(Canvas g, Paint paint) {
		try {
			drawTrack(g, paint);
			drawThumb(g, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onTouch(int x, int y, int touchAction) {
		try {
			if (ratio > 0.0) {
				// Input counts within 20 px either side of the bar. A touch outside stops any drag
				// or arrow scroll and returns false.
				if (x > (this.x - 20) && x < (this.x + width + 20)) {
					switch (touchAction) {
					case MotionEvent.ACTION_DOWN:
						// Arrow zones reach 20 px beyond each arrow image. A thumb drag starts
						// only when the press hits neither arrow and lands within the 33 px below
						// thumbY.
						if (y > (top - arrowHeight - 20) && y < top) {
							scrollDirection = 1;
						} else if (y > (top + trackHeight) && y < (top
								+ trackHeight + arrowHeight + 20)) {
							scrollDirection = 2;
						} else {
							scrollDirection = 0;
						}
						if (scrollDirection == 0 && y > thumbY
								&& y < thumbY + 33) {
							dragStartY = y;
							dragging = true;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (dragging) {
							// Moves by the delta since the last event, so a finger 10 px lower
							// shifts the thumb 10 px and progress by 10 * ratio, within the clamp.
							thumbY += y - dragStartY;
							thumbY = thumbY < top ? top : thumbY;
							thumbY = thumbY > (top + trackHeight - 33) ? (top
									+ trackHeight - 33) : thumbY;
							progress = (thumbY - top) * ratio;
							dragStartY = y;
						}
						break;
					case MotionEvent.ACTION_UP:
						if (dragging) {
							dragging = false;
						}
						if (scrollDirection > 0) {
							scrollDirection = 0;
						}
						break;
					}
					return true;
				} else {
					dragging = false;
					scrollDirection = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void release() {
		arrowImages = null;
		trackImage = null;
		thumbImage = null;
	}
}
