/*
 * Shows a full-screen skill dialog with a scrollable list of skills on the left and the selected
 * skill's details on the right, in either learn mode (items passed to show) or upgrade mode (items
 * read from the game scene's message vector by loadUpgradeItems). Both entry points fill the item
 * array and load one icon per item. They turn scrolling on when there are more than four items,
 * and initComponents loads shared bitmaps and resets the selection and scroll position. drawList
 * records the list's click rectangle and row height each frame, and the touch handlers hit-test
 * against those values, so touches only line up after a draw. Touches go first to the close
 * button, then to scrollbar dragging, then to the learn or upgrade button, and finally to the
 * arrows and row selection.
 */
package elnofen.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;
import elnofen.core.GameConstants;
import elnofen.battle.SkillConfig;
import elnofen.battle.state.GameScene;
import elnofen.battle.sprite.Animation;
import elnofen.data2.GameData;
import elnofen.dialog.AlertDialog2;
import elnofen.dialog.DialogFrame;
import elnofen.io.DrawHelper;
import elnofen.io.TextRenderer;
import elnofen.model.CooldownState;
import elnofen.model.MailInfo;

public class SkillPanel {
	/**
	 * Set true only in show and cleared in release; draw does nothing while it is false.
	 */
	public static boolean shown;
	private static SkillPanel instance = null;
	/**
	 * Upgrade-mode items, filled by loadUpgradeItems; updateSkill swaps single entries in place.
	 */
	private CooldownState[] skills = null;
	/**
	 * Learn-mode items, as passed to show.
	 */
	private MailInfo[] skills2 = null;
	/**
	 * One icon per item, indexed the same way as whichever item array the current mode uses.
	 */
	private Bitmap[] skillImgs = null;
	private Bitmap topTitle = null;
	private String[] titleStrs = null;

	private Bitmap[] buttonImgsUp = null;

	private String upLvTitle = null;
	/**
	 * Pressed state of the learn or upgrade button; set on down or move inside the button zone and
	 * consumed on up.
	 */
	private boolean btnUpdate;

	/**
	 * Chooses which item array drawInfo, drawDetail and handleButton read, and which row of
	 * attrNames drawDetail labels with.
	 */
	private byte mode;
	public static final byte MODE_LEARN = 0;
	public static final byte MODE_UPGRADE = 1;

	/** 是否允许滚动 */
	public boolean isScroll = false;
	/**
	 * Top of the scrollbar track and the lowest y the thumb's top may reach; drawS rewrites both
	 * on every frame.
	 */
	private int startY;
	private int endY;

	private byte size;// 技能数量
	/**
	 * While false, draw shows the loading animation instead of the list and touches other than
	 * close are ignored.
	 */
	private boolean isDraw;
	private int xPos;
	/**
	 * Absolute index into the item array, not the visible row number.
	 */
	private byte seleIndex;

	private static final byte MAX_SIZE_SHOW = 4;// 一屏显示的最大数目
	/**
	 * Index of the item drawn in the first visible row.
	 */
	private byte startDrawIndex = 0;

	/**
	 * Pointer y from the previous drag event, so each move adds only its own delta.
	 */
	private int downY;
	/**
	 * Thumb offset below startY, kept between 0 and endY - startY.
	 */
	private int nScrollLen;
	/**
	 * Pixels the thumb moves per one-item scroll step; both the drag and the arrows convert
	 * between it and startDrawIndex.
	 */
	private double fLenPerH;
	/** 是否正在拖动滚动条 */
	public boolean isDragging;
	public boolean isDragUp;
	public boolean isDragDown;

	private Bitmap lineTexture = null;
	private Bitmap scroll = null;
	private Bitmap[] arrowStrs = null;
	private Animation dialogAnimation = null;

	private String[][] attrNames = null;

	/**
	 * List hit rectangle written by drawList; click_X2 stops short of the scrollbar column.
	 */
	private int click_X1, click_X2;
	private int click_Y1, click_Y2;
	private int rect_height;

	/**
	 * Creates the panel lazily; release clears instance, so the next call after a release builds a
	 * fresh object.
	 */
	public static SkillPanel getInstance() {
		if (instance == null) {
			instance = new SkillPanel();
		}

		return instance;
	}

	/**
	 * Opens learn mode; a null or empty array releases the panel and shows a message instead.
	 */
	public void show(MailInfo[] learnItems) {
		try {
			isDraw = false;
			skillImgs = null;
			if (learnItems != null && learnItems.length > 0) {
				mode = MODE_LEARN;
				skills2 = learnItems;
				size = (byte) skills2.length;
				// With 6 items only 4 rows fit, so scrolling is enabled; with 4 or fewer it is
				// off.
				if (size > MAX_SIZE_SHOW) {// 大于显示的最多个数则可以滚动
					isScroll = true;
				} else {
					isScroll = false;
				}
				skillImgs = new Bitmap[size];
				for (int i = 0; i < size; i++) {
					String fileName = "skills/" + skills2[i].icon;
					skillImgs[i] = DrawHelper.loadImage(fileName + ".png");
				}
				// Must run before isDraw is set, since it resets the selection and scroll offset
				// left over from an earlier list.
				initComponents();
				isDraw = true;
				shown = true;
			} else {
				release();
				AlertDialog2.getInstance().showMessage((byte) 0, "提示", "您没有可学技能");
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads each shared resource only while its field is null, so reopening reuses them until
	 * release clears them; the selection and scroll state are reset on every call.
	 */
	private void initComponents() {
		try {
			if (upLvTitle == null) {
				upLvTitle = "技能升级";
			}
			if (titleStrs == null) {
				titleStrs = new String[2];
				titleStrs[0] = "技能列表";
				titleStrs[1] = "技能描述";
			}

			if (attrNames == null) {
				// Row 0 labels learn-mode requirements and row 1 labels upgrade-mode costs;
				// drawDetail also reuses row 0 for the next-level block.
				attrNames = new String[2][];
				attrNames[0] = new String[] { "需要等级：", "需要银币：", "需要经验：" };
				attrNames[1] = new String[] { "法力消耗：", "咏唱时间：", "施法间隔：" };
			}
			if (buttonImgsUp == null) {
				buttonImgsUp = new Bitmap[2];
				buttonImgsUp[0] = DrawHelper.loadImage("alert/6.png");
				buttonImgsUp[1] = DrawHelper.loadImage("alert/7.png");
			}

			if (topTitle == null) {
				topTitle = DrawHelper.loadImage("alert/15.png");
			}

			if (arrowStrs == null) {
				arrowStrs = new Bitmap[2];
				arrowStrs[0] = DrawHelper.loadImage("alert/12.png");
				arrowStrs[1] = DrawHelper.loadImage("alert/13.png");
			}
			if (lineTexture == null) {
				lineTexture = DrawHelper.loadImage("alert/11.png");
			}
			if (scroll == null) {
				scroll = DrawHelper.loadImage("alert/14.png");
			}
			if (dialogAnimation == null) {
				dialogAnimation = new Animation("load", "loading.dat");
			}
			startDrawIndex = 0;

			seleIndex = 0;

			// 拖动
			nScrollLen = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lays out three areas: a header 42 px below the title bitmap's height, a list 40 px below
	 * that on the left half, and a detail area starting 20 px right of center.
	 */
	public void draw(final Canvas c, final Paint paint) {
		if (shown) {
			try {
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(18.0F);
				DialogFrame.getInstance().drawDialog(c, paint, 0, 0,
						GameConstants.screenWidth, GameConstants.screenHeight,
						true, upLvTitle);

				drawHeader(c, paint, 4, topTitle.getHeight() + 42,
						GameConstants.screenWidth - 4,
						GameConstants.screenHeight);
				if (isDraw) {
					drawList(c, paint, 4, topTitle.getHeight() + 42 + 40,
							GameConstants.screenWidth >> 1,
							GameConstants.screenHeight - 4);
					drawDetail(c, paint,
							(GameConstants.screenWidth >> 1) + 20,
							topTitle.getHeight() + 42 + 40,
							GameConstants.screenWidth - 20,
							GameConstants.screenHeight - 4);
				} else {
					dialogAnimation.draw(c, paint,
							GameConstants.screenWidth >> 1,
							GameConstants.screenHeight >> 1, 0);
				}

			} catch (Exception e) {
				// Exceptions are printed only while the panel is still shown.
				if (shown) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 绘制头部
	 */
	private void drawHeader(final Canvas c, final Paint paint,
			final int startX, final int startY, final int _w, final int _h) {
		paint.setTextSize(20.0F);
		DialogFrame.getInstance().drawTopEdge(c, paint, startX, startY, _w);
		c.drawBitmap(topTitle, GameConstants.screenWidth >> 1, startY
				- topTitle.getHeight(), paint);
		DialogFrame.getInstance().drawLeftEdge(c, paint,
				(GameConstants.screenWidth >> 1) + 2, startY, _h);
		DrawHelper.getInstance().drawCenteredOutlinedText(titleStrs[0],
				startX, startY - topTitle.getHeight(),
				GameConstants.screenWidth >> 1, topTitle.getHeight() + 2, c,
				paint, 0xffffffff, 0xff000000, 0);
		DrawHelper.getInstance().drawCenteredOutlinedText(titleStrs[1],
				GameConstants.screenWidth >> 1, startY - topTitle.getHeight(),
				GameConstants.screenWidth >> 1, topTitle.getHeight() + 4, c,
				paint, 0xffffffff, 0xff000000, 0);
	}

	/**
	 * 绘制技能列表
	 */
	public void drawList(final Canvas c, final Paint paint, final int startX,
			final int startY, final int _w, final int _h) {
		// Stores the list bounds for selectItem and the arrow and drag tests; click_X2 leaves out
		// the 60 px scrollbar column.
		click_X1 = startX;
		click_Y1 = startY;
		click_X2 = _w - 60;
		click_Y2 = _h;

		int len = Math.min(MAX_SIZE_SHOW, size);
		// Rows are always a quarter of the height, whatever the item count; for example startY 150
		// and _h 474 give 81 px rows.
		rect_height = (_h - startY) / MAX_SIZE_SHOW;
		for (int i = 0; i < len; i++) {
			// Row i covers startY + 81*i to startY + 81*(i+1) - 16, leaving a 16 px gap, and shows
			// item startDrawIndex + i.
			drawInfo(c, paint, startX + 30, startY + rect_height * i,
					_w - 50, (i + 1) * rect_height + startY - 16,
					startDrawIndex + i);
		}
		drawS(c, paint, _w - 50, startY, _w, _h);
	}

	/**
	 * 绘制滚动条
	 * 
	 * @param _x 滚动区域左边的x坐标
	 * @param _y 滚动区域顶部的y坐标
	 * @param _w 滚动区域右边的x坐标
	 * @param h 滚动区域底部的y坐标
	 */
	private void drawS(final Canvas g, final Paint paint, final int _x, final int _y, final int _w, final int h) {
		// Nothing is drawn, and startY and endY are not updated, when the list fits on one screen.
		if (isScroll) {
			startY = _y;
			// The bottom limit leaves room for the thumb, the down arrow and a 10 px margin.
			endY = h - scroll.getHeight() - arrowStrs[0].getHeight() - 10;
			xPos = (_w - _x - arrowStrs[0].getWidth()) / 2 + _x;
			// Divides the track length by the number of scroll steps; with a 200 px track and 8
			// items, each of the 4 steps is 50 px. Both operands are ints, so the quotient is
			// whole pixels before it is stored as a double.
			fLenPerH = (endY - startY) / (size - 4);// 每滑动一个格子滚动条移动的距离
			// Clips the tiled track texture to the scrollbar column so the last tile cannot spill
			// onto the down arrow.
			g.clipRect(xPos, _y, _w, h - arrowStrs[0].getHeight() - 10,
					Region.Op.REPLACE);
			// 绘制滚动条显示区
			int y = lineTexture.getHeight();
			for (int lineY = _y; lineY < h - arrowStrs[0].getHeight() - 10; lineY += y) {
				g.drawBitmap(lineTexture, xPos + 4, lineY, paint);
			}
			// Resets the clip to the full screen so the arrows and later drawing are not cut off.
			g.clipRect(0.0F, 0.0F, GameConstants.screenWidth,
					GameConstants.screenHeight, Region.Op.REPLACE);

			// 箭头向上
			DrawHelper.getInstance().drawTransformedBitmap(g,
					arrowStrs[isDragUp ? 1 : 0], 0, 0,
					arrowStrs[0].getWidth(), arrowStrs[0].getHeight(),
					3, xPos,
					_y - arrowStrs[0].getHeight(), paint);
			// 箭头向下
			g.drawBitmap(arrowStrs[isDragDown ? 1 : 0], xPos, h
					- arrowStrs[0].getHeight() - 10, paint);
			// Thumb position follows nScrollLen, which dragging or arrow presses update.
			g.drawBitmap(scroll, xPos + 2, startY + nScrollLen, paint);// 滚动条
		}
	}

	/**
	 * 描绘列表条目
	 */
	private void drawInfo(final Canvas g, final Paint paint, final int sX, final int sY, final int eX,
			final int eY, final int i) {
		// i is an absolute item index, so the highlight follows the selected item as the list
		// scrolls.
		if (seleIndex == i) {
			DialogFrame.getInstance()
					.drawTintedPanel(g, paint, sX, sY, eX, eY, 0xffffffff);
		} else {
			DialogFrame.getInstance().drawTintedPanel(g, paint, sX, sY, eX, eY,
					0xff231f1f);
		}
		// Centres the icon vertically and reuses the same inset as its left padding.
		int iY = (eY - sY - skillImgs[i].getHeight()) / 2;
		g.drawBitmap(skillImgs[i], sX + 4 + iY, sY + iY, paint);
		paint.setTextSize(18.0F);
		switch (mode) {
		case MODE_LEARN:

			paint.setColor(0xffffffff);
			g.drawText(skills2[i].name, sX + 100, sY + 30, paint);
			g.drawText("等级" + (int) skills2[i].level, sX + 230, sY + 30, paint);
			paint.setColor(0xffffff00);
			g.drawText("需要人物等级达到" + (int) skills2[i].requiredLevel, sX + 100, sY + 60, paint);
			break;
		case MODE_UPGRADE:
			paint.setColor(0xffffffff);
			g.drawText(skills[i].name, sX + 100, sY + 30, paint);
			g.drawText("等级" + skills[i].level, sX + 230, sY + 30, paint);
			paint.setColor(0xffffff00);
			g.drawText("技能类型：" + SkillConfig.skillTypes[skills[i].grade], sX + 100,
					sY + 60, paint);
			break;
		default:
			break;
		}
	}

	/**
	 * 绘制技能属性
	 */
	public void drawDetail(final Canvas g, final Paint paint, final int startX,
			final int startY, final int _w, final int _h) {
		String skillProperty = "";
		switch (mode) {
		case MODE_LEARN:
			paint.setColor(0xffffff00);
			paint.setTextSize(18.0F);
			g.drawText(skills2[seleIndex].name, startX, startY + 20, paint);
			// Status 0 is drawn yellow and any other status red; the value also indexes
			// statusTexts.
			paint.setColor(skills2[seleIndex].status == 0 ? 0xffffff00 : 0xffff0000);
			g.drawText("状态：" + SkillConfig.statusTexts[skills2[seleIndex].status], startX + 150,
					startY + 20, paint);
			paint.setColor(0xffffffff);
			// Only the level and silver rows have values in learn mode; the third label is drawn
			// with an empty value.
			for (byte j = 0; j < attrNames[mode].length; j++) {
				switch (j) {
				case 0:// 等级
					skillProperty = String.valueOf(skills2[seleIndex].requiredLevel);
					break;
				case 1:// 银币
					skillProperty = String.valueOf(skills2[seleIndex].requiredSilver);
					break;
				default:
					skillProperty = "";
					break;
				}
				g.drawText(attrNames[mode][j] + skillProperty, startX, startY + 20
						+ (1 + j) * 25, paint);
			}
			paint.setColor(0xff00ffff);
			// The description starts below the three 25 px attribute rows.
			TextRenderer.getInstance().drawWrappedText(skills2[seleIndex].description, g, paint,
					startX, startY + 20 + attrNames[1].length * 25 + 5, _w, _h,
					1, 2);
			// 绘制 技能升级
			DrawHelper.getInstance().drawCenteredOutlinedText(
					upLvTitle,
					startX,
					_h - 60,
					_w - startX,
					40,
					g,
					paint,
					btnUpdate ? 0xffffff00 : 0xff00ffff,
					0xff000000, 0);
			break;
		case MODE_UPGRADE:
			paint.setColor(0xffffff00);
			paint.setTextSize(18.0F);
			g.drawText(skills[seleIndex].name, startX, startY + 20, paint);
			paint.setColor(0xffffffff);
			g.drawText("等级" + skills[seleIndex].level, startX + 150, startY + 20, paint);
			paint.setColor(0xffffffff);
			for (byte j = 0; j < attrNames[mode].length; j++) {
				switch (j) {
				case 0:// 角色消耗的法力
					// Cost is shown as an absolute value, so a negative stored cost still reads as
					// positive.
					skillProperty = String.valueOf(Math
							.abs(skills[seleIndex].cost));
					break;
				case 1:// 读条时间
					// Cast time is in milliseconds; 0 prints the instant label, otherwise whole
					// seconds are shown, so 2500 reads as 2 seconds.
					if (skills[seleIndex].count == 0) {
						skillProperty = "瞬发";
					} else {
						skillProperty = String.valueOf(skills[seleIndex].count
								/ 1000) + "秒";
					}
					break;
				case 2:// 施法间隔
					skillProperty = String.valueOf(skills[seleIndex].durationMs
							/ 1000) + "秒";
					break;
				default:
					break;
				}
				g.drawText(attrNames[mode][j] + skillProperty, startX, startY + 20
						+ (1 + j) * 25, paint);
			}
			paint.setColor(0xff00ffff);
			TextRenderer.getInstance().drawWrappedText(skills[seleIndex].description, g, paint,
					startX, startY + 20 + attrNames[mode].length * 25 + 5, _w,
					_h, 1, 2);
			// The next-level block starts halfway between the detail top and the button area,
			// which is 40 px above _h.
			if (hasNextLevel()) {
				int yPos = startY + (_h - startY - 40) / 2;
				paint.setColor(0xffffff00);
				g.drawText("下一等级技能信息", startX, yPos, paint);
				paint.setColor(0xffffff00);
				g.drawText(skills[seleIndex].modelPath, startX, yPos + 40, paint);
				paint.setColor(0xffffffff);
				g.drawText("等级" + (int) skills[seleIndex].shape, startX + 150, yPos + 40,
						paint);

				// Next-level requirements reuse the learn labels, filled from element, rangeValue
				// and targetCount in that order.
				for (byte j = 0; j < attrNames[0].length; j++) {
					switch (j) {
					case 0:// 需要人物等级
						skillProperty = String.valueOf(skills[seleIndex].element);
						break;
					case 1:// 消耗银币
						skillProperty = String.valueOf(skills[seleIndex].rangeValue);
						break;
					case 2:// 需要经验
						skillProperty = String.valueOf(skills[seleIndex].targetCount);
						break;
					default:
						break;
					}
					g.drawText(attrNames[0][j] + skillProperty, startX, yPos + 40
							+ (1 + j) * 25, paint);
				}
				paint.setColor(0xff00ffff);
				TextRenderer.getInstance().drawWrappedText(skills[seleIndex].tipText,
						g, paint, startX, yPos + 40
								+ attrNames[mode].length * 25 + 5, _w, _h,
						1, 2);

				// 绘制 技能升级
				g.drawBitmap(buttonImgsUp[btnUpdate ? 1 : 0],
						(_w - startX - buttonImgsUp[btnUpdate ? 1 : 0]
								.getWidth())
								/ 2 + startX, _h - 40, paint);
				DrawHelper.getInstance().drawCenteredOutlinedText(
						upLvTitle,
						startX,
						_h - 40,
						_w - startX,
						40,
						g,
						paint,
						btnUpdate ? 0xffffff00 : 0xff00ffff,
						0xff000000, 0);
				if (!isDraw) {
					dialogAnimation.draw(g, paint,
							GameConstants.screenWidth >> 1,
							GameConstants.screenHeight >> 1, 0);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 是否有下一等级
	 */
	public boolean hasNextLevel() {
		// A next-level id (soundName) of "-1" marks a skill already at its top level. The comparison ignores case.
		return !skills[seleIndex].soundName.equalsIgnoreCase("-1");
	}

	/**
	 * 加载技能图片
	 */
	public void loadUpgradeItems() {
		try {
			// Element 0 of the message vector is not a skill, so the count is one less than the
			// vector size; zero or fewer releases the panel without a message.
			size = (byte) (GameScene.getInstance().getMessages().size() - 1);
			if (size > 0) {
				btnUpdate = false;
				mode = MODE_UPGRADE;
				if (size > MAX_SIZE_SHOW) {// 大于显示的最多个数则可以滚动
					isScroll = true;
				} else {
					isScroll = false;
				}
				skills = new CooldownState[size];
				// 第一个元素不是技能，从下标1开始取
				for (int i = 0; i < size; i++) {
					skills[i] = (CooldownState) GameScene.getInstance()
							.getMessages().elementAt(i + 1);
				}
				skillImgs = new Bitmap[size];
				for (int i = 0; i < size; i++) {
					// Upgrade-mode icons are named by effectText instead of an icon field.
					String fileName = "skills/" + skills[i].effectText;
					skillImgs[i] = DrawHelper.getInstance().loadImage(fileName + ".png");
				}
				isDraw = true;
				initComponents();
			} else {
				release();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新升级后的技能数据
	 */
	public void updateSkill(CooldownState _skills) {
		// Replaces the entry whose extraText matches, ignoring case. The selected entry is checked
		// first, then the others are scanned, and with no match nothing changes. isDraw is always
		// set true afterwards, which ends the loading state started by an upgrade request.
		if (_skills != null && skills != null && seleIndex > -1) {
			if (!skills[seleIndex].extraText
					.equalsIgnoreCase(_skills.extraText)) {
				for (int i = 0; i < size; i++) {
					if (skills[i].extraText.equalsIgnoreCase(_skills.extraText)) {
						skills[i] = _skills;
						break;
					}
				}
			} else {
				skills[seleIndex] = _skills;
			}
		}
		isDraw = true;
	}

	/**
	 * Returns true when the mode's button handler used the touch, so onTouchEvent skips the arrow
	 * and row handling.
	 */
	private boolean handleButton(int x, int y, int type) {
		boolean handled;
		switch (mode) {
		case MODE_LEARN:
			handled = handleLearnButton(x, y, type);
			break;
		case MODE_UPGRADE:
			handled = handleUpgradeButton(x, y, type);
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	private boolean handleLearnButton(int x, int y, int type) {
		switch (type) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The button zone is the strip within 70 px above the list bottom on the right half of
			// the screen; on an 800 px wide screen with click_Y2 at 474, that means x > 400 and y
			// > 404.
			if (y > click_Y2 - 70 && x > GameConstants.screenWidth >> 1) {
				btnUpdate = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (btnUpdate) {
				// Sends the skill id first and then a byte pair of the player's direction and 1.
				GameData.getInstance().sendTextRequest(skills2[seleIndex].skillId);
				GameData.getInstance().sendBytePair(
						GameScene.getInstance().player.getDirection(), (byte) 1);
				btnUpdate = false;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	private boolean handleUpgradeButton(int x, int y, int type) {
		// Button touches count only when a next level exists and no upgrade request is pending.
		if (isDraw && hasNextLevel()) {
			switch (type) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (y > click_Y2 - 70 && x > GameConstants.screenWidth >> 1) {
					btnUpdate = true;
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (btnUpdate) {
					btnUpdate = false;
					// Sends the skill's extraText and shows the loading state until updateSkill
					// restores it.
					GameData.getInstance().sendTextRequest(skills[seleIndex].extraText);
					isDraw = false;
					return true;
				}
				break;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * 拖动滚动条
	 */
	private boolean handleScrollDrag(int x, int y, int type) {
		// A drag starts only on a down touch inside the thumb: within 70 px right of click_X2 and
		// 33 px below the thumb's top.
		boolean isFindOne = false;
		if (isScroll) {
			switch (type) {
			case MotionEvent.ACTION_DOWN:
				if (x > click_X2 && x < click_X2 + 70 && y > startY + nScrollLen
						&& y < startY + nScrollLen + 33) {
					isDragging = true;
					downY = y;
					isFindOne = true;
					break;
				}
				isDragging = false;
				break;
			case MotionEvent.ACTION_UP:
				if (isDragging) {
					isDragging = false;
					isFindOne = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isDragging) {
					// Applies the movement, clamps it to the track and maps it to a first row;
					// with 50 px steps an offset of 120 gives startDrawIndex 2, which is then
					// capped at size - 4.
					nScrollLen += y - downY;
					nScrollLen = nScrollLen > endY - startY ? endY - startY : nScrollLen;
					nScrollLen = nScrollLen < 0 ? 0 : nScrollLen;
					startDrawIndex = (byte) (int) (nScrollLen / fLenPerH);
					startDrawIndex = (byte) (startDrawIndex > size - 4 ? size - 4 : (int) startDrawIndex);
					// Resets the reference point so the next move adds only its new delta.
					downY = y;
					isFindOne = true;
				}
				break;
			default:
				break;
			}
		}
		return isFindOne;
	}

	private boolean checkArrowUp(int x, int y, int type) {
		boolean isFindOne = true;
		// The up-arrow zone is the 40 px just above the track; outside it the flag is cleared and
		// false is returned.
		if (isScroll && x > click_X2 && x < click_X2 + 70 && y > startY - 40 && y < startY) {
			isDragUp = true;
		} else {
			isDragUp = false;
			isFindOne = false;
		}
		return isFindOne;
	}

	private boolean checkArrowDown(int x, int y, int type) {
		boolean isFindOne = true;
		// The down-arrow zone starts below the lowest thumb position, at endY plus the thumb
		// height.
		if (isScroll && x > click_X2 && x < click_X2 + 70 && y > endY + scroll.getHeight()
				&& y < endY + scroll.getHeight() + click_Y2) {
			isDragDown = true;
		} else {
			isDragDown = false;
			isFindOne = false;
		}
		return isFindOne;
	}

	private boolean selectItem(int x, int y, int type) {
		boolean isFindOne;
		if (x > click_X1 && x < click_X2 && y > click_Y1 && y < click_Y2) {
			// Converts y to a row and adds the scroll offset; with click_Y1 150, 81 px rows, y 320
			// and startDrawIndex 2, this gives item 2 + 2 = 4, capped at size - 1.
			seleIndex = (byte) ((y - click_Y1) / rect_height + startDrawIndex);
			seleIndex = (byte) (seleIndex < size ? (int) seleIndex : size - 1);
			isFindOne = true;
		} else {
			isFindOne = false;
		}
		return isFindOne;
	}

	public void onTouchEvent(final MotionEvent event) {
		try {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int type = event.getAction();

			// Close is checked before everything else and works even while loading.
			if (DialogFrame.getInstance().isCloseClicked(x, y, type)) {
				release();
			} else if (isDraw && !handleScrollDrag(x, y, type) && !handleButton(x, y, type)) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					// Arrow flags are only set on down and move, so sliding off an arrow before
					// lifting cancels the scroll.
					if (!checkArrowUp(x, y, type)) {
						checkArrowDown(x, y, type);
					}
					break;
				case MotionEvent.ACTION_UP:
					// 上一页
					if (isDragUp) {
						// Scrolls up one item, stops at 0, and snaps the thumb to match the new
						// index.
						startDrawIndex = --startDrawIndex >= 0 ? startDrawIndex : 0;
						nScrollLen = (int) (startDrawIndex * fLenPerH);
						isDragUp = false;
						break;
					}
					// 下一页
					if (isDragDown) {
						// Scrolls down one item and stops at size - 4, so the last screen stays
						// full.
						startDrawIndex = (byte) (++startDrawIndex >= size - 4 ? size - 4
								: (int) startDrawIndex);
						nScrollLen = (int) (startDrawIndex * fLenPerH);
						isDragDown = false;
						break;
					}
					// Row selection happens on lift only when no arrow was pressed.
					selectItem(x, y, type);
					break;
				default:
					break;
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops every loaded resource and the singleton, so the next open reloads everything through
	 * initComponents.
	 */
	public void release() {
		shown = false;
		topTitle = null;
		titleStrs = null;
		if (skills2 != null) {
			skills2 = null;
		}
		if (skills != null) {
			skills = null;
		}
		if (skillImgs != null) {
			for (int i = 0; i < skillImgs.length; i++) {
				if (skillImgs[i] != null) {
					skillImgs[i] = null;
				}
			}
			skillImgs = null;
		}
		if (buttonImgsUp != null) {
			buttonImgsUp = null;
		}
		if (upLvTitle != null) {
			upLvTitle = null;
		}
		attrNames = null;
		if (dialogAnimation != null) {
			// The animation's own release is called before the reference is dropped.
			dialogAnimation.release(false);
			dialogAnimation = null;
		}
		arrowStrs = null;
		lineTexture = null;
		scroll = null;
		instance = null;
	}
}
