/*
 * Draws and drives a full-screen task panel with four tabs, a scrollable task list on the left, a
 * scrollable detail pane on the right with goals, description and rewards, a bottom button bar,
 * and an overlay listing route steps with transfer buttons. show() loads the current tab's task
 * groups from DialogController and selects the first row. After that, draw() repaints every part
 * each frame and records the hit rectangles that onTouch() tests, so a touch only matches what was
 * last drawn. Each task row is a notice string split on "&": column 1 is sent in requests, and
 * columns 2, 4, 6, 7 and 8 are name, progress, type, description and goal. Touches are handled by
 * mode in a fixed order: the step overlay, a list drag, a detail drag, a pending confirmation, the
 * frame's close box, and then normal taps.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;

import java.util.Vector;

import elnofen.core.GameConstants;
import elnofen.battle.state.GameScene;
import elnofen.data2.DialogController;
import elnofen.data2.GameData;
import elnofen.data2.WorldRequests;
import elnofen.model.GroupInfo;
import elnofen.model.ShopGoodsEntry;
import elnofen.model.StepSequence;
import elnofen.io.DrawHelper;

public class TaskPanel3 {

	/**
	 * Shared panel built by getInstance(); release() clears it so the next call builds a new one.
	 */
	static TaskPanel3 instance = null;

	/**
	 * Static so other code can test or clear visibility without the instance; draw() and onTouch()
	 * do nothing while it is false.
	 */
	public static boolean visible = false;

	/**
	 * Set by resetScroll() and cleared by drawDetail() once it has measured the detail content and
	 * set the scroll range.
	 */
	boolean detailLayoutDirty;

	/**
	 * True from the abandon confirmation until the dialog returns a button; while set, touches go
	 * only to the dialog branch of onTouch().
	 */
	private boolean awaitingDialog;

	/**
	 * The four frame fields are copied from framePanel in the constructor, and most layout offsets
	 * are computed from them.
	 */
	int frameX = 0;

	int frameY = 0;

	int frameWidth = 0;

	int frameHeight = 0;

	/**
	 * Half the screen width, set once in the constructor. It is the repeat count for the
	 * background strip and the base for nSize.
	 */
	int halfWidth = 0;

	/**
	 * Loaded in the constructor: index 0 is alert/2, index 1 is alert/3, and any later index n is
	 * alert/(n + 4), so icons[13] is alert/17.
	 */
	Bitmap icons[] = null;

	final int iconCount = 14;

	final int tabCount = 4;

	public int selectedTab = 0;

	Rect[] buttonRect = null;

	Rect[] tabRects = null;

	/**
	 * Tab 3 is handled apart from the others: touching it sends a flag instead of loading rows,
	 * and its button and request paths differ.
	 */
	final String[] tabNames = { "全部", "主线", "支线", "可接" };

	int bFontH = 24;

	/**
	 * Row index into taskRows and taskInfos; reset() and show() set it to 0.
	 */
	public int selectedIndex = -1;

	String taskTarget = null;

	String descLines[] = null;

	int descLineCount = 0;

	String goalLines[] = null;

	/**
	 * Starts at -1 so the goal loop in drawDetail() runs zero times until selectTask() fills
	 * goalLines.
	 */
	int goalLineCount = -1;

	ShopGoodsEntry rewards[] = null;

	Bitmap itemIcons[] = null;

	/**
	 * Index of the reward item last tapped; drawDetail() draws its name in yellow, and -1 means
	 * none.
	 */
	int hoveredItem = -1;

	Rect itemRects[] = null;

	Bitmap defaultItemIcon = null;

	int itemRewardCount = 0;

	/**
	 * One array per task group, filled by loadTab() from notice.split("&").
	 */
	public String[][] taskRows = null;

	/**
	 * Holds TextTriple items and expRewards holds TextEntry lines; selectTask() clears and refills
	 * both.
	 */
	Vector itemRewards = new Vector();

	Vector expRewards = new Vector();

	int expRewardCount = 0;

	public int taskCount = 0;

	int reserved = 0;

	/**
	 * Row pitch in pixels for the task list. The list clip is 315 px tall, so nine rows fit.
	 */
	final int rowHeight = 35;

	final String[] detailHeaders = { "任务", "类型", "进度" };

	Rect[] taskRects = null;

	GroupInfo[] taskInfos = null;

	AlertBox framePanel = null;

	/**
	 * List scrolling: the thumb offset stays in 0..240 px, the step is thumb pixels per row, and
	 * scrollIndex is the first shown row, in 0..listMaxScroll.
	 */
	int listThumbOffset = 0;

	int listThumbStep = 0;

	boolean draggingList = false;

	Rect listThumbRect = null;

	int listTouchX = 0;

	int listTouchY = 0;

	int listMaxScroll = 0;

	int scrollIndex = 0;

	/**
	 * Detail scrolling uses the same scheme, with detailScroll counted in rows of bFontH.
	 */
	int detailThumbOffset = 0;

	int detailThumbStep = 0;

	boolean draggingDetail = false;

	Rect detailThumbRect = null;

	int detailTouchX = 0;

	int detailTouchY = 0;

	int detailMaxScroll = 0;

	int detailScroll = 0;

	/**
	 * Step labels from setTasks(). The overlay draws them, and tab 3 uses the first one as its
	 * button caption.
	 */
	String[] taskTitles = null;

	/**
	 * Recomputed on every drawTaskList(); listY ends below the last row.
	 */
	public int listX = 0;

	public int listY = 0;

	/**
	 * Box for the step overlay, laid out at 480 by 320 in the constructor.
	 */
	public AlertBox itemPanel = null;

	/**
	 * Overlay row whose title is pressed, or -1; it is highlighted while pressed and routed on
	 * release.
	 */
	public int hideSize = -1;

	public Rect[] titleRects = null;

	/**
	 * Steps from setTasks(). A title tap routes to tasks[hideSize], and the tab 3 button passes
	 * tasks[0].
	 */
	public StepSequence[] tasks = null;

	public int taskListSize = 0;

	public boolean showingTaskList = false;

	/**
	 * alert/19 and alert/20. Index 1 is drawn for the transfer button that is pressed.
	 */
	public Bitmap[] transferIcons = null;

	public Rect[] transferRects = null;

	public int pressedTransfer = -1;

	/**
	 * Number of 2 px strips in the detail pane background, (screenHeight - 84) / 2; a 480 px
	 * screen gives 198 strips covering 396 px.
	 */
	int strPos = 0;

	/**
	 * Number of 2 px strips in the button bar, halfWidth / 2; an 800 px screen gives 200 strips
	 * covering 400 px.
	 */
	int nSize = 0;

	public TaskPanel3() {
		// An exception here is printed and the panel keeps whatever was built before it.
		try {
			if (icons != null) {
				for (int icon = 0; icon < iconCount; icon++) {
					icons[icon] = null;
				}
				icons = null;
			}

			icons = new Bitmap[iconCount];
			// Indices 0 and 1 are special-cased; for the rest the offset of 4 maps icons[2] to
			// alert/6.
			for (int icon = 0; icon < iconCount; icon++) {
				if (icon == 0) {
					icons[icon] = DrawHelper.loadImage("alert/" + 2 + ".png");
				} else if (icon == 1) {
					icons[icon] = DrawHelper.loadImage("alert/" + 3 + ".png");
				} else {
					icons[icon] = DrawHelper.loadImage("alert/" + (icon + 4)
							+ ".png");
				}
			}

			transferIcons = null;
			transferIcons = new Bitmap[2];
			for (int icon = 0; icon < 2; icon++) {
				transferIcons[icon] = DrawHelper.loadImage("alert/"
						+ (icon + 19) + ".png");
			}

			// The frame is laid out against the full screen first, so the fields copied below hold
			// its final geometry.
			framePanel = new AlertBox();
			framePanel.layoutCentered(GameConstants.screenWidth, GameConstants.screenHeight,
					true);

			frameX = framePanel.offsetX;
			frameY = framePanel.offsetY;
			frameWidth = framePanel.width;
			frameHeight = framePanel.height;

			halfWidth = GameConstants.screenWidth / 2;
			buttonRect = null;
			buttonRect = new Rect[2];
			for (int i = 0; i < 2; i++) {
				buttonRect[i] = new Rect();
			}

			tabRects = null;
			tabRects = new Rect[4];
			for (int i = 0; i < 4; i++) {
				tabRects[i] = new Rect();
			}

			listThumbRect = null;
			listThumbRect = new Rect();

			detailThumbRect = null;
			detailThumbRect = new Rect();

			itemPanel = null;
			itemPanel = new AlertBox();
			// itemPanel keeps its own 480 by 320 layout and is drawn only while showingTaskList is
			// set.
			itemPanel.layoutCentered(480, 320, true);

			strPos = 0;
			strPos = (GameConstants.screenHeight - 84) / 2;

			nSize = 0;
			nSize = halfWidth / 2;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the panel on first use. After release() the next call constructs it again, reloading
	 * every icon.
	 */
	public static TaskPanel3 getInstance() {
		if (instance == null) {
			instance = new TaskPanel3();
		}
		return instance;
	}

	/**
	 * Reads the task groups of one tab from DialogController and rebuilds the rows, touch
	 * rectangles and list scroll range. Any exception is printed and the call returns early.
	 */
	public void loadTab(int tabIndex) {
		try {
			// reset() clears the old scroll state and sets selectedIndex to 0 before the new count
			// is read.
			reset();

			taskCount = 0;
			taskCount = DialogController.getInstance().taskGroups[tabIndex]
					.size();

			// With no groups, the old arrays stay allocated, but taskCount 0 keeps draw and touch
			// code from reading them.
			if (taskCount > 0) {

				if (this.taskInfos != null) {
					for (int i = 0, length = this.taskInfos.length; i < length; i++) {
						this.taskInfos[i] = null;
					}
					this.taskInfos = null;
				}
				this.taskInfos = new GroupInfo[taskCount];

				taskRows = null;
				this.taskRows = new String[taskCount][];
				for (int i = 0; i < taskCount; i++) {
					// Each element of the tab's group list is cast to GroupInfo; its notice string
					// supplies the row's columns.
					this.taskInfos[i] = (GroupInfo) DialogController
							.getInstance().taskGroups[tabIndex]
							.elementAt(i);

					this.taskRows[i] = this.taskInfos[i].notice
							.split("&");
				}

				// On tab 3 the first group's name is sent at once with code 0, the same request
				// requestTask() makes for index 0 on that tab.
				if (tabIndex == 3) {
					GameData.getInstance().sendByteStringWithScene((byte) 0,
							this.taskInfos[0].name);
				}

				if (this.taskRects != null) {
					for (int i = 0, length = this.taskRects.length; i < length; i++) {
						this.taskRects[i] = null;
					}
					this.taskRects = null;
				}
				this.taskRects = new Rect[taskCount];
				for (int i = 0; i < taskCount; i++) {
					this.taskRects[i] = new Rect();
				}

				// 检查是否内容过多，需要滚动
				if (taskCount > 8) {
					// Rows past the eighth become the scroll range. For example, 12 tasks give a
					// range of 4 and a thumb step of 240 / 4 = 60 px per row. With eight or fewer,
					// reset() has left the range and step at 0, so dragging moves nothing.
					this.listMaxScroll = taskCount - 8;
					this.listThumbStep = 240 / this.listMaxScroll;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Layers are painted in this order so later ones sit on top: the dim, the frame, the tabs and
	 * list, the detail pane, the buttons, and last the step overlay. Each pass also refreshes the
	 * hit rectangles onTouch() uses.
	 */
	public void draw(Canvas canvas, Paint paint) {
		try {

			if (visible) {
				// Translucent fill that dims the whole screen behind the panel; the alpha is
				// restored to 255 before the frame is drawn.
				paint.setColor(Color.argb(173, 85, 106, 120));
				DrawHelper.getInstance().fillRoundRect(canvas, paint, 0, 0,
						GameConstants.screenWidth, GameConstants.screenHeight,
						6, 6);
				paint.setAlpha(255);

				this.drawBackground(canvas, paint);
				paint.setTextSize(25.0f);
				String text = "任务列表";
				// Centers the title across the screen at 25 px text.
				int textWidth = (int) ((GameConstants.screenWidth - paint
						.measureText(text)) / 2.0f);
				DrawHelper.getInstance().drawShadowText(text, canvas, paint,
						textWidth, frameY + 30, 0xFFFFFFFF, 0xFF000000);
				drawTabs(canvas, paint);
				drawDetailHeaders(canvas, paint);
				drawTaskList(canvas, paint);
				drawListScrollBar(canvas, paint);
				drawDetail(canvas, paint);
				drawDetailScrollBar(canvas, paint);
				drawAutoRouteButtons(canvas, paint);
				drawTaskTitles(canvas, paint);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 背景 */
	public void drawBackground(Canvas canvas, Paint paint) {
		try {
			// Tiles icons[0] halfWidth times, 2 px apart, as a strip starting 76 px below the
			// frame top. framePanel is drawn over it.
			for (int i = 0; i < halfWidth; i++) {
				canvas.drawBitmap(icons[0], frameX + (i * 2), frameY + 76, paint);
			}

			if (framePanel != null) {
				framePanel.draw(canvas, paint);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 绘制页签按钮 */
	public void drawTabs(Canvas canvas, Paint paint) {
		// An exception while drawing one tab stops the rest of the tabs from being drawn.
		for (int i = 0; i < tabCount; i++) {
			try {
				// Tabs sit 96 px apart. Each touch rectangle runs 10 px left of and above the tab
				// image, for 100 by 50 px.
				int x = frameX + 3 + (i * 96);
				int y = frameY + 50;
				if (tabRects[i] != null) {
					tabRects[i].set(x - 10, y - 10, x + 90, y + 40);
				}
				if (selectedTab == i) {
					canvas.drawBitmap(icons[5], x, y, paint);
				} else {
					canvas.drawBitmap(icons[4], x, y, paint);
				}

				paint.setTextSize(20.0f);
				// Centers the label on x + 42; a 40 px label starts at x + 22.
				x = (int) (x + 84 - ((84 + paint.measureText(tabNames[i])) / 2));
				DrawHelper.getInstance().drawShadowText(tabNames[i], canvas,
						paint, x, y + 21, 0xFFFFFFFF, 0xFF000000);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
	}

	/** 绘制列表栏标题 */
	public void drawDetailHeaders(Canvas canvas, Paint paint) {
		try {
			paint.setTextSize(20.0f);
			for (int i = 0; i < 3; i++) {
				// Header columns sit 0, 185 and 280 px past frameX + 16, above the list text drawn
				// at 0, 200 and 290 px past listX.
				int ni = 0;
				if (i == 1) {
					ni = 185;
				} else if (i == 2) {
					ni = 280;
				}
				DrawHelper.getInstance().drawShadowText(detailHeaders[i],
						canvas, paint, frameX + 16 + ni, frameY + 102, 0xFFFFFFFF,
						0xFF000000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawTaskList(Canvas canvas, Paint paint) {
		try {
			this.listX = frameX + 5;
			// The first row starts scrollIndex rows above the list top; with scrollIndex 2 it
			// starts 70 px higher and is clipped away.
			this.listY = frameY + 116 - (this.scrollIndex * rowHeight);
			paint.setColor(0xffffffff);
			if (taskCount > 0) {
				// REPLACE makes this the only drawable area, from frameX + 5 to the frame's middle
				// and 315 px down from frameY + 116.
				canvas.clipRect(frameX + 5, frameY + 116, frameX + frameWidth / 2,
						frameY + 116 + 315, Region.Op.REPLACE);
				for (int i = 0; i < taskCount; i++) {
					paint.setTextSize(18.0f);
					if (selectedIndex == i) {
						canvas.drawBitmap(icons[6], this.listX, this.listY,
								paint);
					}

					if (taskRects[i] != null) {
						// Each row's touch rectangle is as wide as the highlight image and starts
						// 3 px above the row.
						taskRects[i].set(this.listX, this.listY - 3,
								this.listX + icons[6].getWidth(), this.listY
										+ rowHeight);
					}
					// 任务名
					canvas.drawText(this.taskRows[i][2], this.listX, this.listY
							+ 20, paint);
					// 任务类型
					canvas.drawText(this.taskRows[i][6], this.listX + 200,
							this.listY + 20, paint);
					// 任务进度
					canvas.drawText(this.taskRows[i][4], this.listX + 290,
							this.listY + 20, paint);
					this.listY += rowHeight;
				}
			} else {
				paint.setTextSize(24.0f);
				canvas.drawText("您暂无任务!", this.listX, this.listY + 30, paint);
			}
			// Restores a full-screen clip so later layers are not cut to the list window.
			canvas.clipRect(0.0f, 0.0f, GameConstants.screenWidth,
					GameConstants.screenHeight, Region.Op.REPLACE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 绘制滚动条 */
	public void drawListScrollBar(Canvas canvas, Paint paint) {
		int barY = 0;
		try {
			if (taskCount > 0) {
				// The track is a top cap, nine 30 px segments and a bottom cap. The thumb moves
				// 240 px from just under the top cap.
				int ix = (GameConstants.screenWidth / 2) - 26;
				int iy = frameY + 90;
				DrawHelper.getInstance().drawTransformedBitmap(canvas,
						icons[8], 0, 0, 25, 24, 3, ix - 4, iy, paint);
				for (int i = 0; i < 9; i++) {
					barY = iy + 24 + (i * 30);
					canvas.drawBitmap(icons[7], ix, barY, paint);
				}

				canvas.drawBitmap(icons[8], ix - 4, barY + 30, paint);
				ix = ix - 2;
				iy += 24 + listThumbOffset;
				// 绘制滚动图标
				canvas.drawBitmap(icons[10], ix, iy, paint);
				// 为滚动图标添加事件处理矩形
				if (listThumbRect != null) {
					// The thumb's touch area reaches 10 px past its left and top edges, which
					// makes it easier to grab.
					listThumbRect.set(ix - 10, iy - 10, ix + 40, iy + 50);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 绘画详情滚动条 */
	public void drawDetailScrollBar(Canvas canvas, Paint paint) {
		// Same layout as the list scroll bar, placed 30 px inside the frame's right edge. It is
		// drawn even when there are no tasks.
		int ix = frameX + frameWidth - 30;
		int iy = frameY + 130;
		DrawHelper.getInstance().drawTransformedBitmap(canvas, icons[8], 0, 0,
				25, 24, 3, ix - 4, iy, paint);
		int barY = 0;
		for (int i = 0; i < 9; i++) {
			barY = iy + 24 + (i * 30);
			canvas.drawBitmap(icons[7], ix, barY, paint);
		}
		canvas.drawBitmap(icons[8], ix - 4, barY + 30, paint);
		ix = ix - 2;
		iy += 24 + detailThumbOffset;
		// 绘制滚动图标
		canvas.drawBitmap(icons[10], ix, iy, paint);
		// 为滚动图标添加事件处理矩形
		if (detailThumbRect != null) {
			detailThumbRect.set(ix - 10, iy - 10, ix + 40, iy + 50);
		}
	}

	/** 绘制详情栏 */
	public void drawDetail(Canvas canvas, Paint paint) {
		try {
			// The detail pane starts 7 px right of the screen center.
			int x = GameConstants.screenWidth / 2 + 7;
			int y = frameY + 50;

			canvas.drawBitmap(icons[11], x - 7, y, paint);
			paint.setTextSize(20.0f);
			// Centers the heading over a 403 px band starting at x.
			int tx = (int) (x + 403 - (403 + paint.measureText("任务详情")) / 2);
			DrawHelper.getInstance().drawShadowText("任务详情", canvas, paint, tx,
					y + 21, 0xFFFFFFFF, 0xFF000000);

			int offset = 0;
			// Stacks strPos copies of icons[1], 2 px apart, as the pane background.
			for (int i = 0; i < strPos; i++) {
				canvas.drawBitmap(icons[1], x - 5, y + offset + 31, paint);
				offset += 2;
			}

			if (taskCount > 0) {
				y += 20;
				canvas.drawBitmap(icons[12], x - 7, y, paint);
				if (taskTarget != null) {
					tx = (int) (x + 403 - (403 + paint.measureText(taskTarget)) / 2);
					DrawHelper.getInstance().drawShadowText(taskTarget, canvas,
							paint, tx, y + 32, -1, 0xFF000000);
				}
				// Clips detail text to the pane, from frameY + 115 to 4 px above the frame bottom.
				canvas.clipRect(x, frameY + 115, frameWidth / 2 + x - 40,
						frameY + frameHeight - 4, Region.Op.REPLACE);
				paint.setTextSize(20.0f);
				// The goal heading sits 62 px below y, moved up one bFontH per scrolled row; with
				// y at frameY + 70 and no scroll it lands at frameY + 132.
				int tempY = y - (this.detailScroll * bFontH) + (bFontH * 3 - 10);
				DrawHelper.getInstance().drawShadowText("任务目的", canvas, paint, x,
						tempY, 0xFF00FF00, 0xFF000000);
				paint.setColor(0xffffffff);
				int tempX = 0;
				// Goal lines are 20 px apart starting 24 px under the heading; null entries are
				// skipped but still use their slot.
				for (int i = 0; i < goalLineCount; i++) {
					paint.setTextSize(18.0f);
					if (goalLines[i] == null)
						continue;
					tempX = x + 15;
					canvas.drawText(this.goalLines[i], tempX, tempY + 24 + i
							* 20, paint);
				}
				// The description heading is always 72 px (three bFontH) below the goal heading,
				// whatever the number of goal lines.
				tempY += bFontH * 3;
				paint.setTextSize(20.0f);
				DrawHelper.getInstance().drawShadowText("任务描述", canvas, paint,
						x, tempY, 0xFF00FF00, 0xFF000000);
				paint.setColor(0xffffffff);
				for (int i = 0; i < descLineCount; i++) {
					paint.setTextSize(18.0f);
					if (descLines[i] == null)
						continue;
					tempX = x + 15;
					// Description lines are spaced at the text size plus 1, so 19 px at 18 px
					// text.
					canvas.drawText(this.descLines[i], tempX, tempY + 22
							+ (paint.getTextSize() + 1.0f) * i, paint);
				}
				// The reward section starts 120 px (five bFontH) below the description heading.
				tempY += bFontH * 5;
				if (expRewardCount > 0) {
					paint.setTextSize(20.0f);
					DrawHelper.getInstance().drawShadowText("任务奖励", canvas,
							paint, x, tempY, 0xFF00FF00, 0xFF000000);
					paint.setColor(0xffffffff);
					for (int i = 0; i < expRewardCount; i++) {
						paint.setTextSize(18.0f);
						tempX = x + 15;
						TextEntry expReward = (TextEntry) this.expRewards.elementAt(i);
						StringBuffer buffer = new StringBuffer();
						if (expReward != null) {
							buffer.append(expReward.text);
							// A value of 0 is left off, so only the text is shown.
							if (expReward.value != 0) {
								buffer.append(" : ");
								buffer.append(expReward.value);
							}
						}
						canvas.drawText(buffer.toString(), tempX, tempY + 24
								+ i * 24, paint);
					}
				}
				if (itemRewardCount > 0) {
					// Item rewards start one bFontH below the last text reward. With no text
					// rewards they still move down 24 px.
					tempY += bFontH * (expRewardCount + 1);
					paint.setTextSize(20.0f);
					DrawHelper.getInstance().drawShadowText("物品奖励", canvas, paint,
							x, tempY, 0xFF00FF00, 0xFF000000);
					tempY += 10;
					// Each item row is 55 px tall: the icon at x, the name at x + 50, and a touch
					// rectangle 80 px wide from 10 px above the row.
					for (int i = 0; i < itemRewardCount; i++) {
						paint.setTextSize(18.0f);
						tempX = x;
						int textX = tempX;
						int textY = tempY;
						TextTriple itemName = (TextTriple) this.itemRewards.elementAt(i);
						if (itemIcons[i] != null) {
							canvas.drawBitmap(itemIcons[i], textX, textY, paint);
						} else {
							canvas.drawBitmap(defaultItemIcon, textX, textY, paint);
						}

						if (hoveredItem == i) {
							paint.setColor(0xffffff00);
							canvas.drawText(itemName.name, x + 50, tempY + 33,
									paint);
						} else {
							paint.setColor(0xffffffff);
							canvas.drawText(itemName.name, x + 50, tempY + 33,
									paint);
						}
						// 设置事件处理范围
						if (this.itemRects != null) {
							if (this.itemRects[i] != null) {
								this.itemRects[i].set(textX, textY - 10,
										textX + 80, textY + 55);
							}
						}
						tempY += 55;
					}
				}
				canvas.clipRect(0.0f, 0.0f, GameConstants.screenWidth,
						GameConstants.screenHeight, Region.Op.REPLACE);

				// Runs once after each resetScroll(), on the next draw. detailScroll is 0 then, so
				// tempY measures the unscrolled content. Content beyond 13 rows of bFontH becomes
				// the scroll range. For example, 480 px below frameY + 65 gives 20 rows, a range
				// of 7 and a thumb step of 240 / 7 = 34.
				if (this.detailLayoutDirty) {
					int lineCount = ((tempY - (frameY + 65)) / bFontH);
					if (lineCount > 13) {
						lineCount -= 13;
						this.detailMaxScroll = lineCount;
						this.detailThumbStep = 240 / this.detailMaxScroll;
					}
					this.detailLayoutDirty = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 绘制自动寻路和放弃任务按钮 */
	public void drawAutoRouteButtons(Canvas canvas, Paint paint) {
		try {
			int x = 0;
			// The button bar sits 45 px above the point that mirrors frameY from the screen
			// bottom.
			int y = GameConstants.screenHeight - frameY - 45;
			if (taskCount > 0) {
				x = 0;
				// The bar background is nSize strips of icons[0], 2 px apart.
				for (int i = 0; i < nSize; i++) {
					canvas.drawBitmap(icons[0], frameX + x + 4, y - 3, paint);
					x += 2;
				}

				// 自动寻路按钮
				if (selectedTab != 3) {
					x = frameX + 20;
					if (pressedButton == 0) {
						canvas.drawBitmap(icons[3], x, y, paint);
					} else {
						canvas.drawBitmap(icons[2], x, y, paint);
					}
					this.buttonRect[0].set(x - 10, y - 10, x + 120, y + 60);
					paint.setTextSize(22.0f);
					String text = "自动寻路";
					// Centers the caption over a 111 px button face.
					x = (int) (x + 111 - ((111 + paint.measureText(text)) / 2));
					DrawHelper.getInstance().drawShadowText(text, canvas, paint,
							x, y + 27, 0xFFFFFFFF, 0xFF000000);

					// 放弃任务按钮
					x = halfWidth - 130;
					if (pressedButton == 1) {
						canvas.drawBitmap(icons[3], x, y, paint);
					} else {
						canvas.drawBitmap(icons[2], x, y, paint);
					}
					this.buttonRect[1].set(x - 10, y - 10, x + 120, y + 60);
					paint.setTextSize(22.0f);
					text = "放弃任务";
					x = (int) (x + 111 - ((111 + paint.measureText(text)) / 2));
					DrawHelper.getInstance().drawShadowText(text, canvas, paint,
							x, y + 27, 0xFFFFFFFF, 0xFF000000);
				} else {
					// Tab 3 shows one underlined caption: the first step label if it measures at
					// least 1 px wide, otherwise the default "自动寻路". Only buttonRect[0] is
					// refreshed here.
					if (taskTitles != null) {

						// Centers the caption's button within the left half of the screen.
						x = (GameConstants.screenWidth / 2 - icons[3]
								.getWidth()) / 2;
						paint.setTextSize(22.0f);
						paint.setUnderlineText(true);
						String text = null;
						if (taskListSize > 0) {

							boolean empty = true;
							int i = 0;
							int width = (int) paint.measureText(taskTitles[i]);
							empty = width < 1;
							if (!empty) {
								int tx = (x + 111 - ((width + 111) / 2));
								DrawHelper.getInstance().drawShadowText(
										taskTitles[i], canvas, paint, tx,
										y + 26, 0xFF00FF00, 0xFF000000);
							}
							if (empty) {
								text = "自动寻路";
								int tx = (int) (x + 111 - ((111 + paint
										.measureText(text)) / 2));
								DrawHelper.getInstance().drawShadowText(text,
										canvas, paint, tx, y + 26, 0xFF00FF00,
										0xFF000000);
							}

						} else {
							text = "自动寻路";
							int tx = (int) (x + 111 - ((111 + paint
									.measureText(text)) / 2));
							DrawHelper.getInstance().drawShadowText(text,
									canvas, paint, tx, y + 26, 0xFF00FF00,
									0xFF000000);
						}
						this.buttonRect[0].set(x - 10, y - 10, x + 120, y + 60);
						paint.setUnderlineText(false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 绘制跳转列表 */
	public void drawTaskTitles(Canvas canvas, Paint paint) {
		try {
			// Drawn only while showingTaskList is set. setTasks() sets it on tabs 0 to 2, and a
			// close, route or transfer clears it.
			if (showingTaskList) {
				if (itemPanel != null) {
					itemPanel.draw(canvas, paint);
					paint.setTextSize(20.0f);
					int tempX = 0;
					int tempY = 0;
					// Rows are drawn only when the 61305 reply listed steps. Each row is 60 px tall,
					// and the transfer button sits itemPanel.width - 111 px past the row start.
					if (GameData.getInstance().programMode > 0) {
						for (int i = 0; i < taskListSize; i++) {
							// Rows start 70 px below the overlay top. The title rectangle is 310
							// px wide and the transfer rectangle 85 px.
							tempY = this.itemPanel.offsetY + 65 + 5 + (60 * i);
							tempX = this.itemPanel.offsetX + 5;
							if (hideSize == i) {
								canvas.drawBitmap(icons[6], tempX, tempY, paint);
							}
							if (titleRects[i] != null) {
								titleRects[i].set(tempX - 5, tempY - 5,
										tempX + 300, tempY + 40);
							}
							paint.setUnderlineText(true);
							DrawHelper.getInstance().drawShadowText(
									taskTitles[i], canvas, paint, tempX,
									tempY + 20, 0xffffffff, 0xff000000);
							tempX = tempX + this.itemPanel.width - 111;
							if (transferRects != null) {
								transferRects[i].set(tempX - 5, tempY - 5,
										tempX + 80, tempY + 35);
							}
							// The transfer image switches while that row's transfer is pressed;
							// the "传送" label is centered over 90 px from the button's left edge.
							if (pressedTransfer == i) {
								canvas.drawBitmap(transferIcons[1], tempX,
										tempY, paint);
							} else {
								canvas.drawBitmap(transferIcons[0], tempX,
										tempY, paint);
							}
							paint.setUnderlineText(false);
							DrawHelper.getInstance().drawShadowText(
									"传送",
									canvas,
									paint,
									(int) ((tempX + 90) - ((90 + paint
											.measureText("传送")) / 2)),
									tempY + 25, 0xffffff00, 0xff000000);

						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the route steps and rebuilds the titles and their touch rectangles. A null array
	 * leaves taskListSize and the old titles unchanged. An empty array sets the size to 0, so the
	 * overlay draws no rows and tab 3 shows its default caption.
	 */
	public void setTasks(StepSequence[] tasks) {
		try {
			this.tasks = tasks;
			if (this.tasks != null) {
				this.taskListSize = this.tasks.length;
				if (this.taskListSize > 0) {
					this.taskTitles = null;
					this.taskTitles = new String[this.taskListSize];
					this.titleRects = null;
					this.titleRects = new Rect[this.taskListSize];
					this.transferRects = null;
					this.transferRects = new Rect[this.taskListSize];
					for (int i = 0; i < this.taskListSize; i++) {
						this.taskTitles[i] = this.tasks[i].label;
						this.titleRects[i] = new Rect();
						this.transferRects[i] = new Rect();
					}
					// On tab 3 the overlay stays closed, and the first label is used as the bottom
					// button's caption instead.
					if (selectedTab != 3) {
						this.showingTaskList = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onPause() {
	}

	/** 释放图片资源和单例 */
	public void release() {
		try {
			for (int i = 0; i < iconCount; i++) {
				icons[i] = null;
			}
			icons = null;
			for (int i = 0; i < 2; i++) {
				transferIcons[i] = null;
			}
			transferIcons = null;
			this.listX = 0;
			this.listY = 0;
			if (framePanel != null) {
				framePanel.recycle();
				framePanel = null;
			}
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 重置初始状态 */
	public void reset() {
		this.listMaxScroll = 0;
		this.listThumbStep = 0;
		this.scrollIndex = 0;
		this.listThumbOffset = 0;
		this.selectedIndex = 0;
		this.taskCount = 0;
	}

	/** 重置详情栏滚动状态 */
	public void resetScroll() {
		this.detailMaxScroll = 0;
		this.detailThumbStep = 0;
		this.detailScroll = 0;
		this.detailThumbOffset = 0;
		this.detailLayoutDirty = true;
	}

	/** 加载选中任务的详情和奖励 */
	public void selectTask(int index) {
		try {
			// Done first so a short task never keeps the scroll range of a longer one.
			resetScroll();
			if (taskCount > 0) {
				if (itemRewards != null) {
					itemRewards.removeAllElements();
				}
				if (expRewards != null) {
					expRewards.removeAllElements();
				}
				taskTarget = taskRows[index][2];
				Paint paint = new Paint();
				paint.setTextSize(21.0f);
				descLines = null;
				// Description (column 7) and goal (column 8) are wrapped to half the frame width,
				// measured at 21 px text.
				descLines = DrawHelper.getInstance().wrapText(taskRows[index][7],
						frameWidth / 2, paint);
				descLineCount = descLines.length;
				goalLines = null;
				goalLines = DrawHelper.getInstance().wrapText(taskRows[index][8],
						frameWidth / 2, paint);
				goalLineCount = goalLines.length;
				rewards = null;
				rewards = taskInfos[index].entries;
				if (rewards != null) {
					byte count = (byte) rewards.length;
					for (byte i = 0; i < count; i++) {
						// Types 0, 4 and 7 become text rewards with their count. Type 1 becomes an
						// item whose name splits as "value&icon". Any other type is not shown.
						switch (rewards[i].type) {
						case 0:
						case 4:
						case 7: {
							TextEntry expReward = new TextEntry();
							expReward.text = rewards[i].description;
							expReward.value = rewards[i].price;
							expRewards.addElement(expReward);
							break;
						}
						case 1: {
							TextTriple itemReward = new TextTriple();
							String[] parts = rewards[i].name.split("&");
							// The first part is sent by onTouch() when the item is tapped; the
							// second names the icon file. A name without "&" throws and stops the
							// remaining entries.
							itemReward.value = parts[0];
							itemReward.description = parts[1];
							itemReward.name = rewards[i].description;
							itemRewards.addElement(itemReward);
							break;
						}
						default:
							break;
						}
					}
				}
				itemRewardCount = 0;
				itemRewardCount = itemRewards.size();
				expRewardCount = 0;
				expRewardCount = expRewards.size();
				// Drops the previous task's icons and rectangles before sizing new arrays to the
				// item count.
				if (itemIcons != null) {
					for (int i = 0; i < itemIcons.length; i++) {
						if (itemIcons[i] != null) {
							itemIcons[i] = null;
							itemRects[i] = null;
						}
					}
					itemIcons = null;
				}
				defaultItemIcon = null;
				DrawHelper.getInstance();
				// drawDetail uses this for any item whose own icon is null. Item icons load from
				// item/<icon>_1.png.
				defaultItemIcon = DrawHelper.loadImage("item/default.png");
				itemIcons = new Bitmap[itemRewardCount];
				itemRects = new Rect[itemRewardCount];
				for (int i = 0; i < itemRewardCount; i++) {
					itemRects[i] = new Rect();
					TextTriple itemReward = (TextTriple) itemRewards.elementAt(i);
					itemIcons[i] = DrawHelper.loadImage("item/" + itemReward.description
							+ "_1.png");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 打开面板 */
	public void show() {
		try {
			visible = true;
			this.selectedIndex = 0;
			loadTab(selectedTab);
			selectTask(selectedIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Button held since ACTION_DOWN: 0 is the left button, 1 the right, -1 none. It is acted on at
	 * ACTION_UP.
	 */
	int pressedButton = -1;

	/** 触摸事件处理 */
	public void onTouch(MotionEvent event) {
		try {
			if (visible) {
				int action = event.getAction();
				if (this.showingTaskList) {
					// The overlay's close box is tested before its rows, so a close tap never
					// routes.
					if (itemPanel != null && itemPanel.isCloseHit(event)) {
						hideSize = -1;
						this.showingTaskList = false;
					} else {
						switch (action) {
						case MotionEvent.ACTION_DOWN: {
							int x = (int) event.getX();
							int y = (int) event.getY();
							// In each row the title is tested before the transfer button, and the
							// first hit ends the search.
							for (int i = 0; i < taskListSize; i++) {
								if (titleRects[i].contains(x, y)) {
									hideSize = i;
									break;
								}
								if (transferRects[i].contains(x, y)) {
									pressedTransfer = i;
									break;
								}
							}
							break;
						}
						case MotionEvent.ACTION_UP:
							// Releasing a pressed title starts pathing along that step sequence,
							// then hides the panel and returns to tab 0.
							if (hideSize > -1) {
								GameScene.getInstance().setPathAction(
										tasks[hideSize]);
								hideSize = -1;
								this.selectedTab = 0;
								visible = false;
								this.showingTaskList = false;
								reset();
							}

							// Releasing a pressed transfer sends that step sequence with the
							// player's current direction and hides the panel.
							if (pressedTransfer > -1) {
								StepSequence walkTask = this.tasks[pressedTransfer];
								GameData.getInstance().sendSteps(walkTask,
										GameScene.getInstance().player.getDirection2());
								visible = false;
								this.showingTaskList = false;
								pressedTransfer = -1;
							}
							break;
						default:
							break;
						}
					}
				} else if (this.draggingList) {
					switch (action) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE: {
						int x = (int) event.getX();
						int y = (int) event.getY();
						// 向上移动
						if ((this.listTouchY - y) >= 4) {
							this.listThumbOffset -= this.listThumbStep;
							if (this.listThumbOffset < 0) {
								this.listThumbOffset = 0;
							} else {
								this.scrollIndex--;
								if (this.scrollIndex < 0) {
									this.scrollIndex = 0;
								}
							}
						}
						// 向下移动
						if ((this.listTouchY - y) <= -4) {
							this.listThumbOffset += this.listThumbStep;
							if (this.listThumbOffset > 240) {
								this.listThumbOffset = 240;
							} else {
								this.scrollIndex++;
								if (this.scrollIndex > this.listMaxScroll) {
									this.scrollIndex = this.listMaxScroll;
								}
							}
						}
						// The last position is stored so the next event measures only its own
						// movement.
						this.listTouchX = x;
						this.listTouchY = y;
						break;
					}
					case MotionEvent.ACTION_UP:
						this.draggingList = false;
						break;
					default:
						break;
					}
				} else if (this.draggingDetail) {
					switch (action) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE: {
						int x = (int) event.getX();
						int y = (int) event.getY();
						// 向上移动
						if ((this.detailTouchY - y) >= 4) {
							this.detailThumbOffset -= this.detailThumbStep;
							if (this.detailThumbOffset < 0) {
								this.detailThumbOffset = 0;
							} else {
								this.detailScroll--;
								if (this.detailScroll < 0) {
									this.detailScroll = 0;
								}
							}
						}
						// 向下移动
						if ((this.detailTouchY - y) <= -4) {
							this.detailThumbOffset += this.detailThumbStep;
							if (this.detailThumbOffset > 240) {
								this.detailThumbOffset = 240;
							} else {
								this.detailScroll++;
								if (this.detailScroll > this.detailMaxScroll) {
									this.detailScroll = this.detailMaxScroll;
								}
							}
						}
						this.detailTouchX = x;
						this.detailTouchY = y;
						break;
					}
					case MotionEvent.ACTION_UP:
						this.draggingDetail = false;
						break;
					default:
						break;
					}
				} else if (this.awaitingDialog) {
					// Mode 4 is the one passed to showChoice() for the abandon prompt. Button 0
					// sends request "0" with column 1 of the selected row, and any button closes
					// the dialog.
					if ((AlertDialog2.getInstance().mode == 4)
							&& (event.getAction() == MotionEvent.ACTION_UP)) {
						int tag = AlertDialog2.getInstance().getTouchedButton(event);
						if (tag != -1) {
							switch (tag) {
							case 0:
								// 确定
								DialogController.getInstance().sendTaskRequest("0",
										this.taskRows[this.selectedIndex][1],
										"", 0);
								break;
							default:
								break;
							}
							this.awaitingDialog = false;
							AlertDialog2.getInstance().close();
						}
					}
				} else if (framePanel.isCloseHit(event)) {
					visible = false;
					selectedTab = 0;
					reset();
				} else {
					// The label lets a button or item hit end all ACTION_DOWN handling at once.
					touch: switch (action) {
					case MotionEvent.ACTION_DOWN: {
						int x = (int) event.getX();
						int py = (int) event.getY();
						for (int i = 0; i < 2; i++) {
							if (buttonRect[i].contains(x, py)) {
								pressedButton = i;
								break touch;
							}
						}
						if (taskRects != null) {
							// A row tap loads that row's details; on tab 3 it also requests the
							// task.
							for (int i = 0; i < taskCount; i++) {
								if (taskRects[i] != null) {
									if (taskRects[i].contains(x, py)) {
										selectedIndex = i;
										if (selectedIndex >= 0) {
											selectTask(selectedIndex);
											if (selectedTab == 3) {
												requestTask(selectedIndex);
											}
											break;
										}
									}
								}
							}
						}
						// An item tap marks it and sends the first part of its reward name, then
						// ends handling.
						if (itemRects != null) {
							this.hoveredItem = -1;
							for (int i = 0; i < itemRewardCount; i++) {
								if (this.itemRects[i].contains(x, py)) {
									hoveredItem = i;
									TextTriple itemName = (TextTriple) this.itemRewards
											.elementAt(hoveredItem);
									WorldRequests.getInstance()
											.sendNameVisible(
													itemName.value, "",
													true);
									break touch;
								}
							}
						}
						// Grabbing a thumb starts a drag, so later events go to the drag branch
						// until ACTION_UP.
						if (this.listThumbRect != null
								&& this.listThumbRect.contains(x, py)) {
							this.draggingList = true;
							this.listTouchX = x;
							this.listTouchY = py;
						}
						if (this.detailThumbRect != null
								&& this.detailThumbRect.contains(x, py)) {
							this.draggingDetail = true;
							this.detailTouchX = x;
							this.detailTouchY = py;
						}
						break;
					}
					case MotionEvent.ACTION_UP: {
						int x = (int) event.getX();
						int py = (int) event.getY();
						// The button acts on release wherever the finger lifts, because only the
						// press was hit-tested.
						if (pressedButton != -1) {
							if (selectedTab != 3) {
								if (pressedButton == 0) {
									requestTask(selectedIndex);
								} else {
									// 放弃任务
									AlertDialog2.getInstance().showChoice((byte) 2, "提示",
											"是否确定放弃任务", new String[] { "确认", "取消" },
											4);
									this.awaitingDialog = true;
								}
							}
							// 自动寻路
							else if (pressedButton == 0) {
								PromptDialog
										.getInstance()
										.showTargetDialog(
												"玩家寻径",
												this.taskRows[this.selectedIndex][2],
												new String[][] { { "自动寻路",
														"传送" } }, (byte) 1,
												this.tasks[0]);
								selectedTab = 0;
								visible = false;
								reset();
								pressedButton = -1;
								break;
							}
							pressedButton = -1;
						}
						// A tab tap on tabs 0 to 2 reloads rows and details at once. Tab 3 empties
						// the list and only sends flag 1, so it shows no rows until loadTab(3)
						// runs.
						for (int i = 0; i < tabCount; i++) {
							if (tabRects[i] != null) {
								if (tabRects[i].contains(x, py)) {
									selectedTab = i;
									if (selectedTab >= 0
											&& selectedTab < tabCount) {
										if (selectedTab == 3) {
											taskCount = 0;
											DialogController.getInstance().sendFlag((byte) 1);
										} else {
											loadTab(selectedTab);
											selectTask(selectedIndex);
										}
									}
								}
							}
						}
						break;
					}
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tabs 0 to 2 send code 1 with the row's column 1; tab 3 sends code 0 with the group name.
	 */
	public void requestTask(int index) {
		if (selectedTab != 3) {
			GameData.getInstance().sendByteStringWithScene((byte) 1,
					this.taskRows[index][1]);
		} else {
			GameData.getInstance().sendByteStringWithScene((byte) 0,
					this.taskInfos[index].name);
		}
	}

}
