/*
 * Shows a combo-hit counter for a fixed number of frames. onHit arms a 60-draw timer and picks an
 * icon level from the hit count. Each draw paints the icon, label image and count, then
 * advanceFrame cycles the animation frame and counts the timer down until visible turns false.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.io.DrawHelper;

public class HitCounter
{
	private static final byte HIT_TIME = 60;

	private Bitmap[][] hitIcons;
	private Bitmap fontImage;
	private Bitmap numberImage;

	private int lastHits;
	private byte timer;
	private boolean visible;
	private byte level;
	private byte frame;

	private static HitCounter instance = null;

	private HitCounter()
	{
		try {
			if (hitIcons == null) {
				hitIcons = new Bitmap[6][2];
				for (int ix = 0; ix < hitIcons.length; ix++) {
					hitIcons[ix][0] = DrawHelper.loadImage("hit/" + ix + ".png");
					hitIcons[ix][1] = DrawHelper.loadImage("hit/1" + ix + ".png");
				}
			}
			if (numberImage == null) {
				numberImage = DrawHelper.loadImage("hit/num.png");
			}
			if (fontImage == null) {
				fontImage = DrawHelper.loadImage("hit/font.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static HitCounter getInstance()
	{
		if (instance == null) {
			instance = new HitCounter();
		}
		return instance;
	}

	private void advanceFrame()
	{
		timer--;
		// The animation frame cycles 0 to 5, one step per draw, over the six icon rows; the 60th
		// draw after a hit brings the timer to 0.
		frame = ++frame >= hitIcons.length ? (byte) 0 : frame;

		visible = timer > 0;
	}

	public void onHit(int hits)
	{
		// Counts of 5 or below, and a repeat of the last shown count, leave the timer untouched.
		// Example: 15 hits gives level 1, 21 gives level 2, and 8 gives level 0, which draws no
		// icon.
		if (hits > 5 && hits != lastHits) {
			lastHits = hits;
			timer = HIT_TIME;
			visible = true;

			if (hits > 20)
				level = (byte) 2;
			else if (hits > 10)
				level = (byte) 1;
			else
				level = (byte) 0;
		}
	}

	public void draw(Canvas canvas, Paint paint, int px, int py)
	{
		if (!visible) return ;

		try {
			if (hitIcons != null) {
				switch (level) {
				case 0:
					break;
				case 1:
					canvas.drawBitmap(hitIcons[frame][1], px + 46, py + 22, paint);
					break;
				default:
					canvas.drawBitmap(hitIcons[frame][0], px + 24, py, paint);
					break;
				}
			}

			if (fontImage != null) {
				canvas.drawBitmap(fontImage, px + 48, py + 40, paint);
			}

			if (numberImage != null) {
				// On the first draw after a hit the timer still equals HIT_TIME, so the number is
				// raised 20 px for that one frame.
				DrawHelper.getInstance().drawNumberCentered(canvas, paint, numberImage, lastHits, px,
						py + 60 - (timer == HIT_TIME ? 20 : 0));
			}
			advanceFrame();
		} catch (Exception e) {
			if (visible) {
				e.printStackTrace();
            }
		}
	}
}
