/*
 * Runs a single in-game settings dialog with seven tabs, holding two-way or three-way option rows,
 * two percent sliders or a switch that hides other players. load() copies the role's stored
 * settings from RoleSession's skillList (sender is the option key, content its value) into local
 * state and sets shown. draw() paints the panel, the tab strip and the selected page, and each
 * page draw recomputes the hit boxes that onTouch tests, so a page's buttons only react after it
 * has been drawn once. Touches change local state and send changes through
 * GameData.sendTwoStringsB as a key/value string pair. applySetting and setOptionValue let other
 * code write settings back into skillList and game globals, and release() drops the bitmaps and
 * the singleton.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.device.SoundManager;
import elnofen.core.DebugLog;
import elnofen.core.GameConstants;
import elnofen.battle.state.SceneManager;
import elnofen.battle.state.TeleportController;
import elnofen.data2.GameData;
import elnofen.data2.RoleSession;
import elnofen.io.DrawHelper;

public class SettingsPage {
	/**
	 * Gate for draw(): nothing is painted while false; load() sets it and a close hit in onTouch
	 * clears it.
	 */
	public static boolean shown = false;
	// 实例变量：单例、面板状态、布局与资源
	static SettingsPage instance = null;
	/**
	 * Choice on the block page, 0 or 1, equal to the index of the highlighted toggle; key 12
	 * stores it inverted, as 1 minus this.
	 */
	byte medicineSwitch;
	boolean autoAttack;
	/**
	 * Scale of both sliders; load() sets each to 100 before any pointer is positioned, since
	 * loadSavedValues divides by them and a zero here would throw.
	 */
	int maxHp, maxMp;
	/**
	 * Left edge of the HP pointer bitmap in screen pixels; the Y values are assigned only in
	 * drawAutoMedicinePage and stay 0 until that page is drawn.
	 */
	int hpSliderX, hpSliderY;
	int mpSliderX, mpSliderY;
	boolean unusedFlag1, unusedFlag2;
	/**
	 * Distance from the pointer's left edge to the finger, kept while dragging so the pointer does
	 * not jump to put its edge under the finger.
	 */
	int hpDragOffset, mpDragOffset;

	/**
	 * True while a press that began on the save button is still inside it; the release then sends
	 * the slider values.
	 */
	boolean savePressed;
	/**
	 * Current slider values, 0 to maxHp and maxMp, shown above the pointers and sent on save.
	 */
	int hpPercent, mpPercent;
    // 界面菜单项文字
	final String[] menuLabels = { "声音", "显示", "流量", "交互", "聊天", "自动吃药", "屏蔽" };
	int menuCount = 0;

	/**
	 * Static copies of the last slider values, updated by loadSavedValues and on every drag step.
	 */
	public static int savedHp, savedMp;

	AlertBox panel = null;
	int panelX = 0;
	int panelY = 0;
	int panelWidth = 0;
	int panelHeight = 0;
	final String title = "设置";
	// 选项开关及标签背景图
	Bitmap[] toggleIcons = null;

	Bitmap pointerBitmap = null;
	Bitmap[] sliderLines = null;
	Bitmap[] switchBitmaps = null;// 用于滑动条下面开关按钮的图形
	Rect saveRect = null;
	/**
	 * Index into menuLabels of the page shown; onTouch never moves it to tab 1 or 2.
	 */
	public int selectedTab = 0;// 选中的项目
	Rect[] tabRects = null;
	final int unusedFour = 4;

	int tabSpacing = 0;// 标签宽
	/**
	 * One slot per option key 0 to 10 holding the chosen column, or -1 for no choice, which
	 * matches no toggle and highlights none.
	 */
	int[] optionValues = null;// 选中项
	/**
	 * HP and MP percents for key 11, filled by load() from skillList or by applySetting.
	 */
	int[] savedPercents = null;// 用于存储设定的值
	Rect medicineRects[] = null;// 屏蔽开关的点击区域
	/**
	 * Toggle captions: row 0 for every two-way switch, row 1 for the three player-count choices of
	 * key 2, row 2 for the three choices of key 4.
	 */
	String[][] optionLabels = new String[][] { { "开", "关" },
			{ "0个", "4个", "全部" },
			{ "低", "中", "高" } };

	/**
	 * Hit boxes per option key, set by each page draw and zeroed in onTouch when the tab changes.
	 */
	Rect[][] optionRects = null;// 各选项的点击区域
	Rect autoAttackRects[] = null;// 自动攻击开关的点击区域

	/**
	 * Key and column of the option hit by the last press, held until the release sends them; -1
	 * when none.
	 */
	int selectedRow = -1;
	int selectedCol = -1;
	/**
	 * The track spans 400 pixels from x = sliderBaseY (240); the pointer's left edge sits 22
	 * pixels left of the value point, so it runs from 218 to 618.
	 */
	final int sliderLength = 400;// 滑动条的长短
	final int sliderBaseY = 240;// 滑动条在屏幕上的起始点，及0点
	final int designWidth = 640;
	final int unusedGap = 80;
	final int unusedLimit = 200;
	/**
	 * Pointer being dragged: 0 for HP, 1 for MP, -1 for none.
	 */
	byte dragTarget = -1;

	/*
	 * 获取单例实例
	 */
	public static SettingsPage getInstance() {

		// The page is created lazily and reused until release clears it.
		if (instance == null) {
			instance = new SettingsPage();
		}
		return instance;
	}

	/*
	 * 创建面板并加载资源
	 */
    public SettingsPage() {
		// Any exception while building the panel or loading images is printed and swallowed, so
		// fields assigned after the failing step stay null.
		try {
			int i;
			panel = new AlertBox();
			// Centres the dialog frame on the screen; the copied offset and size drive the
			// panel-relative positions in the page draws.
			panel.layoutCentered(GameConstants.screenWidth,
					GameConstants.screenHeight, true);

			panelX = panel.offsetX;
			panelY = panel.offsetY;
			panelWidth = panel.width;
			panelHeight = panel.height;
			// alert/6.png to alert/9.png: index 0 and 1 draw an unselected and a selected option
			// toggle, 2 and 3 an unselected and a selected tab.
			toggleIcons = new Bitmap[4];
			for (i = 0; i < 4; i++) {
				toggleIcons[i] = DrawHelper
						.loadImage("alert/" + (i + 6) + ".png");
			}

			pointerBitmap = DrawHelper.loadImage("alert/setjiao.png");
			if (sliderLines == null) {
				sliderLines = new Bitmap[2];
				sliderLines[0] = DrawHelper.loadImage("alert/setline0.png");
				sliderLines[1] = DrawHelper.loadImage("alert/setline1.png");
			}
			if (switchBitmaps == null) {
				switchBitmaps = new Bitmap[2];
				switchBitmaps[0] = DrawHelper.loadImage("alert/set0.png");
				switchBitmaps[1] = DrawHelper.loadImage("alert/set1.png");
			}
			// Step between tab origins; each tab box spans px - 3 to px + 90, so neighbouring
			// boxes leave a 2-pixel gap.
			tabSpacing = 95;
			menuCount = menuLabels.length;
			tabRects = new Rect[menuCount];
			for (i = 0; i < menuCount; i++) {
				tabRects[i] = new Rect();
			}
			medicineRects = new Rect[2];
			for (i = 0; i < medicineRects.length; i++) {
				medicineRects[i] = new Rect();
			}

			optionValues = null;
			// Every key starts at -1, so rows show no chosen toggle until load() fills them.
			optionValues = new int[11];// 11种选择
			for (i = 0; i < optionValues.length; i++) {
				if (optionValues != null)
					optionValues[i] = -1;
			}
			savedPercents = null;
			savedPercents = new int[2];
			for (i = 0; i < savedPercents.length; i++) {
				savedPercents[i] = 0;
			}
			initRects();

		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Builds one empty Rect per option column: keys 2 and 4 get three, matching the three-choice
	 * loops in drawPlayerCountPage and drawFrequencyPage, every other key two.
	 */
	void initRects() {
		int i, j;
		int width;
		optionRects = new Rect[11][];
		for (i = 0; i < 11; i++)// 11种设置
		{
			if (i == 2 || i == 4)
				width = 3;
			else
				width = 2;
			optionRects[i] = new Rect[width];
			for (j = 0; j < width; j++) {
				optionRects[i][j] = new Rect();// 实例化，单个选项的位置
			}
		}
		autoAttackRects = new Rect[2];
		for (i = 0; i < autoAttackRects.length; i++) {
			autoAttackRects[i] = new Rect();
		}
	}

	/*
	 * 处理屏蔽页的点击，其他页返回false
	 */
	private boolean onMedicineTap(int x, int y, int action) {
		// On tab 6 this returns true even when no toggle is hit, which keeps onTouch from passing
		// the event on to handleSliderTouch.
		boolean handled = true;
		int i = 0;
		if (selectedTab == 6) {
			if (medicineRects != null) {
				for (i = 0; i < 2; i++) {
					// Only a tap on the toggle not already chosen acts. The send writes key 12 as
					// 1 minus the new choice, e.g. choosing column 1 sends "12" and "0", which
					// applySetting turns back into medicineSwitch 1.
					if (medicineRects[i].contains(x, y) && medicineSwitch != i) {
						medicineSwitch = (byte) i;
						GameData.getInstance().sendTwoStringsB("12",
								String.valueOf(1 - medicineSwitch));
						break;
					}
				}
			}
		} else {
			handled = false;
		}
		return handled;
	}

	private void loadSavedValues() {// 根据保存的百分比定位滑块

		hpPercent = savedPercents[0];
		mpPercent = savedPercents[1];
		savedHp = hpPercent;
		savedMp = mpPercent;
		DebugLog.logMessage("tempGameIndexHP-->" + hpPercent);
		DebugLog.logMessage("tempGameIndexMP-->" + mpPercent);
		// Inverse of the drag formula: for 50 of 100 the pointer goes to 240 + 50 * 400 / 100 - 22
		// = 418; 0 gives 218 and 100 gives 618.
		hpSliderX = sliderBaseY + hpPercent * sliderLength / maxHp - 22;
		mpSliderX = sliderBaseY + mpPercent * sliderLength / maxMp - 22;

		// Also refreshes the auto-attack toggle from TeleportController's current flag.
		autoAttack=TeleportController.enabled;
	}

	private void drawBlockPage(Canvas canvas, Paint paint) {
		int drawX = panelX + 16;
		int drawY = panelY + 90;
		DialogFrame.getInstance().drawTopEdge(canvas, paint, drawX + 4,
				drawY + 300 - 115, GameConstants.screenWidth - 20);

		drawX += 64;
		drawY = panelY + 200;
		paint.setTextSize(30);
		DrawHelper.getInstance().drawShadowText("屏蔽其他玩家", canvas, paint, drawX,
				drawY, Color.WHITE, Color.BLACK);
		drawY = panelY + 170;

		paint.setTextSize(22);
		for (int i = 0; i < 2; i++) {
			// Toggles start 300 pixels right of the heading and sit 160 apart; each hit box
			// reaches 5 pixels above and left of the icon and ends 115 right and 45 down from its
			// corner.
			int itemX = drawX + 300 + i * 160;
			canvas.drawBitmap(toggleIcons[medicineSwitch==i?1:0], itemX, drawY,
					paint);
			// 可点击区域坐标
			medicineRects[i].set(itemX - 5, drawY - 5, itemX + 115,
					drawY + 45);
			// Centres the caption on the 111-pixel icon: itemX + 111 - (111 + w) / 2 equals itemX
			// + (111 - w) / 2, so a caption 22 pixels wide starts 44 pixels in.
			DrawHelper.getInstance().drawShadowText(optionLabels[0][i], canvas,
					paint, (int) (itemX + 111 - (111 + paint
							.measureText(optionLabels[0][i])) / 2), drawY + 27,
					Color.WHITE, Color.BLACK);
		}
	}

	private boolean canSave() {
		// Always true, so a save press depends only on saveRect.
		return true;
	}

	private void drawAutoMedicinePage(Canvas canvas, Paint paint) {
		// This page uses fixed screen coordinates rather than panel offsets, and the pointer hit
		// test in handleSliderTouch uses the Y values set here.
		int locY = 140;
		paint.setTextSize(30);
		DrawHelper.getInstance().drawShadowText("自动吃药", canvas, paint, 40, locY,
				Color.WHITE, Color.BLACK);
		locY = 200;
		paint.setTextSize(26);
		DrawHelper.getInstance().drawShadowText("生命值", canvas, paint, 120, locY
				, Color.WHITE, Color.BLACK);
		locY = 280;
		DrawHelper.getInstance().drawShadowText("魔法值", canvas, paint, 120, locY
				, Color.WHITE, Color.BLACK);
		canvas.drawBitmap(sliderLines[0], 237, 180, paint);
		canvas.drawBitmap(sliderLines[1], 237, 260, paint);
		// hpSliderY and mpSliderY are assigned only here, so pointer hits are tested against 0
		// until this page has been drawn once.
		hpSliderY = 149;
		canvas.drawBitmap(pointerBitmap, hpSliderX, hpSliderY, paint);
		mpSliderY = 229;
		canvas.drawBitmap(pointerBitmap, mpSliderX, mpSliderY, paint);
		canvas.drawBitmap(switchBitmaps[savePressed ? 1 : 0], 650, 320, paint);

		// The save hit box is created on the first draw of this page and reused; until then a
		// press cannot start a save.
		if (saveRect == null) {
			saveRect = new Rect(640, 310, 640 + 110, 310 + 120);
		}

		paint.setTextSize(16);
		paint.setColor(Color.WHITE);
		// Percent labels are centred in a 44 by 20 box just above each pointer and move with it.
		DrawHelper.getInstance().drawCenteredText(String.valueOf(hpPercent) + "%",
				hpSliderX, hpSliderY - 20, 44, 20, canvas, paint, 0);
		DrawHelper.getInstance().drawCenteredText(String.valueOf(mpPercent) + "%",
				mpSliderX, mpSliderY - 20, 44, 20, canvas, paint, 0);
	}

	public void setOptionValue(int pos, int val) {
		// Writes the local choice, then mirrors it into every entry among the first 11 of
		// skillList whose sender equals the key; the list must hold at least 11 entries or the
		// loop throws.
		optionValues[pos] = val;
		for (int i = 0; i < 11; i++) {
			if (Integer.parseInt(RoleSession.getInstance().skillList[i].sender) == pos) {
				RoleSession.getInstance().skillList[i].content = String.valueOf(val);
			}
		}
		// Keys 0 and 1 also act on the client at once: value 0, the first column, turns sound or
		// music on and any other value turns it off, with stopSound(-1) called when sound goes
		// off.
		switch (pos) {
		case 0:
			if (val == 0) {
                GameConstants.soundEnabled = true;
				SoundManager.getInstance().setSoundEnabled(1,true);
			} else {
				SoundManager.getInstance().stopSound(-1);
				GameConstants.soundEnabled = false;
			}
			break;
		case 1:
			if (val == 0)
				GameConstants.musicEnabled = true;
			else
				GameConstants.musicEnabled = false;
			break;
		}
	}

	public void applySetting(int key, String value) {
		// A null value changes nothing, skillList included.
		if (value != null) {
			switch (key) {
			case 11:
				// Key 11 holds "hp-mp"; values of two characters or fewer are skipped, e.g.
				// "50-80" stores 50 and 80. The pointers do not move here, as loadSavedValues is
				// not called.
				if (value.length() > 2) {
					String ff[] = value.split("-");
					savedPercents[0] = Integer.parseInt(ff[0]);
					savedPercents[1] = Integer.parseInt(ff[1]);
				}
				break;
			case 12:
				// Key 12 is stored inverted: value "1" gives medicineSwitch 0, sets
				// GameConstants.startLevel to 1 and shows other users; value "0" gives 1 and hides
				// them.
				medicineSwitch = (byte) (1 - Byte.valueOf(value).byteValue());
				GameConstants.startLevel = (byte) (1 - medicineSwitch);
				switch (medicineSwitch) {
				case 0:
					SceneManager.getInstance().setUsersVisible(true);
					break;
				case 1:
					SceneManager.getInstance().setUsersVisible(false);
					break;
				}
				break;
			}

			// Searches from the end and updates only the last entry whose sender equals the key,
			// whereas setOptionValue updates every match.
			for (int i = RoleSession.getInstance().skillList.length - 1; i >= 0; i--) {
				if (Integer.parseInt(RoleSession.getInstance().skillList[i].sender) == key) {
					RoleSession.getInstance().skillList[i].content = value;
					break;
				}
			}

		}
	}

	public void draw(Canvas canvas, Paint paint) {
		try {
			if (shown) {
				if (panel != null) {
					panel.draw(canvas, paint);
				}
				paint.setTextSize(25);
				// The title is centred across the full screen width.
				int drawX = (int) ((GameConstants.screenWidth - paint
						.measureText(title)) / 2f);
				int drawY = panelY + 30;

				DrawHelper.getInstance().drawShadowText(title, canvas, paint,
						drawX, drawY, Color.WHITE, Color.BLACK);

				drawX = panelX + 4;
				drawY = panelY + 50;
				for (int i = 0; i < menuCount; i++) {
					int px = drawX + 5;
					int py = drawY;
					// Tabs sit 95 pixels apart starting from panelX + 9.
					px += i * tabSpacing;

					if (selectedTab == i) {
						canvas.drawBitmap(toggleIcons[3], px, py, paint);
					} else {
						canvas.drawBitmap(toggleIcons[2], px, py, paint);
					}
					paint.setTextSize(17);
					// Same centring rule as the toggles, for an 84-pixel tab: x = px + (84 - w) /
					// 2.
					DrawHelper.getInstance().drawShadowText(menuLabels[i],
							canvas, paint,
							(int) (px + 84 - (84 + paint
									.measureText(menuLabels[i])) / 2), py + 22,
							Color.WHITE, Color.BLACK);
					// Tab boxes are refreshed every frame, so onTouch tests the positions last
					// drawn.
					tabRects[i].set(px - 3, py - 5, px + 90, py + 30);
				}

				DialogFrame.getInstance().drawTopEdge(canvas, paint, drawX,
						drawY + 26,

						GameConstants.screenWidth - 8);

				drawX = panelX + 16;
				drawY = panelY + 90;

				// 中间的背景框
				DialogFrame.getInstance().drawTintedPanel(canvas, paint, drawX,
						drawY,
						GameConstants.screenWidth - 16, drawY + 380, Color.BLACK);

				// Each page draw sets the boxes for its own rows; because onTouch zeroes all
				// option boxes on a tab change, only the current page's rows can be hit.
				switch (selectedTab) {
				case 0:
					drawMusicPage(canvas, paint);
					break;
				case 1:
					drawPlayerCountPage(canvas, paint);
					break;
				case 2:
					drawFrequencyPage(canvas, paint);
					break;

				case 3:
					drawSwitchPage(canvas, paint);
					break;
				case 4:
					drawTradePage(canvas, paint);
					break;
				case 5:
					drawAutoMedicinePage(canvas, paint);
					break;
				case 6:
					drawBlockPage(canvas, paint);
					break;
				}
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	/*
	 * 处理触摸事件
	 */
	public void onTouch(MotionEvent ev) {
		try {
			int action = ev.getAction();
			// The close test runs first for every action, and a hit ends handling so the touch
			// reaches nothing else.
			if (panel != null && panel.isCloseHit(ev)) {
				SettingsPage.shown = false;
				return;
			}
			int px = 0;
			int py = 0;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				px = (int) ev.getX();
				py = (int) ev.getY();
				for (int i = 0; i < menuCount; i++) {
					if ((tabRects[i] != null) && (tabRects.length > i)) {
						if (tabRects[i].contains(px, py)) {

							// Tabs 1 and 2 only show a notice and return, skipping the option,
							// auto-attack and slider checks for this touch.
							if (i == 1 || i == 2) {
								AlertDialog2.getInstance().showMessage((byte) 0, "提示",
										"功能未开启，敬请期待！");
								return;
							}
							// On a tab change every option and auto-attack box is zeroed, so until
							// the new page is drawn a tap where the old page's buttons were hits
							// nothing.
							selectedTab = i;

							// 清空所有可以点击的区域
							for (int u = 0; u < 11;

							u++) {
								for (int v = 0; v < optionRects[u].length; v++) {
									optionRects[u][v].set(0, 0, 0, 0);
								}
							}
							for (int u = 0; u < autoAttackRects.length; u++) {
								autoAttackRects[u].set(0, 0, 0, 0);
							}
						}
					}
				}

				// A hit highlights the toggle at once by writing its column into optionValues and
				// records the key and column for the release.
				for (int ii = 0; ii < 11; ii++) {
					for (int j = 0; j < optionRects[ii].length; j++) {
						if (optionRects[ii][j].contains(px, py)) {
							optionValues[ii] = j;
							selectedRow = ii;
							selectedCol = j;
						}
					}
				}
				// 判断是否点触了开启自动攻击的按钮
				for (int ii = 0; ii < autoAttackRects.length; ii++) {
					// Auto-attack acts locally with no message: column 0 sets TeleportController's
					// flag true, column 1 false.
					if (autoAttackRects[ii].contains(px, py)) {
						if (ii == 0) {
							autoAttack = true;
						} else {
							autoAttack = false;
						}
						TeleportController.getInstance().enabled = autoAttack;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// On release a pending choice is sent as key then column, e.g. the second toggle
				// of key 8 sends "8" and "1"; the slot then goes back to -1, so the row shows no
				// highlight until load() or setOptionValue sets it.
				if ((selectedRow != -1) && (optionValues[selectedRow] != -1)) {
					GameData.getInstance().sendTwoStringsB(
							String.valueOf(selectedRow),
							String.valueOf(selectedCol));
					optionValues[selectedRow] = -1;
					selectedRow = -1;
					selectedCol = -1;
				}
			}
			// px and py stay 0 for actions other than a press. On tab 6 onMedicineTap claims the
			// event; on other tabs it goes to handleSliderTouch, which ignores all but tab 5.
			if (!onMedicineTap(px, py, action)) {
				handleSliderTouch(ev);
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	public void load() {

		// skillCount, not skillList.length, bounds the scan.
		byte i = (RoleSession.getInstance().skillCount);
		byte j;

		int uuu;
		int index;
		maxHp = 100;
		maxMp = 100;

		// Zeroing and positioning first means a role with no key 11 entry starts both sliders at
		// 0.
		savedPercents[0] = 0;
		savedPercents[1] = 0;

		loadSavedValues();
		for (j = 0; j < i; j++) {
			index = Integer.parseInt(RoleSession.getInstance().skillList[j].sender);
			// Keys below 11 are parsed straight into optionValues; a non-numeric sender or content
			// throws out of load() uncaught, leaving shown unchanged.
			if (index < 11) {
				uuu = Integer.parseInt(RoleSession.getInstance().skillList[j].content);
				optionValues[index] = uuu;
			} else {

				switch (index) {

				case 11:
					String[] ff = RoleSession.getInstance().skillList[j].content.split("-");
					savedPercents[0] = Integer.parseInt(ff[0]);
					// Only the upper bound is capped, e.g. "150-40" loads as 100 and 40.
					savedPercents[0] = savedPercents[0] > maxHp ? maxHp
							: savedPercents[0];
					savedPercents[1] = Integer.parseInt(ff[1]);
					savedPercents[1] = savedPercents[1] > maxMp ? maxMp
							: savedPercents[1];
					loadSavedValues();

					break;
				case 12:
					// Same inversion as applySetting: stored "1" means medicineSwitch 0.
					medicineSwitch = (byte) (1 - Byte
							.valueOf(RoleSession.getInstance().skillList[j].content)
							.byteValue());
					break;
				}
			}
		}
		// Set last, so the dialog appears only after every entry has been read.
		shown = true;
	}

	public void drawTradePage(Canvas canvas, Paint paint) {
		try {
			int drawX = panelX + 16;
			int drawY = panelY + 90;
			DialogFrame.getInstance().drawTopEdge(canvas, paint, drawX + 4,
					drawY + 125, GameConstants.screenWidth - 20);
			DialogFrame.getInstance().drawTopEdge(canvas, paint, drawX + 4,
					drawY + 250, GameConstants.screenWidth - 20);

			// 交易频道用户自己选
			drawX = panelX + 80;
			// Keys 8, 9 and 10 are the three channel rows, 130 pixels apart, each with the
			// standard two-toggle layout.
			drawY = panelY + 160;
			paint.setTextSize(30);
			DrawHelper.getInstance().drawShadowText("交易频道", canvas, paint, drawX,
					drawY, Color.WHITE, Color.BLACK);
			drawY = panelY + 130;
			paint.setTextSize(22);
			for (int i = 0; i < 2; i++) {
				drawX = panelX + 80 + 300 + i * 160;
				if (optionValues[8] == i) {
					canvas.drawBitmap(toggleIcons[1], drawX, drawY, paint);
				} else {
					canvas.drawBitmap(toggleIcons[0], drawX, drawY, paint);
				}
				// 可点击区域坐标
				optionRects[8][i].set(drawX - 5, drawY - 5, drawX + 115,
						drawY + 45);
				DrawHelper.getInstance().drawShadowText(optionLabels[0][i],
						canvas, paint, (int) (drawX + 111 - (111 + paint
								.measureText(optionLabels[0][i])) / 2), drawY
								+ 27, Color.WHITE, Color.BLACK);
			}
			// 帮派频道用户自己选
			drawX = panelX + 80;
			drawY = panelY + 290;
			paint.setTextSize(30);
			DrawHelper.getInstance().drawShadowText("帮派频道", canvas, paint, drawX,
					drawY, Color.WHITE, Color.BLACK);
			drawY = panelY + 260;
			paint.setTextSize(22);
			for (int i = 0; i < 2; i++) {
				drawX = panelX + 80 + 300 + i * 160;
				if (optionValues[9] == i) {
					canvas.drawBitmap(toggleIcons[1], drawX, drawY, paint);
				} else {
					canvas.drawBitmap(toggleIcons[0], drawX, drawY, paint);
				}
				// 可点击区域坐标
				optionRects[9][i].set(drawX - 5, drawY - 5, drawX + 115,
						drawY + 45);
				DrawHelper.getInstance().drawShadowText(optionLabels[0][i],
						canvas, paint, (int) (drawX + 111 - (111 + paint
								.measureText(optionLabels[0][i])) / 2), drawY
								+ 27, Color.WHITE, Color.BLACK);
			}

			// 世界频道用户自己选
			drawX = panelX + 80;
			drawY = panelY + 410;
			paint.setTextSize(30);
			DrawHelper.getInstance().drawShadowText("世界频道", canvas, paint, drawX,
					drawY, Color.WHITE, Color.BLACK);
			drawY = panelY + 380;
			paint.setTextSize(22);
			for (int i = 0; i < 2; i++) {
				drawX = panelX + 80 + 300 + i * 160;
				if (optionValues[10] == i) {
					canvas.drawBitmap(toggleIcons[1], drawX, drawY, paint);
				} else {
					canvas.drawBitmap(toggleIcons[0], drawX, drawY, paint);
				}
				// 可点击区域坐标
				optionRects[10][i].set(drawX - 5, drawY - 5, drawX + 115,
						drawY + 45);
				DrawHelper.getInstance().drawShadowText(optionLabels[0][i],
						canvas, paint, (int) (drawX + 111 - (111 + paint
								.measureText(optionLabels[0][i])) / 2), drawY
								+ 27, Color.WHITE, Color.BLACK);
			}

		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	public void handleSliderTouch(MotionEvent ev) {

		int action = ev.getAction();
		// Only tab 5 has sliders; other tabs return before reading coordinates.
		if (selectedTab != 5) {
			return;
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			if ((canSave()) && (saveRect != null) && saveRect.contains(x, y)) {// 判断是否按下了保存按钮
				savePressed = true;
			} else {// 按钮以外区域
				savePressed = false;
				// The grab zone is wider than the 44-pixel pointer: from 30 left to 80 right of
				// its edge and from 20 above to 60 below its top, with HP tested first.
				if (x > hpSliderX - 30 && x < hpSliderX + 80
						&& y < hpSliderY + 60 && y > hpSliderY - 20) {
					dragTarget = 0;
					hpDragOffset = x - hpSliderX;
				} else if (x > mpSliderX - 30 && x < mpSliderX + 80
						&& y < mpSliderY + 60 && y > mpSliderY - 20) {
					dragTarget = 1;
					mpDragOffset = x - mpSliderX;
				} else {
					dragTarget = -1;
				}
			}

			break;

		case MotionEvent.ACTION_UP:
			if (savePressed) {// 保存生命值和魔法值的百分比
				// Sends key 11 as "hp-mp", e.g. "30-75".
				GameData.getInstance().sendTwoStringsB("11",
						String.valueOf(hpPercent) + "-" + String.valueOf(mpPercent));
				savePressed = false;
				break;
			}
			if (dragTarget != -1) {
				dragTarget = -1;
			}
			break;

		case MotionEvent.ACTION_MOVE:

			if (savePressed) {
				// Sliding off the save button cancels the press, so lifting elsewhere saves
				// nothing.
				if (!saveRect.contains(x, y)) {
					savePressed = false;
					break;
				}
			} else {

				if (dragTarget != -1) {
					switch (dragTarget) {
					case 0:
						hpSliderX = x - hpDragOffset;
						// Clamp to 218..618, then recompute the offset so that after overshooting
						// an end the pointer moves back as soon as the finger does. Percent is (x
						// - 218) * max / 400, e.g. x = 318 gives 100 * 100 / 400 = 25.
						hpSliderX = hpSliderX >= sliderBaseY - 22 ? hpSliderX
								: sliderBaseY - 22;
						hpSliderX = hpSliderX > sliderBaseY + sliderLength
								- 22 ? sliderBaseY + sliderLength
								- 22 : hpSliderX;
						hpDragOffset = x - hpSliderX;
						hpPercent = (hpSliderX - sliderBaseY + 22) * maxHp
								/ sliderLength;
						savedHp = hpPercent;
						break;
					case 1:
						mpSliderX = x - mpDragOffset;
						mpSliderX = mpSliderX >= sliderBaseY - 22 ? mpSliderX
								: sliderBaseY - 22;
						mpSliderX = mpSliderX <= sliderBaseY + sliderLength
								- 22 ? mpSliderX : sliderBaseY
								+ sliderLength - 22;
						mpDragOffset = x - mpSliderX;
						mpPercent = (mpSliderX - sliderBaseY + 22) * maxMp
								/ sliderLength;
						savedMp = mpPercent;
						break;
					}
				}
			}
		}
	}

	public void onHide() {

	}

	public void drawFrequencyPage(Canvas canvas, Paint paint) {
		try {
			int drawX = panelX + 60;
			int drawY = panelY + 150;
			paint.setTextSize(30);
			DrawHelper.getInstance().drawShadowText("选择流量", canvas, paint, drawX,
					drawY, Color.WHITE, Color.BLACK);
			drawY = panelY + 220;
			paint.setTextSize(22);
			// Key 4 is a three-choice row; toggles are 140 apart here instead of 160 so the three
			// fit.
			for (int i = 0; i < 3; i++) {
				drawX = panelX + 60 + 180 + i * 140;
				if (optionValues[4] == i) {
					canvas.drawBitmap(toggleIcons[1], drawX, drawY, paint);
				} else {
					canvas.drawBitmap(toggleIcons[0], drawX, drawY, paint);
				}
				// 可点击区域坐标
				optionRects[4][i].set(drawX - 5, drawY - 5, drawX + 115,
						drawY + 45);
				DrawHelper.getInstance().drawShadowText(optionLabels[2][i],
						canvas, paint, (int) (drawX + 111 - (111 + paint
								.measureText(optionLabels[2][i])) / 2), drawY
								+ 27, Color.WHITE, Color.BLACK);
			}

		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	/*
	 * 回收资源
	 */
	public void release() {// 垃圾回收
		try {
			// Drops the panel, bitmaps and hit boxes and clears the singleton, so the next
			// getInstance() builds a fresh page; drawing or touching this object afterwards finds
			// its arrays null.
			if (panel != null) {
				panel.recycle();
				panel = null;
			}
			int i;
			for (i = 0; i < 4; i++) {
				toggleIcons[i] = null;
			}
			saveRect = null;
			pointerBitmap = null;
			sliderLines = null;
			switchBitmaps = null;
			toggleIcons = null;
			optionValues = null;
			optionRects = null;
			medicineRects = null;
			autoAttackRects = null;
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	public void drawPlayerCountPage(Canvas canvas, Paint paint) {

		try {
			int drawX = panelX + 16;
			int drawY = panelY + 90;
			DialogFrame.getInstance().drawTopEdge(canvas, paint, drawX + 4,
					drawY + 300 - 115, GameConstants.screenWidth - 20);

			drawX = panelX + 80;
			drawY = panelY + 200;
			paint.setTextSize(30);
			DrawHelper.getInstance().drawShadowText("显示玩家数量", canvas, paint,
					drawX, drawY, Color.WHITE, Color.BLACK);
			drawY = panelY + 170;
			paint.setTextSize(22);
			// Key 2 uses the three player-count captions 140 apart; key 3 below is a plain two-way
			// switch.
			for (int i = 0; i < 3; i++) {
				drawX = panelX + 80 + 300 + i * 140;
				if (optionValues[2] == i) {
					canvas.drawBitmap(toggleIcons[1], drawX, drawY, paint);
				} else {
					canvas.drawBitmap(toggleIcons[0], drawX, drawY, paint);
				}
				// 可点击区域坐标
				optionRects[2][i].set(drawX - 5, drawY - 5, drawX + 115,
						drawY + 45);
				DrawHelper.getInstance().drawShadowText(optionLabels[1][i],
						canvas, paint, (int) (drawX + 111 - (111 + paint
								.measureText(optionLabels[1][i])) / 2), drawY
								+ 27, Color.WHITE, Color.BLACK);
			}
			drawX = panelX + 80;
			drawY = panelY + 380;
			paint.setTextSize(30);
			DrawHelper.getInstance().drawShadowText("场景动画", canvas, paint, drawX,
					drawY, Color.WHITE, Color.BLACK);
			drawY = panelY + 350;
			paint.setTextSize(22);
			for (int i = 0; i < 2; i++) {
				drawX = panelX + 80 + 300 + i * 160;
				if (optionValues[3] == i) {
					canvas.drawBitmap(toggleIcons[1], drawX, drawY, paint);
				} else {
					canvas.drawBitmap(toggleIcons[0], drawX, drawY, paint);
				}
				// 可点击区域坐标
				optionRects[3][i].set(drawX - 5, drawY - 5, drawX + 115,
						drawY + 45);
				DrawHelper.getInstance().drawShadowText(optionLabels[0][i],
						canvas, paint, (int) (drawX + 111 - (111 + paint
								.measureText(optionLabels[0][i])) / 2), drawY
								+ 27, Color.WHITE, Color.BLACK);
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	public void drawMusicPage(Canvas canvas, Paint paint) {

		try {
			int drawX = panelX + 16;
			int drawY = panelY + 90;
			DialogFrame.getInstance().drawTopEdge(canvas, paint, drawX + 4,
					drawY + 300 - 115,
					GameConstants.screenWidth - 20);

			drawX =panelX + 80;
			drawY = panelY + 200;
			paint.setTextSize(30);
			DrawHelper.getInstance().drawShadowText("音乐", canvas, paint, drawX,
					drawY, Color.WHITE, Color.BLACK);
			drawY = panelY + 170;
			paint.setTextSize(22);
			// Rows for keys 0 and 1, the two keys setOptionValue also applies to client sound and
			// music.
			for (int i = 0; i < 2; i++) {
				drawX =  panelX + 80 + 300 + i * 160;
				if (optionValues[0] == i) {
					canvas.drawBitmap(toggleIcons[1], drawX, drawY, paint);
				} else {
					canvas.drawBitmap(toggleIcons[0], drawX, drawY, paint);
				}
				// 可点击区域坐标
				optionRects[0][i].set(drawX - 5, drawY - 5, drawX + 115,
						drawY + 45);
				DrawHelper.getInstance().drawShadowText(optionLabels[0][i],
						canvas, paint, (int) (drawX + 111 - (111 + paint
								.measureText(optionLabels[0][i])) / 2), drawY
								+ 27, Color.WHITE, Color.BLACK);
			}
			drawX =panelX + 80;
			drawY =panelY + 380;
			paint.setTextSize(30);
			DrawHelper.getInstance().drawShadowText("音效", canvas, paint, drawX,
					drawY, Color.WHITE, Color.BLACK);
			drawY = panelY + 350;
			paint.setTextSize(22);
			for (int i = 0; i < 2; i++) {
				drawX = panelX + 80 + 300 + i * 160;
				if (optionValues[1] == i) {
					canvas.drawBitmap(toggleIcons[1], drawX, drawY, paint);
				} else {
					canvas.drawBitmap(toggleIcons[0], drawX, drawY, paint);
				}
				// 可点击区域坐标
				optionRects[1][i].set(drawX - 5, drawY - 5, drawX + 115,
						drawY + 45);
				DrawHelper.getInstance().drawShadowText(optionLabels[0][i],
						canvas, paint, (int) (drawX + 111 - (111 + paint
								.measureText(optionLabels[0][i])) / 2), drawY
								+ 27, Color.WHITE, Color.BLACK);
			}

		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	public void drawSwitchPage(Canvas canvas, Paint paint) {
		try {
			int drawX = panelX + 16;
			int drawY = panelY + 90;
			// Four separators 70 pixels apart divide the four rows.
			DialogFrame.getInstance().drawTopEdge(canvas, paint, drawX + 4,
					drawY + 85, GameConstants.screenWidth - 20);

			DialogFrame.getInstance().drawTopEdge(canvas, paint, drawX + 4,
					drawY + 155, GameConstants.screenWidth - 20);

			DialogFrame.getInstance().drawTopEdge(canvas, paint, drawX + 4,
					drawY + 225, GameConstants.screenWidth - 20);

			DialogFrame.getInstance().drawTopEdge(canvas, paint, drawX + 4,
					drawY + 295, GameConstants.screenWidth - 20);

			// 切磋开关用户自己选
			drawX = panelX + 80;
			drawY = panelY + 160;
			paint.setTextSize(30);
			DrawHelper.getInstance().drawShadowText("切磋开关", canvas, paint, drawX,
					drawY, Color.WHITE, Color.BLACK);
			drawY = panelY + 130;
			paint.setTextSize(22);
			for (int i = 0; i < 2; i++) {
				drawX = panelX + 80 + 300 + i * 160;
				if (optionValues[5] == i) {
					canvas.drawBitmap(toggleIcons[1], drawX, drawY, paint);
				} else {
					canvas.drawBitmap(toggleIcons[0], drawX, drawY, paint);
				}
				// 可点击区域坐标
				optionRects[5][i].set(drawX - 5, drawY - 5, drawX + 115,
						drawY + 45);
				DrawHelper.getInstance().drawShadowText(optionLabels[0][i],
						canvas, paint, (int) (drawX + 111 - (111 + paint
								.measureText(optionLabels[0][i])) / 2), drawY
								+ 27, Color.WHITE, Color.BLACK);
			}

			drawX = panelX + 80;
			drawY = panelY + 230;
			paint.setTextSize(30);
			DrawHelper.getInstance().drawShadowText("交易开关", canvas, paint, drawX,
					drawY, Color.WHITE, Color.BLACK);
			drawY = panelY + 200;
			paint.setTextSize(22);
			for (int i = 0; i < 2; i++) {
				drawX = panelX + 80 + 300 + i * 160;
				if (optionValues[6] == i) {
					canvas.drawBitmap(toggleIcons[1], drawX, drawY, paint);
				} else {
					canvas.drawBitmap(toggleIcons[0], drawX, drawY, paint);
				}
				// 可点击区域坐标
				optionRects[6][i].set(drawX - 5, drawY - 5, drawX + 115,
						drawY + 45);
				DrawHelper.getInstance().drawShadowText(optionLabels[0][i],
						canvas, paint, (int) (drawX + 111 - (111 + paint
								.measureText(optionLabels[0][i])) / 2), drawY
								+ 27, Color.WHITE, Color.BLACK);
			}

			drawX =panelX + 80;
			drawY = panelY + 300;
			paint.setTextSize(30);
			DrawHelper.getInstance().drawShadowText("组队开关", canvas, paint, drawX,
					drawY, Color.WHITE, Color.BLACK);
			drawY = panelY + 270;
			paint.setTextSize(22);
			for (int i = 0; i < 2; i++) {
				drawX = panelX + 80 + 300 + i * 160;
				if (optionValues[7] == i) {
					canvas.drawBitmap(toggleIcons[1], drawX, drawY, paint);
				} else {
					canvas.drawBitmap(toggleIcons[0], drawX, drawY, paint);
				}
				// 可点击区域坐标
				optionRects[7][i].set(drawX - 5, drawY - 5, drawX + 115,
						drawY + 45);
				DrawHelper.getInstance().drawShadowText(optionLabels[0][i],
						canvas, paint, (int) (drawX + 111 - (111 + paint
								.measureText(optionLabels[0][i])) / 2), drawY
								+ 27, Color.WHITE, Color.BLACK);
			}

			drawX =  panelX + 80;
			drawY =  panelY + 370;
			paint.setTextSize(30);
			DrawHelper.getInstance().drawShadowText("自动攻击", canvas, paint, drawX,
					drawY, Color.WHITE, Color.BLACK);
			drawY = panelY + 340;
			paint.setTextSize(22);
			for (int i = 0; i < 2; i++) {
				drawX = panelX + 80
						+ 300
						+ i
						* 160;
				// The auto-attack row is not an option key: both toggles are drawn plain, then the
				// active one is drawn over with the selected image, column 0 when autoAttack is
				// true and column 1 otherwise, and its boxes go to autoAttackRects.
				canvas.drawBitmap(toggleIcons[0], drawX, drawY, paint);
				if (autoAttack) {
					if (i == 0)
						canvas.drawBitmap(toggleIcons[1], panelX + 80 + 300,
								drawY, paint);
				} else {
					if (i == 1)
						canvas.drawBitmap(toggleIcons[1], panelX + 80 + 300
								+ 160, drawY, paint);
				}
				// 可点击区域坐标
				autoAttackRects[i].set(drawX - 5, drawY - 5, drawX + 115,
						drawY + 45);
				DrawHelper.getInstance().drawShadowText(optionLabels[0][i],
						canvas, paint, (int) (drawX + 111 - (111 + paint
								.measureText(optionLabels[0][i])) / 2), drawY
								+ 27, Color.WHITE, Color.BLACK);
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
}
