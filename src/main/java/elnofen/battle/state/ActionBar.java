/*
 * Shows a row of up to slotCount tappable icons, one per SkillRecord, and runs a game action when
 * one is tapped. Records are added, replaced or removed by updateEntry and keyed by their
 * maxLevel, which is also the icon cache index and the action code. The constructor builds one
 * touch rectangle per slot, and draw and onTouch walk only the first visibleCount of them. recount
 * must follow each change to the record list so drawing and hit tests stay within both the list
 * and the rectangles. A press is remembered on down or move and acted on at the matching up.
 */
package elnofen.battle.state;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.data2.GameData;
import elnofen.data2.RoleSession;
import elnofen.data2.ServerRequests;
import elnofen.data2.TaskRequests;
import elnofen.core.GameConstants;
import elnofen.battle.sprite.Animation;
import elnofen.io.DrawHelper;
import elnofen.model.SkillRecord;
import elnofen.dialog.AlertDialog2;
import elnofen.dialog.MailView;
import elnofen.dialog.TaskPanel2;
import elnofen.dialog.TeleportPanel;

import java.util.Vector;

public class ActionBar {
	public static final byte DIR_LEFT = -1;
	public static final byte DIR_RIGHT = 1;
	public static final byte ICON_SPACING = 46;
	/**
	 * Created on first use by getEntries, so it is never null when read through that accessor,
	 * even after clear().
	 */
	private Vector entries = null;
	private Animation flashLayer = null;
	/**
	 * Icon cache with nine slots, indexed by a record's maxLevel, so valid types run from 0 to 8.
	 */
	private Bitmap[] icons = null;
	private Rect[] hitRects;

	private boolean flashing = false;
	private byte visibleCount;
	/**
	 * Index of the slot under the finger, or -1 when no slot is pressed.
	 */
	private byte pressedIndex;
	private int iconSize;
	private byte direction = DIR_LEFT;
	private byte slotCount;

	public ActionBar(byte dir, int x, int y, byte visibleItems) {
		direction = dir;
		slotCount = visibleItems;
		// Runs before any entry exists, so visibleCount starts at 0.
		recount();
		// Slot pitch is 52 px, six more than ICON_SPACING.
		iconSize = ICON_SPACING + 6;
		layoutRects(x, y);
		pressedIndex = -1;
	}

	public void clear() {
		if (entries != null) {
			entries.removeAllElements();
			entries = null;
		}
		if (hitRects != null) {
			hitRects = null;
		}

		if (icons != null) {
			final int len = icons.length;

			for (int i = 0; i < len; i++) {

				icons[i] = null;

			}
			icons = null;

		}

	}

	/**
	 * Removes only the first record with this maxLevel; the caller has to run recount afterwards.
	 */
	private void removeEntryByType(byte type) {

		for (int i = 0; i < getEntries().size(); i++) {

			if (((SkillRecord) getEntries().elementAt(i)).maxLevel == type) {

				getEntries().removeElementAt(i);
				break;
			}
		}

	}

	/**
	 * For DIR_LEFT, slot 0 starts one pitch to the left of x: with x 400 and pitch 52, slot 0
	 * covers 348 to 400 and slot 1 covers 296 to 348. For DIR_RIGHT, slot 0 starts at x and the
	 * slots run rightward. Rectangles are built only while hitRects is null.
	 */
	private void layoutRects(int x, int y) {
		if (hitRects == null) {
			hitRects = new Rect[slotCount];
			for (int i = 0; i < hitRects.length; i++) {
				final int actualIndex = (direction == DIR_LEFT ? i + 1 : i);
				final int tx = actualIndex * direction * iconSize + x;
				hitRects[i] = new Rect(tx, y, tx + iconSize, y + iconSize);
			}
		}
	}

	private void drawEntry(Canvas g, Paint paint, int x, int y, SkillRecord entry) {
		if (entry != null) {
			final Bitmap icon = getIcon(entry);
			if (icon != null) {
				g.drawBitmap(icon, x, y, paint);
			}
			paint.setTextSize(16);

			// The cost is printed only when it is above zero. It is drawn in the 23 by 23 box
			// offset 23 px right and 23 px down from the icon's corner.
			if (entry.cost > 0) {

				DrawHelper.getInstance().drawCenteredOutlinedText(String.valueOf(entry.cost), x + 23, y + 23, 23, 23, g, paint, Color.WHITE, Color.BLACK, 0);
			}

			// Records with cooldownType 0 get the shared flash overlay, and the flag lets draw
			// advance it once per frame.
			if (entry.cooldownType == 0) {
				flashing = true;
				getFlash().draw(g, paint, x, y, 0);
			}

		}

	}

	/**
	 * Clamps to both the record count and the slot count, so three records in five slots give 3
	 * and eight records give 5.
	 */
	private void recount() {
		visibleCount = (byte) (getEntries().size() > slotCount ? slotCount : getEntries().size());

	}

	private void handleAction(byte action) {
		switch (action) {
			case 0:
				if (GameConstants.isDebugMode) {
					TaskRequests.getInstance().sendTaskReset();
				} else {

					AlertDialog2.getInstance().showMessage((byte) 0, "提示", "功能未开启");

				}
				break;
			case 1:

				TeleportPanel.getInstance().open();

				break;
			case 2:

				TaskPanel2.getInstance().open();

				break;
			case 3:

				// Types 3 and 8 take their own icon off the bar before acting.
				removeEntryByType(action);
				recount();

				MailView.getInstance().openSend();

				break;
			case 4:

				ServerRequests.getInstance().sendLogout();

				break;

			case 5:

				GameData.getInstance().sendEmpty1212();

				break;

			case 6:

				RoleSession.getInstance().sendFlagRequestH();
				break;

			case 8:

				removeEntryByType(action);
				recount();

				RoleSession.getInstance().sendFlagRequestF();

				break;

			default:
				break;
		}
	}

	private void loadIcon(SkillRecord entry) {
		try {

			getIcons()[entry.maxLevel] = DrawHelper.loadImage("label/" + entry.description + ".png");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the icon on first use. If loading fails the slot stays null and the load is tried
	 * again on each draw.
	 */
	private Bitmap getIcon(SkillRecord entry) {
		if (getIcons()[entry.maxLevel] == null) {
			loadIcon(entry);
		}
		return getIcons()[entry.maxLevel];
	}

	private Animation getFlash() {
		if (flashLayer == null) {
			flashLayer = new Animation("label", "flash.dat");
			flashLayer.animating = false;
		}
		return flashLayer;
	}

	private Bitmap[] getIcons() {
		if (icons == null) {
			icons = new Bitmap[9];
		}
		return icons;
	}

	private Vector getEntries() {
		if (entries == null) {

			entries = new Vector();
		}
		return entries;
	}

	public void draw(Canvas g, Paint paint) {
		try {

			// The flag is cleared first so the flash advances only in frames where some entry drew
			// it.
			flashing = false;
			for (int i = 0; i < visibleCount; i++) {
				drawEntry(g, paint, hitRects[i].left, hitRects[i].top, (SkillRecord) getEntries().elementAt(i));
			}
			if (flashing) {
				getFlash().advance();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateEntry(SkillRecord entry) {
		if (entry != null) {
			// Levels 1 and 2 add or replace a record, level 3 removes one, and any other level
			// changes nothing.
			switch (entry.level) {

				case 1:
				case 2:

					// Types 7 and 8 are never added or replaced here.
					if (entry.maxLevel == 8 || entry.maxLevel == 7) {
						break;
					}

					for (int i = 0; i < getEntries().size(); i++) {

						if (((SkillRecord) getEntries().elementAt(i)).maxLevel == entry.maxLevel) {

							getEntries().removeElementAt(i);
							getEntries().insertElementAt(entry, i);
							// Returns without recount, which is harmless because a replacement
							// keeps the list size the same.
							return;
						}
					}
					getEntries().addElement(entry);

					break;

				case 3:
					removeEntryByType(entry.maxLevel);
					break;

			}
			recount();
		}
	}

	public boolean onTouch(MotionEvent event) {
		try {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					int x = (int) event.getX();
					int y = (int) event.getY();
					for (byte i = 0; i < visibleCount; i++) {
						// Down or move inside a visible slot claims the event. Outside every slot
						// the press is dropped and the event is not consumed.
						if (hitRects[i].contains(x, y)) {
							pressedIndex = i;
							return true;
						}
					}
					pressedIndex = -1;
					break;
				case MotionEvent.ACTION_UP:
					if (pressedIndex != -1) {

						// Rechecked because the list may have shrunk after the press began.
						if (pressedIndex < getEntries().size()) {
							handleAction(((SkillRecord) getEntries().elementAt(pressedIndex)).maxLevel);

						}

						pressedIndex = -1;
						return true;
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
