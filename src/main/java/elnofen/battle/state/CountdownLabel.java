/*
 * Draws a countdown badge at the right of the screen, below the dialog frame's top. While the
 * badge is visible and the first role event is not in state "6", each draw takes one tick off the
 * shared value in Item about once per second. When the value would fall below 1, ready becomes
 * true and the badge switches image. Tapping a ready badge opens the single-slot popup.
 */
package elnofen.battle.state;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.data2.RoleSession;
import elnofen.core.GameConstants;
import elnofen.data.Item;
import elnofen.io.CanvasDrawer;
import elnofen.io.DrawHelper;
import elnofen.dialog.DialogFrame;
import elnofen.dialog.SingleSlotPopup;

public class CountdownLabel {
	private int labelX, labelY;
	private int labelRight, labelBottom;

	/**
	 * Shared across instances and never reset to false here, so once set it stays set until other
	 * code clears it.
	 */
	public static boolean ready = false;
	public static boolean visible = false;

	private Bitmap[] images = null;

	public CountdownLabel() {

		images = new Bitmap[2];
		try {

			images[0] = DrawHelper.loadImage("label/label3.png");
			images[1] = DrawHelper.loadImage("label/label4.png");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The badge is anchored 200 px from the right screen edge and 100 px below the dialog
		// frame top. Its bounds come from the first image.
		labelX = GameConstants.screenWidth - 200;
		labelY = DialogFrame.getInstance().top + 100;

		labelRight = labelX + images[0].getWidth();
		labelBottom = labelY + images[0].getHeight();

	}

	public void recycle() {
		if (images != null) {

			images[0] = null;
			images[1] = null;

		}
		images = null;
	}

	public void draw(Canvas canvas, Paint paint) {

		try {

			if (visible) {

				// A null event list or an event state of "6" shows the idle image with "-:-" and
				// no countdown.
				if (RoleSession.getInstance().events != null && !RoleSession.getInstance().events[0].getF5().equals("6")) {
					// counts down once per second until the label becomes ready
					if ((System.currentTimeMillis() - Item.total) >= 1000) {

						// Decrements while the value is above 1. At 1 the next tick sets ready
						// instead, so the badge shows value - 1 and reaches 0 just before it turns
						// ready.
						if (Item.value > 1) {
							Item.value--;
						} else {
							if (RoleSession.getInstance().events != null) {
								ready = true;
							}
						}

						// The tick time is reset even on the tick that sets ready.
						Item.total = System.currentTimeMillis();

					}

					if (ready) {
						canvas.drawBitmap(images[0], labelX, labelY, paint);

					} else {
						canvas.drawBitmap(images[1], labelX, labelY, paint);

					}

					CanvasDrawer.drawText(canvas, ready ? "" : DrawHelper.getInstance().formatMinutesSeconds(Item.value - 1), (int) paint.getTextSize(), labelX, labelY, labelRight, labelBottom, Color.WHITE, true);

				} else {
					canvas.drawBitmap(images[1], labelX, labelY, paint);

					CanvasDrawer.drawText(canvas, "-:-", (int) paint.getTextSize(), labelX, labelY, labelRight, labelBottom, Color.WHITE, true);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean onTouch(MotionEvent event) {

		try {

			int x = (int) event.getX();
			int y = (int) event.getY();
			// Touches strictly inside the badge are always consumed, but only a lift while ready
			// opens the popup.
			if (x > labelX && x < labelRight && y > labelY && y < labelBottom) {

				switch (event.getAction()) {

					case MotionEvent.ACTION_UP:

						if (ready)
							SingleSlotPopup.getInstance().show();
						break;
				}

				return true;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

}
