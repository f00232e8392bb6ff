/*
 * Keeps a singleton panel of recent text messages, drawn in a translucent rounded box near the
 * bottom of the screen. initialize must run before addMessage or draw show anything, because it
 * sizes the panel and creates the EventQueue. addMessage lays out the text and restores full
 * opacity. fadeOut, called repeatedly, dims the text and the background once ten seconds pass
 * without a new message. release clears the queue and drops the singleton.
 */
package elnofen.dialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;

import elnofen.core.GameConstants;
import elnofen.queue.EventQueue;
import elnofen.io.DrawHelper;
import elnofen.text.TextLayout;

public class MessagePanel {
	static MessagePanel instance = null;

	int alpha = 255;
	int backgroundAlpha = 70;
	int maxLines = 3;
	int lineHeight = 26;
	int panelWidth = 330;
	int panelHeight = 0;
	int panelX = 0;
	int panelY = 0;
	long lastUpdateTime = 0;
	EventQueue messages = null;
	int scrollOffset = 0;

	public static MessagePanel getInstance() {
		if (instance == null) {
			instance = new MessagePanel();
		}
		return instance;
	}

	public void draw(Canvas c, Paint paint) {
		try {
			/**	 * 绘制背景区*/
			paint.setColor(Color.argb(backgroundAlpha, 10, 4, 1));
			DrawHelper.getInstance().fillRoundRect(c, paint, panelX, panelY,
					panelWidth, panelHeight, 4, 4);

			/**	 * 剪切显示区*/
			c.clipRect(panelX + 2, panelY, panelX + panelWidth + 2, panelY
					+ panelHeight, Region.Op.REPLACE);
			paint.setTextSize(17f);
			if (messages != null) {
				int size = messages.size();
				// newest message at the bottom, older ones stacked above it
				for (int i = size - 1, currentLineCount = 0; i >= 0; i--) {

					TextLayout tl = messages.get(i);
					currentLineCount += tl.lineCount;
					tl
							.draw(c, paint, panelX + 5,
									(int) (panelY + panelHeight + 12 - currentLineCount
											* (paint.getTextSize() + 1)), alpha);
				}
			}
			// Restores full-screen clipping so later drawing on the same canvas is not confined to
			// the panel.
			c.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight,
					Region.Op.REPLACE);
			paint.setAlpha(255);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void addMessage(String text) {
		try {
			// Null, empty or one-character text is skipped, but the fade state and timer are still
			// reset.
			if ((messages != null) && (text != null) && (text.length() > 1)) {
				TextLayout tl = new TextLayout();
				tl.layoutText(0, false, text, panelWidth, panelHeight);
				messages.add(tl);
			}
			alpha = 255;
			backgroundAlpha = 70;
			lastUpdateTime = System.currentTimeMillis();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void initialize() {
		try {
			panelHeight = maxLines * lineHeight;
			panelY = GameConstants.screenHeight - panelHeight - 52;
			panelX = 240+ 30;
			messages = null;
			messages = new EventQueue(10);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void release() {
		try {
			if (messages != null) {
				messages.clear();
				messages = null;
			}
			if (instance != null) {
				instance = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void fadeOut() {
		try {
			// Only after 10 seconds without a message; each call then lowers text alpha by 9 and
			// background alpha by 5, clamped at 0.
			if (System.currentTimeMillis() - lastUpdateTime > 10000L) {
				alpha -= 9;
				if (alpha < 0) {
					alpha = 0;
				}
				backgroundAlpha -= 5;
				if (backgroundAlpha < 0) {
					backgroundAlpha = 0;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
