/*
 * Draws a guild member list on a Canvas and turns touches on it into server requests. The list has
 * column headings, a toggle box, up to seven visible rows taken from ServerRequests.itemList, a
 * scrollbar, a row of buttons that depends on the player's rank, a pop-up menu and a yes/no
 * dialog. Call setBounds first. Call reloadMembers after the member data arrives, then drawPanel
 * on each frame. Each draw stores the hit rectangles that onTouchEvent tests, so touches match
 * what was last drawn. The menuOpen, confirmOpen, altMenu, pendingAction and selectedIndex flags
 * link the touch handlers to the draw methods.
 */
package elnofen.dialog;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import elnofen.battle.state.GameScene;
import elnofen.core.GameConstants;
import elnofen.data2.ChatChannels;
import elnofen.data2.RoleSession;
import elnofen.data2.ServerRequests;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;

/**
 * Keeps one shared panel. Its state lasts between frames, and release clears that state along with
 * the shared reference.
 */
public class GuildPanel {

	static GuildPanel instance = null;

	/**
	 * Builds the panel on the first call, and the constructor loads the images at that point.
	 * Later calls return the same object until release sets instance back to null.
	 */
	public static GuildPanel getInstance() {
		if (instance == null) {
			instance = new GuildPanel();
		}
		return instance;
	}

	int posX = 0;

	int posY = 0;

	int width = 0;

	int height = 0;

	int pendingScroll = 0;

	/**
	 * Width of each of the six columns, set in setBounds to (width - 30) / 6. For example, a width
	 * of 630 gives 100 px. Heading, cell and icon x positions are multiples of this value.
	 */
	int columnWidth = 0;

	int pageIndex = 0;

	/**
	 * Added to the buttons' starting x in drawButtons. reloadMembers resets it to 0.
	 */
	int scrollX = 0;

	final String[] columnTitles = { "名称", "等级", "职业", "职务", "贡献", "在线" };

	int columnCount = 0;

	/**
	 * The images used by name elsewhere are: 0 toggle box, 1 tick, 2 and 3 the two presence icons,
	 * 4 and 5 normal and pressed backgrounds for buttons and menu items, 6 row highlight, 7 track
	 * segment, 8 track cap, and 10 scroll thumb.
	 */
	Bitmap[] bitmaps = null;

	int bitmapCount = 0;

	/**
	 * Labels for the member menu. onMenuTouch handles items 0 to 2, and picking item 3 only closes
	 * the menu.
	 */
	final String[] menuLabels = { "资料查看", "加为好友", "玩家私聊", "关闭菜单" };

	/**
	 * Labels for the rank menu that opens with altMenu set. Item 0 leads to pendingAction 2 and
	 * item 1 to pendingAction 3.
	 */
	final String[] altMenuLabels = { "任用副帮主", "免除副帮主", "关闭菜单" };

	/**
	 * Indexed by pendingAction, so the six prompts line up with the cases 0 to 5 in
	 * onConfirmTouch.
	 */
	final String[] confirmPrompts = { "是否移交帮主？", "是否请出帮派？", "是否任命副帮主？",
			"是否免除副帮主？", "是否解散帮派？", "是否退出帮派？" };

	/**
	 * Button labels when mode is 1. Their order matches the cases of pressedButton in the mode 1
	 * branch of onTouchEvent.
	 */
	final String[] appointMenuLabels = { "请出帮派", "发放公告", "退出帮派", "升级帮派" };

	/**
	 * The single button label when mode is 2.
	 */
	final String[] removeMenuLabels = { "退出帮派" };

	/**
	 * The six button labels when mode is 0. Their order matches the cases of pressedButton in the
	 * mode 0 branch.
	 */
	final String[] ownerMenuLabels = { "移交帮主", "请出帮派", "职务任免", "解散帮派", "发放公告", "升级帮派" };

	int buttonCount = 0;

	Rect checkBoxRect = null;

	/**
	 * Rows are 41 px apart. The list clip is 287 px high, which is exactly 7 rows, and
	 * reloadMembers uses that count of 7.
	 */
	final int rowHeight = 41;

	/**
	 * Width of one button. reloadMembers recalculates it as (screenWidth - 10) / buttonCount.
	 */
	int buttonWidth = (GameConstants.screenWidth - 10) / 5;

	int buttonX = 0;

	int listY = 0;

	Rect[] rowRects = null;

	Rect[] buttonRects = null;

	/**
	 * Index of the button held down since ACTION_DOWN, or -1. ACTION_UP acts on it and then clears
	 * it.
	 */
	int pressedButton = -1;

	boolean menuOpen = false;

	/**
	 * Number of items in the open menu, which is the length of the chosen label array. openMenu
	 * sets it.
	 */
	int menuCount = -1;

	/**
	 * 0 means the confirm button and 1 means cancel. It is recorded on ACTION_DOWN and decided on
	 * ACTION_UP.
	 */
	byte confirmPressed = -1;

	byte confirmHover = -1;

	Rect[] menuRects = null;

	int menuSelected = -1;

	Rect[] confirmRects = null;

	/**
	 * Index into itemList of the highlighted row. Menu and dialog actions use it to pick the
	 * target roleId.
	 */
	int selectedIndex = 0;

	/**
	 * Chooses both the dialog prompt and the request sent when the player confirms.
	 */
	byte pendingAction = 0;

	int rowCount = 0;

	boolean altMenu = false;

	/**
	 * Rank of the player, from getMyRole: 0, 1, 2, or -1 for none. While it is -1 no buttons are
	 * drawn.
	 */
	byte mode = -1;

	final String[] classNames = { "剑豪", "谋士", "猛将", "舞姬" };

	/**
	 * When set, onTouchEvent sends every touch to onConfirmTouch first, and drawPanel draws the
	 * dialog above everything else.
	 */
	boolean confirmOpen = false;

	boolean checked = false;

	LayoutInflater inflater = null;

	boolean inputPending = false;

	/**
	 * Thumb offset along the track, in pixels, kept between 0 and 210.
	 */
	int scrollOffset = 0;

	/**
	 * How far the thumb moves per row scrolled: 210 / maxScroll. It stays 0 when there are 7 rows
	 * or fewer.
	 */
	int scrollStep = 0;

	/**
	 * Touch area around the scroll thumb, refreshed in drawScrollbar. An ACTION_DOWN inside it
	 * starts dragging.
	 */
	Rect scrollRect = null;

	boolean dragging = false;

	int lastTouchX, lastTouchY = 0;

	/**
	 * Highest value of scrollIndex, which is rowCount - 7 when there are more than 7 rows.
	 */
	int maxScroll = 0;

	/**
	 * Index of the first visible row. drawMemberRows shifts the list up by scrollIndex * 41 px.
	 */
	int scrollIndex = 0;

	public GuildPanel() {
		// Exceptions are only printed, so a failed image load leaves later slots and the
		// rectangles null.
		try {
			// 加载界面资源图像
			this.bitmapCount = 11;
			this.bitmaps = new Bitmap[bitmapCount];
			this.bitmaps[0] = DrawHelper.loadImage("sociality/kuang.png");
			this.bitmaps[1] = DrawHelper.loadImage("sociality/gou.png");
			this.bitmaps[2] = DrawHelper.loadImage("sociality/role0.png");
			this.bitmaps[3] = DrawHelper.loadImage("sociality/role1.png");
			this.bitmaps[4] = DrawHelper.loadImage("alert/6.png");
			this.bitmaps[5] = DrawHelper.loadImage("alert/7.png");
			this.bitmaps[6] = DrawHelper.loadImage("alert/18.png");
			this.bitmaps[7] = DrawHelper.loadImage("alert/11.png");
			this.bitmaps[8] = DrawHelper.loadImage("alert/12.png");
			this.bitmaps[9] = DrawHelper.loadImage("alert/13.png");
			this.bitmaps[10] = DrawHelper.loadImage("alert/14.png");
			checkBoxRect = null;
			// 初始化复选框和滚动条区域矩形
			this.checkBoxRect = new Rect();
			this.scrollRect = null;
			this.scrollRect = new Rect();
			this.confirmRects = null;
			this.confirmRects = new Rect[2];
			// Creates two hit areas, index 0 for confirm and 1 for cancel. drawConfirmDialog fills
			// them in.
			for (int i = 0; i < 2; i++) {
				this.confirmRects[i] = new Rect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops images, rectangles and the shared reference, so the next getInstance builds a new
	 * panel and reloads its images. A rowCount of -1 makes drawMemberRows draw no rows until
	 * reloadMembers runs.
	 */
	public void release() {
		try {
			selectedIndex = 0;
			this.rowCount = -1;
			this.menuCount = -1;
			this.menuSelected = -1;
			for (int i = 0; i < this.bitmapCount; i++) {
				this.bitmaps[i] = null;
			}
			this.bitmaps = null;
			if (this.checkBoxRect != null) {
				this.checkBoxRect = null;
			}
			// 释放滚动条和列表行矩形资源
			if (this.scrollRect != null) {
				this.scrollRect = null;
			}
			if (this.rowRects != null) {
				for (int i = 0, l = this.rowRects.length; i < l; i++) {
					this.rowRects[i] = null;
				}
				this.rowRects = null;
			}
			menuOpen = false;
			confirmOpen = false;
			altMenu=false;
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the panel area. It also discards buttonRects, so button hit areas stay unset until
	 * reloadMembers rebuilds them.
	 */
	public void setBounds(int x, int y, int w, int h) {
		try {
			this.pendingScroll = 0;
			this.pageIndex = 0;
			this.posX = x;
			this.posY = y;
			this.width = w;
			this.height = h;
			this.columnCount = 0;
			if (this.columnTitles != null) {
				this.columnCount = this.columnTitles.length;
			}
			// Subtracts 30 px from the width before splitting it among the columns.
			this.columnWidth = (this.width - 30) / this.columnCount;
			if (this.buttonRects != null) {
				for (int i = 0, l = this.buttonRects.length; i < l; i++) {
					this.buttonRects[i] = null;
				}
				this.buttonRects = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawMenu(Canvas g, Paint p) {
		try {
			if (this.menuOpen) {
				
				// The menu anchor sits 65 px right of and 70 px above the panel origin. Items are
				// placed at width / 2 + 40 from there.
				int posx = this.posX + 65;
				int posy = this.posY - 70;
	
				// 绘制菜单背景
				p.setColor(Color.argb(201, 24, 29, 32));
				// The background is 114 px wide and 45 px tall per item, sized to fit menuCount
				// rows.
				DrawHelper.getInstance().fillRoundRect(g, p, posx + this.width / 2 + 39,
						posy + 130, 114, 45 * this.menuCount, 4, 4);
				p.setAlpha(255);
				p.setColor(Color.WHITE);
				DrawHelper.getInstance().strokeRoundRect(g, p, posx + this.width / 2 + 39,
						posy + 130, 114, 45 * this.menuCount, 4, 4);
	
				// 绘制菜单选项
				for (int i = 0; i < this.menuCount; i++) {
					// Items are 44 px apart, and each item's 110 x 42 hit area spans from y - 27
					// to y + 15 around the text baseline y.
					int y = posy + 160 + 44 * i;
					// Stores the hit area here so that onMenuTouch tests the positions just drawn.
					// Rects fresh from openMenu are empty until this runs, so touches before the
					// first draw match nothing.
					this.menuRects[i].set(posx + this.width / 2 + 40, y - 27, posx
							+ this.width / 2 + 150, y + 15);
					g.drawBitmap(this.bitmaps[4], posx + this.width / 2 + 40, y - 27, p);
					if (this.menuSelected == i) {
						g.drawBitmap(this.bitmaps[5], posx + this.width / 2 + 40, y - 27, p);
					}
					// 设置选项文字颜色为白色
					p.setColor(Color.WHITE);
					if (this.altMenu) {
						// Centres the label across width and starts from posx + 94.
						g.drawText(this.altMenuLabels[i], posx + 94
								+ (this.width - p.measureText(this.altMenuLabels[i])) / 2,
								y, p);
					} else {
						g.drawText(this.menuLabels[i], posx + 94
								+ (this.width - p.measureText(this.menuLabels[i])) / 2, y, p);
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawScrollbar(Canvas g, Paint p, int posx, int posy) {
		try {
	
			// 绘制滚动条轨道顶部
			DrawHelper.getInstance().drawTransformedBitmap(
					g,
					this.bitmaps[8],
					0,
					0,
					25,
					24,
					3, posx - 4, posy, p);//圆点
			// 绘制滚动条轨道中部
			for (int i = 0; i < 8; i++) {
				// The track is 8 segments of 30 px. They run from posy + 24 to posy + 264, with
				// the same cap image at the top and bottom.
				g.drawBitmap(this.bitmaps[7], posx, 24 + posy + i * 30, p);//直线
			}
			// 绘制滚动条轨道底部
			g.drawBitmap(this.bitmaps[8], posx - 4, 24 + posy + 8 * 30, p);
			 // 绘制滚动条滑块
	        g.drawBitmap(this.bitmaps[10], posx - 2, posy + 24 + this.scrollOffset, p);
	        // The thumb's hit area reaches 10 px left and above the thumb's drawn corner, 40 px to
	        // the right and 50 px below. This gives the finger a larger target than the image.
	        this.scrollRect.set(posx - 2 - 10, posy + 24 + this.scrollOffset - 10, posx - 2 + 40, posy + 24 + this.scrollOffset + 50);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		try {
			// Only one handler runs per event, in this order of priority: dialog, menu, scrollbar
			// drag, then the normal panel.
			if (confirmOpen) {
				onConfirmTouch(event);
			} else if (menuOpen) {
				onMenuTouch(event);
			}else if (this.dragging) {
				// While dragging, ACTION_DOWN is treated like a move. Only ACTION_UP ends the
				// drag.
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE: {
					int x = (int) event.getX();
					int y = (int) event.getY();
					// Each move event with vertical change shifts the thumb by one step and the
					// list by one row, whatever the finger distance. Direction comes only from
					// comparing with the previous y. scrollIndex changes only while scrollOffset
					// stays inside 0..210.
					if (this.lastTouchY - y > 0) {
						this.scrollOffset -= this.scrollStep;
						if (this.scrollOffset < 0) {
							this.scrollOffset = 0;
						} else {
							this.scrollIndex--;
							if (this.scrollIndex < 0) {
								this.scrollIndex = 0;
							}
						}
					}
					if (this.lastTouchY - y < 0) {
						this.scrollOffset += this.scrollStep;
						if (this.scrollOffset > 210) {
							this.scrollOffset = 210;
						} else {
							this.scrollIndex++;
							if (this.scrollIndex > this.maxScroll) {
								this.scrollIndex = this.maxScroll;
							}
						}
					}
					this.lastTouchX = x;
					this.lastTouchY = y;
				}
					break;
				case MotionEvent.ACTION_UP:
					this.dragging = false;
					break;
				}
			} else {
				label: switch (action) {
				case MotionEvent.ACTION_DOWN: {
					int x = (int) event.getX();
					int y = (int) event.getY();
					// 检查复选框区域点击
					if (this.checkBoxRect != null && this.checkBoxRect.contains(x, y)) {
						// Toggling sets rowCount to 0, so the list shows empty until reloadMembers
						// runs. The request carries 1 when the box is ticked and 0 when it is
						// cleared.
						if (this.checked) {
							this.checked = false;
							this.rowCount = 0;
							ServerRequests.getInstance().sendLabeledPair((byte) '\002',
									String.valueOf(0), "");
						} else {
							this.checked = true;
							this.rowCount = 0;
							ServerRequests.getInstance().sendLabeledPair((byte) '\002',
									String.valueOf(1), "");
						}
					}
					// 检查按钮区域点击
					if (this.buttonRects != null && this.buttonCount > 0) {
						// Hitting a button leaves the switch through the label. This skips the row
						// and scrollbar tests for that touch.
						for (int i = 0; i < this.buttonCount; i++) {
							if (this.buttonRects[i].contains(x, y)) {
								this.pressedButton = i;
								break label;
							}
						}
					}
					// 检查列表行点击
					if (y >= this.posY + 15 && y < this.posY + 15 + 287 && this.rowRects != null
							&& this.rowCount > 0) {
						// Counts a touch only inside the 287 px list band, because the row
						// rectangles of scrolled-away rows still hold positions outside it.
						for (int i = 0; i < this.rowCount; i++) {
							if (this.rowRects[i].contains(x, y)) {
								this.selectedIndex = i;
								// The player's name is parsed as a number and compared with the
								// row's roleId. A request is sent only when the row belongs to
								// another member. A name that is not numeric throws, and the outer
								// catch stops the handler there.
								if (ServerRequests.getInstance().itemList[this.selectedIndex].roleId != Integer
										.parseInt(GameScene.getInstance().player.name)) {
									ServerRequests.getInstance().sendLabeledPair((byte) '\001',
											String.valueOf(0), "");
								}
							}
						}
					}
					// 检查滚动条点击
					if (this.scrollRect != null && this.scrollRect.contains(x, y)) {
						// Stores the start point so the first move can be compared with it.
						this.dragging = true;
						this.lastTouchX = x;
						this.lastTouchY = y;
					}
					break;
				}
				case MotionEvent.ACTION_UP:
					// Actions run on release, using the button recorded on press. The release
					// point is not tested.
					if (this.mode == 0) {
						switch (this.pressedButton) {
						// Button index i runs the action of ownerMenuLabels[i]. Buttons 0, 1 and 3
						// open the dialog with pendingActions 0, 1 and 4, and button 2 opens the
						// rank menu.
						case 0:
							if (this.selectedIndex >= 0) {
								this.confirmOpen = true;
								this.pendingAction = 0;
								this.menuOpen = false;
							} else {
								AlertDialog2.getInstance().showMessage((byte) 0, "提示", "请选择要移交的玩家!");
							}
							break;
						case 1:
							if (this.selectedIndex >= 0) {
								this.confirmOpen = true;
								this.pendingAction = 1;
								this.menuOpen = false;
							} else {
								AlertDialog2.getInstance().showMessage((byte) 0, "警告", "请选择请出的玩家!");
							}
							break;
						case 2:
							if (this.selectedIndex >= 0) {
								this.altMenu = true;
								openMenu();
							} else {
								AlertDialog2.getInstance().showMessage((byte) 0, "警告", "必须选一个玩家");	
							}
							break;
						case 3:
							this.confirmOpen = true;
							this.pendingAction = 4;
							this.menuOpen = false;
							break;
						case 4:
							showInputDialog();
							this.menuOpen = false;
							break;
						case 5:
							ServerRequests.getInstance().sendOpen();
							break;
						}
					} else if (this.mode == 1) {
						// Buttons 0 and 2 open the dialog with pendingActions 1 and 5. Button 1
						// opens text input, and button 3 sends the same request as the last button
						// in mode 0.
						switch (this.pressedButton) {
						case 0:
							if (this.selectedIndex >= 0) {
								this.confirmOpen = true;
								this.pendingAction = 1;
								this.menuOpen = false;
							} else {
								AlertDialog2.getInstance().showMessage((byte) 0, "警告", "请选择请出的玩家!");
							}
							break;
						case 1:
							showInputDialog();
							break;
						case 2:
							this.confirmOpen = true;
							this.pendingAction = 5;
							break;
						case 3:
							ServerRequests.getInstance().sendOpen();
							break;
						}
					} else if (mode == 2) {
						// The only button here asks for pendingAction 5.
						switch (this.pressedButton) {
						case 0:
							this.confirmOpen = true;
							this.pendingAction = 5;
							break;
						}
					}
					if (this.pressedButton >= 0) {
						this.pressedButton = -1;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * altMenu must be set before this call, because it picks which label array sizes the menu. The
	 * new rectangles stay empty until drawMenu positions them.
	 */
	public void openMenu() {
		try {
			this.menuSelected = -1;
			if (this.menuRects != null) {
				for (int i = 0, l = this.menuRects.length; i < l; i++) {
					this.menuRects[i] = null;
				}
				this.menuRects = null;
			}
			if (this.altMenu) {
				this.menuCount = this.altMenuLabels.length;
			} else {
				this.menuCount = this.menuLabels.length;
			}
			// Builds one rectangle per label. A longer label array therefore never indexes past
			// menuRects.
			this.menuRects = new Rect[this.menuCount];
			for (int i = 0; i < this.menuCount; i++) {
				this.menuRects[i] = new Rect();
			}
			this.menuOpen = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawPanel(Canvas g, Paint p) {
		try {
	
			int posy = this.posY;
	
			// 绘制面板背景
			p.setAlpha(100);
			p.setColor(Color.argb(80, 0, 0, 0));
			// The shaded background reaches from 25 px above posY down to 25 px short of the
			// screen bottom. The border drawn later uses the same box.
			DrawHelper.getInstance().fillRect(g, p, this.posX - 5, this.posY - 25,
					this.width - 10, GameConstants.screenHeight - this.posY - 25);
			// - 绘制标题文字
			p.setAlpha(255);// 设置透明度
			p.setTextSize(20);// 设置大小
			// Headings start at posX and are one columnWidth apart. drawMemberRows uses the same
			// spacing for the cells.
			for(int i = 0; i < this.columnCount; i++) {
				int x = this.posX + this.columnWidth * i;
				DrawHelper.getInstance().drawShadowText(this.columnTitles[i], g, p, x,
						posy, Color.WHITE, Color.BLACK);
			}
	
			// - 绘制复选框
			int posx = GameConstants.screenWidth - this.posX - this.bitmaps[0].getWidth()
					- 10;
			posy -= 16;
			// 绘制未选中状态的复选框
			g.drawBitmap(this.bitmaps[0], posx - 10, posy, p);
			// The tick is drawn over the empty box, so both images use the same position.
			if (this.checked) {
				// 绘制选中状态的复选框
				g.drawBitmap(this.bitmaps[1], posx - 10, posy, p);
			}
			// 设置复选框的点击区域
			this.checkBoxRect.set(posx - 15, posy - 15, this.bitmaps[0].getWidth() + posx
					+ 15, posy + this.bitmaps[0].getHeight() + 15);
	
			// The divider is drawn 10 px below posY. Rows start 5 px under it and the scrollbar 14
			// px under it, and the scrollbar shares the toggle box's x.
			posy = this.posY + 10;
			p.setColor(Color.rgb(0xc2, 0x92, 0x2e));
	
			// 绘制标题下方的分隔线
			g.drawLine(this.posX, posy, this.posX + this.width - 20, posy, p);
			
			// 绘制成员列表行
			drawMemberRows(g, p, this.posX, posy + 5);
	
			// 绘制滚动条
			drawScrollbar(g, p, posx, posy + 14);
			// The border is drawn after the rows and scrollbar, so it stays visible over them. The
			// menu and dialog are drawn last and so cover everything else.
			p.setColor(Color.rgb(0x9A, 0x4D, 0x1A));
			DrawHelper.getInstance().strokeRect(g, p, this.posX - 5, this.posY - 25,
					this.width - 10, GameConstants.screenHeight - this.posY - 25);
	
			// 绘制操作按钮
			if (this.mode != -1) {
				// Buttons sit at screenHeight - posY + 58, which depends on the panel's top edge.
				drawButtons(g, p, this.posX + 10, GameConstants.screenHeight
						- this.posY + 58);
			}
			
			drawMenu(g, p);// 绘制菜单
			drawConfirmDialog(g, p);// 绘制确定对话框
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawButtons(Canvas g, Paint p, int posx, int posy) {
		try {
			// Lays the buttons out from left to right. Each one is buttonWidth wide, starting at
			// scrollX + posx.
			this.buttonX = this.scrollX + posx;
			for (int i = 0; i < buttonCount; i++) {
				if (this.buttonRects != null && this.buttonRects[i] != null) {
					// The hit area is as tall as the pressed background image.
					this.buttonRects[i].set(this.buttonX, posy, this.buttonX
							+ this.buttonWidth, this.bitmaps[5].getHeight() + posy);
				}
				// 绘制按钮背景
				if (this.pressedButton == i) {
					g.drawBitmap(this.bitmaps[5], this.buttonX, posy, p);
				} else {
					g.drawBitmap(this.bitmaps[4], this.buttonX, posy, p);
				}
				p.setTextSize(20);
				p.setColor(Color.WHITE);
				// 绘制按钮文本
				if (this.mode == 0) {
					// The expression x + 111 - (tw + 111) / 2 reduces to x + (111 - tw) / 2, which
					// centres the text in a 111 px span. For example, text 80 px wide starts 15.5
					// px in.
					g.drawText(this.ownerMenuLabels[i], this.buttonX + 111
							- (p.measureText(this.ownerMenuLabels[i]) + 111) / 2.0F,
							posy + p.getTextSize() + 7, p);
				} else if (this.mode == 1) {
					g.drawText(this.appointMenuLabels[i], this.buttonX + 111
							- (p.measureText(this.appointMenuLabels[i]) + 111) / 2.0F,
							posy + p.getTextSize() + 7, p);
				} else if (this.mode == 2) {
					g.drawText(this.removeMenuLabels[i], this.buttonX + 111
							- (p.measureText(this.removeMenuLabels[i]) + 111) / 2.0F,
							posy + p.getTextSize() + 7, p);
				}
				
				this.buttonX += this.buttonWidth;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onConfirmTouch(MotionEvent event) {
		try {
			// The choice is made on release. A press only records which button was under the
			// finger.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Both rectangles are tested, and a later hit overwrites an earlier one.
				for(byte idx = 0; idx < 2; ++idx) {
					if (this.confirmRects[idx].contains(x, y)) {
						confirmHover = idx;
						this.confirmPressed = idx;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (this.confirmHover != -1) {
					this.confirmHover = -1;
				}
				// Only confirm, index 0, sends anything. Cancel falls through to the reset below.
				if (this.confirmPressed == 0) {
					switch (this.pendingAction) {
					case 0:
						// Cases 0, 2 and 3 all call sendSlotUpdate. They differ only in the first
						// two bytes: (0, -1), (0, -2) and (1, -2). Each also sends the type 2 pair
						// with "0", the same as clearing the toggle box.
						ServerRequests.getInstance().sendSlotUpdate((byte) 0, (byte) -1,
								ServerRequests.getInstance().itemList[this.selectedIndex].roleId);
						ServerRequests.getInstance().sendLabeledPair((byte) '\002',
								String.valueOf("0"), "");
						break;
					case 1:
						ServerRequests.getInstance()
								.sendCode(ServerRequests.getInstance().itemList[this.selectedIndex].roleId);
						ServerRequests.getInstance().sendLabeledPair((byte) '\002',
								String.valueOf("0"), "");
						break;
					case 2:
						ServerRequests.getInstance().sendSlotUpdate((byte) 0, (byte) -2,
								ServerRequests.getInstance().itemList[this.selectedIndex].roleId);
						ServerRequests.getInstance().sendLabeledPair((byte) '\002',
								String.valueOf("0"), "");
						break;
					case 3:
						ServerRequests.getInstance().sendSlotUpdate((byte) 1, (byte) -2,
								ServerRequests.getInstance().itemList[this.selectedIndex].roleId);
						ServerRequests.getInstance().sendLabeledPair((byte) '\002',
								String.valueOf("0"), "");
						break;
					case 4:
						// Cases 4 and 5 hide the other guild panel through its static flag before
						// sending their request.
						GuildPanel2.visible = false;
						ServerRequests.getInstance().sendClose();
						break;
					case 5:
						GuildPanel2.visible = false;
						ServerRequests.getInstance().sendRefresh();
						break;
					}
				}
				// The dialog closes only when a press hit one of its buttons. A release after a
				// press outside both leaves it open.
				if (this.confirmPressed >= 0) {
					this.pendingAction = -1;
					this.confirmPressed = -1;
					this.confirmOpen = false;
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns scrolling to the top with dragging turned off. reloadMembers calls this before it
	 * sets new limits.
	 */
	public void resetScroll() {
		this.maxScroll = 0;
		this.scrollStep = 0;
		this.scrollIndex = 0;
		this.scrollOffset = 0;
	}

	public void drawConfirmDialog(Canvas g, Paint p) {
		if (this.confirmOpen) {// 判断确认框是否开启
			int x = (GameConstants.screenWidth - 260) / 2;
			// Vertical placement uses the panel height, but horizontal placement is centred on the
			// full screen width.
			int y = (this.height - 200) / 2;
			y += 20;
			
			// 绘制对话框边框+背景
			p.setColor(Color.BLACK);
			DrawHelper.getInstance().strokeRoundRect(g, p, x, y, 260, 148, 6, 6);
			
			p.setColor(Color.argb(201, 24, 29, 32));
			DrawHelper.getInstance().fillRect(g, p, x + 1, y, 257, 146);
			p.setAlpha(255);
	
			// 绘制提示文本
			p.setTextSize(20);
			p.setColor(Color.WHITE);
			y += 35;
			// The prompt comes from pendingAction and is centred on the screen.
			if (this.confirmPrompts != null && this.confirmPrompts[this.pendingAction] != null) {
				g.drawText(this.confirmPrompts[this.pendingAction], (GameConstants.screenWidth
						- p.measureText(this.confirmPrompts[this.pendingAction])) / 2f
						, y + 15, p);
			}
			
			y += 60;
			p.setTextSize(20);
			x += 10;
			
			// 绘制确定按钮+取消按钮
			for (int i = 0; i < 2; i++) {
				// 图标+文本
				int posx = x + 125 * i;// 按钮间距
				// The confirm button is 10 px inside the box and cancel is 125 px further right.
				// Each has a 120 x 60 hit area that starts 10 px above the image.
				if (confirmHover == i) {
					g.drawBitmap(bitmaps[5], posx, y, p);  // 悬停状态
				} else {
					g.drawBitmap(bitmaps[4], posx, y, p); // 普通状态
				}
				p.setColor(Color.WHITE);
				if (i==0) {
					// 绘制确定文字
					g.drawText("确定", posx + 111-(111 + p.measureText("确定")) / 2f, y + 28, p);
				}else {
					// 绘制取消文字
					g.drawText("取消", posx + 111-(111 + p.measureText("确定")) / 2f, y + 28, p);
				}
				
				// 设置按钮的触控区域
				if (this.confirmRects != null) {
					this.confirmRects[i].set(posx, y - 10, posx + 120, y + 50);
				}
			}
		}
	}

	// 绘制帮派成员列表
	public void drawMemberRows(Canvas g, Paint p, int posx, int posy) {
		try {
			// 限制绘制区域
		    g.clipRect(this.posX, posy, this.posX + this.width - 50, posy + 287, Region.Op.REPLACE);

		    // 计算实际起始y坐标（减去滚动偏移）
		    this.listY = posy - this.scrollIndex * this.rowHeight;

		    // The first row starts at posy - scrollIndex * 41 and each row adds 41. For example,
		    // with scrollIndex 2 the third row lands at posy, and the two rows above it are
		    // clipped away.
		    for (int i = 0; i < this.rowCount; i++) {
		        // 设置行的触摸区域
		        if (this.rowRects[i] != null) {
		            // A row's hit area runs from 5 px above its top to 40 px below it, and stops
		            // 50 px short of the width so it does not cover the scrollbar.
		            this.rowRects[i].set(posx, listY - 5, this.width + posx - 50, listY + 40);
		        }

		        // 绘制行背景（选中状态高亮）
		        if (this.selectedIndex == i) {
		            g.drawBitmap(this.bitmaps[6], posx, listY, p);
		        }

		        // 绘制成员信息
		        p.setColor(Color.WHITE);
		        p.setTextSize(18);
		        g.drawText(ServerRequests.getInstance().itemList[i].name, posx + 2, listY + 22, p);
		        g.drawText(String.valueOf(ServerRequests.getInstance().itemList[i].level),
		                   posx + 5 + this.columnWidth, listY + 24, p);
		        // The profession text is parsed as a number and used as an index into the four
		        // class names.
		        g.drawText(this.classNames[(Integer.parseInt(ServerRequests.getInstance().itemList[i].profession))],
		                   posx + 2 + this.columnWidth * 2, listY + 22, p);
		        g.drawText(String.valueOf(ServerRequests.getInstance().itemList[i].position),
		                   posx + this.columnWidth * 3, listY + 22, p);
		        g.drawText(String.valueOf(ServerRequests.getInstance().itemList[i].contribution),
		                   posx + 2 + this.columnWidth * 4, listY + 22, p);

		        // 绘制在线状态图标
		        if (ServerRequests.getInstance().itemList[i].online.equalsIgnoreCase("是")) {
		            // A row whose online field equals 是 gets presence image 2. Any other value
		            // gets image 3.
		            g.drawBitmap(this.bitmaps[2], posx + 2 + this.columnWidth * 5, listY, p);
		        } else {
		            g.drawBitmap(this.bitmaps[3], posx + 2 + this.columnWidth * 5, listY, p);
		        }

		        this.listY += this.rowHeight;
		    }

		    // 恢复剪切区域
		    g.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

	public void onMenuTouch(MotionEvent event) {
		try {
			// A press only marks the item. The action runs on release, as in the dialog.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				int x = (int) event.getX();
				int y = (int) event.getY();
				for (int i = 0; i < menuCount; ++i) {
					if (menuRects[i].contains(x, y)) {
						menuSelected = i;
					}
				}
			}
				break;
			case MotionEvent.ACTION_UP: {
				// In the rank menu, items 0 and 1 pass the chosen row into the dialog as
				// pendingAction 2 or 3. Any pick then clears altMenu, so the next openMenu shows
				// the member menu unless altMenu is set again.
				if (this.altMenu) {
					switch (this.menuSelected) {
					case 0:
						if (this.selectedIndex >= 0) {
							this.confirmOpen = true;
							this.pendingAction = 2;
						}
						break;
					case 1:
						if (this.selectedIndex >= 0) {
							this.confirmOpen = true;
							this.pendingAction = 3;
						}
						break;
					}
					if (this.menuSelected >= 0) {
						this.menuSelected = -1;
						this.altMenu = false;
						this.menuOpen = false;
					}
				} else {
					switch (this.menuSelected) {
					case 0:
						// Items 0 and 1 pass the selected row's roleId, together with its name for
						// item 1, to other services.
						RoleSession.getInstance().sendIndexRequest(
								ServerRequests.getInstance().itemList[this.selectedIndex].roleId);
						break;
					case 1:
						ChatChannels.getInstance().sendMessage(
								(byte) 0,
								(byte) 0,
								ServerRequests.getInstance().itemList[this.selectedIndex].name,
								ServerRequests.getInstance().itemList[this.selectedIndex].roleId);
						break;
					case 2:
						// Marks that the text input was opened from the member menu. The button
						// row opens it without this flag.
						this.inputPending = true;
						showInputDialog();
						break;
					}
				}
				// Any pick closes the menu. A release with nothing marked leaves it open.
				if (this.menuSelected != -1) {
					this.menuSelected = -1;
					this.menuOpen = false;
				}
			}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reloadMembers() {
		try {
			this.menuOpen = false;
			this.buttonX = 0;
			this.scrollX = 0;
			this.rowCount = 0;
			this.selectedIndex = 0;
			this.pageIndex = 0;
			resetScroll();// 重置所有滚动相关变量
			// The list length is the member count of the 62304 reply. Rects, mode and buttons are
			// rebuilt only when it is positive, so an empty result keeps the previous mode and
			// buttonRects.
			this.rowCount = ServerRequests.getInstance().itemCount;
			// Scrolling only applies above 7 rows. For example, 12 members give maxScroll 5 and a
			// step of 210 / 5 = 42 px, so five moves take the thumb to the end. Above 210 possible
			// scroll positions the integer step becomes 0.
			if (this.rowCount > 0) {
				if (this.rowRects != null) {
					for (int i = 0, l = this.rowRects.length; i < l; i++) {
						this.rowRects[i] = null;
					}
					this.rowRects = null;
				}
				// 创建列表行触摸区域数组
				if (this.rowCount > 0) {
					this.rowRects = new Rect[this.rowCount];
					for (int i = 0; i < this.rowCount; i++) {
						this.rowRects[i] = new Rect();
					}
					if (this.rowCount > 7) {
						this.maxScroll = this.rowCount - 7;
						this.scrollStep = 210 / this.maxScroll;// 每步滚动距离=210/最大滚动次数
					}
				}
				// The button count is set to match the label array for the player's rank: 6, 4 or
				// 1.
				this.mode = getMyRole();
				if (this.mode == 0) {
					this.buttonCount = 6;
				} else if (this.mode == 1) {
					this.buttonCount = 4;
				} else if (this.mode == 2) {
					this.buttonCount = 1;
				}
				if (this.buttonRects != null) {
					for (int i = 0, l = this.buttonRects.length; i < l; i++) {
						this.buttonRects[i] = null;
					}
					this.buttonRects = null;
				}
				this.buttonWidth = (GameConstants.screenWidth - 10) / this.buttonCount;
				this.buttonRects = new Rect[this.buttonCount];
				if (this.buttonCount > 0) {
					for (int i = 0; i < this.buttonCount; i++) {
						this.buttonRects[i] = new Rect();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取角色权限
	public byte getMyRole() {
		// Returns 0 when the player's position is 帮主, 1 for 副帮主, and 2 for anything else. It
		// returns -1 if the player's roleId is not among the first itemCount entries. The first match
		// wins.
		byte mode = 0;
		// Compares the player's name, ignoring case, with each roleId written as decimal text.
		for (int i = 0; i < ServerRequests.getInstance().itemCount; i++) {
			if (GameScene.getInstance().player.name
					.equalsIgnoreCase(String.valueOf(ServerRequests.getInstance().itemList[i].roleId))) {
				if (!ServerRequests.getInstance().itemList[i].position.equalsIgnoreCase("帮主")) {
					if (ServerRequests.getInstance().itemList[i].position.equalsIgnoreCase("副帮主")) {
						mode = 1;
					} else {
						mode = 2;
					}
				}
				// mode starts at 0, so a match whose position is neither of the two checked titles
				// ends at 2, and a 帮主 match keeps 0.
				return mode;
			}
		}
		mode = -1;
		return mode;
	}

	public void showInputDialog() {
		// inflater also marks that the dialog has been built. Once it is set, later calls on the
		// same panel return without showing anything.
		if (this.inflater == null) {
			this.inflater = LayoutInflater.from(NetGameActivity.instance);
			View lay = inflater.inflate(R.layout.input, null);
			final EditText et = (EditText) lay.findViewById(R.id.text); // 对话框的
			AlertDialog.Builder builder = new AlertDialog.Builder(
					NetGameActivity.instance);
			builder.setTitle("输入信息");
			builder.setView(lay);
			// The confirm listener gets this panel and the EditText so it can read the entered
			// text.
			builder.setPositiveButton("确定", new InputConfirmListener(this,et));
			builder.setNegativeButton("取消", new CancelListener(this));
			// The dialog cannot be dismissed by tapping outside it, so it closes only through one
			// of its two buttons.
			builder.setCancelable(false);
			builder.show();
		}
	}
}
