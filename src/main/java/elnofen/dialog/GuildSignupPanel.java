/*
 * Lists names from the shared ServerRequests data inside an alert box, with a title and an
 * optional button. show wraps the nickName of the first tier records into TextLayouts in
 * messageList, takes the title, shows the button only when status is 0, and sets the static
 * visible flag. draw paints nothing until then. Pressing and releasing the button calls sendQuit
 * and hides the panel, and the close control also hides it.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.data2.ServerRequests;
import elnofen.io.DrawHelper;
import elnofen.queue.EventQueue;
import elnofen.text.TextLayout;

public class GuildSignupPanel {

	static GuildSignupPanel instance = null;
	AlertBox sprite = null;

	int panelX = 0;
	int panelY = 0;
	int panelWidth = 0;
	int panelHeight = 0;
	boolean confirmPressed = false;
	EventQueue messageList = null;
	String title = null;

	Bitmap[] buttonBitmaps = null;
	Rect buttonRect = null;
	/**
	 * -1 means not pressed; 0 marks a press that started inside the button.
	 */
	int pressedState = -1;
	/**
	 * Static, so it is shared by instances and is not reset by release; show sets it true, and the
	 * close control or the button sets it false.
	 */
	public static boolean visible = false;

	// get instance
	public static GuildSignupPanel getInstance() {
		if (instance == null) {
			instance = new GuildSignupPanel();
		}
		return instance;
	}

	public GuildSignupPanel() {
		try {
			buttonBitmaps = null;
			buttonBitmaps = new Bitmap[2];
			for (int i = 0; i < buttonBitmaps.length; i++) {
				buttonBitmaps[i] = DrawHelper.loadImage(
						"alert/" + (6 + i) + ".png");
			}
			sprite = new AlertBox();
			sprite.layoutCentered(GameConstants.screenWidth / 2 + 100, GameConstants.screenHeight - 10, true);
			panelX = sprite.offsetX;
			panelY = sprite.offsetY;
			panelWidth = sprite.width;
			panelHeight = sprite.height;
			buttonRect = null;
			buttonRect = new Rect();
			messageList = null;
			messageList = new EventQueue(30);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void draw(Canvas c, Paint p) {
		try {
			if (visible) {
				if (sprite != null) {
					sprite.draw(c, p);
				}
				p.setTextSize(25);
				if (title != null) {
					DrawHelper.getInstance().drawShadowText(
							title,
							c,
							p,
							(int) ((GameConstants.screenWidth - p
									.measureText(title)) / 2f), panelY + 33,
							Color.WHITE, Color.BLACK);
				}
				int listX = panelX + 4;
				int listY = panelY + 44;
				// 设置坐标
				c.clipRect(listX, listY, listX + panelWidth, (listY + panelHeight)
						- 60, Region.Op.REPLACE);
				// 留白
				p.setColor(Color.argb(150, 0, 0, 0));
				DrawHelper.getInstance().fillRoundRect(c, p, listX, listY,
						panelWidth - 8, panelHeight - 94, 8, 8);
				p.setAlpha(255);
				// next text
				p.setTextSize(17);
				int startY = listY + 20;
				// Each entry moves down by lineCount times 18 (text size 17 plus 1) plus 5: the
				// first baseline is at listY + 20, and after a two-line entry the next starts at
				// listY + 61.
				int textHeight = (int) (p.getTextSize() + 1);
				if (messageList != null) {
					int messageCount = messageList.size();
					for (int i = 0; i < messageCount; i++) {
						TextLayout layout = messageList.get(i);
						int lineCount = layout.lineCount;
						layout.draw(c, p, listX + 5, startY, 255);
						startY += textHeight * lineCount + 5;
					}
				}
				c.clipRect(0f, 0f, GameConstants.screenWidth,
						GameConstants.screenHeight, Region.Op.REPLACE);
				// / 绘制按钮
				if (confirmPressed) {
					int buttonX = (GameConstants.screenWidth - 111) / 2;
					int buttonY = panelY + panelHeight - 46;
					if (pressedState != -1) {
						c.drawBitmap(buttonBitmaps[1], buttonX, buttonY, p);
					} else {
						c.drawBitmap(buttonBitmaps[0], buttonX, buttonY, p);
					}
					p.setTextSize(20);
					String label = "帮战报名";
					// The x expression works out to buttonX + (111 - textWidth) / 2, which centres
					// the label on the 111-pixel button; a label 80 pixels wide starts at buttonX
					// + 15.
					DrawHelper.getInstance()
							.drawShadowText(
									label,
									c,
									p,
									(int) (buttonX
											+ 111
											- ((111f + p
													.measureText(label)) / 2f)),
									buttonY + 26, Color.WHITE, Color.BLACK);
					if (buttonRect != null) {
						buttonRect.set(buttonX - 10, buttonY - 10, buttonX + 121,
								buttonY + 60);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// handle touch
	public void onTouch(MotionEvent e) {
		try {
			int action = e.getAction();
			// close panel
			if (sprite != null) {
				// A close hit still falls through to the switch, so the same event can also press
				// the button.
				if (sprite.isCloseHit(e)) {
					visible = false;
				}
			}
			// / 下
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				int x = (int)e.getX();
				int y = (int)e.getY();
				// buttonRect is set only when the button is drawn, and the button only while confirmPressed.
				if (buttonRect != null && confirmPressed) {
					if (buttonRect.contains(x, y)) {
						pressedState = 0;

					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Any lift after a press counts, wherever the finger is.
				if (pressedState != -1) {
					ServerRequests.getInstance().sendQuit();
					visible = false;
					pressedState = -1;
				}
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void show() {
		try {
			// A tier of zero or less leaves the panel hidden and the list unchanged.
			byte count = ServerRequests.getInstance().tier;
			if (count > 0) {
				if (messageList != null) {
					messageList.setCapacity(count);
				}
				// show calls no clear itself, so new entries follow whatever messageList already
				// holds. records needs at least tier entries; otherwise the exception ends the
				// loop before visible is set.
				for (int i = 0; i < count; i++) {
					TextLayout layout = new TextLayout();
					layout.layoutText(0, false,
							ServerRequests.getInstance().records[i].nickName,
							panelWidth - 4, panelHeight);
					if (messageList != null) {
						messageList.add(layout);
					}
				}
				title = ServerRequests.getInstance().label;
				confirmPressed = (ServerRequests.getInstance().status == 0);
				visible = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// release
	public void release() {
		try {
			if (sprite != null) {
				sprite.recycle();
				sprite = null;
			}
			if (messageList != null) {
				messageList.clear();
				messageList = null;
			}
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
