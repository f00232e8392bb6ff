/*
 * Static drawing helpers over an Android Canvas for rectangles, nested frames, centred or fitted
 * text, and bitmaps placed by an anchor and one of eight orientation codes. drawBitmap builds a
 * matrix that centres the source region on the origin, applies the orientation and optional
 * mirrors there, then moves it to the centre of the anchored, clipped destination box. The static
 * matrices are reset on each call, so bitmap drawing must stay on one thread.
 */
package elnofen.io;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class CanvasDrawer {
	private static CanvasDrawer instance;
	/**
	 * One horizontal bit and one vertical bit are ORed into each combined anchor; ANCHOR_CENTER,
	 * for example, is 16 | 2 = 18.
	 */
	public static final int ANCHOR_LEFT = 1;
	public static final int ANCHOR_HCENTER = 2;
	public static final int ANCHOR_RIGHT = 4;
	public static final int ANCHOR_TOP = 8;
	public static final int ANCHOR_VCENTER = 16;
	public static final int ANCHOR_BOTTOM = 32;
	public static final int ANCHOR_TOP_LEFT = ANCHOR_TOP | ANCHOR_LEFT;
	public static final int ANCHOR_VCENTER_LEFT = ANCHOR_VCENTER | ANCHOR_LEFT;
	public static final int ANCHOR_BOTTOM_LEFT = ANCHOR_BOTTOM | ANCHOR_LEFT;
	public static final int ANCHOR_TOP_HCENTER = ANCHOR_TOP | ANCHOR_HCENTER;
	public static final int ANCHOR_CENTER = ANCHOR_VCENTER | ANCHOR_HCENTER;
	public static final int ANCHOR_BOTTOM_HCENTER = ANCHOR_BOTTOM | ANCHOR_HCENTER;
	public static final int ANCHOR_TOP_RIGHT = ANCHOR_TOP | ANCHOR_RIGHT;
	public static final int ANCHOR_VCENTER_RIGHT = ANCHOR_VCENTER | ANCHOR_RIGHT;
	public static final int ANCHOR_BOTTOM_RIGHT = ANCHOR_BOTTOM | ANCHOR_RIGHT;
	public static final int ORIENT_NONE = 0;
	public static final int ORIENT_FLIP_H = 1;
	public static final int ORIENT_FLIP_V = 2;
	public static final int ORIENT_ROTATE_180 = 3;
	/**
	 * Codes 4 to 7 each include a quarter turn, so drawBitmap swaps the destination width and
	 * height for them.
	 */
	public static final int ORIENT_ROTATE_90 = 4;
	public static final int ORIENT_FLIP_ROTATE_270 = 5;
	public static final int ORIENT_FLIP_ROTATE_90 = 6;
	public static final int ORIENT_ROTATE_270 = 7;
	static Matrix transform = new Matrix();
	static Matrix flipMatrix = new Matrix();
	/**
	 * Row-major 3x3 values that negate x, a horizontal mirror about the origin; followed by a 180
	 * degree turn it acts as a vertical mirror.
	 */
	static float[] flipValues = new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 };

	public CanvasDrawer() {
		super();

	}

	public void initInstance() {
		instance = new CanvasDrawer();
	}

	/**
	 * Flipping both ways equals a half turn, so true and true give ORIENT_ROTATE_180.
	 */
	public static int getFlipCode(boolean flipH, boolean flipV) {
		return (flipH) ? ((flipV) ? ORIENT_ROTATE_180 : ORIENT_FLIP_H) : ((flipV) ? ORIENT_FLIP_V
			  : ORIENT_NONE);
	}

	public static void drawRect(Canvas c, int x, int y, int w, int h, int color, int linewidth,
		  boolean fill) {
		Paint p = new Paint();
		p.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
		p.setColor(color);
		p.setStrokeWidth(linewidth);
		// w and h reach Canvas.drawRect as right and bottom coordinates, not sizes, with left, top
		// and right each moved 1 pixel in: x 0, y 0, w 10, h 10 covers (1,1) to (9,10).
		c.drawRect(x + 1, y + 1, w - 1, h, p);
	}

	public static void drawRect(Canvas c, int x, int y, int w, int h, int color, boolean fill) {
		drawRect(c, x, y, w, h, color, 1, fill);
	}

	/**
	 * Outlines one rectangle per color, each one pixel further inside, outermost first; with
	 * drawGlossy the last color first fills the whole area, so colors must not be empty then.
	 */
	public static void drawNestedRects(Canvas c, int x1, int y1, int x2, int y2, int[] colors,
		  boolean drawGlossy) {
		if(drawGlossy) {

			drawRect(c, x1, y1, x2, y2, colors[colors.length - 1], true);
		}
		for(int i = 0; i < colors.length; i++) {
			drawRect(c, x1 + i, y1 + i, x2 - i, y2 - i, colors[i], false);

		}
	}

	public static void drawBitmap(Canvas g, Bitmap img, int transform, int x, int y, int anchor) {
		drawBitmap(g, img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
	}

	public static void drawBitmap(Canvas c, Bitmap image, int x_src, int y_src, int width,
		  int height, int transform, int x_dst, int y_dst, int anchor) {
		drawBitmap(c, image, x_src, y_src, width, height, transform, false, false, x_dst, y_dst,
			  anchor);
	}

	public static void drawBitmap(Canvas c, Bitmap image, int x_src, int y_src, int width,
		  int height, int transform, boolean mirH, boolean mirV, int x_dst, int y_dst, int anchor) {
		c.save();

		CanvasDrawer.transform.reset();
		flipMatrix.setValues(flipValues);
		// A 20x10 region at ORIENT_ROTATE_90 takes a box 10 wide and 20 high.
		int destWidth = (transform >= 4) ? height : width;
		int destHeight = (transform >= 4) ? width : height;
		// RIGHT takes precedence over HCENTER and BOTTOM over VCENTER; LEFT, TOP or no bit leave
		// that coordinate as given. With ANCHOR_CENTER and destWidth 10, x 50 becomes 45.
		if(anchor != ANCHOR_TOP_LEFT && anchor != 0) {
			if((anchor & ANCHOR_RIGHT) != 0) {
				x_dst -= destWidth;
			} else if((anchor & ANCHOR_HCENTER) != 0) {
				x_dst -= (destWidth >> 1);
			}
			if((anchor & ANCHOR_BOTTOM) != 0) {
				y_dst -= destHeight;
			} else if((anchor & ANCHOR_VCENTER) != 0) {
				y_dst -= (destHeight >> 1);
			}
		}
		// The whole bitmap is drawn through the matrix, so this clip is what keeps pixels outside
		// the source region from showing.
		c.clipRect(x_dst, y_dst, x_dst + destWidth, y_dst + destHeight);
		// Centres the source region on the origin so the flips and turns below act about its
		// middle; the odd-size shifts make up for the integer halving.
		CanvasDrawer.transform.postTranslate(-(x_src) - width / 2, -(y_src) - height / 2);
		switch(transform) {
			case ORIENT_FLIP_H:
				CanvasDrawer.transform.postConcat(flipMatrix);

				// Odd sizes leave the integer halves uneven on each negated axis: width 5 spans -2
				// to 3, mirrors to -3 to 2, and this extra 1 with the final shift of 2 restores 0
				// to 5. The other cases correct each axis they negate the same way.
				if((destWidth % 2) == 1) {
					CanvasDrawer.transform.postTranslate(1, 0);

				}
				break;
			case ORIENT_FLIP_V:
				CanvasDrawer.transform.postConcat(flipMatrix);
				CanvasDrawer.transform.postRotate(180);

				if((destHeight % 2) == 1) {
					CanvasDrawer.transform.postTranslate(0, 1);
				}
				break;
			case ORIENT_ROTATE_180:
				CanvasDrawer.transform.postRotate(180, 0, 0);
				if((destHeight % 2) == 1) {
					CanvasDrawer.transform.postTranslate(0, 1);
				}
				if((destWidth % 2) == 1) {
					CanvasDrawer.transform.postTranslate(1, 0);
				}
				break;
			case ORIENT_ROTATE_90:
				CanvasDrawer.transform.postRotate(90, 0, 0);
				if((destWidth % 2) == 1) {
					CanvasDrawer.transform.postTranslate(1, 0);
				}
				break;
			case ORIENT_FLIP_ROTATE_270:
				CanvasDrawer.transform.postConcat(flipMatrix);
				CanvasDrawer.transform.postRotate(270);

				break;
			case ORIENT_FLIP_ROTATE_90:
				CanvasDrawer.transform.postConcat(flipMatrix);
				CanvasDrawer.transform.postRotate(90);
				if((destWidth % 2) == 1) {
					CanvasDrawer.transform.postTranslate(1, 0);
				}
				if((destHeight % 2) == 1) {
					CanvasDrawer.transform.postTranslate(0, 1);
				}
				break;
			case ORIENT_ROTATE_270:
				CanvasDrawer.transform.postRotate(270, 0, 0);
				if((destHeight % 2) == 1) {
					CanvasDrawer.transform.postTranslate(0, 1);
				}
				break;
			default:
		}

		// Mirrors come after the orientation, about the same centre, so they compose with it.
		if(mirH) {
			CanvasDrawer.transform.postConcat(flipMatrix);
		}
		if(mirV) {
			CanvasDrawer.transform.postConcat(flipMatrix);
			CanvasDrawer.transform.postRotate(180, 0, 0);
		}
		// With destWidth 10 and x_dst 45 the centre lands at x 50.
		CanvasDrawer.transform.postTranslate(destWidth / 2 + x_dst, destHeight / 2 + y_dst);
		c.drawBitmap(image, CanvasDrawer.transform, null);
		c.restore();

	}

	/**
	 * x is the horizontal centre and y the top of the text, since the baseline goes TextSize below
	 * y.
	 */
	public static void drawText(Canvas canvas, String s, int TextSize, int color, int x, int y) {
		Paint p = new Paint();
		p.setTextSize(TextSize);
		p.setTextAlign(Paint.Align.CENTER);
		p.setColor(color);
		p.setAntiAlias(true);

		canvas.drawText(s, x, y + TextSize, p);
	}

	public static void drawTextWithShadow(Canvas canvas, String s, int TextSize, int color,
		  int shadowColor, int x, int y) {
		Paint p = new Paint();
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(TextSize);
		p.setColor(color);
		p.setAntiAlias(true);
		p.setShadowLayer(2, 2, 2, shadowColor);
		canvas.drawText(s, x, y + TextSize, p);
		p.reset();
	}

	public static void drawText(Canvas canvas, String s, int TextSize, int xLeft, int yTop,
		  int xRight, int yBottom, int color, boolean autoAdd) {
		drawFittedText(canvas, s, TextSize, xLeft, yTop, xRight, yBottom, color, autoAdd, false, 0);
	}

	/**
	 * Does nothing for a null s. With autoAdd, text wider than the box keeps only the characters
	 * that fit in the width less that of "...", then gets "..." appended.
	 */
	public static void drawFittedText(Canvas canvas, String s, int TextSize, int xLeft, int yTop,
		  int xRight, int yBottom, int color, boolean autoAdd, boolean dropShadow,
		  int shadowColor) {
		if(s != null) {
			Paint p = new Paint();
			p.setTextSize(TextSize);
			if(autoAdd) {
				if(p.measureText(s) > xRight - xLeft) {
					s = s.substring(0, p.breakText(s, true, (int) (xRight - xLeft
						  - p.measureText("...")), null));
					s += "...";
				}
			}
			canvas.save();
			canvas.clipRect(xLeft, yTop, xRight, yBottom);
			p.setTextAlign(Paint.Align.CENTER);
			int x = ((xRight - xLeft) / 2) + xLeft;
			// Centres a TextSize-tall line with its bottom as baseline, then lifts it by
			// TextSize/10 + 1: box 0 to 40 at size 20 gives 10 + 20 = 30, minus 3 = 27.
			int y = (((yBottom - yTop) - TextSize) / 2) + yTop + TextSize;
			y -= ((TextSize / 10) + 1);

			p.setColor(color);
			p.setAntiAlias(true);
			if(dropShadow) {
				p.setShadowLayer(1, 1, 1, shadowColor);
			}
			canvas.drawText(s, x, y, p);
			canvas.restore();
		}
	}
}
