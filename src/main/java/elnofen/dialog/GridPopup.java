/*
 * Singleton that draws six selectable slots over an AlertBox panel and turns a finger release into
 * a RoleSession request. show loads the two slot bitmaps once, centres the panel on screen and
 * builds the slot rectangles from its offset; draw and onTouch read those rectangles, so show has
 * to run first. Pressing or dragging picks the slot under the finger, and lifting sends the
 * request for a picked slot and then hides. hide also drops the bitmaps and the singleton, so the
 * next getInstance returns a fresh object that show sets up again.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.data.Record;
import elnofen.data2.RoleSession;
import elnofen.io.DrawHelper;

/**
 * This popup shows six slot buttons in two rows of three over an AlertBox panel. Releasing with a
 * slot selected sends that grid row's second text for Record.nameA with code 1001.
 */
public class GridPopup {
	public static boolean visible = false;
	private static GridPopup instance = null;
	private int panelX;
	private int panelY;
	private int panelRight;
	private int panelBottom;
	private Bitmap[] slotImages = null;
	private AlertBox panel = null;
	private Rect[] slotRects = null;
	private int selectedSlot;

	public static GridPopup getInstance() {
		if (instance == null) {
			instance = new GridPopup();
		}

		return instance;
	}

	public void draw(Canvas g, Paint p) {
		if (visible) {
			if (panel != null) {
				panel.draw(g, p);
			}

			for (int i = 0; i < 6; i++)
				try {
					// Bitmap 1 marks the selected slot and bitmap 0 every other one.
					DrawHelper.getInstance().drawBitmapWithText(
					    slotImages[selectedSlot == i ? 1 : 0], "",
					    slotRects[i].left, slotRects[i].top, g, p,
					    Color.WHITE, Color.BLACK,
					    26 );
				} catch (Exception ex) {
					// A failure on one slot stops drawing the rest for this frame; the trace is
					// printed only while still visible.
					if (visible) {
						ex.printStackTrace();
					}
					return;
				}
		}
	}

	public void onTouch(MotionEvent motion) {
		try {
			int x = (int) motion.getX();
			int y = (int) motion.getY();
			int action = motion.getAction();
			// The panel's close control is checked before any slot handling.
			if (panel != null && panel.isCloseHit(motion)) {
				hide();
				return;
			}

			switch (action) {
				// ACTION_DOWN falls through into ACTION_MOVE, so a press and a drag both pick the
				// slot under the finger; outside every slot the last pick stays.
				case MotionEvent.ACTION_DOWN : {
				}
				case MotionEvent.ACTION_MOVE : {
					for (int i = 0; i < 6; i++) {
						if (slotRects[i].contains(x, y)) {
							selectedSlot = i;
							break;
						}
					}
				}
					break;
				case MotionEvent.ACTION_UP : {
					if (selectedSlot != -1) {
						if (Record.nameA != null
						        && RoleSession.getInstance().grid != null) {
							// Slot i sends the second-column title of grid row i.
							RoleSession.getInstance().sendNamedTextRequest(
							    Record.nameA, RoleSession.getInstance().grid[selectedSlot][1].getTitleText(),
							    "1001");
						}
					}
					// Cleared and hidden whether or not a request went out.
					selectedSlot = -1;
					hide();
				}
					break;
				default :
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void show() {
		try {
			if (slotImages == null) {
				slotImages = new Bitmap[2];
				slotImages[0] = DrawHelper
				    .loadImage("alert/6.png");
				slotImages[1] = DrawHelper
				    .loadImage("alert/7.png");
			}

			panel = null;
			panel = new AlertBox();
			panel.layoutCentered(
			    GameConstants.screenWidth / 2,
			    GameConstants.screenHeight / 2, true);
			panelX = panel.offsetX;
			panelY = panel.offsetY;
			panelRight = panelX + panel.width;
			panelBottom = panelY + panel.height;
			selectedSlot = -1;
			slotRects = new Rect[6];
			for (int i = 0; i < 6; i++) {
				slotRects[i] = new Rect();
				// Three columns of image width start 20 px in, and two rows of image height start
				// one row below the panel top; e.g. slot 4 is column 1, row 1, spanning
				// panelX+20+w to panelX+20+2w and panelY+2h to panelY+3h.
				slotRects[i].set(
				    panelX + 20 + (i % 3) * slotImages[0].getWidth(),
				    panelY + (i / 3 + 1) * slotImages[1].getHeight(),
				    panelX + 20 + (i % 3 + 1) * slotImages[0].getWidth(),
				    panelY + (i / 3 + 2) * slotImages[1].getHeight());
			}
			visible = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void hide() {
		if (panel != null) {
			panel = null;
		}

		slotRects = null;
		visible = false;
		slotImages = null;
		// The next getInstance builds a new object, which needs show again before it draws.
		instance = null;
	}
}
