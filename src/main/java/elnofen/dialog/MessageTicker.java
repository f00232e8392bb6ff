/*
 * Shows queued text messages one at a time in a 300 x 34 strip at (221, 80), scrolling each one
 * from right to left. addMessage appends to a queue. update takes the head of the queue when
 * nothing is showing and lays it out with TextLayout. Each draw call then moves the text 6 px left
 * and, after the last pass, clears current so update can start the next message. Drawing is
 * clipped to the strip, and the clip is reset to the full screen before draw returns.
 */
package elnofen.dialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;

import java.util.Vector;

import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;
import elnofen.text.TextLayout;

public class MessageTicker {
	static MessageTicker instance = null;

	Vector messages = null;
	TickerMessage current = null;
	/**
	 * The scroll position: text is drawn at startX - offsetX. It starts at -startX, placing the
	 * text at 456, inside the strip's right part.
	 */
	int pauseTicks = 0;
	int startX = 228;
	int offsetX = 0;	
	/**
	 * Passes finished so far for the current message, compared against its duration.
	 */
	int elapsed = 0;
	TextLayout renderer = null;
	int textX = 0;
	int textY = 0;
	Paint paint = null;

	public static MessageTicker getInstance() {
		if (instance == null) {
			instance = new MessageTicker();
		}
		return instance;
	}
	
	public MessageTicker() {
		if (paint == null) {
			paint = new Paint();
		}
		
		renderer = null;
		renderer = new TextLayout();
		
		textX = 221;
		textY = 80;
		
		messages = null;
		messages = new Vector();
	}
	
	public void draw(Canvas canvas, Paint paint) {
		if (current != null) {		
			paint.setTextSize(28f);
			// REPLACE discards any earlier clip, which is why every exit from this method resets
			// it to the whole screen.
			canvas.clipRect(textX, textY, textX + 300, textY + 34, Region.Op.REPLACE);
			paint.setColor(Color.argb(100, 35, 31, 31));
			DrawHelper.getInstance().fillRect(canvas, paint, textX, textY, 300, 32);
			paint.setAlpha(255);
			offsetX = offsetX + 6;
			// A pass ends once the text's right edge has moved left to about startX. Each message
			// plays duration + 1 passes: with duration 0, elapsed becomes 1, which is greater than
			// 0, so the message ends after one pass.
			if (offsetX > paint.measureText(current.text)) {
				elapsed++;
				if(elapsed > current.duration){
					elapsed = 0;
					current = null;
					canvas.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
					return;
				}
				// Restarts the scroll from the right for another pass, drawing nothing on this
				// frame.
				offsetX = -startX;
				canvas.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
				return;
			} else {
				if (renderer != null) {
					renderer.draw(canvas, paint, startX - offsetX, textY + 26, 255);
				}
			}
		}
		canvas.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
	}
			
	/**
	 * Ignores null and empty strings. Every message gets duration 0, so each one scrolls across
	 * once.
	 */
	public void addMessage(String text) {		
		if (text != null) {
			if (text == null || text.length() >= 1) {
				final TickerMessage message = new TickerMessage(this);
				message.text = text;
				message.duration = 0;
				if (messages != null && !messages.contains(message)) {
					messages.addElement(message);
				}
			}
		}
	}
	
	public void release() {
		try {
			if (messages != null) {
				messages.removeAllElements();
				messages = null;
			}		
			
			if (renderer != null) {
				renderer = null;
			}		
			
			if (paint != null) {
				paint = null;
			}		
			
			if (instance != null) {
				instance = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onPause() {
		
	}
	
	/**
	 * Called every tick: starts the oldest message only when none is showing. Text is measured at
	 * size 28, the same size draw uses.
	 */
	public void update() {
		try {
			if (messages != null && messages.size() > 0) {
				if (current == null) {
					if (messages != null) {
						current = (TickerMessage) messages.elementAt(0);
						messages.removeElementAt(0);
						paint.setTextSize(28f);
						int len = (int) paint.measureText(current.text);
						// Lays the text out at its measured width, so TextLayout keeps it on one
						// line for the horizontal scroll.
						renderer.layoutText(3, false, current.text, len, 30);
						offsetX = -startX;
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
