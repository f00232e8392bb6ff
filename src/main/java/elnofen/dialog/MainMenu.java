/*
 * Draws and drives the in-game main menu: a toggle button in the bottom-right corner, a bar of
 * seven icons that slides out from it, and a text submenu panel above the bar. Every frame, draw
 * places the images and records the hit rectangles, and onTouch then tests touches against those
 * rectangles. Touch handling is layered: the toggle button is checked first, then an open submenu,
 * then the icon bar. A down event only marks a choice, and the matching up event acts on it. The
 * icon bar's entries open submenus whose rows come from labels, or trigger an action directly. The
 * instance is a lazily created singleton that release discards.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.battle.state.GameScene;
import elnofen.core.GameConstants;
import elnofen.data2.DialogController;
import elnofen.data2.GameData;
import elnofen.data2.ServerRequests;
import elnofen.io.DrawHelper;

public class MainMenu {

	Bitmap[] bgImages = null;
	Bitmap[] iconImages = null;
	Bitmap[] selectedIcons = null;
	/**
	 * Index of the icon touched on ACTION_DOWN, or -1. It is drawn with its highlighted image
	 * until ACTION_UP acts on it and resets it to -1.
	 */
	int selectedItem = -1;
	Bitmap helpIcon;
	int offset = 60;
	/**
	 * Press animation counter: update raises it to at most 2 while the button is held, and
	 * ACTION_DOWN on the button resets it to 0.
	 */
	int pressTicks = 0;
	/**
	 * Starts true, so the icon bar is expanded on first draw; each release of the toggle button
	 * flips it.
	 */
	public boolean menuOpen = true;
	int tick = 0;
	int lastEvent = 0;
	int state = 0;
	final static int BUTTON_WIDTH = 65;
	final static int BUTTON_HEIGHT = 65;
	final static int MENU_TICKS = 3;
	boolean pressed = false;
	static MainMenu instance = null;
	/**
	 * Set by draw each frame; until the first draw it is an empty Rect, so no touch can hit the
	 * button.
	 */
	final Rect menuRect = new Rect() ;
	final int ITEM_COUNT = 7;
	/**
	 * One rectangle per icon, rewritten by draw while the bar is expanded; onTouch hit-tests
	 * against the last drawn positions.
	 */
	Rect[] itemBounds = null;
	Rect[] subItemBounds = null;
	int subItemCount = 0;
	long startTime = System.currentTimeMillis();
	boolean subMenuOpen = false;
	/**
	 * Row of labels shown by the open submenu, or -1 when the tapped icon has no submenu.
	 */
	int subMenuIndex = -1;
	/**
	 * Submenu row touched on ACTION_DOWN, or -1; ACTION_UP dispatches on it and then clears it.
	 */
	int subSelected = -1;
	Bitmap[] alertImages = null;

	public static MainMenu getInstance() {
		if (MainMenu.instance == null) {
			MainMenu.instance = new MainMenu();
		}
		return MainMenu.instance;
	}

	/**
	 * Each row is one submenu, and the inner switches in onTouch index these rows by the same
	 * positions, so reordering a label here changes which action it triggers.
	 */
	final String[][] labels = new String[][] {
		new String[] { "物品", "强化", "镶嵌", "拍卖" }, 
		new String[] { "邮件", "组队", "好友", "仇人", "帮派" },
		new String[] { "游戏设置", "热键设置", "客服建议", "游戏帮助","脱离卡死", "更换角色", "游戏退出" },
		new String[] { "游戏公告", "答题活动", "排行榜" }, 
		new String[] { "角色属性", "角色称号", "角色副本" }, };

	/**
	 * All images load inside one try block, so a failed load leaves that image and every later one
	 * null. Draw skips null icons but not a null background.
	 */
	public MainMenu() {
		try {

			bgImages = new Bitmap[2];
			int num = bgImages.length;
			for (int i = 0; i < num; i++) {
				if (bgImages[i] == null) {
					bgImages[i] = DrawHelper.loadImage("scene/" + i + ".png");
				}
			}

			helpIcon = null;
			helpIcon = DrawHelper.loadImage("scene/6.png");

			itemBounds = null;
			itemBounds = new Rect[ITEM_COUNT];
			for (int i = 0; i < ITEM_COUNT; i++) {
				itemBounds[i] = new Rect();
			}

			iconImages = new Bitmap[ITEM_COUNT];
			for (int i = 0; i < ITEM_COUNT; i++) {
				if (iconImages[i] == null) {
					iconImages[i] = DrawHelper.loadImage("scene/t" + i
							+ ".png");
				}
			}

			selectedIcons = new Bitmap[ITEM_COUNT];
			for (int i = 0; i < ITEM_COUNT; i++) {
				if (selectedIcons[i] == null) {
					selectedIcons[i] = DrawHelper.loadImage("scene/tt" + i
							+ ".png");
				}
			}
			alertImages = new Bitmap[2];
			for (int i = 0; i < alertImages.length; i++) {
				if (alertImages[i] == null) {
					alertImages[i] = DrawHelper.loadImage("alert/" + (i + 6)
							+ ".png");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps icon positions to label rows: 0 to row 4, 1 to 0, 2 to 1, 5 to 3, 6 to 2. Icons 3 and 4
	 * have no row, so subMenuIndex stays -1.
	 */
	public void openSubMenu(int index) {
		subMenuIndex = -1;
		if (index != -1) {
			switch (index) {
			case 0:
				subMenuIndex = 4;
				break;
			case 1:
				subMenuIndex = 0;
				break;
			case 2:
				subMenuIndex = 1;
				break;
			case 5:
				subMenuIndex = 3;
				break;
			case 6:
				subMenuIndex = 2;
				break;
			}

			// Stays -1 when no row matched, so drawSubMenu's loop draws nothing and subMenuOpen
			// keeps its previous value.
			subItemCount = -1;

			if (subMenuIndex != -1) {
				subItemCount = labels[subMenuIndex].length;
				subItemBounds = null;
				subItemBounds = new Rect[subItemCount];
				for (int i = 0; i < subItemCount; i++) {
					subItemBounds[i] = new Rect();
				}
				// Fresh rectangles are created here, and drawSubMenu fills them in before any row
				// can be hit.
				subMenuOpen = true;
			}
		}
	}

	public void draw(Canvas canvas, Paint paint) {

		try {
			if (menuOpen) {
				offset = 0;
				// Aligns the right edge of the background bar with the screen's right edge. For
				// example, on an 800 px screen with a 500 px wide bar, x is 300.
				int x = GameConstants.screenWidth - bgImages[1].getWidth()
						+ offset;
				int y = GameConstants.screenHeight - bgImages[1].getHeight();

				canvas.drawBitmap(bgImages[1], x, y - 1, paint);

				for (int i = 0; i < ITEM_COUNT; i++) {
					// Icons sit 60 px apart, starting 110 px into the bar: with x = 300, icon 2 is
					// at tx = 530.
					int tx = x + 110 + i * 60;
					int ty = y - 3;
					if (i == selectedItem) {
						if (selectedIcons[i] != null) {
							// The highlighted image is offset by (-10, -14), which matches the
							// top-left corner of the hit box below.
							canvas.drawBitmap(selectedIcons[i], tx - 10,
									ty - 14, paint);
						}
					} else {
						if (iconImages[i] != null) {
							canvas.drawBitmap(iconImages[i], tx, ty, paint);
						}
					}

					if (itemBounds[i] != null) {
						// Each box is 70 px wide but icons are only 60 px apart, so neighbours
						// overlap by 10 px; onTouch scans upward, so the lower index wins in the
						// overlap.
						itemBounds[i].set(tx - 10, ty - 15, tx + 60,
								ty + 70);
					}

				}
			} else {
				// Collapsed state: the same bar is drawn starting 172 px from the right edge, so
				// only its left 172 px show. Icon bounds are left as they were, and the icon
				// branch of onTouch is skipped while menuOpen is false.
				int x = GameConstants.screenWidth - 172;
				int y = GameConstants.screenHeight - bgImages[1].getHeight();

				canvas.drawBitmap(bgImages[1], x, y - 1, paint);
			}

			// Drawn before the toggle button so the button stays on top.
			drawSubMenu(canvas, paint);

			// The frame argument pressTicks % MENU_TICKS stays within 0..2.
			DrawHelper.getInstance().drawBitmapRegion(canvas, paint, bgImages[0],
					GameConstants.screenWidth - 61,
					GameConstants.screenHeight - 61, BUTTON_WIDTH,
					BUTTON_HEIGHT, (pressTicks % MENU_TICKS), 0);

			canvas.drawBitmap(helpIcon, GameConstants.screenWidth - 45,
					GameConstants.screenHeight - 35, paint);

			// The button's hit box is the 65 x 65 bottom-right corner, slightly larger than the 61
			// px inset used to draw it.
			menuRect.set(GameConstants.screenWidth - BUTTON_WIDTH, GameConstants.screenHeight
					- BUTTON_HEIGHT, GameConstants.screenWidth, GameConstants.screenHeight);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true when the event was consumed. The toggle button takes priority over everything
	 * else, and an open submenu consumes every event while it is showing.
	 */
	public boolean onTouch(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Pressing the button also closes any open submenu without dispatching it.
				if (menuRect.contains(x, y)) {
					pressTicks = 0;
					subMenuOpen = false;
					subSelected = -1;
					pressed = true;
					return true;
				}
			}
				break;
			case MotionEvent.ACTION_UP: {
				// Toggles only if the press started on the button; reopening clears any leftover
				// icon selection.
				if (pressed) {
					if (menuOpen) {
						menuOpen = false;
					} else {
						menuOpen = true;
						selectedItem = -1;
						
					}
					pressed = false;
					return true;
				}
			}
				break;
			}

			// Returns true for every action while the submenu is open, so touches never reach the
			// icon bar beneath it.
			if (subMenuOpen) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					int x = (int) event.getX();
					int y = (int) event.getY();

					// Row boxes overlap by 5 px; the first match wins, and a miss leaves
					// subSelected unchanged.
					for (int i = 0; i < subItemCount; i++) {
						if (subItemBounds != null && subItemBounds[i].contains(x, y)) {
							subSelected = i;
							return true;
						}
					}
				}
					break;
				case MotionEvent.ACTION_UP:
					if (subMenuIndex != -1) {
						switch (subMenuIndex) {
						case 0: {
							// A subSelected of -1 matches no case, so releasing after a touch
							// outside the rows just closes the submenu.
							switch (subSelected) {
							case 0:
								RoleInfoPanel2.getInstance().attach(GameScene.getInstance().player);
								RoleInfoPanel2.getInstance().setTab((byte) 1); //物品
								break;
							case 1:
								EnhanceView.getInstance().loadResources();
								break;
							case 2:
								EnhanceView.getInstance().loadResources();
								EnhanceView.getInstance().setCurrentTab((byte) 2); //镶嵌
								break;
							case 3:
								MenuPanel.getInstance().load();
								break;
							}
						}
							break;
							
						case 1: {							
							switch (subSelected) {
							case 0:
								MailView.getInstance().openSend();
								break;
							case 1:
								TeamPanel2.getInstance().show();
								break;
							case 2:
								RelationDialog.getInstance().show((byte) 0);
								break;
							case 3:
								RelationDialog.getInstance().show((byte) 1);
								break;
							case 4:
								ServerRequests.getInstance().sendLabeledPair((byte) 0, "0", "");
								break;
							}
						}
							break;
						case 2: {
							switch (subSelected) {
							case 0:
								SettingsPage.getInstance().load();
								break;
							case 1:
								HotkeyPanel.getInstance().open(GameScene.getInstance().getSlots());
								break;
							case 2:
								FeedbackPanel.visible = true;
								break;
							case 3:
								HelpGuide.visible = true;
								break;
							case 4:
								GameScene.getInstance().refreshHero();
								break;
							case 5:
								AlertDialog2.getInstance().showChoice((byte) 2, "提示", "是否确定切换角色!", new String[]{"切换","取消"}, 6);
								break;
							case 6:
								AlertDialog2.getInstance().showChoice((byte) 2, "提示", "是否确定退出游戏!", new String[]{"退出","取消"}, 7);
								break;
							}
						}
							break;
						case 3: {
							switch (subSelected) {
							case 0:
								GameData.getInstance().sendEmptyB();
								break;
							case 1:
								GameData.getInstance().sendEmpty2501();
								break;
							case 2:
								GameData.getInstance().sendBytePacket((byte) 0);
								break;
							}
						}
							break;
						case 4: {
							switch (subSelected) {
							case 0:
								RoleInfoPanel2.getInstance().attach(GameScene.getInstance().player);
								break;
							case 1:
								TitleListPanel.getInstance().show();
								break;
							case 2:
								TeleportPanel.getInstance().open();
								break;
							}
						}
							break;
						}
					}

					// Any release closes the submenu, whether or not a row was chosen.
					subMenuOpen = false;
					subSelected = -1;
					break;
				}
				return true;
			}

			if (menuOpen) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					int x = (int) event.getX();
					int y = (int) event.getY();

					for (int i = 0; i < ITEM_COUNT; i++) {
						// Relies on bounds written by an earlier draw call.
						if (itemBounds[i].contains(x, y)) {
							selectedItem = i;
							subMenuOpen = false;
							subSelected = -1;
							return true;
						}
					}
				}
					break;
				case MotionEvent.ACTION_UP: {
					
					// An ACTION_UP with no selected icon falls through and returns false.
					if (selectedItem != -1) {
						
						switch (selectedItem) {
						case 0:
							openSubMenu(selectedItem);
							break;
						case 1:
							openSubMenu(selectedItem);
							break;
						case 2:
							openSubMenu(selectedItem);
							break;
						case 3: {
							// Icons 3 and 4 act directly and open no submenu.
							DialogController.getInstance().sendFlag((byte) 0);
						}
							break;
						case 4: {
							WorldMapPanel.getInstance().show();
						}
							break;
						case 5:
							openSubMenu(selectedItem);
							break;
						case 6:
							openSubMenu(selectedItem);
							break;
						}
						
						// The icon's ACTION_DOWN already set subMenuOpen to false, so this same
						// release came through here rather than through the submenu branch. That
						// keeps a newly opened submenu visible until the next touch.
						selectedItem = -1;
						return true;
					}
				}
					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public void onPause() {

	}

	/**
	 * Anchors the panel 50 px above the bottom of the screen, with rows 40 px apart. For example,
	 * with 4 rows on a 480 px screen, y = 480 - 164 - 50 = 266, and the rows start at 267, 307,
	 * 347 and 387.
	 */
	public void drawSubMenu(Canvas canvas, Paint paint) {
		try {
			if (subMenuOpen) {
				int x = GameConstants.screenWidth - 300;
				int y = GameConstants.screenHeight - subItemCount * 41 - 50;
				DialogFrame.getInstance().drawTintedPanel(canvas, paint, x, y, x + 119, y + subItemCount * 41, Color.BLACK);
				for (int i = 0; i < subItemCount; i++) {
					int ty = y + 1 + i * 40;
					if (subSelected == i) {
						canvas.drawBitmap(alertImages[1], x + 4 + 0, ty, paint);
					} else {
						canvas.drawBitmap(alertImages[0], x + 4 + 0, ty, paint);
					}

					if (subItemBounds[i] != null) {
						// Each row box is 45 px tall against the 40 px row pitch, so neighbouring
						// boxes overlap.
						subItemBounds[i].set(x - 1, ty - 3, x + 111,
								ty + 42);
					}

					paint.setTextSize(20f);
					// Centres the label near x + 59.5, the middle of the 119 px panel: x + 115 -
					// (111 + w) / 2 equals x + 59.5 - w / 2.
					int lx = (int) (x + 115 - (111 + paint
							.measureText(labels[subMenuIndex][i])) / 2f);

					DrawHelper.getInstance().drawShadowText(labels[subMenuIndex][i], canvas, paint, lx,
							ty + 26, Color.WHITE, Color.BLACK);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing instance means the next getInstance call builds a new menu and reloads its images.
	 */
	public void release() {
		try {
			if (bgImages != null) {
				int num = bgImages.length;
				for (int i = 0; i < num; i++) {
					bgImages[i] = null;
				}
				bgImages = null;
			}

			if (helpIcon != null) {
				helpIcon = null;
			}
			
			if (selectedIcons != null) {
				for (int i = 0; i < ITEM_COUNT; i++) {
					selectedIcons[i] = null;
				}
				selectedIcons = null;
			}
			
			if (iconImages != null) {
				int num = iconImages.length;
				for (int i = 0; i < num; i++) {
					iconImages[i] = null;
				}
				iconImages = null;
			}			
			
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs once per tick and advances the press animation only while the button is held.
	 */
	public void update() {
		try {			
			if (pressed) {
				pressTicks++;
				if (pressTicks > 2) {
					pressTicks = 2;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
