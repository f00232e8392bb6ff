/*
 * Paints a framed panel background, from three images under task/, into one off-screen ARGB bitmap
 * about half the screen wide and nearly full height, and can shade the whole screen. The shared
 * instance owns that bitmap and its canvas, so every renderTaskPanel call returns the same Bitmap,
 * and its contents are replaced by the next call.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;

// task panel
public class TaskPanel {

	static TaskPanel instance = null;

	public static final byte TYPE_MAIN = 0;
	public static final byte TYPE_SUB = 1;

	Bitmap[] bitmaps = null;
	byte currentType = -1;
	Bitmap panelBitmap = null;
	
	/**
	 * These sizes are fixed when the instance is built, so the screen size in GameConstants must
	 * be set before the first getInstance; an 800 by 480 screen gives a 400 by 470 panel.
	 */
	int panelWidth = GameConstants.screenWidth - (int) (GameConstants.screenWidth * 0.5);
	int panelHeight = GameConstants.screenHeight - 10;
	int panelX = 4;
	int panelY = 4;
	
	Bitmap panelBuffer=null;
	Paint paint=new Paint();
	Canvas canvas = null;
	
	//load graphics
	public TaskPanel() {
		try {
			bitmaps = new Bitmap[3];
			for (int i = 0; i < bitmaps.length; i++) {
				bitmaps[i] = DrawHelper.getInstance().loadImage(
						"task/" + i + ".png");
			}
			panelBuffer = Bitmap.createBitmap(panelWidth, panelHeight,Config.ARGB_8888);
			canvas=new Canvas(panelBuffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// get instance
	public static TaskPanel getInstance() {
		if (instance == null) {
			instance = new TaskPanel();
		}
		return instance;
	}

	/**
	 * Draws into the one shared buffer and returns the same bitmap on every call; the old contents
	 * are cleared first. Only TYPE_MAIN adds the bottom bars.
	 */
	public Bitmap renderTaskPanel(byte type) {
		try {
			// Erasing to transparent keeps a previous TYPE_MAIN panel's bottom bars from showing
			// under a TYPE_SUB one.
			panelBuffer.eraseColor(Color.TRANSPARENT);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			// 边界线
			paint.setColor(Color.BLACK);
			// The border, fill and title strip are inset from the bitmap edge by panelX and
			// panelY, and the strip is as tall as the first image.
			DrawHelper.getInstance().strokeRect(canvas, paint, panelX-1,panelY-1, panelWidth-6,panelHeight-6);
			paint.setColor(Color.argb(100,202,179,138));
			DrawHelper.getInstance().fillRect(canvas, paint, panelX, panelY,panelWidth-8, panelHeight-8);
			// 标题
			paint.setColor(Color.rgb(226, 145, 28));
			DrawHelper.getInstance().fillRect(canvas, paint, panelX + 4, panelY + 2, panelWidth - 16, bitmaps[0].getHeight());
			paint.setColor(Color.rgb(141, 86, 19));
			canvas.drawLine(panelX+4, bitmaps[0].getHeight()+5, panelWidth - 20, bitmaps[0].getHeight()+5, paint);
			canvas.drawLine(panelX+4, bitmaps[0].getHeight()+5, panelWidth - 20, bitmaps[0].getHeight()+5, paint);
			canvas.drawBitmap(bitmaps[0], panelX + 2, panelY + 2, paint);
			// mirrored copy of the title corner
			DrawHelper.getInstance().drawTransformedBitmap(canvas,
					bitmaps[0], 0, 0, bitmaps[0].getWidth(),
					bitmaps[0].getHeight(), 2,
					panelWidth - bitmaps[0].getWidth() - 6, panelY + 2,
					paint);
			// right bar
			canvas.drawBitmap(bitmaps[1], panelWidth-bitmaps[1].getWidth()-4, panelY, paint);
			if (type == TYPE_MAIN) {
				// bottom bar
				canvas.drawBitmap(bitmaps[2], panelWidth-bitmaps[2].getWidth()-4, panelHeight-bitmaps[2].getHeight()-4, paint);
				DrawHelper.getInstance().drawTransformedBitmap(canvas,
						bitmaps[2], 0, 0, bitmaps[2].getWidth(),
						bitmaps[2].getHeight(), 2,
						panelX+1, panelHeight
								- bitmaps[2].getHeight() - 4,paint);
			}
		} catch (Exception e) {
			// If a step fails, for example because an image did not load, the partly painted
			// buffer is still returned.
			e.printStackTrace();
		}
		return panelBuffer;
	}

	// screen shade
	public void drawShade(Canvas c, Paint p) {
		// Alpha 100 of 255 darkens the screen by about 39 percent; setting the alpha back to 255
		// leaves the caller's paint opaque black.
		p.setColor(Color.argb(100,0,0,0));
		DrawHelper.getInstance().fillRect(c, p, 0, 0, GameConstants.screenWidth,
				GameConstants.screenHeight);
		p.setAlpha(255);
	}

	// release
	public void release() {
		try {
			if (bitmaps != null) {
				for (int i = 0; i < bitmaps.length; i++) {
					bitmaps[i] = null;
				}
				bitmaps = null;
			}
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
