/*
 * Draws and drives a full-screen shop: a dialog frame, a tab strip, a grid of item cells on the
 * left half and ItemPanel on the right half. load must run before draw, because it fetches the
 * bitmaps, sets the grid to six by six and configures ItemPanel. loadItems then takes the entries
 * from WorldRequests and loads one icon per entry. draw stores the grid bounds and cell sizes that
 * handleGridTouch later uses for hit testing. Touches go to an open overlay first, then the close
 * button, then the tabs and the grid, and otherwise to ItemPanel.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.data2.WorldRequests;
import elnofen.model.AppearanceInfo;
import elnofen.io.DrawHelper;

// Shop screen: tab strip on top, item grid on the left, item details on the right.
public class ShopPanel {
	/**
	 * Gates draw and handleTouch; load sets it and close clears it.
	 */
	public static boolean active = false;
	private static ShopPanel instance = null;
	/**
	 * top, right, bottom and left hold the grid bounds from the last drawItemGrid call and bound
	 * the hit test in handleGridTouch.
	 */
	private int top;
	private int right;
	private int bottom;
	private int cellWidth;
	private int cellHeight;
	/**
	 * Offsets that centre the cell background inside each cell.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * Grid size, set to 6 by load; drawItemGrid divides by these values, so drawing before load
	 * fails.
	 */
	private byte columns;
	private byte rows;
	private byte tabIndex;
	private boolean tabPressed;
	public String itemName;
	public String itemDescription;
	public String itemCategory;
	public int price;
	public int level;
	public byte itemType;
	/**
	 * Last valid cell chosen by touch; selectedIndex is the cell under the finger, or -1 when it
	 * is not on an item.
	 */
	public byte selectedItem;
	/**
	 * Point at the right edge of the selected cell's background, 4 pixels above its top.
	 */
	public int cursorX;
	public int cursorY;
	public byte selectedIndex;
	public boolean suspended;
	public boolean refreshing;
	public boolean itemsLoaded;
	private int left;
	private final String[] tabNames = { "购买", "卖出", "查看", "修理" };
	private final byte[][][] links = { { { 1, 2 } }, { { 0, 2 } } };
	public AppearanceInfo[] items = null;
	private Bitmap[] tabBitmaps = null;
	private Bitmap[] buttonBitmaps = null;
	private Bitmap borderTop = null;
	private Bitmap borderLeft = null;
	private Bitmap cellBackground = null;
	/**
	 * Holds only one label after load, so the strip shows a single tab.
	 */
	private String[] tabLabels = null;
	Bitmap[] itemIcons = null;

	public static ShopPanel getInstance() {
		if (instance == null) {
			instance = new ShopPanel();
		}
		return instance;
	}

	/**
	 * Stores the grid bounds, splits them into columns×rows cells and draws an icon or an empty
	 * background in each. With startX 4, endX 400 and six columns, cells are 66 wide; a 50-wide
	 * background gives offsetX 8. Cell i sits at column i%columns and row i/columns, so i=7 is
	 * column 1, row 1.
	 */
	private void drawItemGrid(Canvas canvas, Paint paint, int startX,
			int startY, int endX, int endY) {
		this.left = startX;
		this.top = startY;
		this.right = endX;
		this.bottom = endY;
		// Resets the clip to the full screen so no earlier clip limits the grid.
		canvas.clipRect(0, 0, GameConstants.screenWidth,
				GameConstants.screenHeight, Region.Op.REPLACE);
		cellWidth = (endX - startX) / columns;
		cellHeight = (endY - startY) / rows;
		offsetX = (cellWidth - cellBackground.getWidth()) >> 1;
		offsetY = (cellHeight - cellBackground.getHeight()) >> 1;
		if (itemsLoaded) {
			for (int i = 0; i < itemIcons.length; i++) {
				// Icons are drawn only while selectedItem is not -1; otherwise each item cell
				// shows the empty background.
				if (selectedItem != -1) {
					canvas.drawBitmap(itemIcons[i], offsetX + startX + i
							% columns * cellWidth, offsetY + startY + i / columns
							* cellHeight, paint);
					// The selection frame is drawn 4 pixels up and left of the icon.
					if (selectedIndex == i) {
						canvas.drawBitmap(ItemPanel.getInstance().selectedFrame,
								offsetX + startX + i % columns * cellWidth - 4,
								offsetY + startY + i / columns * cellHeight - 4,
								paint);
					}
				} else {
					canvas.drawBitmap(cellBackground, offsetX + startX + i
							% columns * cellWidth, offsetY + startY + i / columns
							* cellHeight, paint);
				}
			}
			// Cells past the last item get the empty background.
			for (int i = itemIcons.length; i < columns * rows; i++) {
				canvas.drawBitmap(cellBackground, offsetX + startX + i
						% columns * cellWidth, offsetY + startY + i / columns
						* cellHeight, paint);
			}
		} else {
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < columns; j++) {
					canvas.drawBitmap(cellBackground, offsetX + startX + cellWidth
							* j, offsetY + startY + cellHeight * i, paint);
				}
			}
		}
	}

	private void drawSubPanel(Canvas canvas, Paint paint, int startX, int startY,
			int endX, int endY) {
		ItemPanel.getInstance().draw(canvas, paint, startX, startY, endX, endY);
	}

	/**
	 * Returns true when the touch belongs to the tab strip. The tab index is (x-4)/button width:
	 * with a 100-wide button, x=150 gives 1. That index is rejected here because only one label
	 * exists.
	 */
	private boolean handleTabTouch(int x, int y, int eventAction) {
		switch (eventAction) {
		case MotionEvent.ACTION_DOWN:
			if (x > 4 && x < GameConstants.screenWidth >> 1 && y > 20
					&& y < buttonBitmaps[0].getHeight() + 46) {
				byte index = (byte) ((x - 4) / buttonBitmaps[0].getWidth());
				if (index < tabLabels.length) {
					tabIndex = index;
					tabPressed = true;
					return true;
				}
			}
			break;
		// Release ends the press and is consumed even when the finger lies outside the strip.
		case MotionEvent.ACTION_UP:
			if (tabPressed) {
				tabPressed = false;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// While pressed, a drag may change the tab and is consumed even off the strip.
			if (tabPressed) {
				if (x > 4 && x < GameConstants.screenWidth >> 1 && y > 20
						&& y < buttonBitmaps[0].getHeight() + 46) {
					byte index = (byte) ((x - 4) / buttonBitmaps[0].getWidth());
					if (index < tabLabels.length) {
						tabIndex = index;
					}
				}
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	private void drawTabs(Canvas canvas, Paint paint, int startX, int startY,
			int endX, int endY) {
		paint.setTextSize(16);
		for (int i = 0; i < tabLabels.length; i++) {
			// The current tab uses image 1 and the others image 0.
			canvas.drawBitmap(buttonBitmaps[tabIndex == i ? 1 : 0],
					buttonBitmaps[0].getWidth() * i + startX, startY, paint);
			DrawHelper.getInstance().drawCenteredOutlinedText(tabLabels[i],
					buttonBitmaps[0].getWidth() * i + startX, startY + 4,
					buttonBitmaps[0].getWidth(), buttonBitmaps[0].getHeight(),
					canvas, paint, 0xffffffff, 0xff000000, 0);
		}
		// Clips to the panel and tiles borderTop across its width just below the tab buttons.
		canvas.clipRect(startX, startY, endX, endY, Region.Op.REPLACE);
		for (int j = startX; j < endX; j += borderTop.getWidth()) {
			canvas.drawBitmap(borderTop, j, buttonBitmaps[0].getHeight() + startY,
					paint);
		}
		canvas.clipRect(startX, buttonBitmaps[0].getHeight() + startY, endX, endY,
				Region.Op.REPLACE);
		// Vertical divider between the item grid and the detail panel.
		for (int k = buttonBitmaps[0].getHeight() + startY; k < endY; k += borderLeft
				.getHeight()) {
			// x is the horizontal middle of the panel.
			canvas.drawBitmap(borderLeft, ((endX - startX) / 2 + startX), k, paint);
		}
		// Restores the full-screen clip for the drawing that follows.
		canvas.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight,
				Region.Op.REPLACE);
	}

	public void draw(Canvas canvas, Paint paint) {
		if (active) {
			try {
				DialogFrame.getInstance().drawDialog(canvas, paint, 0, 0,
						GameConstants.screenWidth, GameConstants.screenHeight, true,
						"商店");
				drawTabs(canvas, paint, 4, 42, GameConstants.screenWidth - 4,
						GameConstants.screenHeight - 4);
				// Grid runs from x 4 to mid-screen and from just below the tabs to 4 pixels above
				// the bottom.
				drawItemGrid(canvas, paint, 4, buttonBitmaps[0].getHeight() + 42,
						GameConstants.screenWidth >> 1,
						GameConstants.screenHeight - 4);
				drawSubPanel(canvas, paint,
						(GameConstants.screenWidth >> 1) + 4,
						buttonBitmaps[0].getHeight() + 42,
						GameConstants.screenWidth - 4,
						GameConstants.screenHeight - 4);
				// The overlay is drawn last so it covers the shop.
				if (OverlayManager.isShowing) {
					OverlayManager.getInstance().draw(canvas, paint);
				}
			} catch (Exception e) {
				// An exception raised after close has cleared the bitmaps is not printed.
				if (active) {
					e.printStackTrace();
				}
			}
		}
	}

	public void handleTouch(MotionEvent vEvent) {
		if (active) {
			try {
				int x = (int) vEvent.getX();
				int y = (int) vEvent.getY();
				int eventAction = vEvent.getAction();
				// An open overlay takes every touch, so nothing behind it reacts.
				if (OverlayManager.isShowing) {
					OverlayManager.getInstance().onTouch(vEvent);
				} else if (DialogFrame.getInstance().isCloseClicked(x, y,
						eventAction)) {
					close();
				} else {
					// Tab and grid touches are consumed here unless suspended.
					if (!suspended
							&& (handleTabTouch(x, y, eventAction) || handleGridTouch(
									x, y, eventAction))) {
						return;
					}
					ItemPanel.getInstance().onTouchEvent(vEvent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true for any touch strictly inside the last drawn grid, once items are loaded. With
	 * 6 columns, cells 66×70, and a touch 140 right and 150 below the grid origin, the index is
	 * 2*6+2=14.
	 */
	public boolean handleGridTouch(int x, int y, int eventAction) {
		if (itemsLoaded && x > left && x < right && y > top && y < bottom) {
			switch (eventAction) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				selectedIndex = (byte) (((y - top) / cellHeight * columns + (x - left)
						/ cellWidth));
				// An empty cell past the last item gives -1, so the following release does
				// nothing.
				if (selectedIndex < items.length) {
					selectedItem = selectedIndex;
					cursorX = left + selectedIndex % columns * cellWidth + offsetX
							+ cellBackground.getWidth();
					cursorY = top + selectedIndex / columns * cellHeight + offsetY
							- 4;
					ItemPanel.getInstance().hoverCell = -1;
				} else {
					selectedIndex = -1;
				}
				break;
			// On release, copies the entry into the public fields: className becomes the
			// description, x the price and y the level. ItemPanel is then filled and opened.
			case MotionEvent.ACTION_UP:
				if (selectedIndex != -1) {
					itemName = items[selectedItem].name;
					itemDescription = items[selectedItem].className;
					price = items[selectedItem].x;
					itemCategory = items[selectedItem].title;
					level = items[selectedItem].y;
					itemType = items[selectedItem].bodyStyle;
					ItemPanel.getInstance().actionType = 1;
					ItemPanel.getInstance().setItemInfo(items[selectedItem].className, "价格："+items[selectedItem].x,
							items[selectedItem].hairStyle, itemIcons[selectedItem]);
					ItemPanel.getInstance().openAt(0);
				}
				break;
			}
			return true;
		}
		return false;
	}

	/**
	 * Each image is loaded only when missing, so calling load again reuses them. active is set
	 * last, so an exception earlier leaves the shop hidden.
	 */
	public void load() {
		try {
			if (tabBitmaps == null) {
				tabBitmaps = new Bitmap[2];
				tabBitmaps[0] = DrawHelper.loadImage("alert/6.png");
				tabBitmaps[1] = DrawHelper.loadImage("alert/7.png");
			}
			if (buttonBitmaps == null) {
				buttonBitmaps = new Bitmap[2];
				buttonBitmaps[0] = DrawHelper.loadImage("alert/8.png");
				buttonBitmaps[1] = DrawHelper.loadImage("alert/9.png");
			}
			if (cellBackground == null) {
				cellBackground = DrawHelper.loadImage("bag/6.png");
			}
			if (borderTop == null) {
				borderTop = DrawHelper.loadImage("alert/2.png");
			}
			if (borderLeft == null) {
				borderLeft = DrawHelper.loadImage("alert/3.png");
			}
			if (tabLabels == null) {
				tabLabels = new String[] { "商店" };
			}
			columns = 6;
			rows = 6;
			selectedIndex = -1;
			// Configures the shared ItemPanel with this panel's tab names, menu layout and images.
			ItemPanel.getInstance().initWithMode((byte) 1);
			ItemPanel.getInstance().setTabLabels(tabNames);
			ItemPanel.getInstance().setMenuLayout(links);
			ItemPanel.getInstance().setBorderTile(borderTop);
			ItemPanel.getInstance().setTabImages(buttonBitmaps);
			ItemPanel.getInstance().setCellBackground(cellBackground);
			ItemPanel.getInstance().setSelectedTab((byte) 0);
			active = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the previous items, then builds one icon per entry when WorldRequests reports a
	 * positive weight. items shares the entries array rather than copying it.
	 */
	public void loadItems() {
		itemsLoaded = false;
		itemIcons = null;
		items = null;
		if (WorldRequests.getInstance().weight > 0) {
			itemIcons = new Bitmap[WorldRequests.getInstance().weight];
			items = WorldRequests.getInstance().entries;
			for (byte i = 0; i < WorldRequests.getInstance().weight; i++) {
				try {
					itemIcons[i] = DrawHelper.loadImage("item/"
							+ items[i].guildName + ".png");
					// A null result also falls back to the default icon.
					if (itemIcons[i] == null) {
						itemIcons[i] = DrawHelper.loadImage("item/default.png");
					}
				} catch (Exception e1) {
					// Fall back to the default icon when the item image is missing.
					try {
						itemIcons[i] = DrawHelper.loadImage("item/default.png");
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
			// Set only when at least one item exists, so an empty shop keeps the plain grid and
			// ignores grid touches.
			itemsLoaded = true;
		}
	}

	public void reset() {
		selectedIndex = -1;
		suspended = false;
	}

	/**
	 * Deactivates the shop, releases ItemPanel if it is showing and drops the images and the
	 * instance, so the next getInstance needs load again.
	 */
	public void close() {
		active = false;
		if (ItemPanel.visible) {
			ItemPanel.getInstance().release();
		}
		items = null;
		tabBitmaps = null;
		buttonBitmaps = null;
		borderTop = null;
		borderLeft = null;
		cellBackground = null;
		tabLabels = null;
		itemIcons = null;
		itemName = null;
		instance = null;
	}
}
