/*
 * Shows four tabs labelled as stats, each holding nine rows of ten cells, inside bounds supplied
 * on every draw call. setImages loads the shared art, sets loading and sends a request. setItems
 * then fills the grid and clears loading, and until then a loading animation is drawn. draw draws
 * the tabs, then the rows shifted by the scroll bar's progress, then the scroll bar. onTouch tries
 * tab buttons first, then the scroll bar, then a row, and a released row sends that row's item id.
 * release drops everything, including the shared instance.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.battle.sprite.Animation;
import elnofen.core.GameConstants;
import elnofen.data2.WorldRequests;
import elnofen.io.DrawHelper;
import elnofen.model.ItemRecord;

public class RoleInfoPanel {
	public static boolean active = false;
	private static RoleInfoPanel instance = null;
	private int panelX;
	private int panelY;
	private int panelBottom;
	private int numWidth;
	private int numHeight;
	private int scrollOffset;
	private byte selectedTab;
	private boolean loading;

	private ScrollBar scrollBar = null;
	private ItemRecord[][] itemGrid = null;
	private Animation loadingAnim = null;
	private Bitmap[][] itemBitmaps = null;
	private Bitmap[] buttonImages = null;
	private Bitmap cellBitmap = null;
	private Bitmap fontBitmap = null;
	private Bitmap numBitmap = null;
	private String[] tabLabels = null;
	int numX = 0;
	int numY = 0;
	
	public static RoleInfoPanel getInstance() {
		if (instance == null) {
			instance = new RoleInfoPanel();
		}
		return instance;
	}

	// Maps a release inside the grid area to the touched row of the selected tab
	private void handleTouch(int x, int y, int action) {
		if (action == MotionEvent.ACTION_UP) {
			// Only releases to the right of the number and label area, and between the panel's top
			// and bottom, are mapped.
			if (x > panelX + 80 + numWidth * 3 + 5 && y > panelY && y < panelBottom){
				try {
					int px = (x - (panelX + 80 + numWidth * 3 + 5))
							/ (cellBitmap.getWidth() + 10);
					// Converts y into a row, allowing for scrolling. With a cell height of 40, a
					// scroll of 0 and y at panelY + 75, the row is 65 / 60 = 1.
					int py = (y - (panelY + 10 - scrollOffset))
							/ (cellBitmap.getHeight() + 20);
					// The column only has to be under 10. The request is sent for the row's record
					// whatever cell was touched.
					if (px < 10 && py < itemGrid[selectedTab].length
							&& itemGrid[selectedTab][py] != null) {
						WorldRequests.getInstance().sendNameVisible(
								itemGrid[selectedTab][py].id + "", "", true);
					}
				} catch (Exception e) {
					
				}
			}
		}
	}
	private void drawStatBar(Canvas canvas, Paint paint, int px, int top, int right,int bottom, int index) {
		// The num strip is drawn shifted left by numWidth * index and clipped to one column, so
		// only the column for this row shows. With numWidth 12 and index 2, the strip starts at px
		// - 24.
		numX = numWidth * index;
		numY = (bottom - top - numHeight) / 2 + top;
		canvas.clipRect(px, canvas.getClipBounds().top, numWidth+px, canvas.getClipBounds().bottom, Region.Op.REPLACE);
		canvas.drawBitmap(numBitmap, px - numX, numY, paint);
		// Widens the clip to the right edge, then draws the font image just after that column.
		canvas.clipRect(px, canvas.getClipBounds().top, right, canvas.getClipBounds().bottom, Region.Op.REPLACE);
		canvas.drawBitmap(fontBitmap, numWidth + px, numY, paint);
		// Cells start three column widths plus 5 after px, one per cell width plus 10. The first
		// price cells show the item's image, and the rest show the empty cell. With a price of 3,
		// that is 3 item cells and 7 empty ones.
		for (int i = 0; i < 10; i++) {
			if (itemGrid != null && itemGrid[selectedTab][index] != null
					&& itemBitmaps[selectedTab][index] != null
					&& itemGrid[selectedTab][index].price > i) {
				canvas.drawBitmap(
						itemBitmaps[selectedTab][index],
						numWidth * 3 + px + 5
								+ (cellBitmap.getWidth() + 10) * i, top,
								paint);
			} else {
				canvas.drawBitmap(
						cellBitmap,
						numWidth * 3 + px + 5
								+ (cellBitmap.getWidth() + 10) * i, top,
								paint);
			}
		}
	}
	private void drawScroll(Canvas canvas, Paint paint, int left, int top,
			int right, int bottom) {
		if (!loading) {
			if (scrollBar == null) {
				// Created once, after loading ends. The content height covers nine rows of cell
				// height plus 20.
				scrollBar = new ScrollBar(left, top,
						(cellBitmap.getHeight() + 20) * 9, bottom - top, bottom
								- top - 30);
			}
		}
		if (scrollBar != null) {
			scrollBar.draw(canvas, paint);
		}
	}

	private boolean handleTabTouch(int x, int y, int action) {
		if (action == MotionEvent.ACTION_DOWN) {
			if (x < panelX + 90 && y > panelY + 10) {
				// Picks the first tab whose lower bound lies below the touch. With a button height
				// of 40 and y at panelY + 100, tab 0 ends at +70 and tab 1 at +130, so tab 1 is
				// chosen.
				for (byte i = 0; i < tabLabels.length; i++) {
					if (y < panelY + 10
							+ (i + 1)
							* (buttonImages[0].getHeight() + 20)) {
						selectedTab = i;
						return true;
					}
				}
			}
		}
		// Touches that are not a press, or that fall outside the tab column or below the last tab,
		// are not consumed.
		return false;
	}

	private void drawTabs(Canvas canvas, Paint paint, int left, int top,
			int right, int bottom) {
		canvas.clipRect(left, top, right, bottom, Region.Op.REPLACE);
		for (byte i = 0; i < tabLabels.length; i++) {
			// The selected tab uses the second button image, and the others use the first.
			canvas.drawBitmap(
					buttonImages[selectedTab ==i ? 1 : 0], left, top +20
					+ (buttonImages[0].getHeight() + 20) * i, paint);
			DrawHelper.getInstance().drawCenteredOutlinedText(tabLabels[i],
					left + 10, top + 20 + (buttonImages[0].getHeight() + 20) * i, right - left,
					buttonImages[0].getHeight(), canvas, paint, Color.WHITE,
					Color.BLACK, 0);
		}
		DialogFrame.getInstance().drawLeftEdge(canvas, paint, right, top, bottom);
	}

	private boolean isReady() {
		return active && !loading;
	}

	private Animation getLoadingAnim() {
		if (loadingAnim == null) {
			loadingAnim = new Animation("load", "loading.dat");
		}
		return loadingAnim;
	}

	void draw(Canvas canvas, Paint paint, int nLeft, int nTop, int nRight,
			int nBottom) {
		if (active) {
			try {
				panelX = nLeft;
				panelY = nTop;
				panelBottom = nBottom;
				drawTabs(canvas, paint, nLeft+10, nTop, nLeft + 80, nBottom);
				// Each frame reads the scroll progress as a pixel offset. It stays 0 until the
				// scroll bar exists.
				scrollOffset = (scrollBar == null ? 0 : (int) scrollBar
						.getProgress());
				for (int i = 0; i < 9; i++) {
					// drawStatBar replaces the clip, so it is reset to the panel bounds before
					// each row.
					canvas.clipRect(nLeft, nTop, nRight, nBottom, Region.Op.REPLACE);
					drawStatBar(
							canvas,
							paint,
							nLeft + 80 + 10,
							nTop + 10 + (cellBitmap.getHeight() + 20) * i - scrollOffset,
							nRight,
							nTop
							+ 10
							+ (cellBitmap.getHeight() + 20)
							* i
							+ cellBitmap.getHeight()
							- scrollOffset, i);
				}
				// Restores the full-screen clip so that the scroll bar and the loading animation
				// are not cut off.
				canvas.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
				drawScroll(canvas, paint, nRight - 40, nTop + 30, nRight, nBottom);
				if (loading) {
					getLoadingAnim().draw(canvas, paint,
							GameConstants.screenWidth >> 1, GameConstants.screenHeight >> 1,
							0);
				}
			} catch (Exception e) {
				if (active) {
					e.printStackTrace();
				}
			}
		}
	}

	void onTouch(MotionEvent e) {
		if (isReady()) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			int action = e.getAction();
			if (loading){
				return ;
			}
			// A tab press is consumed here and goes no further. Otherwise the scroll bar gets the
			// event, and the grid only gets what the scroll bar does not take.
			if (handleTabTouch(x, y, action)) {
				return;
			}
			if (scrollBar == null || !scrollBar.onTouch(x, y, action)) {
				handleTouch(x, y, action);
			}
		}
	}

	void setImages(Bitmap[] images, Bitmap item) {
		try {
			buttonImages = images;
			cellBitmap = item;
			if (tabLabels == null) {
				tabLabels = new String[] {"力量","敏捷","耐力","智力"};
			}
			if (fontBitmap == null) {
				fontBitmap = DrawHelper.loadImage("roleInfo/font.png");
			}
			if (numBitmap == null) {
				numBitmap = DrawHelper.loadImage("roleInfo/num.png");
				// The strip is split into ten equal columns, one per row index.
				numWidth = numBitmap.getWidth()/10;
				numHeight = numBitmap.getHeight();
			}
			// Stays true until setItems runs, which blocks touches and shows the loading
			// animation.
			loading = true;
			WorldRequests.getInstance().sendEnd();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set even when loading the art failed.
		active = true;
	}

	public void setItems(ItemRecord[] items) {
		if (itemGrid != null) {
			itemGrid = null;
		}
		if (items != null) {
			itemGrid = new ItemRecord[4][9];
			itemBitmaps = new Bitmap[4][9];
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null
						) {
					// quality selects the tab and slot selects the row, so they must be 0 to 3 and
					// 0 to 8. A later record with the same pair replaces the earlier one.
					itemGrid[items[i].quality][items[i].slot] = items[i];
					try {
						itemBitmaps[items[i].quality][items[i].slot] = DrawHelper.getInstance().loadImage("item/"
										+ items[i].name + "_1.png");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Cleared even when items is null. In that case the grid stays null and every row draws
		// only empty cells.
		loading = false;
	}

	void release() {
		active = false;
		buttonImages = null;
		if (scrollBar != null) {
			scrollBar.release();
			scrollBar = null;
		}
		if (loadingAnim != null) {
			loadingAnim.release(false);
			loadingAnim = null;
		}
		if (itemBitmaps != null) {
			for (int i = 0; i < itemBitmaps.length; i++) {
				for (int j = 0; j < itemBitmaps[i].length; j++) {
					if (itemBitmaps[i][j] != null) {
						itemBitmaps[i][j] = null;
					}
				}
			}
			itemBitmaps = null;
		}
		fontBitmap = null;
		numBitmap = null;
		tabLabels = null;
		itemGrid = null;
		// The next getInstance call builds a new panel, which needs setImages again before it
		// becomes active.
		instance = null;
	}
}
