/*
 * Plays a seven-image slideshow centred on an 800x480 area, and each image advances either after a
 * timed fade in update() or on a touch release in onTouch(). It is a lazily created singleton:
 * start() sets the shared static active flag, and until then draw(), update() and onTouch() do
 * nothing. When the index passes the last image, either path shows a guide hint for the current
 * teaching step, resets GameConstants.retryCount and calls release(). release() drops the images
 * and clears the singleton, so the next getInstance() builds a new one and reloads them.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.core.DebugLog;
import elnofen.core.GameConstants;
import elnofen.data2.RoleSession;
import elnofen.io.DrawHelper;

public class ActionScreen {

	static ActionScreen instance = null;

	Bitmap[] frames = null;

	public static boolean active = false;

	final int frameCount = 7;

	int frameIndex = 0, alpha = 255, tick = 0, offsetX = 0, offsetY = 0;

	public static ActionScreen getInstance() {
		if (ActionScreen.instance == null) {
			ActionScreen.instance = new ActionScreen();
		}

		return ActionScreen.instance;
	}

	public ActionScreen() {
		try {
			this.tick = 0;

			this.frameIndex = 0;
			this.frames = new Bitmap[frameCount];

			for (int i = 0; i < frames.length; i++) {
				this.frames[i] = DrawHelper.loadImage("action/" + i + ".jpg");
			}

			// Centres the 800x480 images on the screen; for example, a 960x540 screen gives
			// offsetX 80 and offsetY 30.
			this.offsetX = (GameConstants.screenWidth - 800) / 2;
			this.offsetY = (GameConstants.screenHeight - 480) / 2;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void draw(final Canvas c, final Paint paint) {
		try {
			if (active) {

				paint.setColor(Color.BLACK);
				DrawHelper.getInstance().fillRect(c, paint, 0, 0,
						GameConstants.screenWidth, GameConstants.screenHeight);

				if (alpha > 0) {

					// draw the next frame underneath, then the current one fading out
					if (frameIndex >= 0 && frameIndex < frameCount - 1) {
						// The next image is drawn before setAlpha so it sits beneath the fading
						// current image; the bounds check skips this on the last image.
						c.drawBitmap(frames[frameIndex + 1], offsetX, offsetY,
								paint);
					}
					paint.setAlpha(alpha);
					if (frameIndex < frameCount) {
						c.drawBitmap(frames[frameIndex], offsetX, offsetY,
								paint);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTouch(final MotionEvent e) {
		try {
			if (active) {
				switch (e.getAction()) {

				case MotionEvent.ACTION_UP:
					// A tap skips the pause and the fade: it restores full alpha and resets tick
					// so the new image gets its full wait.
					this.frameIndex++;
					this.alpha = 255;
					this.tick = 0;
					DebugLog.logMessage("frameIndex--->" + this.frameIndex);
					if (this.frameIndex > frameCount - 1) {
						this.frameIndex = frameCount - 1;
						GuidePanel.getInstance().showHint(RoleSession.teachIndex);
						GameConstants.retryCount = 0;
						this.release();
					}
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void start() {
		try {
			this.frameIndex = 0;
			active = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void release() {
		try {
			active = false;
			for (int i = 0; i < this.frameCount; i++) {
				this.frames[i] = null;
			}
			this.frames = null;
			if (instance != null) {
				ActionScreen.instance = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void update() {

		try {
			if (active) {

				// after a pause, fade the current frame out and advance
				if (this.tick++ > 70) {
					// tick must pass 70 update calls before fading starts; alpha then drops 5 per
					// call, so from 255 it reaches 0 after 51 calls, and the image advances with
					// tick and alpha reset.
					if ((this.alpha -= 5) <= 0) {
						this.tick = 0;
						this.alpha = 255;
						this.frameIndex++;
					}

				}
				// Clamps the index back to the last image before release(), matching the end case
				// in onTouch().
				if (this.frameIndex > frameCount - 1) {
					active = false;
					this.frameIndex = frameCount - 1;
					GuidePanel.getInstance().showHint(RoleSession.teachIndex);
					GameConstants.retryCount = 0;
					this.release();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
