/*
 * Shows a timed speech bubble. setText lays out the text, sizes the bubble from a stripped copy
 * and starts a five-second clock. draw paints a cached image, a panel and the laid-out text while
 * lineCount is zero or more. The constructor sets lineCount to -1, so nothing draws before setText
 * runs.
 */
package elnofen.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.core.BitmapCache;
import elnofen.text.TextLayout;

public class ChatBubble {

	TextLayout layout = null;
	public int width = 0;
	public int height = 0;
	int lineCount = 0;
	long startTime = 0L;
	DialogFrame frame = null;
	final Paint paint = new Paint();
	String text = null;

	public void reset() {
	}

	public ChatBubble() {
		layout = null;
		layout = new TextLayout();
		frame = null;
		frame = new DialogFrame();
		lineCount = -1;
	}

	public void draw(Canvas g, Paint paint, int x, int y) {

		try {
			// 判断是否超时
			if (lineCount >= 0) {
				// Expiry takes effect on the next call; the call that detects it still draws.
				if (System.currentTimeMillis() - startTime > 5000L) {
					lineCount = -1;
				}
				// With width 100 the image sits at x + 100 - 60 = x + 40, about half the width
				// less 10.
				g.drawBitmap(
						BitmapCache.getInstance().getImage(
								13), width + x
								- (width + 20) / 2, height + y - 4, paint);
				if (frame != null) {
					frame.drawTintedPanel(g, paint, x,
							y, x+ width,
							y+ height,
							-16777216);
				}
				if (layout != null) {
					layout.draw(g, paint, x + 6,
							y + 20, 255);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setText(String text) {
		try {
			this.text = text;
			if (this.layout != null) {
				// The returned line count sets height at 27 px per line and gates drawing.
				this.lineCount = this.layout.layoutText( 0, false, text,
						200, 80);
				// Width is measured on the stripped text, while the layout used the raw text.
				// Under 2 chars the width is doubled, under 10 it is the text plus 6, and
				// otherwise it is ten widths of one CJK glyph.
				text = this.stripMarkup(text);
				int l = text.length();
				paint.setTextSize(20);
				if (l < 10) {
					if (l < 2) {
						width = (int) paint.measureText(text) * 2 + 6;
					} else {
						width = (int) paint.measureText(text) + 6;
					}
				} else {
					width = (int) (paint.measureText("你") * 10f);
				}
				height = this.lineCount * 27;
				this.startTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//去掉表情
	public String stripMarkup(String text) {
		String codeText = "[CODE";
		String codeStr= "/CODE]";
		String codeText1 = "/c";
		String codeStr1= "/cc";
		int begin;
		int end;
		begin = text.indexOf(codeText);
		end = text.indexOf(codeStr, begin);
		// Only when a [CODE.../CODE] span exists: every copy of that span and all whitespace are
		// removed. Then, if a "/c" remains, 3 chars from the first "/c" are removed, then every
		// "/cc".
		if (begin != -1 && end != -1) {
			String subStr = text.substring(begin, end+codeStr.length());
			String code = text.replace(subStr, "").replaceAll("\\s*", "");
			begin = code.indexOf(codeText1);

			if (begin != -1) {
				code = code.replace(code.substring(begin, begin + codeStr1.length()),
						"");
			}

			text = code.replace(codeStr1, "");
		}
		return text;
	}
	public void release() {
		if (layout != null) {
			layout = null;
		}
		if (frame != null) {
			frame = null;
		}
	}
}
