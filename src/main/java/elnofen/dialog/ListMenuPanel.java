/*
 * Shows a centered pop-up list of text items as a single shared panel and turns touches on it into
 * a chosen item. setItems or setItemsWithCodes lays out the box and makes it visible. draw paints
 * it each frame, and onTouch tracks the highlighted row and reports a choice on release. The
 * visible flag is static, so it outlives hide; hide also drops the shared instance, so the next
 * getInstance builds a fresh panel.
 */
package elnofen.dialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import elnofen.battle.state.GameScene;
import elnofen.core.GameConstants;

public class ListMenuPanel {

	static ListMenuPanel instance = null;
	Rect bounds = null;

	byte[] itemCodes;
	String[] items;
	byte selectedIndex = -1;

	public static ListMenuPanel getInstance() {
		if (instance == null) {
			instance = new ListMenuPanel();
		}
		return instance;
	}

	public static boolean visible = false;

	/**
	 * Returns -1 unless a release lands on the row that the last down or move event highlighted.
	 * In that case it returns that row's code, or the row index when no code exists for it. Rows
	 * are bounds.height()/items.length tall: with 3 items in a 120 px box at top 180, y=245 gives
	 * (245-180)/40 = row 1.
	 */
	public byte onTouch(MotionEvent event) {
		byte selected = -1;

		if (visible) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE: {
				final int ax = (int) event.getX();
				final int ay = (int) event.getY();
				if (bounds.contains(ax, ay)) {
					selectedIndex = (byte) ((ay - bounds.top) / (bounds
							.height() / items.length));
				} else {
					selectedIndex = -1;
				}
			}
				break;
			case MotionEvent.ACTION_UP: {
				final int ax = (int) event.getX();
				final int ay = (int) event.getY();
				// Every release while visible clears the skill bar selection, even outside the menu.
				GameScene.getInstance().getEffects().clearSelection();
				if (bounds.contains(ax, ay)
						&& selectedIndex == (byte) ((ay - bounds.top) / (bounds
								.height() / items.length))) {
					selected = (itemCodes == null || selectedIndex >= itemCodes.length) ? selectedIndex
							: itemCodes[selectedIndex];
				} else {
					selectedIndex = -1;
				}
			}
				break;
			}
		}

		return selected;
	}

	public void draw(final Canvas canvas, final Paint paint) {
		try {
			if (!visible || this.bounds == null)
				return;
			// 绘制底板
			DialogFrame.getInstance().drawPanel(canvas, paint,
					this.bounds.left - 1, this.bounds.top - 1,
					this.bounds.right + 1, this.bounds.bottom + 1);

			final int istep = this.bounds.height() / items.length;

			for (int i = 0; i < items.length; i++) {
				// 选中状态绘制
				if (selectedIndex == i) {
					paint.setColor(Color.rgb(96, 183, 44));
					paint.setStyle(Paint.Style.FILL);
					paint.setAlpha(140);
					canvas.drawRect(this.bounds.left + 4, this.bounds.top + i
							* istep + 4, this.bounds.right - 4, this.bounds.top
							+ (i + 1) * istep - 4, paint);
				}
				// 条目分割线
				if (i > 0) {
					DialogFrame.getInstance().drawTopEdge(canvas, paint,
							this.bounds.left + 4, this.bounds.top + i * istep,
							this.bounds.right - 4);
				}
				paint.setColor(Color.WHITE);
				paint.setAlpha(255);
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(22);
				// Text is centered horizontally. The baseline sits half the free space below the
				// row top, plus one text height, so with 40 px rows and size 22 it lands 31 px
				// into the row.
				canvas.drawText(items[i], this.bounds.left
						+ (this.bounds.width() >> 1)
						- ((int) paint.measureText(items[i]) >> 1)
						,
						this.bounds.top
								+ ((istep - (int) paint.getTextSize()) >> 1)
								+ paint.getTextSize() + i * istep, paint);
			}
			paint.setStyle(Paint.Style.FILL);
		} catch (Exception e) {
			if (this.visible) {
				e.printStackTrace();
			}
		}
	}

	public void setItems(String[] items) {

		this.items = items;

		// Each item gets 40 px and the box is 182 px wide, centered on the screen: 3 items on an
		// 800x480 screen give left 309 and top 180.
		final int height = items.length * 40;

		final int left = (GameConstants.screenWidth - 182) >> 1;
		final int top = (GameConstants.screenHeight - height) >> 1;

		if (bounds == null) {
			bounds = new Rect(left, top, left + 182, top + height);
		} else {
			bounds.set(left, top, left + 182, top + height);
		}

		visible = true;
	}

	public void setItemsWithCodes(String[] items,byte[] itemCodes) {
		this.itemCodes = itemCodes;
		setItems(items);
	}

	public void hide() {
		visible = false;
		itemCodes = null;
		bounds = null;
		instance = null;
	}
}
