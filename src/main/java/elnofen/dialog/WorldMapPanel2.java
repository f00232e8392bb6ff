/*
 * Shows a full-screen world-map dialog with a title, a background map, a bobbing icon and one
 * selectable spot. open allocates hitRects and makes the panel visible. draw refreshes the spot's
 * hit rectangle each frame and onTouch tests it, so a press inside it followed by a release hides
 * this panel and shows MapPanel. close recycles the frame and drops the images and the singleton.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;

public class WorldMapPanel2     // 世界地图2
{
    static WorldMapPanel2 instance = null;
	public static boolean visible = false;
	AlertBox frame = null;
	int panelX = 0;
	int panelY = 0;
	int panelWidth = 0;
	int panelHeight = 0;
    Bitmap background = null;
    Bitmap marker = null;
	final String title = "世界地图";
	Rect[] hitRects = null;
	/**
	 * The number of map spots; open sets it to 1 and sizes hitRects to match.
	 */
	int count = 1;
	int selected = -1;
	Bitmap icon = null;
	int animFrame = 0;		
	public WorldMapPanel2() {
		try {
			frame = null;
			frame = new AlertBox();
			frame.layoutCentered(GameConstants.screenWidth,
					GameConstants.screenHeight, true);
			panelX = frame.offsetX;
			panelY = frame.offsetY;
			panelWidth = frame.width;
			panelHeight = frame.height;
			background = null;
			background = DrawHelper.loadImage("worldmap/3.jpg");
			marker = null;
			marker = DrawHelper.loadImage("worldmap/2.png");
			icon = null;
			icon = DrawHelper.loadImage("worldmap/0.png");	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static WorldMapPanel2 getInstance() {
		if (instance == null) {
			instance = new WorldMapPanel2();
		}
		return instance;
	}

	public void draw(Canvas canvas, Paint paint) {
		try {
			if (visible) {
				if (frame != null) {
					frame.draw(canvas, paint);
				}
				paint.setTextSize(25);
				float fontSize = paint
						.measureText(title);
						DrawHelper.getInstance().drawShadowText(title, canvas,
							paint, (int)((GameConstants.screenWidth - fontSize) / 2), panelY + 30,
							0xFFFFFFFF, 0xFF000000);		
				
				if (background != null) {
				canvas.drawBitmap(background, (GameConstants.screenWidth- background.getWidth()) / 2, panelY + 44,paint);
				}	
					
			
			     // Across successive draws animFrame cycles 1, 2, 3, 4, 5, 0, so the icon bobs up
			     // to 5 px below centerY - 36.
			     int centerY = GameConstants.screenHeight / 2 - 40;
                 // 绘制自动移动的标识
			    if (animFrame++ > 4)
			    	animFrame = 0;
			    canvas.drawBitmap(icon, 130, centerY -36+ animFrame, paint);			
												
				// 标识点
				for (int i = 0; i < count; i++) {
					if (selected == i) {
						if (marker != null) {
							int markerX = 90;
                            int markerY = centerY + 30;
							canvas.drawBitmap(marker, markerX, markerY, paint);
						}
					}
					// hitRects is only allocated by open, so draw and onTouch need open first; the
					// spot's area is fixed at x 20 to 320 and from 60 px above to 300 px below
					// centerY.
					if (hitRects[i] != null) {
						hitRects[i].set(20, centerY-60, 320,centerY+300);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onTouch(MotionEvent ev) {
		try {
			if (visible) {
				if (frame != null) {
					// A close-button hit returns at once, so the same event cannot also select the
					// spot.
					if (frame.isCloseHit(ev)) {
						visible = false;
						return;
					}
				}
				int x = -1;
				int y = -1;
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = (int) ev.getX();
					y = (int) ev.getY();
					// Only index 0 is tested, matching the single spot that open creates.
					for (int i = 0; i < 1; i++) {
						if (hitRects[i].contains(x, y)) {
							selected = i;

						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (selected != -1) {
						// A release anywhere after a press on the spot switches to MapPanel;
						// selected is then cleared, so a later release without a new press does
						// nothing.
						visible = false;
						MapPanel.getInstance().show();
						selected = -1;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void open() {
		try {			
			count = 1;
			if (count > 0) {
				hitRects = null;
				hitRects = new Rect[count];
				for (int i = 0; i < count; i++) {
					hitRects[i] = new Rect();
				}
			}
			visible = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves the static visible flag as it is; the close button or a spot selection clears it.
	 */
	public void close() {
		try {
			if (frame != null)
			{
				frame.recycle();
				frame = null;
			}			
			marker = null;
			background = null;
			icon = null;
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
