/*
 * Draws a ring of six role slots placed on a flattened ellipse, with the selected slot drawn last
 * and decorated. moveNext and movePrevious step the selected index around 0..5 with wrap-around,
 * start a SpinThread to rotate the shared angles array, and report the new index to the listener.
 * While the thread runs, step climbs from 0 to steps, and draw uses step / steps to blend each
 * slot's size between the points entries for its old and new distance from the selection. setup
 * must run before draw, with a non-zero count.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import elnofen.io.DrawHelper;

public class RoleWheel {

	final int backwardStep = 0;
	Bitmap[] roleImages = null;
	IndexListener listener;
	int baseY = 0;
	int steps = 0;
	int step = 0;
	int busy = 0;
	/**
	 * Pairs of values indexed by a slot's distance from the selection: entry d occupies points[2d]
	 * and points[2d+1], so at least 12 ints are needed for distances 0..5.
	 */
	int[] points;
	public static boolean animating = false;
	int current = 0;
	int previous = 0;
	// 0 turns the angles down, 1 turns them up
	int direction;
	int maxIndex = 0;
	final int forwardStep = 1;
	/**
	 * Six slots 60 degrees apart; SpinThread changes these values in place, and draw reads them on
	 * every frame.
	 */
	final int[] angles = { 270, 330, 390, 90, 150, 210 };
	static RoleWheel instance = null;

	public static RoleWheel getInstance() {
		if (instance == null) {
			instance = new RoleWheel();
		}
		return instance;
	}

	public static void setInstance(RoleWheel r) {
		RoleWheel.instance = r;
	}

	public static boolean isAnimating() {
		return animating;
	}

	public void setup(int y, int count, int[] q, IndexListener l) {
		maxIndex = 5;
		baseY = y;
		steps = count;
		points = q;
		listener = null;
		listener = l;

		roleImages = new Bitmap[2];
		for (int i = 0; i < roleImages.length; i++) {
			try {
				roleImages[i] = DrawHelper.loadImage("role/" + (i + 2) + ".png");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void draw(Canvas canvas, Paint paint) {
		for (int i = 0; i < 6; i++) {
			// The distance is a plain difference, not a wrap-around one, so it ranges from 0 to 5.
			int fromIndex = Math.abs(i - previous);
			int toIndex = Math.abs(i - current);
			if (points == null) {
				return;
			}
			int px = points[fromIndex * 2] + (points[toIndex * 2] - points[fromIndex * 2]) * step / steps;
			int py = points[fromIndex * 2 + 1] + (points[toIndex * 2 + 1] - points[fromIndex * 2 + 1]) * step / steps;
			// Flattens the circle vertically: at 270 degrees the offset is (204 + 100) / 5 = 60,
			// and at 90 degrees it is 104 / 5 = 20.
			int offsetY = (int) (204 - 100 * Math.sin(Math.toRadians(angles[i]))) / 5;

			// The selected slot is skipped here and drawn after the loop, so it appears on top of
			// the others.
			if (i == current) {
				continue;
			}

			int x1 = (int) (197 + 100 * Math.cos(Math.toRadians(angles[i])) - 1);
			int y1 = baseY + offsetY;
			paint.setColor(Color.rgb(102, 113, 109));
			DrawHelper.getInstance().fillRoundRect(canvas, paint, x1 + 60, y1 + 10, px, py, 4, 4);
			paint.setColor(Color.rgb(162, 181, 162));
			DrawHelper.getInstance().strokeRoundRect(canvas, paint, x1 + 60, y1 + 10, px, py, 4, 4);
		}

		int fromIndex = Math.abs(current - previous);
		int toIndex = Math.abs(current - current);

		// For the selected slot, toIndex is always 0, so its size blends from the points entry for
		// its old distance toward entry 0.
		int px = points[fromIndex * 2] + (points[toIndex * 2] - points[fromIndex * 2]) * step / steps;
		int py = points[fromIndex * 2 + 1] + (points[toIndex * 2 + 1] - points[fromIndex * 2 + 1]) * step / steps;
		int offsetY = (int) (204 - 100 * Math.sin(Math.toRadians(angles[current]))) / 5;
		int x2 = (int) (197 + 100 * Math.cos(Math.toRadians(angles[current])) + 15);
		int y2 = offsetY + baseY - 24;
		paint.setColor(Color.rgb(53, 56, 61));
		DrawHelper.getInstance().fillRoundRect(canvas, paint, x2 - 4, y2, px, py, 4, 4);

		paint.setColor(Color.rgb(185, 153, 166));
		DrawHelper.getInstance().strokeRoundRect(canvas, paint, x2 - 4, y2, px, py, 4, 4);

		canvas.drawBitmap(roleImages[0], x2 - 4 + px - 16, y2 - 4, paint);

		canvas.drawBitmap(roleImages[1], x2 - 4 + px - 8, y2 + py - 11, paint);

		// The two role images are drawn a second time through drawTransformedBitmap with mode 2,
		// at offsets just left of the directly drawn copies.
		DrawHelper.getInstance().drawTransformedBitmap(canvas, roleImages[0], 0, 0, roleImages[0].getWidth(),
				roleImages[0].getHeight(), 2, x2 - 4 - 3, y2 - 4, paint);

		DrawHelper.getInstance().drawTransformedBitmap(canvas, roleImages[1], 0, 0, roleImages[1].getWidth(),
				roleImages[1].getHeight(), 2, x2 - 4 - 4, y2 + py - 11, paint);
	}

	public void release() {
		try {
			if (points != null) {
				points = null;
			}
			if (listener != null) {
				listener = null;
			}
			if (instance != null) {
				instance = null;
			}
			if (roleImages != null) {
				for (int i = 0; i < roleImages.length; i++) {
					if (roleImages[i] != null) {
						roleImages[i] = null;
					}
				}
				roleImages = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires setup to have supplied a non-null listener.
	 */
	public synchronized void notifyChanged() {
		listener.onIndexSelected(current);
	}

	public synchronized void moveNext() {
		try {
			if (busy == 0) {
				direction = 0;
				previous = current;
				// Wraps from maxIndex back to 0. The listener is told the new index right away,
				// before the animation finishes.
				current++;
				if (current > maxIndex) {
					current = 0;
				}
				startAnimation();
				notifyChanged();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void movePrevious() {
		try {
			if (busy == 0) {
				direction = 1;
				previous = current;
				current--;
				if (current < 0) {
					current = maxIndex;
				}
				startAnimation();
				notifyChanged();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startAnimation() {
		if (!animating) {
			new SpinThread(this).start();
		}
	}
}
