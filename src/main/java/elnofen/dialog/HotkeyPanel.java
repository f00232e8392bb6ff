/*
 * A singleton full-screen dialog for binding four skill slots and two item slots to hotkeys.
 * open() loads bitmaps, derives the layout from bitmap and screen sizes, sets loading and sends a
 * request; setItems() later supplies the item list and clears loading. draw() paints the frame,
 * the left-hand slot area and then one right-hand pane chosen by panelState. onTouch() offers each
 * event to the close box, the action button, the skill list, the item grid and the slot hit test,
 * in that order. A chosen skill or item is sent with sendTripleRequest, which sets loading again;
 * release() drops every reference, including the singleton.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.Vector;

import elnofen.battle.sprite.Animation;
import elnofen.battle.state.GameScene;
import elnofen.battle.state.SkillCooldown;
import elnofen.core.GameConstants;
import elnofen.data2.RoleSession;
import elnofen.data2.WorldRequests;
import elnofen.io.DrawHelper;
import elnofen.io.TextRenderer;
import elnofen.model.CooldownState;
import elnofen.model.PetInfo;

public class HotkeyPanel {

	/**
	 * Static flag checked first by draw and onTouch, which do nothing while it is false; open sets
	 * it and release clears it.
	 */
	public static boolean visible;

	/**
	 * pressing picks the pressed button bitmap while a finger is held on the action button;
	 * loading draws the spinner and blocks all touch input except the close box, and only setItems
	 * or clearLoading clear it.
	 */
	public boolean pressing, loading;

	private static HotkeyPanel instance = null;

	private int arrowWidth, arrowHeight;

	/**
	 * top is the lower edge of the title strip, bottom the lower edge of the skill section, and
	 * left the x where the right-hand pane begins; all three are set in open.
	 */
	private int top, bottom, left;

	/**
	 * activeSlot and hoverSlot index slotRects (hoverSlot is -1 for none); panelState selects the
	 * right-hand pane as listed in drawPanel; tabIndex picks which tab gets the highlighted
	 * bitmap.
	 */
	private byte activeSlot, panelState, hoverSlot, tabIndex;

	private int slotSize;

	/**
	 * Half the spare space beside a grid cell, recomputed on every grid draw and reused by
	 * handleGridTouch to map touches back to cells.
	 */
	private int cellWidth, cellHeight;

	/**
	 * Grid index under the finger, or -1 when the finger is outside any filled cell.
	 */
	private int selectedIndex;

	private int lastItemIndex;

	private PetInfo[] items = null;

	private PetInfo selectedItem = null;

	private CooldownState selectedSkill = null;
	private SkillCooldown skillData = null;

	/**
	 * Built lazily by the first drawSkillSlots and dropped by release, so touches before the first
	 * draw would hit a null array.
	 */
	private Rect[] slotRects = null;

	private Bitmap[] alertBitmaps = null;
	private Bitmap[] tabBitmaps = null;
	private Bitmap[] itemBitmaps = null;
	private Bitmap arrowBitmap = null;
	private Bitmap slotBitmap = null;
	private Bitmap frameBitmap = null;
	private Bitmap titleBitmap = null;

	private String[] labelNames = null;
	private String[] hotkeyNames = null;
	private String[] actionNames = null;
	private String iconHint = null;

	private String title = null;

	private Animation loadingView = null;

	private static final byte SLOT_SKILL_4 = 4;

	private static final byte SLOT_SKILL_3 = 3;

	private static final byte SLOT_SKILL_2 = 2;

	private static final byte SLOT_SKILL_1 = 1;

	/**
	 * Slots 1 to 4 hold skills and 5 to 6 hold items; every index below SLOT_ITEM_FIRST is treated
	 * as a skill slot.
	 */
	private static final byte SLOT_NONE = 0, SLOT_PET = 6,
			SLOT_ITEM_FIRST = 5;
	private String[] tabNames = null;

	/**
	 * release sets instance to null, so the next call builds a new object with default field
	 * values.
	 */
	public static HotkeyPanel getInstance() {
		if (instance == null) {
			instance = new HotkeyPanel();
		}
		return instance;
	}

	/**
	 * Called when a slot is released under the finger; makes it the active slot and shows its info
	 * pane.
	 */
	private void assignSlot(byte index) {
		String key = null;
		// A locked slot leaves key null, which clears the current skill or item selection below.
		if (skillData.isUnlocked(index)) {
			key = skillData.getSlot(index).title;
		}
		if (index < SLOT_ITEM_FIRST) {
			selectSkillName(key);
			if (selectedSkill == null) {
				// When no skill matches the slot's title, the title is overwritten with "-1".
				skillData.getSlot(index).title = "-1";
			}
			panelState = 1;
		} else {
			selectItem(key);
			if (selectedItem == null) {
				skillData.getSlot(index).title = "-1";
			}
			panelState = 3;
		}
		activeSlot = index;
	}

	/**
	 * x and y are the centre of the 2x2 skill block; y2 is the vertical centre of the item-slot
	 * row.
	 */
	private void drawSkillSlots(Canvas c, Paint p, int x, int y, int y2) {
		if (skillData != null) {
			if (slotRects == null) {
				slotRects = new Rect[7];
				for (int i = 0; i < slotRects.length; i++) {
					slotRects[i] = new Rect();
				}
				// Slot 0 is an empty rectangle off screen, which Rect.contains never matches, so
				// it cannot be touched.
				slotRects[0].set(-200, -200, -200, -200);
				// Each skill slot is 70x70, centred 50 px diagonally from the block centre; with
				// x=100 and y=200 slot 1 becomes (15,115)-(85,185).
				slotRects[1].set(x - 50 - 35, y - 50 - 35, x - 50 + 35, y - 50
						+ 35);
				slotRects[2].set(x + 50 - 35, y - 50 - 35, x + 50 + 35, y - 50
						+ 35);
				slotRects[3].set(x - 50 - 35, y + 50 - 35, x - 50 + 35, y + 50
						+ 35);
				slotRects[4].set(x + 50 - 35, y + 50 - 35, x + 50 + 35, y + 50
						+ 35);

				// The two item slots reuse the columns of skill slots 3 and 4, centred on y2.
				slotRects[5].set(slotRects[3].left, y2 - 35, slotRects[3].right,
						y2 + 35);
				slotRects[6].set(slotRects[4].left, y2 - 35, slotRects[4].right,
						y2 + 35);
			}
			for (int i = 1; i < SLOT_SKILL_4 + 1; i++) {

				if (skillData.isUnlocked(i)) {
					c.drawBitmap(skillData.getSlot(i).icon, slotRects[i].left,
							slotRects[i].top, p);
				} else {
					c.drawBitmap(skillData.getDownIcons()[0],
							slotRects[i].left, slotRects[i].top, p);
				}

				if (hoverSlot == i || activeSlot == i) {
					// The highlight ring marks both the slot under the finger and the active slot.
					c.drawBitmap(skillData.getRingIcons()[0],
							slotRects[i].left - 2, slotRects[i].top, p);
				}
			}

			for (int i = SLOT_ITEM_FIRST; i < SLOT_PET + 1; i++) {
				if (skillData.isUnlocked(i)) {
					// The item icon is inset 12 px and the slot frame is drawn over it;
					// getItemIcons is indexed 0 or 1 by i - SLOT_ITEM_FIRST.
					c.drawBitmap(skillData.getSlot(i).icon,
							slotRects[i].left + 12, slotRects[i].top + 12, p);
				} else {
					c.drawBitmap(skillData.getDownIcons()[1],
							slotRects[i].left + 12, slotRects[i].top + 12, p);
				}
				c.drawBitmap(skillData.getItemIcons()[i - SLOT_ITEM_FIRST],
						slotRects[i].left, slotRects[i].top, p);
				if (hoverSlot == i || activeSlot == i) {
					c.drawBitmap(skillData.getRingIcons()[1], slotRects[i].left,
							slotRects[i].top, p);
				}
			}
		}
	}

	private void drawItemGrid(Canvas canvas, Paint p, int x1, int y1, int x2,
			int y2) {
		// The area is split into 6 columns and 5 rows; the slot size is subtracted from each share
		// and the rest halved. For a width of 360 and slotSize 48: 60 - 48 = 12, halved to 6, so
		// columns start at x1+6, x1+66 and so on.
		cellWidth = ((x2 - x1) / 6 - slotSize) >> 1;
		cellHeight = ((y2 - y1) / 5 - slotSize) >> 1;

		for (int col = 0; col < 6; col++) {
			for (int row = 0; row < 5; row++) {
				canvas.drawBitmap(slotBitmap, x1 + cellWidth + col
						* (slotSize + 2 * cellWidth), y1 + cellHeight + row
						* (slotSize + 2 * cellHeight), p);
			}
		}

		// Items fill the grid row by row: column i % 6, row i / 6.
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (itemBitmaps[i] != null)
					canvas.drawBitmap(itemBitmaps[i], x1 + cellWidth + (i % 6)
							* (slotSize + 2 * cellWidth), y1 + cellHeight + (i / 6)
							* (slotSize + 2 * cellHeight), p);
				if (selectedIndex == i) {
					// The selection frame is shifted 4 px up and left so it surrounds the slot.
					canvas.drawBitmap(frameBitmap, x1 + cellWidth + (i % 6)
							* (slotSize + 2 * cellWidth) - 4, y1 + cellHeight
							+ (i / 6) * (slotSize + 2 * cellHeight) - 4, p);
				}
				p.setColor(Color.YELLOW);
				// The item's camp value is written in yellow in a half-slot-sized box starting at
				// the cell's centre.
				DrawHelper.getInstance().drawCenteredText(
						String.valueOf(items[i].camp),
						x1 + cellWidth + (i % 6) * (slotSize + 2 * cellWidth)
								+ (slotSize >> 1),
						y1 + cellHeight + (i / 6) * (slotSize + 2 * cellHeight)
								+ (slotSize >> 1), slotSize >> 1,
						slotSize >> 1, canvas, p, 0);
			}
		}

	}

	private boolean handleGridTouch(int x, int y, int action) {
		// Handles only the item-grid state, and only touches inside the right-hand pane above the
		// 50 px button strip.
		if (panelState != 4 || x <= left || y <= top || y >= GameConstants.screenHeight - 50) {
			return false;
		}

		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// The inverse of drawItemGrid: each stride covers a slot plus both margins. With
				// stride 60, x - left = 130 gives column 2.
				int col = (x - left) / (2 * cellWidth + slotSize);
				int row = (y - top) / (2 * cellHeight + slotSize);
				if (col < 6 && row < 5) {
					selectedIndex = col + 6 * row;
					// A valid cell past the end of the list, or a null list, gives -1.
					selectedIndex = items != null && selectedIndex < items.length ? selectedIndex
							: -1;
					return true;
				}
				// Touches below or right of the 6x5 grid clear the selection but are still
				// consumed by the return at the end.
				selectedIndex = -1;
				break;
			case MotionEvent.ACTION_UP:
				if (selectedIndex != -1) {
					lastItemIndex = selectedIndex;
					// A request is sent only when the chosen item's description differs, ignoring
					// case, from the slot's current title; the selection is cleared either way.
					if (!items[lastItemIndex].description
							.equalsIgnoreCase(skillData.getSlot(activeSlot).title)) {
						RoleSession.getInstance().sendTripleRequest(
								(byte) 0,
								String.valueOf(skillData.getSlot(activeSlot).name),
								items[lastItemIndex].description);
						loading = true;
					}
					selectedIndex = -1;
				}
				break;
		}
		return true;

	}

	/**
	 * Checks slot indices 0 to 4 for a title equal to id; a null id gives false.
	 */
	private boolean containsSkill(String id) {
		if (id != null) {
			for (int i = 0; i < 5; i++) {
				if (id.equals(skillData.getSlot(i).title)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Draws the divider above the button strip, the pane for panelState and then the action
	 * button.
	 */
	private void drawPanel(Canvas c, Paint p) {
		DialogFrame.getInstance().drawTopEdge(c, p, left + 4, GameConstants.screenHeight - 50,
				GameConstants.screenWidth- 4);

		// 1: skill info, 2: skill list, 3: item info, 4: item grid
		switch (panelState) {
			case 4:
				drawItemGrid(c, p, left, top, GameConstants.screenWidth, GameConstants.screenHeight - 50);
				break;
			case 3:
				drawItemPanel(c, p, left, top, GameConstants.screenWidth, GameConstants.screenHeight - 50);
				break;
			case 1:
				drawSkillInfo(c, p, left, top, GameConstants.screenWidth, GameConstants.screenHeight - 50);
				break;
			case 2:
				drawSkillPanel(c, p, left, top + 20, GameConstants.screenWidth, GameConstants.screenHeight - 50);
				break;
		}
		// The button is centred in the right-hand pane 45 px above the screen bottom; its label
		// depends on whether the active slot is a skill or an item slot.
		DrawHelper
				.getInstance()
				.drawBitmapWithText(
						alertBitmaps[pressing ? 1 : 0],
						actionNames[activeSlot < SLOT_ITEM_FIRST ? 0 : 1],
						left
								+ ((GameConstants.screenWidth - left - alertBitmaps[0].getWidth()) >> 1),
						GameConstants.screenHeight- 45, c, p, Color.WHITE,
						Color.BLACK, 18);
	}

	private void drawSkillPanel(Canvas canvas, Paint p, int x1, int y1, int x2,
			int y2) {
		SkillListPanel.getInstance().draw(canvas, p, x1, y1, x2, y2);
	}

	/**
	 * A null name clears the selection; the same name, ignoring case, keeps the current object;
	 * otherwise the skill is looked up by name through GameScene.
	 */
	private void selectSkillName(String skillName) {
		if (skillName == null) {
			selectedSkill = null;
		} else if (selectedSkill == null
				|| !(selectedSkill.name.equalsIgnoreCase(skillName))) {
			selectedSkill = GameScene.getInstance().findMessageByName(skillName);
		}

	}

	/**
	 * Handles only the skill-list state, inside the right-hand pane above the button strip.
	 */
	private boolean handleSkillTouch(int x, int y, int action) {
		if (panelState != 2 || x <= left || y <= top || y >= GameConstants.screenHeight - 50) {
			return false;
		}
		if (SkillListPanel.initialized) {
			// A result of -1 from the list means no choice yet, so the event is consumed with no
			// request.
			if (SkillListPanel.getInstance().handleTouch(x, y, action) == -1) {

				return true;
			}
			// Picking the skill already bound to the active slot does nothing.
			if (skillData.isUnlocked(activeSlot)
					&& SkillListPanel.getInstance().getSelectedSkill().extraText
							.equalsIgnoreCase(skillData.getSlot(activeSlot).title))
				return true;

			// A skill already in slots 0 to 4 is refused with an alert; otherwise the slot name
			// and the skill's extraText are sent and loading blocks input until the reply.
			if (!containsSkill(SkillListPanel.getInstance().getSelectedSkill().extraText)) {
				RoleSession.getInstance().sendTripleRequest(
						(byte) 0,
						String.valueOf(skillData.getSlot(activeSlot).name),
						SkillListPanel.getInstance().getSelectedSkill().extraText);
				loading = true;
			} else {
				AlertDialog2.getInstance().showMessage(
						(byte) 0, "提示", "此技能已设置!");
			}
		}

		// Returns true even when the list is not initialized, so touches in this pane never reach
		// the grid or slot handlers.
		return true;
	}

	/**
	 * Paints the left-hand area: tabs, title hint, dark panel, arrows, section labels and the slot
	 * icons.
	 */
	private void drawBackground(Canvas c, Paint p) {

		p.setTextSize(18);
		// left tabs
		for (int i = 0; i < hotkeyNames.length; i++) {
			// Tabs sit side by side from x=4 at y=44, the same y used for top in open.
			c.drawBitmap(tabBitmaps[i == tabIndex ? 1 : 0], 4
					+ i * tabBitmaps[0].getWidth(), 44f, p);
			DrawHelper.getInstance().drawCenteredOutlinedText(hotkeyNames[i], 4 + i
					* tabBitmaps[0].getWidth(), 48, tabBitmaps[0].getWidth(),
					tabBitmaps[0].getHeight(), c, p, Color.WHITE,
					Color.BLACK, 0);
		}

		// draw icons hint
		c.drawBitmap(titleBitmap, left, 44f, p);
		DrawHelper.getInstance().drawCenteredOutlinedText(iconHint, left, 48,
				GameConstants.screenWidth- left, titleBitmap.getHeight(), c, p, Color.WHITE,
				Color.BLACK, 0);

		DialogFrame.getInstance().drawTopEdge(c, p,
				4, this.bottom, this.left);
		// The dark fill is inset 20 px from the sides of the left area and 10 px from its top and
		// bottom.
		p.setColor(Color.rgb(18, 29, 20));
		c.drawRect(20, this.top + 10, this.left - 20, this.bottom - 10,
				p);

		// top arrow
		c.drawBitmap(arrowBitmap, this.left / 2 - this.arrowWidth,
				this.top + (this.bottom - this.top) / 2 - this.arrowHeight / 2, p);
		// Each arrow is a pair: a plain copy ending at left/2 and a copy drawn with transform mode
		// 2 starting at left/2.
		DrawHelper.getInstance().drawTransformedBitmap(c,
				this.arrowBitmap, 0, 0, this.arrowWidth, this.arrowHeight, 2, this.left / 2,
				this.top + (this.bottom - top) / 2 - this.arrowHeight / 2,
				p);

		// bottom arrow
		c.drawBitmap(this.arrowBitmap, this.left / 2 - this.arrowWidth,
				this.bottom
						+ (GameConstants.screenHeight - this.bottom) / 2
						- this.arrowHeight / 2, p);
		DrawHelper.getInstance().drawTransformedBitmap(c,
				this.arrowBitmap, 0, 0, this.arrowWidth, this.arrowHeight, 2, this.left / 2,
				this.bottom
						+ (GameConstants.screenHeight - this.bottom) / 2
						- this.arrowHeight / 2, p);

		// section labels
		DrawHelper.getInstance().drawShadowText(this.tabNames[0], c, p,
				20, this.top + 20, Color.WHITE, Color.BLACK);
		DrawHelper.getInstance().drawShadowText(this.tabNames[1], c, p,
				20, this.bottom + 20, Color.WHITE, Color.BLACK);

		// The skill block is centred in the left area between top and bottom; the item row is
		// centred in the strip below bottom.
		drawSkillSlots(c, p, this.left / 2, this.top + (this.bottom - this.top) / 2,
				this.bottom + (GameConstants.screenHeight - this.bottom) / 2);
	}

	/**
	 * Draws only when an item is selected and the active slot is unlocked: slot icon, modelPath as
	 * a heading, then the description label with iconPath, wrapped.
	 */
	private void drawItemPanel(Canvas c, Paint p, int x1, int y1, int x2,
			int y2) {
		if (selectedItem != null && skillData.isUnlocked(activeSlot)) {
			c.drawBitmap(skillData.getSlot(activeSlot).icon, x1 + 30,
					y1 + 20, p);
			DrawHelper.getInstance().drawShadowText(selectedItem.modelPath, c,
					p, x1 + 180, y1 + 40, Color.WHITE, Color.BLACK);
			TextRenderer.getInstance().drawWrappedText(
					labelNames[1]
							+ selectedItem.iconPath, c, p, x1 + 40, y1 + 70,
					x2 - 40, y2 - 40, 1, 2,
					Color.rgb(13, 244, 230), Color.BLACK);
		}
	}

	/**
	 * Finds the first item whose description matches the name, ignoring case; a null or empty
	 * name, or no match, clears the selection.
	 */
	private void selectItem(String itemName) {
		// keep the current selection when the same item is selected again
		if (itemName != null && itemName.length() > 0 && selectedItem != null
				&& selectedItem.description.equalsIgnoreCase(itemName)) {
			return;
		}
		if (itemName != null && itemName.length() > 0
				&& (selectedItem == null || !(selectedItem.description.equalsIgnoreCase(itemName)))) {
			if (items != null) {
				for (int i = 0; i < items.length; i++) {
					if (itemName.equalsIgnoreCase(items[i].description)) {
						selectedItem = items[i];
						return;
					}
				}
			}
		}
		selectedItem = null;
	}

	/**
	 * Hit test for the action button: from buttonLeft - 20 to buttonLeft + 130 and below the top
	 * of the button strip. It is disabled in the list and grid states, and a release after a press
	 * runs switchMode.
	 */
	private boolean handleTabTouch(int x, int y, int action) {
		int buttonLeft;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				buttonLeft = left
						+ ((GameConstants.screenWidth - left - alertBitmaps[0]
								.getWidth()) >> 1);
				if (!(activeSlot == -1 || panelState == 2
						|| panelState == 4 || x <= buttonLeft - 20 || x >= buttonLeft + 130 || y <= GameConstants.screenHeight- 50)) {

					pressing = true;
					return true;
				} else {
					pressing = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (pressing) {
					switchMode();
					pressing = false;
					return true;
				}
				break;
		}
		return false;
	}
	

	/**
	 * Created on first use; release frees it and clears the field.
	 */
	private Animation getLoadingView() {
		if (loadingView == null) {
			loadingView = new Animation("load", "loading.dat");
		}
		return loadingView;
	}

	/**
	 * A down or move marks the first slot rectangle containing the point; moving off every slot
	 * resets hoverSlot to -1, so a release there assigns nothing.
	 */
	private void handleSlotTouch(int x, int y, int action) {
		switch (action) {
			case MotionEvent.ACTION_DOWN :
			case MotionEvent.ACTION_MOVE :
				for (byte i = 0; i < slotRects.length; i++) {
					if (slotRects[i].contains(x, y)) {
						hoverSlot = i;
						return;
					}
				}
				hoverSlot = -1;
				break;
			case MotionEvent.ACTION_UP :
				if (hoverSlot != -1) {
					assignSlot(hoverSlot);
					hoverSlot = -1;
				}
				break;
		}
	}
	

	/**
	 * Shows the selected skill's description, its level label with camp cast to int, and iconPath
	 * as wrapped text.
	 */
	private void drawSkillInfo(Canvas c, Paint p, int x1, int y1, int x2,
			int y2) {
		if (selectedSkill != null) {
			DrawHelper.getInstance().drawShadowText(selectedSkill.description,
					c, p, x1 + 40, y1 + 40, Color.WHITE, Color.BLACK);
			DrawHelper.getInstance().drawShadowText(
					labelNames[0]
							+ (int) selectedSkill.camp, c, p, x1 + 260,
					y1 + 40, Color.WHITE, Color.BLACK);
			TextRenderer.getInstance().drawWrappedText(selectedSkill.iconPath,
					c, p, x1 + 40, y1 + 70, x2 - 40, y2 - 40, 1, 2, Color.WHITE,
					Color.BLACK);
		}
	}

	/**
	 * Slot 0 shows an alert instead; skill slots open the list (state 2) and item slots the grid
	 * (state 4).
	 */
	private void switchMode() {
		if (activeSlot == SLOT_NONE) {
			AlertDialog2.getInstance().showMessage(
					(byte) 0, "提示", "普通攻击不能设置！");
		} else if (activeSlot < SLOT_ITEM_FIRST) {
			panelState = 2;
		} else {
			panelState = 4;
		}

	}

	/**
	 * Paint order: dialog frame, title-strip edge, vertical divider at left, left area, right
	 * pane, then the spinner on top.
	 */
	public void draw(Canvas c, Paint p) {
		if (!visible) {
			return;
		}
		try {
			DialogFrame.getInstance().drawDialog(c, p, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight, true, title);
			DialogFrame.getInstance().drawTopEdge(c, p, 4, this.top,
					GameConstants.screenWidth- 4);
			DialogFrame.getInstance().drawLeftEdge(c, p, this.left, this.top + 4, GameConstants.screenHeight- 4);
			drawBackground(c, p);
			drawPanel(c, p);
			if (loading) {
				getLoadingView().draw(c, p, GameConstants.screenWidth >> 1,
						GameConstants.screenHeight >> 1, 0);
			}

		} catch (Exception e) {
			// The stack trace is printed only if the dialog is still visible.
			if (visible) {
				e.printStackTrace();
			}
		}
	}

	public void onTouch(MotionEvent event) {
		if (!visible) {
			return;
		}
		try {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int action = event.getAction();
			// The close box is checked before the loading guard, so the dialog can be closed while
			// a request is pending.
			if (DialogFrame.getInstance().isCloseClicked(x, y, action)) {
				this.release();
				return;
			}

			if (loading) {
				return;
			}

			if (handleTabTouch(x, y, action)) {
				return;
			}
			if (handleSkillTouch(x, y, action)) {
				return;
			}

			if (handleGridTouch(x, y, action)) {
				return;
			}
			handleSlotTouch(x, y, action);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Assets load only when their fields are null. The layout below depends on those bitmaps, so
	 * it must come after loading them.
	 */
	public void open(SkillCooldown session) {
		try {
			skillData = session;

			if (alertBitmaps == null) {
				alertBitmaps = new Bitmap[2];
				alertBitmaps[0] = DrawHelper.loadImage("alert/6.png");
				alertBitmaps[1] = DrawHelper.loadImage("alert/7.png");
			}

			if (tabBitmaps == null) {
				tabBitmaps = new Bitmap[2];
				tabBitmaps[0] = DrawHelper.loadImage("alert/8.png");
				tabBitmaps[1] = DrawHelper.loadImage("alert/9.png");
			}

			if (slotBitmap == null) {
				slotBitmap = DrawHelper.loadImage("bag/6.png");
			}

			if (frameBitmap == null) {
				frameBitmap = DrawHelper.loadImage("bag/tileFrame.png");
			}

			if (titleBitmap == null) {
				titleBitmap = DrawHelper.loadImage("alert/15.png");
			}

			if (arrowBitmap == null) {
				arrowBitmap = DrawHelper.loadImage("bag/3.png");
			}

			if (tabNames == null) {
				tabNames = new String[] { "技能设置", "药品设置" };
			}

			if (hotkeyNames == null) {
				hotkeyNames = new String[] { "热键" };
			}

			if (labelNames == null) {
				labelNames = new String[] { "等级：", "描述：" };
			}
			if (iconHint == null) {
				iconHint = "图标说明";
			}
			if (title == null) {
				title = "快捷键设置";
			}
			if (actionNames == null) {
				actionNames = new String[] { "更换技能", "更换药品" };

			}

			// The skill list is initialized on every open and released again in release.
			SkillListPanel.getInstance().initialize();

			slotSize = slotBitmap.getWidth();

			arrowWidth = arrowBitmap.getWidth();
			arrowHeight = arrowBitmap.getHeight();

			// The title and tab bitmaps are drawn at y=44, so top falls just below them.
			top = titleBitmap.getHeight() + 44;
			// Leaves an arrow's height plus 8 px at the bottom for the item-slot row.
			bottom = GameConstants.screenHeight - arrowHeight - 8;
			left = GameConstants.screenWidth - titleBitmap.getWidth();

			activeSlot = 1;
			hoverSlot = -1;
			selectedIndex = -1;
			lastItemIndex = -1;
			visible = true;
			loading = true;
			// Sends the opening request while loading blocks input; setItems and clearLoading are
			// the only methods that clear loading.
			WorldRequests.getInstance().sendOrderPair(
					(byte) 0,
					(byte) 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps only entries with type 1 and loads each icon from the item folder by skillName; an
	 * empty result leaves items and itemBitmaps null.
	 */
	public void setItems(PetInfo[] newItems) {
		items = null;
		itemBitmaps = null;
		if (newItems != null) {
			try {
				Vector kept = new Vector();
				for (int i = 0; i < newItems.length; i++) {
					if (newItems[i].type == 1) {
						kept.addElement(newItems[i]);
					}
				}
				int size = kept.size();
				if (size > 0) {
					items = new PetInfo[size];
					itemBitmaps = new Bitmap[items.length];
					for (int i = 0; i < size; i++) {
						items[i] = (PetInfo) kept.elementAt(i);
						itemBitmaps[i] = DrawHelper.getInstance().loadImage(
								"item/" + items[i].skillName + "_1.png");
					}
				}
				kept.removeAllElements();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Loading is cleared even when newItems is null or the copy threw.
		loading = false;
	}

	/**
	 * Lets an outside caller stop the spinner and unblock input without supplying items.
	 */
	public void clearLoading() {
		loading = false;
	}

	/**
	 * Clears the static visible flag first, so draw and onTouch return at once from then on.
	 */
	public void release() {
		if (SkillListPanel.initialized) {
			SkillListPanel.getInstance().release();
		}

		visible = false;
		items = null;
		if (loadingView != null) {
			loadingView.release(false);
			loadingView = null;
		}
	
		skillData = null;
		selectedItem = null;
		selectedSkill = null;
		slotRects = null;
		if (itemBitmaps != null) {
			for (int i = 0; i < itemBitmaps.length; i++) {
				if (itemBitmaps[i] != null) {
					itemBitmaps[i] = null;
				}
			}
			itemBitmaps = null;
		}
		if (alertBitmaps != null) {
			for (int i = 0; i < alertBitmaps.length; i++) {
				if (alertBitmaps[i] != null) {
					alertBitmaps[i] = null;
				}
			}
			alertBitmaps = null;
		}
		
		if (tabBitmaps != null) {
			for (int i = 0; i < tabBitmaps.length; i++) {
				if (tabBitmaps[i] != null) {
					tabBitmaps[i] = null;
				}
			}
			tabBitmaps = null;
		}
		tabNames = null;
		arrowBitmap = null;
		slotBitmap = null;
		frameBitmap = null;
		titleBitmap = null;
		labelNames = null;
		hotkeyNames = null;
		actionNames = null;
		iconHint = null;
		title = null;
		// With the singleton dropped, getInstance builds a fresh panel, and open reloads every
		// asset.
		instance = null;
	}
}
