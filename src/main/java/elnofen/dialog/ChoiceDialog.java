/*
 * Shows a five-button choice panel on top of an AlertBox. show() loads the normal and highlighted
 * button images, centres the box and lays out the button rectangles; draw() paints them, with the
 * selected one highlighted. onTouch() tracks the button under the finger on down and move, and on
 * release sends a request with the chosen reward's level and hides the panel. A hit on the box's
 * close area also hides it. hide() drops the images, the rectangles and the singleton, so the next
 * getInstance() starts from a fresh instance.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.data.Profile;
import elnofen.data2.RoleSession;
import elnofen.io.DrawHelper;

public class ChoiceDialog {
	private static ChoiceDialog instance = null;

	private int selectedIndex, left, top, right, bottom;

	private Bitmap[] buttonImages = null;

	private AlertBox dialog = null;

	private Rect[] buttonRects = null;

	public static boolean visible = false;

	public static ChoiceDialog getInstance() {
		if (ChoiceDialog.instance == null) {
			ChoiceDialog.instance = new ChoiceDialog();
		}

		return ChoiceDialog.instance;
	}

	public void draw(final Canvas c, final Paint paint) {

		if (visible) {
			if (this.dialog != null) {
				this.dialog.draw(c, paint);
			}

			try {
				// Exactly five buttons are drawn; while selectedIndex is -1, no button gets the
				// highlighted image.
				for (int i = 0; i < 5; i++) {

					// the selected button uses the highlighted image
					DrawHelper.getInstance().drawBitmapWithText(
							this.buttonImages[this.selectedIndex == i ? 1
									: 0], "", this.buttonRects[i].left,
							this.buttonRects[i].top, c, paint, Color.WHITE,
							Color.BLACK, 26);

				}
			} catch (Exception ex) {
				// Errors are only printed while visible is still set; hide() nulls the arrays and
				// clears visible.
				if (visible)
					ex.printStackTrace();
			}

		}

	}

	public void onTouch(final MotionEvent e) {
		try {
			int x = (int) e.getX(), y = (int) e.getY(), action = e.getAction();

			if (this.dialog != null && this.dialog.isCloseHit(e)) {
				this.hide();
			} else {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					for (int i = 0; i < 5; i++) {

						// The first rectangle containing the point wins, and a point outside every
						// button leaves the previous selection unchanged.
						if (this.buttonRects[i].contains(x, y)) {

							this.selectedIndex = i;
							break;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// selectedIndex indexes rewards directly, so rewards needs an entry for the
					// chosen button. Any release hides the panel, even one outside every button,
					// and no request is sent then.
					if (selectedIndex != -1 && Profile.serverTag != null
							&& RoleSession.getInstance().rewards != null) {
						RoleSession.getInstance().sendNamedTextRequest(
								Profile.serverTag,
								String.valueOf(RoleSession.getInstance().rewards[selectedIndex]
										.getLevel()), "1002");

					}
					selectedIndex = -1;
					this.hide();
					break;

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void show() {
		try {
			// Images load once per instance; hide() nulls them and drops the instance, so they
			// load again after a hide.
			if (this.buttonImages == null) {
				this.buttonImages = new Bitmap[2];

				this.buttonImages[0] = DrawHelper.loadImage("alert/6.png");
				this.buttonImages[1] = DrawHelper.loadImage("alert/7.png");
			}
			this.dialog = null;
			this.dialog = new AlertBox();
			this.dialog.layoutCentered(GameConstants.screenWidth / 2,
					GameConstants.screenHeight / 2, true);
			this.left = this.dialog.offsetX;
			this.top = this.dialog.offsetY;
			this.right = left + this.dialog.width;
			this.bottom = top + this.dialog.height;

			this.selectedIndex = -1;

			this.buttonRects = new Rect[6];

			// buttons laid out three to a row
			for (int i = 0; i < 5; i++) {

				this.buttonRects[i] = new Rect();
				// With button width w and height h, button 4 sits in column 1 and row 1: left+20+w
				// to left+20+2w across, and top+2h to top+3h down, so the first row starts one
				// button height below the box's top.
				this.buttonRects[i].set(this.left + 20 + (i % 3)
						* (this.buttonImages[0].getWidth()), this.top
						+ (i / 3 + 1) * this.buttonImages[1].getHeight(),
						left + 20 + (i % 3 + 1) * this.buttonImages[0].getWidth(),
						top + (i / 3 + 2) * this.buttonImages[1].getHeight());

			}
			visible = true;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void hide() {
		if (this.dialog != null) {
			this.dialog = null;
		}

		this.buttonRects = null;

		visible = false;

		this.buttonImages = null;
		instance = null;

	}

}
