/*
 * Shows the announcement text from GameData in a centered panel with a draggable scroll thumb.
 * loadContent lays out the text and sets the public active flag. draw renders the panel, a clipped
 * text area shifted by page, and the scroll bar, and drawing the bar also records the thumb's
 * touch area. onTouch starts a drag on that area and then moves the thumb and page together on
 * each vertical step. A hit on the panel's close control clears active.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.data2.GameData;
import elnofen.io.DrawHelper;
import elnofen.text.TextLayout;

public class AnnouncementPanel {
	int posX;
	int posY;

	int width;
	int height;

	AlertBox scrollPanel;
	TextLayout content;

	Bitmap[] images;

	/**
	 * scrollOffset is the thumb offset in pixels, from 0 to 300, moved by scrollStep per touch
	 * event. page is the number of 20 px rows the text is shifted up, from 0 to maxPage.
	 */
	int scrollOffset;
	int scrollStep;
	boolean dragging;

	Rect scrollArea;
	int touchX;
	int touchY;

	int maxPage;
	int page;
	int pageCount;
	
	public static boolean active;
	static AnnouncementPanel instance;

	public AnnouncementPanel() {
		posX = 0;
		posY = 0;
		width = 0;
		height = 0;
		this.scrollPanel = null;
		this.content = null;
		this.images = null;

		this.scrollOffset = 0;
		this.scrollStep = 0;
		this.dragging = false;
		this.scrollArea = null;

		this.touchX = 0;
		this.touchY = 0;

		this.maxPage = 0;
		this.page = 0;
		this.pageCount = 0;
		try {
			if (this.scrollPanel != null) {
				this.scrollPanel = null;
			}
			this.scrollPanel = new AlertBox();
			// The panel is half the screen width plus 60 px wide and the full screen height tall;
			// its offset and size are copied back for drawing.
			this.scrollPanel.layoutCentered(
					GameConstants.screenWidth / 2 + 60,
					GameConstants.screenHeight, true);
			posX = this.scrollPanel.offsetX;
			posY = this.scrollPanel.offsetY;

			width = this.scrollPanel.width;
			height = this.scrollPanel.height;

			if (this.content != null) {
				this.content = null;
			}

			this.content = new TextLayout();

			if (this.images != null) {
				this.images = null;
			}
			this.images = new Bitmap[4];
			// Loads alert/11.png to alert/14.png. drawScrollBar uses index 0 as the track segment,
			// 1 as the end cap and 3 as the thumb.
			for (int i = 0; i < 4; i++) {
				this.images[i] = DrawHelper.loadImage(new StringBuilder()
						.append("alert/").append(i + 11).append(".png")
						.toString());
			}
			if (this.scrollArea != null) {
				this.scrollArea = null;
			}
			this.scrollArea = new Rect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static AnnouncementPanel getInstance(){
		if(instance==null){
			instance=new AnnouncementPanel();
		}
		return instance;
	}

	public void draw(Canvas canvas, Paint paint) {
		try {
			if (this.scrollPanel != null) {
				this.scrollPanel.draw(canvas, paint);
				paint.setTextSize(25f);
				String dialogTitile = "游戏公告";
				DrawHelper.getInstance().drawShadowText(
						dialogTitile,
						canvas,
						paint,
						(int) ((GameConstants.screenWidth - paint
								.measureText(dialogTitile)) / 2f),
						this.posY + 33, Color.WHITE,
						Color.BLACK);
			}
			int x = posX + 5;
			int y = posY + 45;
			// Text is clipped to the panel interior, so rows shifted above the top by page * 20 px
			// are hidden.
			canvas.clipRect(x, y, x + width - 35, y + height - 50,
					android.graphics.Region.Op.REPLACE);
			if (content != null) {
				content.draw(canvas, paint, x, y + 16 - page * 20, 255);
			}
			canvas.clipRect(0f, 0f, GameConstants.screenWidth,
					GameConstants.screenHeight, android.graphics.Region.Op.REPLACE);

			drawScrollBar(canvas, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTouch(MotionEvent event) {
		int action=event.getAction();
		
		if (dragging) {
			switch(action){
			// The empty statement lets ACTION_DOWN fall through, so a new touch during a drag is
			// handled like a move.
			case MotionEvent.ACTION_DOWN:;
			case MotionEvent.ACTION_MOVE:
				int x = (int) event.getX();
				int y = (int) event.getY();
				// A zero vertical change satisfies neither this test nor the next one, so
				// nothing scrolls.
				if ((touchY - y) > 0) {
					// Moving the finger up lowers scrollOffset. page changes only when the offset
					// was not clamped, so at the top it stays put.
					scrollOffset -= scrollStep;

					if (scrollOffset < 0)
						scrollOffset = 0;
					else {
						page--;
						if (page < 0) {
							page = 0;
						}
					}
				}
				if ((touchY - y) < 0) {
					scrollOffset += scrollStep;

					// 300 is the thumb's full travel, the same 300 px that loadContent divides
					// into scrollStep steps.
					if (scrollOffset > 300)
						scrollOffset = 300;
					else {
						page++;
						if (page > maxPage) {
							page = maxPage;
						}
					}
					
				}
				// The stored point is set when the drag starts and updated on each move, so every
				// move is compared with the previous point of the same drag.
				touchX = x;
				touchY = y;
				break;
			case MotionEvent.ACTION_UP:
				dragging = false;
				break;
			}
		} else {
			// When not dragging, the close control is checked first for every action, so any touch
			// on it deactivates the panel.
			if ((this.scrollPanel != null)
					&& (this.scrollPanel.isCloseHit(event))) {
				active=false;
			} else {
				switch(action){
				case MotionEvent.ACTION_DOWN:
					int x = (int) event.getX();
					int y = (int) event.getY();
					if ((scrollArea != null) && (scrollArea.contains(x, y))) {
						dragging = true;
						touchX = x;
						touchY = y;
					}
					break;
				}
			}
		}
	}

	public void loadContent() {
		try {
			if (GameData.getInstance().announcementText != null) {
				pageCount = content.layoutText(0, false,
						GameData.getInstance().announcementText, width
								- 20, height);
				// A count of 22 or less leaves maxPage and scrollStep at 0, so dragging does not
				// scroll. A count of 32 gives maxPage 10 and scrollStep 30, so ten drag steps
				// cover the 300 px travel.
				if (pageCount > 22) {
					maxPage = (pageCount - 22);
					scrollStep = 300 / maxPage;
				}
				active = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawScrollBar(Canvas canvas, Paint paint) {
		try {
			int x = posX + width - 30;
			int y = posY + 80;
			DrawHelper.getInstance().drawTransformedBitmap(
					canvas,
					images[1],
					0,
					0,
					25,
					24,
					3, x - 4, y,
					paint);
			// Eleven 30 px segments below a 24 px cap fill 330 px. segmentY ends at the last
			// segment, so the bottom cap is drawn 30 px after it.
			int segmentY = 0;
			for (int i = 0; i < 11; i++) {
				segmentY = y + 24 + i * 30;
				canvas.drawBitmap(images[0], x, segmentY, paint);
			}
			canvas.drawBitmap(images[1], x - 4, segmentY + 30, paint);

			x -= 2;
			y = posY + 80 + 24 + scrollOffset;
			canvas.drawBitmap(images[3], x, y, paint);
			// The touch area is the thumb position padded 10 px above and to the left; it is
			// recorded on each draw for onTouch.
			if (scrollArea != null)
				scrollArea.set(x - 10, y - 10, x + 50, y + 60);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the shared instance so that getInstance creates a new panel.
	 */
	public void release() {
		try {
			if (scrollPanel != null) {
				scrollPanel.recycle();
				scrollPanel = null;
			}
			if (content != null) {
				content = null;
			}
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
