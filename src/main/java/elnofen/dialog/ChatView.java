/*
 * Shows an in-game chat panel as a singleton that is drawn onto a Canvas each frame and driven by
 * raw MotionEvents. Every draw pass recomputes the hit rectangles for the channel button, input
 * field, buttons, menus, message rows and scroll thumb, and onTouch tests touches against those
 * rectangles, so a control reacts only after it has been drawn at least once. A touch down only
 * marks a control as pressed, and the matching touch up performs its action and clears the mark.
 * Messages live in an EventQueue of laid-out text, and the chosen channel decides the message type
 * and target passed to ChatChannels when sending.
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

import elnofen.core.GameConstants;
import elnofen.battle.state.GameScene;
import elnofen.queue.EventQueue;
import elnofen.data2.ChatChannels;
import elnofen.data2.GameData;
import elnofen.data2.TeamPanel;
import elnofen.data2.WorldRequests;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;
import elnofen.text.TextLayout;

public class ChatView {
	/**
	 * Shared panel returned by getInstance; release sets it back to null so the next getInstance
	 * builds a new panel.
	 */
	static ChatView instance = null;
	/**
	 * Static switch read by draw and onTouch; while it is false both return without doing
	 * anything.
	 */
	public static boolean active;
	AlertBox subPanel;
	int panelX, panelY, panelWidth, panelHeight;
	final String title = "游戏聊天";
	/**
	 * Index 0 is drawn for a normal button and index 1 for a pressed or highlighted one.
	 */
	Bitmap[] buttonImages;// 按钮图片
	/**
	 * The index into this array is the channel value, 0 to 5; index 5 hides the input controls,
	 * and toMessageType turns the index into the message type sent.
	 */
	final String[] channelNames = { "当前", "私聊", "世界", "队伍", "帮派", "系统" };
	/**
	 * Order must match cases 0 to 5 of the action switch in onTouch, since the pressed index picks
	 * the case.
	 */
	final String[] actionNames = { "回复信息", "加为好友", "发送邮件", "查看物品", "道具传送",
			"邀请组队" };
	int actionCount;
	/**
	 * Index of the action option under the finger, -1 for none.
	 */
	int pressedAction;
	boolean channelMenuOpen;
	boolean actionMenuOpen;
	Rect[] spareRects;
	int pendingIndex;
	/**
	 * Pressed flags such as this one use 0 for pressed and -1 for released; touch down sets them
	 * and touch up acts and resets them.
	 */
	byte channelPressed;
	Rect channelButtonRect;
	/**
	 * Highlighted row of the open channel menu; opening the menu sets it to the current channel,
	 * and it returns to -1 after a choice is applied.
	 */
	byte tabIndex;
	byte channel;
	Rect inputRect;
	byte inputPressed;
	/**
	 * Draft with item tags removed, as shown in the input field; null shows the placeholder
	 * instead.
	 */
	String displayText;
	Rect insertRect;
	byte insertPressed;
	byte sendPressed;
	byte clearPressed;
	Rect sendRect;
	Rect clearRect;
	/**
	 * Sender id of the private-chat target; it is parsed as an int when sending, so it must be
	 * numeric.
	 */
	String recipient;
	String recipientLabel;
	byte extraState;
	int tabCount;
	Rect[] tabRects;
	Bitmap[] iconImages;
	/**
	 * Pixel offset of the scroll thumb along its track, kept between 0 and 240.
	 */
	int scrollOffset;
	/**
	 * Thumb pixels moved per drag step, 240 divided by scrollPageMax.
	 */
	int scrollStep;
	boolean scrolling;
	Rect scrollRect;
	int lastTouchX;
	int lastTouchY;
	/**
	 * Rows by which the content exceeds the 17-row limit in drawMessages; 0 when everything fits.
	 */
	int scrollPageMax;
	/**
	 * Rows the message list is shifted down by, 0 to scrollPageMax; drawMessages adds scrollPage *
	 * rowHeight to each row.
	 */
	int scrollPage;
	Rect[] actionRects;
	int unusedCounter;
	/**
	 * Message count captured by resetItemRects; drawMessages and the row hit test loop over this
	 * rather than the live queue size.
	 */
	int itemCount;
	/**
	 * Queue index of the message the action menu works on.
	 */
	int selectedItem;
	int pressedItem;
	Rect[] itemRects;
	/**
	 * Raw text to send, including any item tags added by appendItem.
	 */
	String draft;
	EventQueue messages;
	final int rowHeight = 19;
	/**
	 * Message under the finger at touch down, read again at touch up.
	 */
	TextLayout pressedMessage;
	/**
	 * Created on the first openInputDialog call, when the input dialog is built.
	 */
	LayoutInflater inflater;

	// 单例模式，非同步
	public static ChatView getInstance() {
		if (instance == null) {
			instance = new ChatView();
		}
		return instance;
	}

	public ChatView() {
		this.subPanel = null;
		this.panelX = 0;
		this.panelY = 0;
		this.panelWidth = 0;
		this.panelHeight = 0;
		this.buttonImages = null;
		this.actionCount = 0;
		this.pressedAction = -1;
		this.spareRects = null;
		this.pendingIndex = -1;
		this.channelPressed = -1;
		this.channelButtonRect = null;
		this.tabIndex = -1;
		this.channel = 0;
		this.inputRect = null;
		this.inputPressed = -1;
		this.displayText = null;
		this.insertRect = null;
		this.insertPressed = -1;
		this.sendPressed = -1;
		this.clearPressed = -1;
		this.sendRect = null;
		this.clearRect = null;
		this.recipient = null;
		this.recipientLabel = null;
		this.extraState = -1;
		this.tabCount = -1;
		this.tabRects = null;
		this.iconImages = null;
		this.scrollOffset = 0;
		this.scrollStep = 0;
		this.scrolling = false;
		this.scrollRect = null;
		this.lastTouchX = 0;
		this.lastTouchY = 0;
		this.scrollPageMax = 0;
		this.scrollPage = 0;
		this.unusedCounter = 0;
		this.itemCount = 0;
		this.selectedItem = 0;
		this.pressedItem = -1;
		this.itemRects = null;
		this.messages = null;
		this.pressedMessage = null;
		this.inflater = null;
		// Any exception while laying out or loading images is printed, and fields not yet reached
		// keep the defaults set above, such as null rectangles that the null checks in draw and
		// onTouch skip.
		try {
			// 获得居中小窗口的坐标和高宽
			this.subPanel = null;
			this.subPanel = new AlertBox();
			// The panel position and size are copied once here, so every later layout calculation
			// uses the screen size at construction time.
			this.subPanel.layoutCentered(GameConstants.screenWidth,
					GameConstants.screenHeight, true);
			this.panelX = this.subPanel.offsetX;
			this.panelY = this.subPanel.offsetY;
			this.panelWidth = this.subPanel.width;
			this.panelHeight = this.subPanel.height;
			// 小按钮
			this.buttonImages = null;
			this.buttonImages = new Bitmap[2];
			this.buttonImages[0] = DrawHelper.loadImage("alert/19.png");
			this.buttonImages[1] = DrawHelper.loadImage("alert/20.png");
			// 滚动条的各个节点图片
			this.iconImages = null;
			this.iconImages = new Bitmap[4];
			// Loads alert/11.png to alert/14.png into indices 0 to 3; drawScrollBar uses index 0
			// for track segments, 1 for the end caps and 3 for the thumb.
			for (int i = 0; i < iconImages.length; i++) {
				this.iconImages[i] = DrawHelper.loadImage("alert/" + (i + 11)
						+ ".png");
			}
			// 输入框
			this.inputRect = null;
			this.inputRect = new Rect();
			this.insertRect = null;
			this.insertRect = new Rect();
			this.sendRect = null;
			this.sendRect = new Rect();
			this.clearRect = null;
			this.clearRect = new Rect();

			this.channelButtonRect = null;
			this.channelButtonRect = new Rect();
			// 频道菜单的位置
			this.tabCount = channelNames.length;
			this.tabRects = null;
			this.tabRects = new Rect[this.tabCount];
			for (int i = 0; i < this.tabCount; i++) {
				this.tabRects[i] = new Rect();
			}
			// 滚动位置
			this.scrollRect = null;
			this.scrollRect = new Rect();
			// 消息操作菜单的选项
			this.actionCount = actionNames.length;
			this.actionRects = new Rect[this.actionCount];
			for (int i = 0; i < this.actionCount; i++) {
				this.actionRects[i] = new Rect();
			}
			this.messages = null;
			this.messages = new EventQueue(25);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 转换发送的频道的类型
	byte toMessageType(byte channel) {
		byte id = 2;
		switch (channel) {
		case 1:
			id = 0;
			break;
		case 2:
			id = 4;
			break;
		case 3:
			id = 1;
			break;
		case 4:
			id = 3;
			break;
		case 5:
			id = 5;
			break;
		}
		return id;
	}

	/**
	 * Draws the frame, the title and the message area, then the controls; the control and menu
	 * draw calls also refresh the hit rectangles that onTouch tests.
	 */
	public void draw(Canvas g, Paint g1) {
		try {
			if (active) {
				g1.setAlpha(255);// reset transparency
				if (subPanel != null)
					subPanel.draw(g, g1);
				if (title != null) {
					g1.setTextSize(24);
					// Centres the 24-pixel title across the whole screen, with its baseline 28
					// pixels below the panel top.
					int sx = (int) (GameConstants.screenWidth - g1
							.measureText(title)) / 2;
					int sy = (int) (panelY + g1.getTextSize() + 4);
					DrawHelper.getInstance().drawShadowText(title, g, g1, sx,
							sy, Color.WHITE, Color.BLACK);
				}
				// 聊天内容面板
				g1.setColor(Color.argb(80, 0, 0, 0));
				DrawHelper.getInstance().fillRect(g, g1, panelX + 7,
						panelY + 42, panelWidth - 50, panelHeight - 98);
				g1.setAlpha(255);
				// Clipping keeps long message lists inside the message area; it is reset to the
				// full screen afterwards, or every later control would be clipped away.
				g.clipRect(panelX + 6, panelY + 42, panelX + panelWidth - 50,
						panelY + panelHeight - 54, Region.Op.REPLACE);
				drawMessages(g, g1);
				g.clipRect(0, 0, GameConstants.screenWidth,
						GameConstants.screenHeight, Region.Op.REPLACE);

				drawChannelBar(g, g1);
				drawInputBox(g, g1);
				drawScrollBar(g, g1);
				// The action menu is drawn after the input controls so it sits on top. The
				// ItemPanel overlay comes last and covers everything.
				drawActionMenu(g, g1);

				// The overlay uses fixed screen coordinates; its close image sits at x 560 and y
				// 54, which the close check in onTouch matches with the box 560 < x < 600, 50 < y
				// < 90.
				if (ItemPanel.visible) {
					DialogFrame.getInstance().drawPanel(g, g1, 200, 50, 600,
							480);
					ItemPanel.getInstance().draw(g, g1, 204, 50, 596, 476);
					g.drawBitmap(
							DialogFrame.getInstance().closeBitmap,
							(float) (600 - 40),
							(float) (54),
							g1);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void drawOverlay(Canvas g, Paint g1) {
	}

	/**
	 * Touches go to the first open layer only, in this order: the ItemPanel overlay, the action
	 * menu, the channel menu, a scroll drag, the frame close, then the chat controls. Changing the
	 * order lets a lower layer react under an open menu.
	 */
	public void onTouch(MotionEvent event) {
		try {
			if (!active)
				return;
			int action = event.getAction();
			if (ItemPanel.visible) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				// A touch inside the overlay's close box releases it; every other touch is passed
				// to the overlay.
				if (x > 600 - 40 && x < 600 && y > 50 && y < 90)
					ItemPanel.getInstance().release();
				else
					ItemPanel.getInstance().onTouchEvent(event);
			} else if (actionMenuOpen) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					int mX = (int) event.getX();
					int mY = (int) event.getY();
					// Touch down only records which option is under the finger; nothing runs until
					// touch up.
					if (actionRects != null)
						for (byte i = 0; i < actionCount; i++) {
							if (actionRects[i] != null
									&& actionRects[i].contains(mX, mY)) {
								pressedAction = i;
								break;
							}
						}
					break;
				case MotionEvent.ACTION_UP:
					// A touch up that hit no option still reaches the lines below and closes the
					// menu.
					if (pressedAction != -1) {
						if (messages == null)
							break;
						// selectedItem was set when the menu was opened from a message row.
						TextLayout selected = messages.get(selectedItem);
						if (selected == null)
							break;
						switch (pressedAction) {
						case 0:// 回复信息
							// Reply switches to the private channel and takes the message's sender
							// as recipient; resetItemRects also resets the scroll position.
							channel = 1;
							resetItemRects();
							setRecipient(selected.info.senderId, selected.info.senderName);
							break;
						case 1:// 加为好友
							// Integer.parseInt needs a numeric sender id; a non-numeric one throws
							// and the outer catch prints it.
							ChatChannels
									.getInstance()
									.sendMessage(
											(byte) 0,
											(byte) 0,
											selected.info.senderName,
											Integer.parseInt(selected.info.senderId));
							break;
						case 2:// 发送邮件
							// The chat panel is hidden before the mail composer opens, so the two
							// do not both draw and take touches.
							active = false;
							MailView.getInstance().openCompose(
									selected.info.senderName);
							break;
						case 3:// 查看物品
							String[] extra = null;
							// The item code is split on '-': a code such as A-B sends A and B, a
							// code without '-' sends its whole text and an empty second part, an
							// empty first part sends nothing, and a null code shows the no-item
							// message.
							try {
								if (selected.info.itemCode != null)
									extra = selected.info.itemCode
											.split("-");
								if (extra != null && extra.length > 0) {
									if (extra[0] != null && extra[0].length() > 0)
										WorldRequests.getInstance()
												.sendNameVisible(extra[0],
														extra.length > 1 && extra[1] != null ? extra[1] : "",
														true);
								} else
									AlertDialog2.getInstance().showMessage(
											(byte) 0, "提示", "暂无物品可查看!");
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 4:// 道具传送
							GameData.getInstance()
									.sendByteStringWithScene((byte) 3,
											String.valueOf(selected.info.senderId));
							break;
						case 5:// 邀请组队
							// The invite is sent only when the sender id is longer than one
							// character.
							String name = selected.info.senderId;
							if (name.length() > 1) {
								TeamPanel.getInstance().sendIdRequest(
										Integer.parseInt(name));
							}
							break;
						}
					}
					actionMenuOpen = false;
					pressedAction = -1;
					break;
				}
			} else if (channelMenuOpen) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					int mX = (int) event.getX();
					int mY = (int) event.getY();
					// Touch down highlights the channel under the finger; a touch outside every
					// channel leaves the previous highlight.
					if (tabRects != null)
						for (byte i = 0; i < tabCount; i++) {
							if (tabRects[i] != null
									&& tabRects[i].contains(mX, mY)) {
								tabIndex = i;
								break;
							}
						}
					break;
				case MotionEvent.ACTION_UP:
					// Because opening the menu sets tabIndex to the current channel, a tap outside
					// the menu still closes it and keeps the channel unchanged.
					if (tabIndex != -1) {
						channel = tabIndex;
						resetItemRects();
						channelMenuOpen = false;
						tabIndex = -1;
					}
					break;
				}
			} else if (scrolling) {
				int mX = 0;
				int mY = 0;
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					mX = (int) event.getX();
					mY = (int) event.getY();
					// Each event moves the thumb by one scrollStep in the finger's vertical
					// direction, however far the finger moved. Moving up lowers scrollOffset and
					// scrollPage, moving down raises them, and scrollPage changes only when
					// scrollOffset was not clamped. With scrollStep 48, five downward events take
					// the offset from 0 to 240 and the page from 0 to 5.
					if (lastTouchY - mY >= 1) {
						scrollOffset -= scrollStep;
						if (scrollOffset < 0)
							scrollOffset = 0;
						else {
							scrollPage--;
							if (scrollPage < 0)
								scrollPage = 0;
						}
					}
					if (lastTouchY - mY <= -1) {
						scrollOffset += scrollStep;
						if (scrollOffset > 240)
							scrollOffset = 240;
						else {
							scrollPage++;
							if (scrollPage > scrollPageMax)
								scrollPage = scrollPageMax;
						}
					}
					// The current point becomes the reference for the next event's direction.
					lastTouchX = mX;
					lastTouchY = mY;
					break;
				case MotionEvent.ACTION_UP:
					// Lifting the finger ends the drag, so later touches go to the chat controls
					// again.
					scrolling = false;
					break;
				}
			} else if (subPanel != null && subPanel.isCloseHit(event)) {
				// Closing clears the draft and the private recipient but keeps the message list
				// and the channel.
				active = false;
				draft = null;
				recipient = null;
				recipientLabel = null;
				displayText = null;
			} else {
				int touchX = 0;
				int touchY = 0;
				// The label lets the message-row loop leave the whole switch once a row is
				// pressed.
				handleTouch: switch (action) {
				case MotionEvent.ACTION_DOWN:
					touchX = (int) event.getX();
					touchY = (int) event.getY();
					// The input buttons are tested first, then the channel button, message rows
					// and the scroll thumb, and the first hit wins; on channel 5 the input
					// controls are not drawn, so their old rectangles are skipped.
					if (channel != 5) {
						if (sendRect != null && sendRect.contains(touchX, touchY)) {
							sendPressed = 0;
							break;
						}
						if (clearRect != null && clearRect.contains(touchX, touchY)) {
							clearPressed = 0;
							break;
						}
						if (insertRect != null && insertRect.contains(touchX, touchY)) {
							insertPressed = 0;
							break;
						}
						if (inputRect != null && inputRect.contains(touchX, touchY)) {
							inputPressed = 0;
							break;
						}
					}
					if (channelButtonRect != null
							&& channelButtonRect.contains(touchX, touchY)) {
						channelPressed = 0;
						break;
					}
					if (itemRects != null)
						for (byte i = 0; i < itemCount; i++) {
							if (itemRects[i] != null
									&& itemRects[i].contains(touchX, touchY)) {
								// A row counts only when the player's name differs from its
								// senderId, ignoring case; otherwise the loop goes on and the
								// touch can still start a scroll drag.
								pressedMessage = messages.get(i);
								if (pressedMessage != null
										&& !GameScene.getInstance().player.name
												.equalsIgnoreCase(pressedMessage.info.senderId)) {
									pressedItem = i;
									break handleTouch;
								}
							}
						}
					if (scrollRect != null && scrollRect.contains(touchX, touchY)) {
						scrolling = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					// Only one pressed flag is set per touch down, and each block below runs its
					// action and resets its flag.
					if (insertPressed != -1) {
						// The draft may hold one item tag at a time, and the private channel needs
						// a recipient before an item is inserted.
						if (draft != null && draft.indexOf(("[CODE")) != -1) {
							AlertDialog2.getInstance().showMessage(
									(byte) 0, "提示", "同一时刻您只能插入一个物品!");
						} else if (this.recipient == null && this.channel == 1) {
							AlertDialog2.getInstance()
									.showMessage((byte) 0, "提示",
											"您还没选择发送人!");
						} else {
							ItemPanel.getInstance().initDefaults();
						}
						insertPressed = -1;// unpress
					}
					if (clearPressed != -1) {
						displayText = null;
						draft = null;
						clearPressed = -1;
					}
					if (inputPressed != -1) {
						openInputDialog();
						inputPressed = -1;
					}
					if (pressedItem != -1) {
						// Messages of type 0 open the action menu for that row; other messages
						// with an item code request the item directly.
						if (pressedMessage.info.type == 0) {
							selectedItem = pressedItem;
							actionMenuOpen = true;
						} else {
							try {
								if (pressedMessage.info.itemCode != null) {
									String[] extra = null;
									extra = pressedMessage.info.itemCode.split("-");
									if (extra != null && extra.length > 0) {
										if (extra[0] != null && extra[0].length() > 0)
											WorldRequests.getInstance()
													.sendNameVisible(extra[0],
															extra[1] == null ? "" : extra[1],
															true);
									}
								}
							} catch (Exception ex2) {
								ex2.printStackTrace();
							}
						}
						pressedItem = -1;
					}
					if (sendPressed != -1) {
						// This local holds the message type, not the channel index; type 0 sends
						// to the recipient's id and every other type sends with target 0, so the
						// world channel 2 calls sendTargeted(4, 0, draft).
						byte channel = toMessageType(this.channel);
						if (draft == null) {
							// With no draft yet, pressing send opens the input dialog instead of
							// sending.
							openInputDialog();
						} else {
							String target = "0";
							if (channel == 0)
								target = recipient;
							// With type 0 and no recipient nothing is sent, yet a non-null draft
							// is still cleared below.
							if (target != null) {
								ChatChannels.getInstance().sendTargeted(
										channel,
										Integer.parseInt(target), draft);
							}
						}
						if (draft != null) {
							draft = null;
							displayText = null;
						}
						sendPressed = -1;
					}
					if (channelPressed != -1) {
						channelMenuOpen = true;
						// The open menu starts with the current channel highlighted, which the
						// menu branch of onTouch relies on.
						tabIndex = channel;
						channelPressed = -1;
					}
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Lays the text out to fit the message area, panelWidth - 40 wide, adds it to the queue, then
	 * rebuilds the row rectangles, which also scrolls back to the newest message.
	 */
	public void addMessage(String message) {
		try {
			TextLayout text = new TextLayout();
			text.layoutText(0, false, message, panelWidth - 40, panelHeight - 90);
			if (messages != null)
				this.messages.add(text);
			resetItemRects();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The id becomes the send target and is parsed as an int; the name is shown before the input
	 * text on the private channel.
	 */
	public void setRecipient(String id, String name) {
		recipient = id;
		recipientLabel = name;
	}

	/**
	 * The value must stay within 0 to 5, since drawChannelBar indexes channelNames with it.
	 */
	public void setChannel(byte tag) {
		channel = tag;
	}

	/**
	 * Shows the panel with the channel menu closed; messages, draft and channel are kept.
	 */
	public void open() {
		try {
			active = true;
			channelMenuOpen = false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Drops the button images, frame, message queue and the shared instance, so getInstance then
	 * builds a new panel. The scroll-bar images and rectangles are not cleared here.
	 */
	public void release() {
		try {
			active = false;
			if (this.buttonImages != null) {
				for (int i = 0; i < 2; i++) {
					this.buttonImages[i] = null;
				}
				this.buttonImages = null;
			}

			if (subPanel != null) {
				subPanel.recycle();
				subPanel = null;
			}
			if (this.messages != null) {
				this.messages.clear();
				this.messages = null;
			}
			if (instance != null) {
				instance = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Draws messages bottom-up from the newest: each takes lineCount * 19 + 5 pixels, so a
	 * two-line message is 43 pixels tall and is drawn at the start point minus the summed heights,
	 * moved down by scrollPage rows. A null queue entry ends the loop, and each row's rectangle is
	 * stored for the touch test.
	 */
	public void drawMessages(Canvas g, Paint g1) {
		try {
			int x = panelX + 12;
			int y = panelY + panelHeight - 38;
			g1.setTextSize(18);
			int drawHeight = 0;
			int height = 0;
			int lineCount = 0;
			TextLayout text = null;
			for (int index = itemCount - 1; index >= 0; index--) {
				text = messages.get(index);
				if (text == null)
					break;
				lineCount = text.lineCount;
				height = lineCount * rowHeight + 5;
				drawHeight += height;
				int yTemp = y - drawHeight + scrollPage * rowHeight;
				// The pressed row gets a black rounded background behind its text.
				if (pressedItem == index) {
					g1.setColor(Color.argb(255, 0, 0, 0));
					DrawHelper.getInstance().fillRoundRect(g, g1, x - 2,
							yTemp - rowHeight + 1, panelWidth - 80,
							lineCount * rowHeight + 5, 4, 4);
					g1.setAlpha(255);
				}
				text.draw(g, g1, x, yTemp, 255);
				if (itemRects != null && itemRects[index] != null) {
					itemRects[index].set(x - 5, yTemp - rowHeight + 1, panelWidth + x - 80,
							yTemp + (lineCount - 1) * rowHeight + 6);
				}
			}
			// Content over 17 rows becomes scrollable. For example, 400 px gives ceil(400/19) = 22
			// rows, so scrollPageMax = 5 and scrollStep = 240 / 5 = 48. When the content fits, the
			// values stay as resetScroll left them (0).
			lineCount = (int) Math.ceil(drawHeight / (double) rowHeight);
			if (lineCount > 17) {
				lineCount -= 17;
				scrollPageMax = lineCount;
				scrollStep = 240 / scrollPageMax;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Matches itemCount to the queue size, resets scrolling and makes one rectangle per message
	 * for drawMessages to fill. With an empty queue the old array stays, but an itemCount of 0
	 * makes every loop skip it.
	 */
	public void resetItemRects() {
		this.itemCount = messages.size();
		resetScroll();
		if (itemCount > 0) {
			if (itemRects != null) {
				int length = this.itemRects.length;
				for (int i = 0; i < length; i++) {
					itemRects[i] = null;
				}
				itemRects = null;
			}
			itemRects = new Rect[itemCount];
			for (int i = 0; i < itemCount; i++) {
				itemRects[i] = new Rect();
			}
		}
	}

	/**
	 * Draws the track at panelX + panelWidth - 35 as a top cap, nine segments 30 pixels apart and
	 * a bottom cap. The thumb sits at the track top plus scrollOffset, so the range 0 to 240
	 * covers eight segment spacings. Its touch rectangle reaches 10 pixels left and above and 50
	 * and 60 pixels right and below the thumb's corner, giving a larger grab area.
	 */
	public void drawScrollBar(Canvas g, Paint g1) {
		try {
			int x = panelX + panelWidth - 35;
			int y = panelY + 80;
			int nextY = 0;
			DrawHelper.getInstance().drawTransformedBitmap(g, iconImages[1], 0, 0,
					25, 24, 3, x - 4, y, g1);
			for (int i = 0; i < 9; i++) {
				nextY = y + 24 + i * 30;
				g.drawBitmap(iconImages[0],
						(float) x, (float) nextY, g1);
			}
			g.drawBitmap(iconImages[1],
					(float) x - 4, (float) nextY + 30, g1);
			x = x - 2;
			nextY = y + 24 + scrollOffset;
			g.drawBitmap(iconImages[3],
					(float) x, (float) nextY, g1);
			if (scrollRect != null)
				scrollRect.set(x - 10, nextY - 10, x + 50, nextY + 60);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Zeros all scroll state; drawMessages sets scrollPageMax and scrollStep again on the next
	 * frame when the content overflows.
	 */
	public void resetScroll() {
		this.scrollPageMax = 0;
		this.scrollStep = 0;
		this.scrollPage = 0;
		this.scrollOffset = 0;
	}

	/**
	 * Skips the whole input row on channel 5, so its rectangles keep their last values. The field
	 * is panelWidth - 480 wide, and the insert, send and clear buttons follow it 115 pixels apart.
	 */
	public void drawInputBox(Canvas g, Paint g1) {
		try {
			if (channel == 5)
				return;
			int x = panelX + 110;
			int y = panelY + panelHeight - 52;
			int width = panelWidth - 480;
			g1.setColor(Color.argb(80, 0, 0, 0));
			DrawHelper.getInstance().fillRoundRect(g, g1, x, y, width, 45, 4, 4);
			g1.setAlpha(255);
			if (inputPressed != -1) {
				g1.setColor(Color.WHITE);
				DrawHelper.getInstance().strokeRoundRect(g, g1, x, y, width, 45, 4, 4);
			}
			// Text is clipped 70 pixels short of the field's right edge.
			g.clipRect(x, y, x + width - 70, y + 45, Region.Op.REPLACE);
			g1.setTextSize(20);
			if (displayText != null) {
				g1.setColor(Color.WHITE);
				// On the private channel the recipient's name is shown before the text.
				if (channel == 1 && recipientLabel != null) {
					g.drawText((recipientLabel + ":") + displayText, x + 5,
							y + 30, g1);
				} else {
					g.drawText(displayText, x + 5, y + 30, g1);
				}
			} else {
				g1.setColor(Color.rgb(133, 126, 124));
				String str = "";
				if (channel == 1 && recipientLabel != null) {
					str = recipientLabel + ":";
				}
				str = str + "点击输入聊天内容...";
				g.drawText(str, x + 5, y + 30, g1);
			}
			if (inputRect != null)
				inputRect.set(x, y, x + width, y + 45);
			g.clipRect(0, 0, GameConstants.screenWidth,
					GameConstants.screenHeight, Region.Op.REPLACE);

			x += width + 10;
			y += 6;
			if (insertPressed != -1)
				g.drawBitmap(
						buttonImages[1],
						(float) x, (float) y, g1);
			else
				g.drawBitmap(
						buttonImages[0],
						(float) x, (float) y, g1);
			g1.setTextSize(20);
			String drawString = "插入物品";
			// (x + 98) - (98 + w) / 2 equals x + (98 - w) / 2, centring a label of width w in a
			// 98-pixel button; a 40-pixel label starts at x + 29.
			int drawX = (int) ((x + 98) - (98 + g1.measureText(drawString)) / 2);
			int drawY = y + 25;
			DrawHelper.getInstance().drawShadowText(drawString, g, g1, drawX, drawY, Color.WHITE, Color.BLACK);
			if (insertRect != null) {
				int right = x + 98;
				int bottom = y + 45;
				// Hit rectangles reach 10 pixels left of and 5 pixels above the button image.
				insertRect.set(x - 10, y - 5, right, bottom);
			}
			x += 115;
			if (sendPressed != -1)
				g.drawBitmap(
						buttonImages[1],
						(float) x, (float) y, g1);
			else
				g.drawBitmap(
						buttonImages[0],
						(float) x, (float) y, g1);
			g1.setTextSize(20);
			drawString = "发送";
			drawX = (int) ((x + 98) - (98 + g1.measureText(drawString)) / 2f);
			drawY = y + 25;
			DrawHelper.getInstance().drawShadowText(drawString, g, g1, drawX, drawY, Color.WHITE, Color.BLACK);
			if (sendRect != null) {
				sendRect.set(x - 10, y - 5, x + 98, y + 45);
			}

			x += 115;
			if (clearPressed != -1)
				g.drawBitmap(
						buttonImages[1],
						(float) x, (float) y, g1);
			else
				g.drawBitmap(
						buttonImages[0],
						(float) x, (float) y, g1);
			g1.setTextSize(20);
			drawString = "清空";
			drawX = (int) ((x + 98) - (98 + g1.measureText("发送")) / 2f);
			drawY = y + 25;
			DrawHelper.getInstance().drawShadowText(drawString, g, g1, drawX, drawY, Color.WHITE, Color.BLACK);
			if (clearRect != null) {
				clearRect.set(x - 10, y - 5, x + 98, y + 45);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Wraps the item as a colour tag, a bracketed name and a code block, then appends it to the
	 * draft. For type 2, name X and code 7 the draft gains /c2[ X ]/cc[CODE7/CODE], shown as [ X
	 * ].
	 */
	public void appendItem(String name, String code, byte type) {
		StringBuffer text = new StringBuffer();
		text.append("/c").append(String.valueOf(type)).append("[ ").append(name)
				.append(" ]").append("/cc").append("[CODE").append(code)
				.append("/CODE]");
		if (draft == null)
			draft = "";
		draft = draft + text.toString();
		displayText = stripCodeTags(draft);
	}

	/**
	 * Removes the first [CODE ... /CODE] block, the three-character colour tag at the first /c and
	 * every /cc; text without a complete code block comes back unchanged. The colour tag is taken
	 * as three characters, so it matches a one-digit type.
	 */
	public String stripCodeTags(String text) {
		if (text != null) {
			int codeStart = text.indexOf("[CODE");
			int codeEnd = text.indexOf("/CODE]", codeStart);
			int colorStart = text.indexOf("/c");
			if (codeStart != -1 && codeEnd != -1) {
				codeEnd = codeEnd + 6;
				String code = text.substring(codeStart, codeEnd);
				String color = text.substring(colorStart, colorStart + 3);
				// String.replace removes every occurrence, not only the first.
				text = text.replace(code, "").replace(color, "")
						.replace(("/cc"), "");
			}
		}
		return text;
	}

	/**
	 * Draws the channel button with the current channel's name while the menu is closed, then lets
	 * drawChannelMenu draw the menu when it is open.
	 */
	public void drawChannelBar(Canvas g, Paint g1) {
		try {
			if (!channelMenuOpen) {
				int x = panelX + 7;
				int y = panelY + panelHeight - 50;
				if (channelPressed != -1)
					g.drawBitmap(
							buttonImages[1],
							(float) x, (float) y + 4, g1);
				else
					g.drawBitmap(
							buttonImages[0],
							(float) x, (float) y + 4, g1);
				if (channelButtonRect != null) {
					int right = x + 98;
					int bottom = y + 45;
					channelButtonRect.set(x - 5, y - 5, right, bottom);
				}
				g1.setTextSize(20);
				String drawString = channelNames[channel];
				int drawX = (int) ((x + 98) - (98 + g1.measureText(channelNames[channel])) / 2f);

				int drawY = y + 28;
				DrawHelper.getInstance().drawShadowText(drawString, g, g1, drawX, drawY, Color.WHITE, Color.BLACK);
			}
			drawChannelMenu(g, g1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The menu is 106 pixels wide, right of the message area, with options 40 pixels apart; each
	 * hit rectangle is 45 pixels tall, so neighbours overlap by 5 pixels and the first-match loop
	 * in onTouch gives the overlap to the upper option.
	 */
	public void drawActionMenu(Canvas g, Paint g1) {
		try {
			if (actionMenuOpen) {
				int x = panelX + panelWidth - 180;
				int y = panelY + 100;
				DialogFrame.getInstance().drawTintedPanel(g, g1, x, y, x + 106, y + 4
						+ actionCount * 41,
						Color.BLACK);
				for (byte i = 0; i < actionCount; i++) {
					int yTemp = y + 6 + i * 40;
					if (pressedAction == i)
						g.drawBitmap(
								buttonImages[1],
								(float) x + 4, (float) yTemp, g1);
					else
						g.drawBitmap(
								buttonImages[0],
								(float) x + 4, (float) yTemp, g1);
					if (actionRects[i] != null)
						actionRects[i].set(x - 1, yTemp - 3, x + 98, yTemp + 42);
					g1.setTextSize(20);
					int drawX = (int) ((x + 106) - (106 + g1
							.measureText(actionNames[i])) / 2f);
					int drawY = yTemp + 25;
					DrawHelper.getInstance().drawShadowText(actionNames[i], g,
							g1, drawX, drawY, Color.WHITE, Color.BLACK);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The menu is anchored to the panel bottom: with six channels its top is tabCount * 41 = 246
	 * pixels above it, and rows are 40 pixels apart with the same overlapping hit rectangles as
	 * the action menu.
	 */
	public void drawChannelMenu(Canvas g, Paint g1) {
		try {
			if (channelMenuOpen) {
				int x = panelX + 4;
				int y = panelY + panelHeight - tabCount * 41;
				DialogFrame.getInstance()
						.drawTintedPanel(g, g1, x, y, x + 106, y + tabCount * 41,
								Color.BLACK);
				for (byte i = 0; i < tabCount; i++) {
					int yTemp = y + 3 + i * 40;
					if (tabIndex == i)
						g.drawBitmap(
								buttonImages[1],
								(float) x + 4, (float) yTemp, g1);
					else
						g.drawBitmap(
								buttonImages[0],
								(float) x + 4, (float) yTemp, g1);
					if (tabRects[i] != null)
						tabRects[i].set(x - 1, yTemp - 3, x + 98, yTemp + 42);
					g1.setTextSize(20);
					int drawX = (int) ((x + 106) - (106 + g1
							.measureText(channelNames[i])) / 2f);
					int drawY = yTemp + 25;
					DrawHelper.getInstance().drawShadowText(channelNames[i], g,
							g1, drawX, drawY, Color.WHITE, Color.BLACK);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Type 0, the private channel, needs a recipient first. Otherwise the first call builds and
	 * shows an Android dialog around the layout's EditText, with the confirm and cancel listeners
	 * given this panel and the field; setCancelable(false) stops back presses and outside taps
	 * from dismissing it.
	 */
	public void openInputDialog() {
		if (toMessageType(channel) == 0 && recipient == null)
			AlertDialog2.getInstance().showMessage((byte) 0, "提示",
					"您还没选择发送人!");
		else {
			if (inflater == null) {
				inflater = LayoutInflater.from(NetGameActivity.instance);
				View group = inflater.inflate(R.layout.imdialog, null);
				final EditText text = (EditText) group.findViewById(R.id.text);
				AlertDialog.Builder build = new AlertDialog.Builder(NetGameActivity.instance);
				build.setTitle("聊天");
				build.setView(group);
				build.setPositiveButton("确定", new InputClickListener(this,
						text));
				build.setNegativeButton("取消", new CancelClickListener(this));
				build.setCancelable(false);
				build.show();
			}
		}
	}
}
