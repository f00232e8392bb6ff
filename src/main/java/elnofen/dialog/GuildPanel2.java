/*
 * Hosts a three-tab guild window (info, list, applications) inside an AlertBox. It draws a dimmed
 * backdrop, the tab strip and a separator, then delegates the body to GuildInfoPanel, GuildPanel
 * or GuildApplyPanel according to index_tab. The constructor loads images, centres the box and
 * pushes its geometry into those sub-panels. Tapping a tab switches the body and requests that
 * tab's data from ServerRequests. close() drops images, rects and the singleton and releases two
 * sub-panels, so reopening goes through getInstance() and reloads everything.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.data2.ServerRequests;
import elnofen.io.DrawHelper;

public class GuildPanel2  {
	static GuildPanel2 instance = null;
	int x;
	int y;
	int frameWidth;
	int scrollOffset;
	int tabWidth;
	int iconWidth;
	int iconHeight;
	int frameHeight;
	int tabHeight;
	int len_tab;
	Bitmap[] icons = null;
	int int_tabLen;
	Rect[] tabRects;
	int index_tab;
	String[] strTab = { "帮派信息", "帮派列表", "帮派申请" };
	AlertBox alert;
	int iconsw;
	public static boolean visible;

	public static GuildPanel2 getInstance() {
		if (instance == null) {
			instance = new GuildPanel2();
		}
		return instance;
	}

	public GuildPanel2() {
		x = 0;
		y = 0;
		frameWidth = 0;
		scrollOffset = 0;
		index_tab = 0;
		iconWidth = 0;
		iconHeight = 0;
		frameHeight = 0;
		tabHeight = 0;
		len_tab = 0;
		tabWidth = 0;
		icons = null;
		int_tabLen = 0;
		tabRects = null;
		alert = null;

		// Number of separator segments; draw() places them 2 px apart. For example, an 800 px
		// screen gives 396 segments at offsets 0 to 790.
		iconsw = GameConstants.screenWidth / 2 - 4;

		try {
			int_tabLen = 3 + 4;
			if (icons != null) {
				for (int i = 0; i < int_tabLen; i++) {
					if (icons[i] != null) {
						icons[i] = null;
					}
				}
				icons = null;
			}
			icons = null;
			icons = new Bitmap[int_tabLen];
			// Indices 0-2 load images 1-3 and indices 3-6 load images 6-9, so index 5 is 8.png.
			// draw() uses index 1 for the separator and indices 5 and 6 for unselected and
			// selected tabs.
			for (int i = 0; i < int_tabLen; i++) {
				if (i < 3) {
					icons[i] = DrawHelper.loadImage("alert/" + (i + 1) + ".png");
				} else {
					icons[i] = DrawHelper.loadImage("alert/" + (3 + i) + ".png");
				}
			}
			len_tab = 3;
			tabRects = new Rect[len_tab];
			for (int i = 0; i < len_tab; i++) {
				tabRects[i] = new Rect();
			}
			// Tab size comes from the unselected tab image; draw() spaces the tabs by this width
			// plus 8 px.
			tabWidth = icons[5].getWidth();
			tabHeight = icons[5].getHeight();
			if (alert != null) {
				alert.recycle();
				alert = null;
			}
			alert = new AlertBox();
			alert.layoutCentered(GameConstants.screenWidth, GameConstants.screenHeight, true);
			x = alert.offsetX;
			y = alert.offsetY;
			iconWidth = alert.width;
			iconHeight = alert.height;
			// The sub-panels get the box origin shifted below the title and tabs, and they keep
			// these values until a new GuildPanel2 is constructed.
			GuildInfoPanel.getInstance().setBounds(x, y + 110, iconWidth, iconHeight);
			GuildPanel.getInstance().setBounds(x + 10, y + 104, iconWidth, iconHeight);
			GuildApplyPanel.getInstance().setLayout(x + 10, y + 104, iconWidth, iconHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void draw(Canvas g, Paint p) {
		try {
			if (visible) {
				int ix = 0;
				p.setColor(Color.argb(173, 85, 106, 120));
				DrawHelper.getInstance().fillRect(g, p, 0, 0, GameConstants.screenWidth,
						GameConstants.screenHeight);
				p.setAlpha(255);
				alert.draw(g, p);
				int x1 = 0;
				int y1 = 0;
				p.setTextSize(25);
				DrawHelper.getInstance().drawShadowText("帮派", g, p,
						(int) ((GameConstants.screenWidth - p.measureText("帮派")) / 2), y + 33, 0xffFFFFFF, 0xff000000);
				for (int i = 0; i < len_tab; i++) {
					x1 = x + 5 + (tabWidth + 8) * i;
					y1 = y + 50;
					if (index_tab == i) {
						g.drawBitmap(icons[6], x1, y1, p);
					} else {
						g.drawBitmap(icons[5], x1, y1, p);
					}
					// Hit rectangles are refreshed on every frame from the selected-tab image, so
					// tab taps in onTouch() only register after draw() has run once.
					tabRects[i].set(x1, y1, x1 + icons[6].getWidth(), y1
							+ icons[6].getHeight());
					p.setTextSize(18);
					DrawHelper.getInstance().drawShadowText(strTab[i], g, p, x + 10 + (tabWidth + 8) * i, y1 + 22, 0xffFFFFFF, 0xff000000);
				}
				// separator line under the tabs
				for (int i = 0; i < iconsw; i++) {
					g.drawBitmap(icons[1], x + ix + 4, y + 76, p);
					ix += 2;
				}
				switch (index_tab) {
				case 0:
					GuildInfoPanel.getInstance().draw(g, p);
					break;
				case 1:
					GuildPanel.getInstance().drawPanel(g, p);
					break;
				case 2:
					GuildApplyPanel.getInstance().drawPanel(g, p);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTouch(MotionEvent event) {
		try {
			if (!visible) {
				return;
			}
			if (alert != null && alert.isCloseHit(event)) {
				visible = false;
				close();
				return;
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int x = (int) event.getX();
				int y = (int) event.getY();
				for (int i = 0; i < len_tab; i++) {
					if (tabRects[i].contains(x, y)) {
						index_tab = i;
						// Switching tabs resets the list panel's confirmOpen flag. The list tab
						// also clears checked before its request, and the three tabs send byte
						// codes 0, 2 and 4.
						GuildPanel.getInstance().confirmOpen=false;
						switch (index_tab) {
						case 0:// 帮派信息
							ServerRequests.getInstance().sendLabeledPair((byte) 0, String.valueOf(0), "");
							break;
						case 1:// 帮派列表
							GuildPanel.getInstance().checked=false;
							ServerRequests.getInstance().sendLabeledPair((byte) 2, String.valueOf(0), "");
							break;
						case 2:// 帮派申请
							ServerRequests.getInstance().sendLabeledPair((byte) 4, String.valueOf(0), "");
							break;
						}
					}
				}
			// ACTION_DOWN falls through into this group, which only breaks, so every event still
			// reaches the forwarding switch below, including the tap that picked the tab.
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_MOVE:
				break;
			}
			switch (index_tab) {
			case 0:
				break;
			case 1:
				GuildPanel.getInstance().onTouchEvent(event);
				break;
			case 2:
				GuildApplyPanel.getInstance().onTouchEvent(event);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void open() {
		visible = true;
		index_tab = 0;
	}

	public void hide() {
	}

	public void close() {
		try {
			visible = false;
			index_tab = 0;
			for (int i = 0; i < int_tabLen; i++) {
				icons[i] = null;
			}
			icons = null;
			if (tabRects != null) {
				for (int i = 0; i < 3; i++) {
					tabRects[i] = null;
				}
				tabRects = null;
			}
			GuildPanel.getInstance().release();
			GuildApplyPanel.getInstance().release();
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the list and application tabs rebuild their menus; the info tab keeps whatever
	 * GuildInfoPanel already holds.
	 */
	public void refreshSelectedTab() {
		switch (index_tab) {
		case 0:// 帮派信息
			break;
		case 1:// 帮派列表
			GuildPanel.getInstance().openMenu();
			break;
		case 2:// 帮派申请
			GuildApplyPanel.getInstance().openMenu();
			break;
		}
	}
}
