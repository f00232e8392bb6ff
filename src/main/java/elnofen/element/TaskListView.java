/*
 * Shows a scrollable task list of groups and their items and turns taps into game actions.
 * loadGroups builds the groups from string rows. Tapping a collapsed group sends its key through
 * GameData; setGroupItems later fills and expands the selected group. Tapping an item hands its
 * StepSequence to GameScene. drawList writes each row's bounds, and handleTouch hit-tests against
 * them, so touches only match after a draw.
 */
package elnofen.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.battle.state.GameScene;
import elnofen.core.GameConstants;
import elnofen.data2.GameData;
import elnofen.io.DrawHelper;
import elnofen.model.StepSequence;

import java.util.ArrayList;

public class TaskListView {

	/**
	 * Shared instance created lazily by getInstance; setInstance can replace or clear it.
	 */
	static TaskListView instance = null;
	ElementList elements = null;
	/**
	 * Index into the visible list, -1 for none; it is reset by loadGroups.
	 */
	int selected = -1;
	int x = 0;
	int y = 0;
	Bitmap[] icons = null;
	Rect hitArea = null;
	/**
	 * Never positive: it is added to y to shift the rows upward, and scrollUp clamps it at 0.
	 */
	int scrollOffset = 0;
	/**
	 * Pixels added to the button's x, capped at 80 by increaseShift and reset to 0 when group
	 * items arrive.
	 */
	int buttonShift = 0;

	public TaskListView() {
		try {
			// Icons 0 and 2 frame unselected rows and 1 and 3 frame the selected row. If a load
			// throws, hitArea and elements stay null.
			icons = new Bitmap[4];
			icons[0] = DrawHelper.loadImage("task/3.png");
			icons[1] = DrawHelper.loadImage("task/4.png");
			icons[2] = DrawHelper.loadImage("task/18.png");
			icons[3] = DrawHelper.loadImage("task/19.png");
			hitArea = null;
			hitArea = new Rect();
			elements = null;
			elements = new ElementList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static TaskListView getInstance() {
		if (instance == null) {
			instance = new TaskListView();
		}
		return instance;
	}

	public static void setInstance(TaskListView instance) {
		TaskListView.instance = instance;
	}

	public void setPosition(int x, int y) {
		try {
			this.x = x;
			this.y = y;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void draw(Canvas canvas, Paint paint) {
		try {
			// clip to the list area, then restore the full screen clip
			canvas.clipRect(x, y - 20, x + 600, y + 308, Region.Op.REPLACE);
			drawList(canvas, paint);
			canvas.clipRect(0, 0,
					(float) GameConstants.screenWidth, (float) GameConstants.screenHeight,
					Region.Op.REPLACE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleTouch(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				int touchX = (int) event.getX();
				int touchY = (int) event.getY();
				// hitArea holds the button position from the last draw of a selected group row and
				// is empty before that.
				if (hitArea == null || selected < 0 || !hitArea.contains(touchX, touchY)) {
					break;
				}
				SceneElement el = (SceneElement) elements.getVisibleItems().get(
						selected);
				if (!(el instanceof GroupElement)) {
					break;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				int touchX_u = (int) event.getX();
				int touchY_u = (int) event.getY();
				// Uses the bounds from the last drawList. Rows are 31 tall and 40 apart, so at
				// most one row matches a tap.
				for (int i = 0; i < elements.getVisibleCount(); i++) {
					SceneElement el = (SceneElement) elements
							.getVisibleItems().get(i);
					if (el.getBounds().contains(touchX_u, touchY_u)) {
						selected = i;
						if (el instanceof GroupElement) {

							GroupElement group = (GroupElement) el;

							// Collapsing is done locally. Expanding sends request byte 1 with the
							// group key, and the group opens later in setGroupItems, which relies
							// on selected still pointing at this row.
							if (((GroupElement) el).isExpanded()) {
								((GroupElement) el).setExpanded(false);
								elements.rebuildVisible();
							} else {

								GameData.getInstance().sendByteStringWithScene((byte) 1, group.getKey());
							}
						}
						if (el instanceof ItemElement) {
							ItemElement item = (ItemElement) el;
							GameScene.getInstance().setPathAction(
									item.getItem());
						}
					}
				}
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * group indexes the full items list, which holds only groups, not the visible list; an
	 * out-of-range index is caught and printed.
	 */
	public void addToGroup(StepSequence item, int group) {
		if (item == null)
			return;
		try {
			SceneElement el = (SceneElement) elements.getItems().get(group);
			if (el instanceof GroupElement) {
				((GroupElement) el).addChild(new ItemElement(item,
						new Rect()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawItem(SceneElement el, int rowTop, Canvas canvas, Paint paint) {
		ItemElement item = (ItemElement) el;
		int left = x + 10;
		paint.setTextSize(18);
		paint.setColor(Color.rgb(69, 53, 20));
		// The text starts 40 pixels right of x, with its baseline 5 below the row's reference
		// line.
		canvas.drawText(item.getItem().label, left + 30, rowTop + 5,paint);
	}

	/**
	 * Needs the selected visible row to be a group. Its children are replaced by one ItemElement
	 * per non-null entry.
	 */
	public void setGroupItems(StepSequence[] items) {
		if (selected < 0)
			return;
		SceneElement el = (SceneElement) elements.getVisibleItems().get(
				selected);
		if (el == null || !(el instanceof GroupElement)) {
			return;
		}
		int length = items.length;
		((GroupElement) el).clearChildren();
		int i = 0;
		while (i < length) {
			// getIndex matches the group's position in items because loadGroups assigns index i to
			// the i-th group, e.g. the third group has index 2 and items.get(2).
			addToGroup(items[i], el.getIndex());
			i += 1;
		}
		buttonShift = 0;
		// Expanding and rebuilding makes the new children appear directly below the group.
		if (!((GroupElement) el).isExpanded()) {
			((GroupElement) el).setExpanded(true);
			elements.rebuildVisible();
		}
	}

	/**
	 * Each row needs at least 13 columns: 1 is the key, 2 the title, 4 the extra text and 6 the
	 * detail, with column 12 as an optional detail prefix. A null or empty array resets scroll and
	 * selection but keeps the old groups.
	 */
	public void loadGroups(String[][] groups) {
		try {
			scrollOffset = 0;
			selected = -1;
			if (groups == null)
				return;
			int length = groups.length;
			if (length <= 0)
				return;
			if (elements != null) {
				elements.clear();
			}
			GroupElement[] g = new GroupElement[length];
			for (int i = 0; i < length; i++) {
				String tip = null;
				if (groups[i][12] != null
						&& !groups[i][12].equals("null")) {
					tip = groups[i][12];
				} else {
					tip = "";
				}
				g[i] = new GroupElement(i, groups[i][1],
						groups[i][2], tip + groups[i][6],
						groups[i][4], new Rect());
				if (elements != null && g[i] != null) {
					elements.addGroup(g[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the button right in 40-pixel steps: 0, 40, 80, then it stays at 80.
	 */
	public void increaseShift() {
		try {
			buttonShift += 40;
			if (buttonShift > 80) {
				buttonShift = 80;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawList(Canvas canvas, Paint paint) {
		try {
			ArrayList list = elements.getVisibleItems();
			int count = elements.getVisibleCount();
			// Reference line of the first row; each following row sits 40 pixels lower.
			int rowTop = y + scrollOffset;
			for (int i = 0; i < count; i++) {
				SceneElement el = (SceneElement) list.get(i);
				// The selected row gets a lighter fill, a white frame and icons 1 and 3. Items are
				// inset 30 pixels and 300 wide, groups 10 pixels and 340 wide.
				if (i == selected) {
					if (el instanceof ItemElement) {
						paint.setColor(Color.rgb(238, 192, 77));
						DrawHelper.getInstance().fillRect(canvas, paint, x + 30, rowTop - 16, 300, 32);
						paint.setColor(Color.WHITE);
						DrawHelper.getInstance().strokeRect(canvas, paint, x + 30, rowTop - 16, 300, 32);
						canvas.drawBitmap(icons[1], x + 31, rowTop - 16, paint);
						canvas.drawBitmap(icons[3], x + 315, rowTop - 16, paint);
						drawItem(el, rowTop, canvas, paint);
					} else {
						paint.setColor(Color.rgb(238, 192, 77));
						DrawHelper.getInstance().fillRect(canvas, paint, x + 10, rowTop - 19, 340, 34);
						paint.setColor(Color.WHITE);
						DrawHelper.getInstance().strokeRect(canvas, paint, x + 10, rowTop - 19, 340, 34);						
						canvas.drawBitmap(icons[1], x + 12, rowTop - 19, paint);
						canvas.drawBitmap(icons[3], x + 332, rowTop - 19, paint);
						drawGroup(el, rowTop, canvas, paint);

						// The button is placed from the right screen edge, e.g. width 800, x 100,
						// shift 0 gives 635. Its 70-by-35 hit area sits 15 right and 15 up from
						// the drawn box.
						int buttonX = GameConstants.screenWidth - x - 65 + buttonShift;
						int buttonY = rowTop - 19;

						paint.setColor(Color.rgb(217, 185, 100));
						DrawHelper.getInstance().fillRect(canvas, paint, buttonX, buttonY, 70, 35);
						paint.setColor(Color.rgb(156, 80, 30));
						DrawHelper.getInstance().strokeRect(canvas, paint, buttonX, buttonY, 70, 35);
						paint.setColor(Color.BLACK);
						paint.setTextSize(20);
						canvas.drawText("查看", buttonX + 15, buttonY + 24,paint);
						hitArea.set(buttonX + 15, buttonY - 15, buttonX + 85, buttonY + 20);
					}

				} else {
					if (el instanceof ItemElement) {
						paint.setColor(Color.rgb(207, 142, 38));
						DrawHelper.getInstance().fillRect(canvas, paint, x + 30, rowTop - 16, 300, 32);
						paint.setColor(Color.rgb(118, 90, 70));
						DrawHelper.getInstance().strokeRect(canvas, paint, x + 30, rowTop - 16, 300, 32);
						canvas.drawBitmap(icons[0], x + 31, rowTop - 16, paint);
						canvas.drawBitmap(icons[2], x + 315, rowTop - 16, paint);
						drawItem(el, rowTop, canvas, paint);
					} else {
						paint.setColor(Color.rgb(207, 142, 38));
						DrawHelper.getInstance().fillRect(canvas, paint, x + 10, rowTop - 16, 340, 32);
						paint.setColor(Color.rgb(118, 90, 70));
						DrawHelper.getInstance().strokeRect(canvas, paint, x + 10, rowTop - 16, 340, 32);
						canvas.drawBitmap(icons[0], x + 11, rowTop - 16, paint);
						canvas.drawBitmap(icons[2], x + 334, rowTop - 16, paint);
						drawGroup(el, rowTop, canvas, paint);
					}
				}
				// Rewritten on every draw as a 317-by-31 box, including rows outside the clip,
				// which therefore still match taps.
				el.getBounds().set(x + 1, rowTop - 19, x + 318,rowTop + 12);
				rowTop += 40;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawGroup(SceneElement el, int rowTop, Canvas canvas, Paint paint) {
		GroupElement group = (GroupElement) el;
		if (group.isExpanded()) {
		}
		paint.setTextSize(20);
		paint.setColor(Color.rgb(69, 53, 20));
		// Title, detail and extra start 25, 180 and 270 pixels right of x, on one baseline 7 below
		// the row's reference line.
		canvas.drawText(group.getTitle(), x + 25, rowTop + 7,paint);
		canvas.drawText(group.getDetail(), x + 180, rowTop + 7,paint);
		canvas.drawText(group.getExtra(), x + 270, rowTop + 7,paint);
	}

	public int getItemHeight() {
		// Integer share of 228 pixels per visible row, e.g. 5 rows give 45; 0 when the list is
		// empty.
		return elements.getVisibleCount() > 0 ? 228 / elements
				.getVisibleCount() : 0;
	}

	public void reset() {
		
	}

	public void scrollUp() {
		// Moves rows down 20 pixels at a time until the offset reaches 0.
		scrollOffset += 20;

		if (scrollOffset >= 0) {
			scrollOffset = 0;
		}
	}

	public void scrollDown() {

		// About eight rows fit, so the lower limit is (8 - count) * 40, e.g. 12 rows give -160,
		// reached in steps of 20. With eight or fewer rows the limit is 0 or more and the list
		// never scrolls down.
		int maxL = (8 - elements.getVisibleCount()) * 40;
		if (scrollOffset > maxL) {
			scrollOffset -= 20;
		}
	}
}
