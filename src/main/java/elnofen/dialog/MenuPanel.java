/*
 * Shows a centred vertical menu of four labelled buttons and hands the chosen entry to another
 * view. load sizes the box from the button bitmap and the label count. draw stacks the buttons,
 * using the pressed bitmap for the selected one. onTouch tracks the row under the finger and, on
 * release, opens the matching view for rows 0 to 2 or just closes for row 3. close clears the
 * static flag and the singleton.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;

public class MenuPanel {
	private int left;

	private int top;

	private int right;

	private int bottom;

	private static MenuPanel instance = null;

	private Bitmap[] bitmaps = null;

	private String[] labels = null;

	private int itemHeight;

	private byte selectedIndex;

	public static MenuPanel getInstance() {
		if (instance == null)
			instance = new MenuPanel();
		return instance;
	}

	public void draw(Canvas g, Paint p) {
		if (!visible)
			return;
		try {
			DialogFrame.getInstance().drawPanel(g, p, left, top,
					right, bottom);
			int startY = top + 10;
			for (int i = 0; i < labels.length; i++)
				DrawHelper.getInstance().drawBitmapWithText(
						bitmaps[selectedIndex != i ? 0 : 1], labels[i],
						left + 10, startY + (itemHeight + 10) * i, g, p,
						0xffffffff, 0xff000000, 18);

		} catch (Exception er) {
			if (visible)
				er.printStackTrace();
		}
	}

	public void onTouch(MotionEvent motionevent) {
		int x = (int) motionevent.getX();
		int y = (int) motionevent.getY();
		switch (motionevent.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (x > left && x < right && y > top && y < bottom) {
				// Row = (y - top) / (itemHeight + 10), clamped to the last label; e.g. itemHeight
				// 40, top 100 and y 215 give 115/50 = 2.
				selectedIndex = (byte)((y - top) / (itemHeight + 10));
				selectedIndex = (byte)( selectedIndex < labels.length ? selectedIndex
						: labels.length - 1);
				return;
			}
			// A down or move outside the box falls through and clears the selection.
			break;
		case MotionEvent.ACTION_UP:
			// A release with nothing selected leaves the menu open.
			if (selectedIndex == -1)
				return;
			switch (selectedIndex) {
			case 0:
				AuctionSellView.getInstance().load();
				break;

			case 1:
				AuctionPanel.getInstance().initLayout();
				break;

			case 2:
				ConsignmentView.getInstance().load();
				break;

			default:
				break;
			}
			// Every release with a selection closes the menu, including after another view was
			// opened.
			close();
			return;
		}
		selectedIndex = -1;
	}

	public void load() {
		try {
			if (bitmaps == null) {
				bitmaps = new Bitmap[2];
				bitmaps[0] = DrawHelper.loadImage("alert/6.png");
				bitmaps[1] = DrawHelper.loadImage("alert/7.png");
			}
			if (labels == null)
				labels = (new String[] { "寄拍物品", "竞拍物品", "我的寄拍", "菜单关闭" });
			itemHeight = bitmaps[0].getHeight();
			int viewWidth = bitmaps[0].getWidth() + 20;
			int viewHeight = (itemHeight + 10) * labels.length + 10;
			// Subtraction binds tighter than the shift, so this is (screenWidth - viewWidth) / 2,
			// which centres the box.
			left = GameConstants.screenWidth - viewWidth >> 1;
			top = GameConstants.screenHeight - viewHeight >> 1;
			// Right and bottom mirror left and top, keeping the box centred.
			right = GameConstants.screenWidth - left;
			bottom = GameConstants.screenHeight - top;
			selectedIndex = -1;
			visible = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		visible = false;
		bitmaps = null;
		labels = null;
		instance = null;
	}

	public static boolean visible = false;

}
