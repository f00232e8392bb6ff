package elnofen.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import elnofen.main.resources.NetGameActivity;

/**
 * Drawing and asset helper shared by every screen. Coordinates are x, y, width, height; text y
 * values are baselines as in Canvas.drawText. Transforms use the J2ME Sprite codes: 0 none, 1
 * vertical flip, 2 horizontal mirror, 3 half turn, 4 mirror then 270, 5 quarter turn clockwise,
 * 6 three quarters, 7 mirror then 90. The trailing int of the text-in-box methods is always 0.
 */
public class DrawHelper {
	private static DrawHelper instance = null;
	public static final int TRANS_ROT180 = 3;
	/**
	 * J2ME transform code to CanvasDrawer orientation.
	 */
	private static final int[] ORIENTS = { CanvasDrawer.ORIENT_NONE, CanvasDrawer.ORIENT_FLIP_V,
		  CanvasDrawer.ORIENT_FLIP_H, CanvasDrawer.ORIENT_ROTATE_180,
		  CanvasDrawer.ORIENT_FLIP_ROTATE_270, CanvasDrawer.ORIENT_ROTATE_90,
		  CanvasDrawer.ORIENT_ROTATE_270, CanvasDrawer.ORIENT_FLIP_ROTATE_90 };
	/**
	 * Item grades 0 to 4 (GameConstants.GRADE_NAMES): white, green, blue, purple, orange.
	 */
	private static final int[] RANK_COLORS = { 0xffffffff, 0xff00ff00, 0xff3399ff, 0xffcc33ff,
		  0xffff9900 };
	private final Random random = new Random();

	private DrawHelper() {
		super();
	}

	public static DrawHelper getInstance() {
		if(instance == null) {
			instance = new DrawHelper();
		}
		return instance;
	}

	/**
	 * Null when the asset is missing or not an image.
	 */
	public static Bitmap loadImage(String path) {
		InputStream in = openAsset(NetGameActivity.instance, path);
		if(in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch(IOException e) {
			}
		}
	}

	/**
	 * Null when the asset is missing.
	 */
	public static InputStream openAsset(Context context, String path) {
		try {
			return context.getAssets().open(path);
		} catch(IOException e) {
			return null;
		}
	}

	public void drawShadowText(String s, Canvas c, Paint p, int x, int y, int color,
		  int shadowColor) {
		p.setColor(shadowColor);
		c.drawText(s, x + 1, y + 1, p);
		p.setColor(color);
		c.drawText(s, x, y, p);
	}

	/**
	 * The outline is the text drawn at the eight neighbouring pixels.
	 */
	public void drawOutlinedText(String s, Canvas c, Paint p, int x, int y, int color,
		  int outlineColor) {
		p.setColor(outlineColor);
		for(int dx = -1; dx <= 1; dx++) {
			for(int dy = -1; dy <= 1; dy++) {
				if(dx != 0 || dy != 0) {
					c.drawText(s, x + dx, y + dy, p);
				}
			}
		}
		p.setColor(color);
		c.drawText(s, x, y, p);
	}

	/**
	 * style 0 draws in the Paint's colour, 1 with a shadow, 2 with an outline.
	 */
	private void drawInBox(String s, int x, int y, int w, int h, Canvas c, Paint p, int color,
		  int second, int style) {
		Paint.FontMetrics fm = p.getFontMetrics();
		int tx = x + (int) (w - p.measureText(s)) / 2;
		int ty = y + (int) ((h - fm.descent + fm.ascent) / 2 - fm.ascent);
		if(style == 0) {
			c.drawText(s, tx, ty, p);
		} else if(style == 1) {
			drawShadowText(s, c, p, tx, ty, color, second);
		} else {
			drawOutlinedText(s, c, p, tx, ty, color, second);
		}
	}

	public void drawCenteredText(String s, int x, int y, int w, int h, Canvas c, Paint p,
		  int flags) {
		drawInBox(s, x, y, w, h, c, p, 0, 0, 0);
	}

	public void drawCenteredOutlinedText(String s, int x, int y, int w, int h, Canvas c, Paint p,
		  int color, int outlineColor, int flags) {
		drawInBox(s, x, y, w, h, c, p, color, outlineColor, 2);
	}

	public void drawTextInRect(String s, int x, int y, int w, int h, Canvas c, Paint p,
		  int color, int shadowColor, int flags) {
		drawInBox(s, x, y, w, h, c, p, color, shadowColor, 1);
	}

	public void drawTextInRect(String s, Rect r, Canvas c, Paint p, int flags) {
		drawInBox(s, r.left, r.top, r.width(), r.height(), c, p, 0, 0, 0);
	}

	public void drawTextInRect(String s, Rect r, Canvas c, Paint p, int color, int shadowColor,
		  int flags) {
		drawInBox(s, r.left, r.top, r.width(), r.height(), c, p, color, shadowColor, 1);
	}

	public void drawTextInRectOutlined(String s, Rect r, Canvas c, Paint p, int color,
		  int outlineColor, int flags) {
		drawInBox(s, r.left, r.top, r.width(), r.height(), c, p, color, outlineColor, 2);
	}

	/**
	 * The label is outlined and centred on the bitmap; textSize 0 keeps the Paint's size.
	 */
	public void drawBitmapWithText(Bitmap bg, String label, int x, int y, Canvas c, Paint p,
		  int color, int outlineColor, int textSize) {
		c.drawBitmap(bg, x, y, p);
		float size = p.getTextSize();
		if(textSize > 0) {
			p.setTextSize(textSize);
		}
		drawInBox(label, x, y, bg.getWidth(), bg.getHeight(), c, p, color, outlineColor, 2);
		p.setTextSize(size);
	}

	/**
	 * Draws the source region with its top-left corner at (dx, dy) after the transform. The
	 * Paint is not used.
	 */
	public void drawTransformedBitmap(Canvas c, Bitmap img, int sx, int sy, int w, int h,
		  int transform, int dx, int dy, Paint p) {
		CanvasDrawer.drawBitmap(c, img, sx, sy, w, h, ORIENTS[transform], dx, dy, 0);
	}

	/**
	 * Draws cell (col, row) of a sheet of equal cells at (x, y). The Paint is not used.
	 */
	public void drawBitmapRegion(Canvas c, Paint p, Bitmap sheet, int x, int y, int cellW,
		  int cellH, int col, int row) {
		CanvasDrawer.drawBitmap(c, sheet, col * cellW, row * cellH, cellW, cellH,
			  CanvasDrawer.ORIENT_NONE, x, y, 0);
	}

	/**
	 * The strip holds the digits 0 to 9 in ten equal cells, like roleInfo/num.png; the sign of
	 * the value is not drawn. (x, y) is the top-left corner.
	 */
	public void drawNumber(Canvas c, Paint p, Bitmap strip, int value, int x, int y) {
		String digits = String.valueOf(Math.abs((long) value));
		int cellW = strip.getWidth() / 10;
		for(int i = 0; i < digits.length(); i++) {
			drawBitmapRegion(c, p, strip, x + i * cellW, y, cellW, strip.getHeight(),
				  digits.charAt(i) - '0', 0);
		}
	}

	/**
	 * As drawNumber, centred on x.
	 */
	public void drawNumberCentered(Canvas c, Paint p, Bitmap strip, int value, int x, int y) {
		int width = String.valueOf(Math.abs((long) value)).length() * (strip.getWidth() / 10);
		drawNumber(c, p, strip, value, x - width / 2, y);
	}

	/**
	 * The shape helpers draw in the Paint's colour and give the Paint its style back.
	 */
	private void drawShape(Canvas c, Paint p, int x, int y, int w, int h, int rx, int ry,
		  Paint.Style style) {
		Paint.Style old = p.getStyle();
		p.setStyle(style);
		if(rx == 0 && ry == 0) {
			c.drawRect(x, y, x + w, y + h, p);
		} else {
			c.drawRoundRect(x, y, x + w, y + h, rx, ry, p);
		}
		p.setStyle(old);
	}

	public void fillRect(Canvas c, Paint p, int x, int y, int w, int h) {
		drawShape(c, p, x, y, w, h, 0, 0, Paint.Style.FILL);
	}

	public void strokeRect(Canvas c, Paint p, int x, int y, int w, int h) {
		drawShape(c, p, x, y, w, h, 0, 0, Paint.Style.STROKE);
	}

	public void fillRoundRect(Canvas c, Paint p, int x, int y, int w, int h, int rx, int ry) {
		drawShape(c, p, x, y, w, h, rx, ry, Paint.Style.FILL);
	}

	public void strokeRoundRect(Canvas c, Paint p, int x, int y, int w, int h, int rx, int ry) {
		drawShape(c, p, x, y, w, h, rx, ry, Paint.Style.STROKE);
	}

	/**
	 * Breaks the text into lines no wider than maxWidth at the Paint's text size, character by
	 * character (the texts are Chinese), and at each newline. A line holds at least one
	 * character. Null gives no lines.
	 */
	public String[] wrapText(String text, int maxWidth, Paint p) {
		ArrayList<String> lines = new ArrayList<String>();
		if(text != null) {
			for(String part : text.split("\n", -1)) {
				int start = 0;
				do {
					int n = Math.max(1, p.breakText(part, start, part.length(), true, maxWidth,
						  null));
					n = Math.min(n, part.length() - start);
					lines.add(part.substring(start, start + n));
					start += n;
				} while(start < part.length());
			}
		}
		return lines.toArray(new String[lines.size()]);
	}

	public int getRankColor(int rank) {
		return (rank >= 0 && rank < RANK_COLORS.length) ? RANK_COLORS[rank] : RANK_COLORS[0];
	}

	/**
	 * Colour of GameConstants.SUIT_NAMES[type][level]: type 1 are the grade suits, coloured as
	 * their grade; type 0 the three enhancement suits, green, blue and purple.
	 */
	public int getColorByType(byte type, byte level) {
		return getRankColor(type == 1 ? level : level + 1);
	}

	/**
	 * Rank colour of value against max: under 25% white, then green, blue, purple by quarters,
	 * orange once value reaches max. kind (0 added, 1 extra attribute) rates both alike.
	 */
	public int getPercentColor(int kind, int value, int max) {
		long percent = max > 0 ? (long) value * 100 / max : 0;
		return getRankColor(percent >= 100 ? 4 : (int) Math.max(0, percent / 25));
	}

	/**
	 * Name colour by PK value: white, or red once the player has PK points (HelpGuide: red names
	 * turn white again as the value falls back).
	 */
	public static int getLevelColor(int pk) {
		return pk > 0 ? 0xffff0000 : 0xffffffff;
	}

	/**
	 * Uniform in low to highExclusive - 1.
	 */
	public int randomInt(int low, int highExclusive) {
		return low + random.nextInt(highExclusive - low);
	}

	/**
	 * Remaining time as "h小时m分"; past times give "0小时0分".
	 */
	public String formatDuration(long ms) {
		long minutes = Math.max(0, ms) / 60000;
		return (minutes / 60) + "小时" + (minutes % 60) + "分";
	}

	/**
	 * "m:ss"; negative seconds give "0:00".
	 */
	public String formatMinutesSeconds(int seconds) {
		int s = Math.max(0, seconds);
		return (s / 60) + ":" + ((s % 60) < 10 ? "0" : "") + (s % 60);
	}

	/**
	 * Stand-in for the SMS the client sent once per user name after registration or first login
	 * (LoginManager marks it sent in the "elnofen.sms" preferences before calling). Sending an
	 * SMS is an outside service: nothing is sent, the alert is only logged.
	 */
	public void sendSmsAlert(Context context, String userName) {
		Log.i("DrawHelper", "SMS alert for " + userName + " not sent (stand-in)");
	}
}
