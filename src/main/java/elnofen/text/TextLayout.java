package elnofen.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.data2.ChatChannels;

import java.util.Vector;

/**
 * <p>
 * TextLayout : lays out marked-up text into runs and draws them.
 * </p>
 * 
 */
public class TextLayout {

	/** Mark up info. */
	public final MarkupInfo info;

	/** Total 'TextRun's to render. */
	public final Vector runs;

	/** The number of lines of the <code>TextLayout</code>. */
	public int lineCount;

	/**
	 * Construct a <code>TextLayout</code> instance.
	 */
	public TextLayout() {
		super();
		// runs is created once and reused; layoutText clears it at the start of each call.
		runs = new Vector();
		info = new MarkupInfo();
		this.lineCount = 0;
	}

	/**
	 * Color for the designated index.
	 */
	public int getColor(int index) {
		// Indexes outside 0 to 7 fall back to the same color as index 0.
		int color = 0xffffffff;
		switch (index) {
		case 0:
			color = 0xffffffff;
			break;
		case 1:
			color = 0xff00ff00;
			break;
		case 2:
			color = 0xffbb14f2;
			break;
		case 3:
			color = 0xfff40505;
			break;
		case 4:
			color = 0xffd3a809;
			break;
		case 5:
			color = 0xff069df4;
			break;
		case 6:
			color = 0xfff3b308;
			break;
		case 7:
			color = 0xffffff00;
			break;
		}
		return color;
	}

	/**
	 * Arrange the text into runs and lines.
	 */
	public int layoutText(int initSize, boolean isBold, String text,
			int maxWidth, int maxLines) {
		// Runs from an earlier layout are discarded, so each call starts from an empty list.
		if (this.runs != null) {
			this.runs.removeAllElements();
		}
		text = this.parseMarkup(text);
		// Empty text still makes one pass, adds one empty run and returns 1.
		lineCount = 1;
		int s = 0;
		boolean bold = isBold;
		boolean underline = false;
		boolean marked = false;
		int left = 0;
		int top = 0;
		int colorIdx = 0;
		int sizeIdx = initSize;
		Paint paint = new Paint();
		paint.setTextSize(this.textSizeFor(initSize));
		// Each pass builds one run, ending at a markup code, at the width limit or at the end of
		// the text.
		do {
			StringBuffer buf = new StringBuffer();
			int width = 0;
			for (; s <= text.length() - 1; s++) {
				// Codes start with '/': c0 to c7 set the color and cc resets it, m marks, n breaks
				// the line, f0 to f2 set the size and ff restores initSize, us/ue and bs/be turn
				// underline and bold on and off.
				if (text.charAt(s) == '/') {
					s++;
					if (s > text.length() - 1) {
						break;
					}
					if (text.charAt(s) == 'c') {
						s++;
						if (s > text.length() - 1) {
							break;
						}
						if (text.charAt(s) >= '0' && text.charAt(s) <= '7') {
							colorIdx = text.charAt(s) - '0';
							s++;
							break;
						} else if (text.charAt(s) == 'c') {
							s++;
							colorIdx = 0;
							break;
						} else {
							break;
						}
					} else if (text.charAt(s) == 'm') {
						marked = true;
						s++;
						break;
					} else if (text.charAt(s) == 'n') {
						// Pushing width past maxWidth makes the check after the loop start a new
						// line.
						width = maxWidth + 1;
						s++;
						break;
					} else if (text.charAt(s) == 'f') {
						s++;
						if (s > text.length() - 1) {
							break;
						}
						if (text.charAt(s) >= '0' && text.charAt(s) <= '2') {
							sizeIdx = text.charAt(s) - '0';
							paint.setTextSize(this.textSizeFor(sizeIdx));
							s++;
							break;
						} else if (text.charAt(s) == 'f') {
							paint.setTextSize(this.textSizeFor(initSize));
							sizeIdx = initSize;
							s++;
							break;
						} else {
							break;
						}
					} else if (text.charAt(s) == 'u') {
						s++;
						if (s > text.length() - 1) {
							break;
						}
						if (text.charAt(s) == 's') {
							underline = true;
							s++;
							break;
						} else if (text.charAt(s) == 'e') {
							underline = false;
							s++;
							break;
						} else {
							break;
						}
					} else if (text.charAt(s) == 'b') {
						s++;
						if (s > text.length() - 1) {
							break;
						}
						if (text.charAt(s) == 's') {
							bold = true;
							s++;
							break;
						} else if (text.charAt(s) == 'e') {
							bold = false;
							s++;
							break;
						} else {
							break;
						}
					} else {
						s--;
						width += paint.measureText(String.valueOf(text.charAt(s))) + 1;
					}
				} else {
					// Each character costs its measured width plus one pixel, so a 10-pixel glyph
					// adds 11.
					width += paint.measureText(String.valueOf(text.charAt(s))) + 1;
				}
				// The overflowing character is not appended unless the run is empty at the line
				// start; otherwise the next pass starts with it.
				if (left + width > maxWidth && (left > 0 || buf.length() > 0)) {
					break;
				}
				buf.append(text.charAt(s));
			}
			String str = buf.toString();
			TextRun run = new TextRun();
			run.left = left;
			run.top = top;
			run.text = str;
			run.bold = bold;
			run.underline = underline;
			run.marked = marked;
			// left includes the overflowing character's width, so an overflow always wraps.
			left += width;
			run.colorIndex = colorIdx;
			run.sizeIndex = sizeIdx;
			this.runs.addElement(run);
			if (left > maxWidth) {
				left = 0;
				// Line height is the current text size plus one, so size 20 gives 21 pixels.
				top += (int) (paint.getTextSize() + 1);
				lineCount++;
			}
		} while (s != text.length());
		return lineCount;
	}

	/**
	 * Extracts the [CODE ... /CODE] block and strips all whitespace.
	 * 
	 * @param src
	 *            The designated string.
	 * @return The parsed the string.
	 */
	public String parseMarkup(String src) {
		// Init the mark up info
		info.type = ChatChannels.getInstance().mode;
		// info is refilled from ChatChannels on every call, whatever src contains.
		info.senderId = ChatChannels.getInstance().sender;
		info.senderName = ChatChannels.getInstance().target;
		// parse the CODE
		int start = src.indexOf("[CODE");
		// Only the first "[CODE" and the first "/CODE]" after it are used; the 5 skips "[CODE" and
		// the 6 covers "/CODE]".
		int end = src.indexOf("/CODE]", start);
		// Without both markers src is returned unchanged, whitespace included, and info.itemCode keeps
		// its previous value.
		if (start != -1 && end != -1) {
			// header + code
			String code = src.substring(start, end + 6);
			info.itemCode = src.substring(start + 5, end);
			// replace the CODE with '' and replace all the whitespace chars
			// with ''
			src = src.replace(code, "").replaceAll("\\s*", "");
		}
		return src;

	}

	/**
	 * Draw the layout string.
	 * 
	 * @param canvas
	 *            canvas to draw on
	 * @param paint
	 *            paint to draw with
	 * @param x
	 *            left
	 * @param y
	 *            top
	 * @param baseColor
	 *            alpha applied to the text
	 */
	public void draw(Canvas canvas, Paint paint,int x, int y, int baseColor) {
		try {
			int size = runs.size();
			paint.setColor(getColor(0));
			// baseColor is the alpha, 0 to 255, and is reapplied after every setColor because
			// setColor also replaces the alpha.
			paint.setAlpha(baseColor);
			paint.setTextSize(textSizeFor(0));
			paint.setFakeBoldText(false);
			paint.setUnderlineText(false);
			for (int i = 0; i < size; i++) {
				final TextRun run = (TextRun) runs.elementAt(i);
				// run.top is passed as the text baseline.
				canvas.drawText(run.text, run.left + x, run.top + y,paint);
				paint.setColor(getColor(run.colorIndex));
				paint.setAlpha(baseColor);
				paint.setTextSize(textSizeFor(run.sizeIndex));
				paint.setFakeBoldText(run.bold);
				paint.setUnderlineText(run.underline);
			}
			// Alpha goes back to 255 for later users of the shared paint; size, bold and underline
			// stay as the last run left them.
			paint.setAlpha(255);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handle on touch
	 */
	public void handleTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			break;

		}
	}

	/**
	 * Text size for the designated index.
	 */
	public int textSizeFor(final int index) {
		// Indexes outside 0 to 3 fall back to 18, the same as index 0; the /f code only reaches 0
		// to 2.
		int textSize = 18;
		switch (index) {
		case 0:
			textSize = 18;
			break;
		case 1:
			textSize = 20;
			break;
		case 2:
			textSize = 22;
			break;
		case 3:
			textSize = 28;
			break;
		}
		return textSize;
	}

}
