/*
 * Queues text messages and shows them one at a time as a centered box with no button, one button
 * or two buttons, depending on the message type. show and showChoice append to a Vector and drop
 * duplicates and chat commands. update makes the queue head the current message, lays it out, and
 * times out types 0 and 3. render draws the current message while it is closable. Touch handling
 * reports button presses, and close removes the head so the next update shows the following
 * message. One shared instance is reached through getInstance, and release tears it down.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.data2.ChatChannels;
import elnofen.io.DrawHelper;

import java.util.Vector;

public class AlertDialog2 {
	public static final byte TYPE_INFO = 1;
	public static final byte TYPE_CHOICE = TYPE_INFO + 1;
	public static final byte TYPE_ALERT = 5;
	public static final byte TYPE_WARN = 6;
	public static final byte TYPE_NOTICE = 7;
	public static final byte TYPE_TIP = 8;
	public static final byte TYPE_PROMPT = 9;
	public static final byte TYPE_QUEUE = 10;
	public static final byte TYPE_LIST = 11;
	public static final byte TYPE_MENU = 12;
	public static final byte TYPE_SYSTEM = 52;
	public static final byte TYPE_SPECIAL = 101;
	public static final byte RESULT_NONE = 0;
	public static final byte RESULT_FIRST = 1;
	public static final byte RESULT_SECOND = RESULT_FIRST + 1;
	public static final byte RESULT_THIRD = 3;

	/**
	 * Two button bitmaps, alert/6.png and alert/7.png; drawButtons uses index 0 for a released
	 * button and index 1 for a pressed one.
	 */
	Bitmap[] buttonImages;
	final byte type = TYPE_CHOICE;

	/**
	 * After prepareLayout, boxLeft and boxTop hold the box offset, while boxX and boxY hold its
	 * width and height, all read back from the AlertBox.
	 */
	int boxX;
	int boxY;
	int boxLeft;
	int boxTop;
	public int mode;
	int boxHeight;

	/**
	 * The message on screen, which update takes from index 0 of queue; that is why close removes
	 * that index.
	 */
	DialogMessage current;
	Vector queue;

	/**
	 * Index of the button under the finger, or -1 for none; show and showChoice reset it so a new
	 * message starts unpressed.
	 */
	int selected;
	int lineCount;
	/**
	 * Time in milliseconds at which a timed message (type 0 or 3) became current.
	 */
	long shownAt;
	String[] lines;
	Rect[] buttonRects;
	AlertBox box;

	static AlertDialog2 instance;

	public AlertDialog2() {
		buttonImages = null;
		boxX = 0;
		boxY = 0;
		boxLeft = 0;
		boxTop = 80;
		boxHeight = 300;

		current = null;
		queue = null;
		selected = 0;
		lineCount = 0;
		shownAt = 0L;

		lines = null;
		buttonRects = null;
		mode = -1;
		box = null;
		// An exception here leaves every field assigned after it unset; for example, a null queue
		// makes show and showChoice ignore every message.
		try {
			if (buttonImages != null) {
				for (int i = 0; i < 2; i++) {
					if (buttonImages[i] != null)
						buttonImages[i] = null;
				}
				buttonImages = null;
			}
			buttonImages = new Bitmap[2];

			for (int i = 0; i < 2; i++) {
				buttonImages[i] = DrawHelper.loadImage(new StringBuilder()
						.append("alert/").append(i + 6).append(".png")
						.toString());
			}
			if (queue == null) {
				queue = new Vector();
				queue.removeAllElements();
			}
			// The rectangles start empty and get real bounds only when drawButtons runs, so
			// touches are tested against the last drawn frame.
			if (buttonRects == null) {
				buttonRects = new Rect[2];
				buttonRects[0] = new Rect();
				buttonRects[1] = new Rect();
			}
			box = null;
			box = new AlertBox();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the shared dialog on first use; showMessage calls show on this instance rather than
	 * on its receiver.
	 */
	public static AlertDialog2 getInstance() {
		if (instance == null)
			instance = new AlertDialog2();
		return instance;
	}

	public static void setInstance(AlertDialog2 dialog) {
		instance = dialog;
	}

	// Returns -2 while a button is held down, the button index on release, -1 otherwise.
	public int getTouchedButton(MotionEvent event) {
		try {
			// Touches count only while a message is displayed, still closable and of positive
			// type, so timed type 0 messages ignore touch.
			if ((current != null) && (current.closable) && (current.type > 0)) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					int x = (int) event.getX();
					int y = (int) event.getY();
					if (current.type == TYPE_INFO) {
						if (buttonRects[0].contains(x, y)) {
							selected = 0;
							return -2;
						}
					} else if (current.type == TYPE_CHOICE) {
						for (int i = 0; i < 2; i++) {
							if (buttonRects[i].contains(x, y)) {
								selected = i;
								return -2;
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					x = (int) event.getX();
					y = (int) event.getY();
					// Info and choice dialogs are not closed here; the caller only gets the index.
					// Any other positive type closes on a release anywhere, unless the settings
					// page is showing.
					if (current.type == TYPE_INFO) {
						if (buttonRects[0].contains(x, y))
							return 0;
					} else if (current.type == TYPE_CHOICE) {
						for (int i = 0; i < 2; i++) {
							if (buttonRects[i].contains(x, y)) {
								return i;
							}
						}
					} else if (!SettingsPage.shown) {
						close();
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public void showMessage(byte type, String title, String message) {
		instance.show(type, title, message, 2);
	}

	public void show(byte type, String title, String message, int code) {
		// Rejected messages: null, the literal text "null", empty text, text consumed as a /MSG
		// chat command, or anything after release (queue is null).
		if ((message == null) || (message.equals("null"))
				|| (message.length() <= 0) || (!handleCommand(message)) || (queue == null)) {
			return;
		}

		// The scan runs from the end, and any case-insensitive text match drops the new message.
		// For an incoming type 0, existingIndex ends at the earliest queued type 0 entry; type 0
		// items at 1 and 4 give 1.
		int existingIndex = -1;
		for (int i = queue.size() - 1; i >= 0; i--) {
			DialogMessage item = (DialogMessage) queue.elementAt(i);
			if (item.content.equalsIgnoreCase(message))
				return;
			if ((item.type == 0) && (type == 0))
				existingIndex = i;
		}
		if (existingIndex == -1) {
			DialogMessage item = new DialogMessage(this, type, title, message, code);
			selected = -1;

			if (!queue.contains(item)) {
				queue.addElement(item);
			}
		} else {
			// Only one type 0 message is kept, and the new one overwrites it in place. Clearing
			// current makes the next update take index 0 again, redo its layout and restart its
			// timer.
			current = null;
			queue.set(existingIndex, new DialogMessage(this, type, title, message, code));
		}
	}

	/**
	 * Works like show but with button labels in options. It has no type 0 replacement, only the
	 * text duplicate check.
	 */
	public void showChoice(byte type, String title, String message,
			String[] options, int code) {
		try {
			if ((message == null) || (message.equals("null"))
					|| (message.length() <= 0) || (!handleCommand(message)) || (queue == null)) {
				return;
			}

			for (int i = queue.size() - 1; i >= 0; i--) {
				DialogMessage item = (DialogMessage) queue.elementAt(i);
				if (item.content.equalsIgnoreCase(message))
					return;
			}
			DialogMessage item = new DialogMessage(this, type, title, message, options, code);
			selected = -1;

			if (!queue.contains(item)) {
				queue.addElement(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when the text contains /MSG and something is left after every occurrence is
	 * removed. That remainder goes to sendChat with -1 as the first argument, and the dialog shows
	 * nothing. For example, "/MSGhi" sends "hi", while "/MSG" alone returns true and is queued.
	 */
	public boolean handleCommand(String cmd) {
		boolean flag = true;
		try {
			if ((cmd != null) && (cmd.indexOf("/MSG") != -1)) {
				cmd = cmd.replace("/MSG", "");
				if (cmd.length() > 0) {
					ChatChannels.getInstance().sendChat(
							(byte) -1, cmd);
					flag = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public void draw(Canvas canvas, Paint paint) {
		try {
			box.draw(canvas, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps current.content and sizes the box. update calls it right after choosing current, and
	 * it needs current to be non-null.
	 */
	public void prepareLayout() {
		try {
			int width = 500;
			Paint paint = new Paint();
			paint.setTextSize(20);
			int contentWidth = (int) paint.measureText(current.content);
			// If the text measured at size 20 is narrower than 500 px, the box is 300 px wide;
			// otherwise it is 500 px. Wrapping uses size 19 and leaves a 10 px margin.
			if (contentWidth < width)
				width = 300;
			else if (contentWidth < width)
				width = 0;
			paint.setTextSize(19f);
			lines = DrawHelper.getInstance().wrapText(current.content,
					width - 10, paint);

			lineCount = lines.length;
			// Each line adds 25 px to a fixed 50 px, and types 1 and 2 add 44 px for the button
			// row. Three lines of a choice give 3*25+50+44 = 169. Other types keep the previous
			// boxHeight.
			switch (current.type) {
			case 1:
			case 2:
				boxHeight = (lineCount * 25 + 50 + 44);
				break;
			case 0:
			case 3:
				if (current.type == 3) {
					// Showing a type 3 message switches GameConstants.isSavingEnabled off; nothing
					// in this class switches it back on.
					GameConstants.isSavingEnabled = false;
				}
				boxHeight = (lineCount * 25 + 50);
				break;
			}

			// The box centers itself, and its resulting offset and size are copied back to place
			// the title, text and buttons.
			box.layoutCentered(width, boxHeight, false);
			boxLeft = this.box.offsetX;
			boxTop = this.box.offsetY;
			boxX = this.box.width;
			boxY = this.box.height;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void render(Canvas canvas, Paint paint) {
		try {
			if ((current != null) && (current.closable)) {
				// Region.Op.REPLACE sets a full-screen clip, undoing any clip left by earlier
				// drawing; the second call does the same for whatever draws next.
				canvas.clipRect(0f, 0f, GameConstants.screenWidth,
						GameConstants.screenHeight,
						android.graphics.Region.Op.REPLACE);
				draw(canvas, paint);
				drawTitle(canvas, paint);
				drawButtons(canvas, paint);
				canvas.clipRect(0f, 0f, GameConstants.screenWidth,
						GameConstants.screenHeight,
						android.graphics.Region.Op.REPLACE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void update() {
		try {
			// A new message is taken only when none is current, so messages appear strictly in
			// queue order.
			if ((queue != null) && (current == null) && (queue.size() > 0)) {
				current = ((DialogMessage) queue.elementAt(0));
				mode = current.index;

				prepareLayout();
				if ((current.type == 0) || (current.type == 3)) {
					shownAt = System.currentTimeMillis();
				}
			}
			if ((current != null)
					&& ((current.type == 0) || (current.type == 3))) {
				// For timed types, code is the lifetime in seconds, and zero or less means 3.
				// showMessage passes 2, so such a message closes once more than 2000 ms have
				// passed.
				int duration = current.code;
				if (duration <= 0)
					duration = 3;
				if (System.currentTimeMillis() - shownAt > duration * 1000)
					close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawTitle(Canvas canvas, Paint paint) {
		try {
			paint.setTextSize(25);
			if (current != null)
				DrawHelper
						.getInstance()
						.drawShadowText(
								current.title,
								canvas,
								paint,
								(int) ((GameConstants.screenWidth - paint
										.measureText(current.title)) / 2f),
								boxTop + 32, Color.WHITE, Color.BLACK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		// Clearing closable makes render and touch handling ignore this message object. Removing
		// the head relies on current having come from index 0.
		if ((current != null) && (current.closable)) {
			current.closable = false;
			queue.removeElementAt(0);
			current = null;
		}
	}

	public void drawButtons(Canvas canvas, Paint paint) {
		try {
			if (current != null) {
				paint.setColor(Color.WHITE);
				for (int i = 0; i < lineCount; i++) {
					paint.setTextSize(19);

					// Lines start 64 px below the box top and step by text size plus 1, which is
					// 20 px apart at size 19.
					canvas.drawText(lines[i], boxLeft + 5, boxTop + 64
							+ i * (paint.getTextSize() + 1f), paint);
				}
				if (current != null) {
					int x = 0;
					int y = 0;
					switch (current.type) {
					case 0:
					case 3:
						break;
					case 1:
					case 2:
						if (current.type == TYPE_INFO) {
							// The single button is centered horizontally, and its top sits boxTop
							// + 46 px above the screen bottom.
							x = (GameConstants.screenWidth - buttonImages[1]
									.getWidth()) / 2;
							y = GameConstants.screenHeight - boxTop - 46;
							if (selected != -1) {
								canvas.drawBitmap(buttonImages[1], x, y, paint);
							} else {
								canvas.drawBitmap(buttonImages[0], x, y, paint);
							}
							paint.setTextSize(20);
							// Label x = x + 111 - (111 + w) / 2, which centers the label across
							// 111 px from x; a 41 px label starts 35 px in.
							DrawHelper.getInstance().drawShadowText(
									current.options[0],
									canvas,
									paint,
									(int) (x
											+ 111 - (111 + paint
											.measureText(current.options[0])) /
											2f), y + 25,

									Color.WHITE, Color.BLACK);
							// The hit area is 120 by 60 from the button's top left and is recorded
							// for getTouchedButton.
							if (buttonRects[0] != null)
								buttonRects[0].set(x, y, x + 120, y + 60);
						} else if (current.type == TYPE_CHOICE) {
							y = GameConstants.screenHeight - boxTop - 46;
							for (int i = 0; i < 2; i++) {
								if (i == 0) {
									x = boxLeft + 15;
								} else if (i == 1) {
									// Choice buttons sit 15 px inside the left edge and 126 px
									// inside the right edge of the box, whose width is boxX.
									x = boxLeft + boxX - 126;
								}
								if (selected == i) {
									canvas.drawBitmap(buttonImages[1], x, y,
											paint);
								} else {
									canvas.drawBitmap(buttonImages[0], x, y,
											paint);
								}
								if (buttonRects[i] != null)
									buttonRects[i].set(x, y, x + 110, y + 60);
								paint.setTextSize(20);
								DrawHelper.getInstance().drawShadowText(
										current.options[i],
										canvas,
										paint,
										(int) (x
												+ 111 - (111 + paint
												.measureText(current.options[i])) /
												2f),
										y + 25,

										Color.WHITE, Color.BLACK);
							}
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reset() {
	}

	/**
	 * After release, queue is null, so show and showChoice do nothing; instance is cleared, so
	 * getInstance builds a new dialog.
	 */
	public void release() {
		try {
			if (queue != null) {
				queue.removeAllElements();
				queue = null;
			}
			if (box != null) {
				box.recycle();
				box = null;
			}
			if (buttonRects != null) {
				buttonRects[0] = null;
				buttonRects[1] = null;
				buttonRects = null;
			}
			for (int i = 0; i < 2; i++)
				buttonImages[i] = null;
			buttonImages = null;
			if (instance != null)
				instance = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
