/*
 * Singleton with one selectable slot over an AlertBox panel, set up by show and torn down by hide.
 * show loads the two slot bitmaps once, centres the panel and builds the rectangle for slot 0 from
 * its offset, which draw and onTouch then read; visible is raised only at the end of show. A press
 * or drag on the slot selects it, and a release sends the request if the slot was selected and
 * then hides. hide drops the bitmaps, the rectangles and the singleton itself, so the next
 * getInstance returns a new object.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.data.Item;
import elnofen.data2.RoleSession;
import elnofen.io.DrawHelper;

/**
 * This popup has a single slot button over an AlertBox panel. Releasing on it sends the id of the
 * first event for Item.label with code 1003.
 */
public class SingleSlotPopup {
	public static boolean visible = false;
	private static SingleSlotPopup instance = null;
	private int panelX;
	private int panelY;
	private int panelRight;
	private int panelBottom;
	private Bitmap[] slotImages = null;
	private AlertBox panel = null;
	private Rect[] slotRects = null;
	private int selectedSlot;

	public static SingleSlotPopup getInstance() {
		if (instance == null) {
			instance = new SingleSlotPopup();
		}

		return instance;
	}

	public void draw(Canvas g, Paint p) {
		if (visible) {
			if (panel != null) {
				panel.draw(g, p);
			}

			for (int i = 0; i < 1; i++)
				try {
					// Bitmap 1 marks the selected slot and bitmap 0 the unselected one.
					DrawHelper.getInstance().drawBitmapWithText(
					    slotImages[selectedSlot == i ? 1 : 0], "",
					    slotRects[i].left, slotRects[i].top, g, p,
					    Color.WHITE, Color.BLACK,
					    26 );
				} catch (Exception ex) {
					// A failure stops drawing for this frame; the trace is printed only while
					// still visible.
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
			// The panel's close control is checked before the slot.
			if (panel != null && panel.isCloseHit(motion)) {
				hide();
				return;
			}

			switch (action) {
				// ACTION_DOWN falls through into ACTION_MOVE, so a press and a drag both select
				// the slot when the finger is on it; elsewhere the last pick stays.
				case MotionEvent.ACTION_DOWN : {
				}
				case MotionEvent.ACTION_MOVE : {
					for (int i = 0; i < 1; i++) {
						if (slotRects[i].contains(x, y)) {
							selectedSlot = i;
							break;
						}
					}
				}
					break;
				case MotionEvent.ACTION_UP : {
					if (selectedSlot != -1) {
						// With Item.label or events null nothing is sent, but the popup still
						// hides below.
						if (Item.label != null
						        && RoleSession.getInstance().events != null) {
							RoleSession.getInstance().sendNamedTextRequest(
							    Item.label, String.valueOf(RoleSession
							            .getInstance().events[0].getId()),
							    "1003");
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
			for (int i = 0; i < 1; i++) {
				slotRects[i] = new Rect();
				// Only slot 0 is built: it starts 20 px in and one image height below the panel
				// top, and is one image wide and one tall.
				slotRects[i].set(
				    panelX + 20 + (i % 3) * slotImages[0].getWidth(),
				    panelY + (i / 3 + 1) * slotImages[1].getHeight(),
				    panelX + 20 + (i + 1) * slotImages[0].getWidth(),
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
