/*
 * Runs a full-screen quiz dialog driven by server replies. join lays out the panel from the screen
 * size, sends a request on the entry's port and shows a loading animation. show fills the shared
 * ActivityInfo and clears the wait; type 2 switches to an answer-phase box instead of the question
 * view. Touches in the button row pick an answer column, and release sends it and waits again for
 * the next show. close clears the static visible flag, drops resources and forgets the singleton,
 * so the next getInstance builds a fresh panel that needs join before drawing.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.battle.sprite.Animation;
import elnofen.data2.GameData;
import elnofen.model.ServerEntry;
import elnofen.io.DrawHelper;
import elnofen.io.TextRenderer;

/**
 * Singleton quiz panel. join asks the server for data and shows a loading animation until show
 * supplies the question. The static visible flag outlives close.
 */
public class ActivityPanel {
	private int panelX;

	private int panelY;

	private int panelWidth;

	private int panelHeight;

	private static ActivityPanel instance = null;

	private ServerEntry listener = null;

	private Animation loader = null;

	private ActivityInfo info = null;

	private Bitmap[] buttonBitmaps = null;

	private String[] labels = null;

	private String[] optionLetters = null;

	private int contentLeft;

	private int contentRight;

	private int contentBottom;

	private int titleY;

	private int listTop;

	private int centerX;

	private int listBottom;

	private int bitmapWidth;

	private int bitmapHeight;

	/**
	 * -1 means no answer button is pressed; otherwise it is the column 0 to 3 under the finger.
	 */
	private byte selectedIndex;

	/**
	 * True while a reply from the server is awaited; draw overlays the loader and onTouch ignores
	 * answer touches.
	 */
	private boolean showingNotice;

	/**
	 * Set by show when the type byte is 2; draw then shows the result box and onTouch ignores
	 * answer touches.
	 */
	private boolean isAnswerPhase;

	public static ActivityPanel getInstance() {
		if (instance == null)
			instance = new ActivityPanel();
		return instance;
	}

	public void draw(Canvas g, Paint p) {
		if (!visible)
			return;
		try {
			if (isAnswerPhase) {
				DialogFrame.getInstance().drawDialog(g, p, panelX, panelY-44,
						panelWidth, panelHeight, false,
						getInfo().endLabel);
				p.setTextSize(22F);
				for (int i = 0; i < getInfo().options.length; i++)
					if (i < getInfo().options.length - 1) {
						DrawHelper.getInstance()
								.drawShadowText(
										getInfo().options[i][0],
										g,
										p,
										panelX + 50,
										panelY + 50 + i * 30,
										0xffffffff, 0xff000000);
					} else {
						TextRenderer.getInstance().drawWrappedText(
								getInfo().options[i][0], g, p, panelX + 50,
								panelY + 50 - 10 + i * 40, panelWidth - 30,
								panelHeight, 0, 2, 0xffffffff, 0xff000000);
					}
			} else {
				DialogFrame.getInstance().drawDialog(g, p, 0, 0,
						GameConstants.screenWidth,
						GameConstants.screenHeight, false,
						listener.host);
				drawPanelContent(g, p, contentLeft, titleY, contentRight,
						contentBottom);
			}
			if (showingNotice)
				getLoader().draw(
						g,
						p,
						GameConstants.screenWidth >> 1,
						GameConstants.screenHeight >> 1,
						0);
		} catch (Exception er) {
			// Before show arrives the options table is still null, so drawing throws; these
			// failures are printed only when visible and not waiting for a reply.
			if (visible && !showingNotice)
				er.printStackTrace();
		}
	}

	private void drawPanelContent(Canvas g, Paint p, int x1, int y1, int x2,
			int y2) {
		p.setTextSize(20F);
		DialogFrame.getInstance().drawPanel(g, p, x1, y1, x2, y2);
		DialogFrame.getInstance().drawTopEdge(g, p, x1 + 4, listTop, x2 - 4);
		DialogFrame.getInstance().drawTopEdge(g, p, x1 + 4, listBottom,
				x2 - 4);
		DialogFrame.getInstance().drawLeftEdge(g, p, centerX, listTop + 4,
				listBottom);
		// Splits the list area into four rows after a 66 px margin; e.g. listTop 90 and listBottom
		// 400 give (400-90-66)/4 = 61 px per row.
		int rowSpacing = (listBottom - listTop - 66) / 4;
		DrawHelper.getInstance().drawCenteredOutlinedText(getInfo().name,
				x1, y1, x2 - x1, listTop - y1, g, p, 0xffffffff, 0xff000000,
				0);
		TextRenderer.getInstance().drawWrappedText(getInfo().endLabel, g, p,
				x1 + 20, listTop + 20, centerX - 20, listBottom - 20, 1, 1,
				0xffffffff, 0xff000000);
		for (int n = 0; n < getInfo().options.length; n++) {
			TextRenderer.getInstance().drawWrappedText(optionLetters[n], g, p,
					centerX + 16, listTop + 10 + n * rowSpacing, x2 - 10, listTop
							+ 10 + (n + 1) * rowSpacing, 0, 1, 0xffffffff,
					0xff000000);
			TextRenderer.getInstance().drawWrappedText(getInfo().options[n][1],
					g, p, centerX + 40, listTop + 10 + n * rowSpacing, x2 - 10,
					listTop + 10 + (n + 1) * rowSpacing, 1, 1,
					0xffffffff, 0xff000000);
		}

		int buttonWidth = (x2 - x1) / 4;
		// The button row always has four cells, each a quarter of the width, with the button
		// centred in its cell and between listBottom and y2.
		for (int i = 0; i < optionLetters.length; i++)
			DrawHelper.getInstance().drawBitmapWithText(
					buttonBitmaps[selectedIndex != i ? 0 : 1],
					optionLetters[i],
					x1 + buttonWidth * i
							+ ((buttonWidth - bitmapWidth) / 2 + 0),
					listBottom + ((y2 - listBottom - bitmapHeight) / 2 + 0),
					g, p, 0xffffffff, 0xff000000, 26);

	}

	public void onTouch(MotionEvent motionevent) {
		try {
			int x = (int) motionevent.getX();
			int y = (int) motionevent.getY();
			int action = motionevent.getAction();

			// The close button is checked first, so it works even while waiting or in the answer
			// phase.
			if (DialogFrame.getInstance().isCloseClicked(x, y,
					action))
				close();
			else if (!showingNotice && !isAnswerPhase) {
				handleAction(x, y, action);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void join(ServerEntry serverEntry) {
		try {
			// Resources are created only once per instance; close sets them to null, so a rejoin
			// after close loads them again.
			if (buttonBitmaps == null) {
				buttonBitmaps = new Bitmap[2];
				buttonBitmaps[0] = DrawHelper.loadImage("alert/6.png");
				buttonBitmaps[1] = DrawHelper.loadImage("alert/7.png");
			}
			if (labels == null)
				labels = (new String[] { "活动剩余时间：", "剩余题数：",
						"答题正确率：", "当前获得经验：" });

			if (optionLetters == null)
				optionLetters = (new String[] { "A", "B", "C", "D" });

			listener = serverEntry;
			// The width comes from the normal bitmap and the height from the pressed one.
			bitmapWidth = buttonBitmaps[0].getWidth();
			bitmapHeight = buttonBitmaps[1].getHeight();
			// With an 800x480 screen this gives contentRight 790, contentBottom 470, centerX 400,
			// listTop 90, listBottom 400, and a result box of 600x360 at (200,120).
			titleY = 50;
			contentBottom = GameConstants.screenHeight - 10;
			contentLeft = 10;
			contentRight = GameConstants.screenWidth - contentLeft;
			centerX = GameConstants.screenWidth >> 1;
			listBottom = contentBottom - 70;
			listTop = titleY + 40;
			panelX = 200;
			panelY = 120;
			panelWidth = GameConstants.screenWidth - panelX;
			panelHeight = GameConstants.screenHeight - panelY;
			// showingNotice holds the loading state until show arrives in reply to the request
			// below.
			selectedIndex = -1;
			isAnswerPhase = false;
			showingNotice = true;
			visible = true;
			// Requests quiz data with the value 0 and type 0 on the entry's port; the reply is
			// expected to call show.
			GameData.getInstance().sendIntPair(serverEntry.port, 0,
					(byte) 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show(String name, byte byteType, int remainingTime,
			String endLabel, String options) {
		// In the answer phase the server's label is replaced by a fixed end text.
		isAnswerPhase = byteType == 2;
		getInfo()
				.set(name,
						byteType,
						remainingTime,
						!isAnswerPhase ? endLabel
								: "答题结束", options);
		showingNotice = false;
	}

	public void close() {
		visible = false;
		listener = null;
		if (loader != null) {
			loader.release(false);
			loader = null;
		}
		if (info != null) {
			info.clear();
			info = null;
		}
		buttonBitmaps = null;
		labels = null;
		optionLetters = null;
		// The next getInstance builds a new panel, so fields set by join do not carry over.
		instance = null;
	}

	/**
	 * Static, so other code can test it without an instance; close resets it together with the
	 * singleton.
	 */
	public static boolean visible = false;

	/**
	 * Touches below the list select one of four answer columns; releasing
	 * submits the selected answer.
	 */
	private void handleAction(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > listBottom)
				selectedIndex = (byte) ((x - contentLeft) / ((contentRight - contentLeft) / 4));
			else
				selectedIndex = -1;
			// A column past the last option selects nothing.
			if (selectedIndex >= getInfo().options.length)
				selectedIndex = -1;
			return;
		case MotionEvent.ACTION_UP:
			if (selectedIndex != -1) {
				// Sends the remaining time and the option's first field parsed as a byte; a
				// non-numeric field throws and is printed by onTouch.
				GameData.getInstance().sendIntPair(listener.port,
						this.getInfo().remainingTime,
						Byte.valueOf(this.getInfo().options[selectedIndex][0]));
				selectedIndex = -1;
				// Waits for the next show before more answers are accepted.
				showingNotice = true;
			}
			return;
		}
	}

	private ActivityInfo getInfo() {
		if (info == null)
			info = new ActivityInfo(this);
		return info;
	}

	private Animation getLoader() {
		if (loader == null)
			loader = new Animation("load",
					"loading.dat");
		return loader;
	}
}
