/*
 * Draws a string one character at a time inside a box, wrapping when the next character would
 * cross the right edge and stopping once lines pass the bottom. The singleton keeps layout state
 * in fields, and getBottom reports where the last draw ended, so read it before drawing again.
 */
package elnofen.io;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextRenderer {
	private static TextRenderer instance = null;
	private int bottom;
	private float textSize;
	private float x;
	private float y;
	private String c = null;
	private int strsize;
	private float letterWidth;

	private TextRenderer() {
		super();
	}

	public static TextRenderer getInstance() {
		if(instance == null) {
			instance = new TextRenderer();
		}
		return instance;
	}

	public void drawWrappedText(String str, Canvas canvas, Paint paintText, int boxLeftTopX,
			int boxLeftTopY, int boxRightW, int boxRightH, int xCharNumber, int yHigh) {
		try {
			if(str != null) {

				if(str.length() > 0) {

					textSize = paintText.getTextSize();
					x = 0;
					y = 0;
					strsize = str.length();

					for(int i = 0; i < strsize; i++) {
						c = String.valueOf(str.charAt(i));
						letterWidth = paintText.measureText(c);

						canvas.drawText(c, boxLeftTopX + x, boxLeftTopY + textSize + y, paintText);

						x += letterWidth + xCharNumber;

						// boxRightW is an absolute x, and the width just drawn estimates the next:
						// x 10, right 100, 8-wide letters and spacing 2 fit 9 per line.
						if(x + boxLeftTopX > boxRightW - letterWidth - xCharNumber) {
							x = 0;
							y += textSize + yHigh;

							// On overflow the crossing line is not drawn, and bottom is its top
							// rather than a baseline.
							if(y + boxLeftTopY > boxRightH) {
								bottom = (int) (boxLeftTopY + y);
								return;
							}
						}
					}
					bottom = (int) (boxLeftTopY + textSize + y);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void drawWrappedText(String str, Canvas canvas, Paint paint, int boxLeftTopX,
			int boxLeftTopY, int boxRightW, int boxRightH, int xCharNumber, int yHigh, int cl,
			int clSize) {
		try {
			if(str != null) {
				if(str.length() > 0) {

					textSize = paint.getTextSize();
					x = 0;
					y = 0;
					strsize = str.length();

					for(int i = 0; i < strsize; i++) {
						c = String.valueOf(str.charAt(i));
						letterWidth = paint.measureText(c);

						// Same layout as above, but each character goes through DrawHelper's
						// drawShadowText at integer positions.
						DrawHelper.getInstance().drawShadowText(c, canvas, paint,
								(int) (boxLeftTopX + x), (int) (boxLeftTopY + textSize + y), cl,
								clSize);

						x += letterWidth + xCharNumber;

						if(boxLeftTopX + x > boxRightW - letterWidth - xCharNumber) {
							x = 0;
							y += textSize + yHigh;

							if(boxLeftTopY + y > boxRightH) {
								bottom = (int) (boxLeftTopY + y);
								return;
							}

						}
					}
					bottom = (int) (boxLeftTopY + textSize + y);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public int getBottom() {
		return bottom;
	}
}
