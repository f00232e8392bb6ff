/*
 * Draws and drives a full-screen exchange shop with a row of tabs, a grid of item cells filled
 * four per column, and a page bar with previous and next arrows and a page counter. open stores
 * the page data given by the caller, loads bitmaps, computes the layout and sets the static active
 * flag; draw and onTouch do nothing until then. Touches pass through a fixed chain of handlers.
 * Tab changes and page turns only send a request through WorldRequests and do not change the grid
 * themselves. close drops every bitmap and all data and clears the singleton.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import elnofen.core.GameConstants;
import elnofen.data2.TaskRequests;
import elnofen.data2.WorldRequests;
import elnofen.io.DrawHelper;
import elnofen.model.CharacterPair;

public class ExchangeScreen {
	/**
	 * Cleared by close, so the next getInstance call builds a new object whose bitmaps and strings
	 * are loaded again by open.
	 */
	private static ExchangeScreen instance = null;
	private CharacterPair[] items = null;
	private Bitmap[] itemIcons = null;
	private Bitmap[] pagerIcons = null;
	private Bitmap[] tabIcons = null;
	private Bitmap[] tabIconsAlt = null;
	private Bitmap[] buttonIcons = null;
	/**
	 * One row per supported shopType, indexed by shopType - 2, so shop types 2 to 5 map to rows 0
	 * to 3.
	 */
	private String[][] shopNames = (String[][]) null;
	private String title = null;
	private String buttonLabel = null;
	/**
	 * Static and separate from instance, so it can be checked without creating the screen; draw
	 * and onTouch return at once while it is false.
	 */
	public static boolean active = false;
	private byte shopType;
	private byte selectedTab;
	private byte selectedIndex;
	private byte curPage;
	private byte pageCount;

	private int tabTop;
	private int pagerY;
	private int gridMargin;
	private int gridGap;
	private int cellWidth;
	private int cellHeight;
	private int itemIconWidth;
	private int itemIconHeight;
	private int iconPadding;
	/**
	 * Bounds of the selected cell, captured during the last draw; handleItemTouch hit-tests
	 * against them, so they stay zero until the first frame is drawn.
	 */
	private int selLeft;
	private int selTop;
	private int selRight;
	private int selBottom;
	/**
	 * Pressed flags are set on down or move and consumed on up, which both picks the button image
	 * and decides whether the release fires an action.
	 */
	private boolean buyPressed;
	private boolean prevPressed;
	private boolean nextPressed;

	public static ExchangeScreen getInstance() {
		if (instance == null) {
			instance = new ExchangeScreen();
		}
		return instance;
	}

	/**
	 * Tab width and height come from the unselected tab image, and tabs are laid side by side from
	 * left; the selected tab uses the second image.
	 */
	private void drawTabs(Canvas canvas, Paint paint, int left, int top) {
		if (shopNames != null) {
			paint.setTextSize(18.0F);

			int tabWidth = tabIcons[0].getWidth();
			int tabHeight = tabIcons[0].getHeight();
			for (int index = 0; index < shopNames[this.shopType - 2].length; index++) {
				canvas.drawBitmap(tabIcons[this.selectedTab == index ? 1 : 0],
						left + index * tabWidth, top, paint);

				DrawHelper.getInstance().drawCenteredOutlinedText(
						shopNames[this.shopType - 2][index], left + index
								* tabWidth, top + 4, tabWidth, tabHeight,
						canvas, paint, -1, -16777216, 0);
			}
		}
	}

	/**
	 * Draws one cell. For the selected index it also records the cell bounds, so the buy-button
	 * hit test always matches what is on screen.
	 */
	private void drawItem(Canvas canvas, Paint paint, int left, int top,
			int right, int bottom, int index) {
		if (index == selectedIndex) {
			selLeft = left;
			selTop = top;
			selRight = right;
			selBottom = bottom;
		}
		// The selected cell gets a white tint and the others a dark grey one.
		DialogFrame.getInstance().drawTintedPanel(
				canvas,
				paint,
				left,
				top,
				right,
				bottom,
				selectedIndex == index ? -1 : Color.rgb(35, 31,
						31));
		if (itemIcons != null && itemIcons[index] != null) {
			canvas.drawBitmap(itemIcons[index], left + iconPadding, top
					+ iconPadding, paint);
		}
		paint.setTextSize(18.0F);
		// The name sits to the right of the icon, one text line below the top padding; the price
		// line below is aligned to the cell bottom.
		DrawHelper.getInstance().drawShadowText(
				items[index].first.description, canvas, paint, left + iconPadding
						* 2 + itemIconWidth, top + iconPadding + 18, -1,
				-16777216);
		DrawHelper.getInstance().drawShadowText(
				GameConstants.CURRENCY_NAMES[this.shopType] + "："
						+ items[index].flags, canvas, paint, left + iconPadding
						* 2 + itemIconWidth, bottom - iconPadding, -1,
				-16777216);

		// The buy button is anchored to the bottom-right corner, inset by iconPadding. It shows
		// the pressed image only for the selected cell while buyPressed is true.
		canvas.drawBitmap(buttonIcons[selectedIndex == index
		                              				&& buyPressed ? 1 : 0], right - iconPadding
		                              				- buttonIcons[0].getWidth(), bottom
		                              				- iconPadding - buttonIcons[0].getHeight(),
		                              				paint);

		DrawHelper.getInstance().drawCenteredOutlinedText(
				buttonLabel,
				right - iconPadding - buttonIcons[0].getWidth(),
				bottom - iconPadding - buttonIcons[0].getHeight(),
				buttonIcons[0].getWidth(),
				buttonIcons[0].getHeight(), canvas, paint, -1,
				-16777216, 0);
	}

	/**
	 * Any touch above tabTop + 10 is consumed here, even when no tab is hit, so it never reaches
	 * the pager or the grid.
	 */
	private boolean handleTabTouch(int x, int y, int action) {
		boolean clicked = false;
		if (y < this.tabTop + 10) {
			clicked = true;
			if (action == MotionEvent.ACTION_UP) {
				// Dividing by the tab width gives the tab under the finger; for example, with
				// 120-pixel tabs, x = 250 gives tab 2.
				int tabIndex = x / this.tabIcons[0].getWidth();
				if (tabIndex < this.shopNames[this.shopType - 2].length
						&& this.selectedTab != tabIndex) {
					if (tabIndex == 6) {
						ExchangeScreen.this.close();
						TaskRequests.getInstance().sendTaskReset();
					} else {
						this.selectedTab = (byte) tabIndex;
						// The request carries the current page, and the grid keeps the old items
						// until new data arrives through open.
						WorldRequests.getInstance().sendNameFlags3(
								WorldRequests.getInstance().token,
								this.selectedTab, this.curPage,
								(byte) 8);
					}

				}
			}
		}
		return clicked;
	}

	private void drawItems(Canvas canvas, Paint paint) {
		try {
			if (items != null) {
				// cells are laid out in columns of four
				for (int index = 0; index < items.length; index++) {
					// Column is index / 4 and row is index % 4. For example, index 5 is in column
					// 1, row 1, so its left edge is gridMargin + cellWidth + gridMargin.
					drawItem(
							canvas,
							paint,
							this.gridMargin
									+ (index / 4 * (this.cellWidth + this.gridMargin)),
							this.tabTop
									+ this.gridGap
									+ (index
											% 4
											* (this.cellHeight + this.gridGap)),
							this.gridMargin
									+ (index / 4 * (this.cellWidth + this.gridMargin))
									+ this.cellWidth,
							this.tabTop
									+ this.gridGap
									+ (index
											% 4
											* (this.cellHeight + this.gridGap))
									+ this.cellHeight, index);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns false for touches outside the selected cell, so a tap on another cell falls through
	 * to selectItem.
	 */
	private boolean handleItemTouch(int x, int y, int action) {
		boolean clicked = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The buy area is the part of the selected cell within 120 pixels of its right edge
			// and 70 pixels of its bottom.
			if (y > this.selTop && y < this.selBottom
					&& x > this.selLeft && x < this.selRight
					&& x > this.selRight - 120
					&& y > this.selBottom - 70) {
				clicked = true;
				buyPressed = true;
			} else {
				buyPressed = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release after a press inside the buy area opens the purchase overlay with this
			// shop type, the item and its icon. A release elsewhere inside the selected cell shows
			// its details.
			if (buyPressed) {
				clicked = true;
				OverlayManager.getInstance().show(shopType, items[selectedIndex], itemIcons[selectedIndex]);
				buyPressed = false;
			} else if (y > this.selTop && y < this.selBottom 
					&& x > this.selLeft && x < this.selRight) {
				clicked = true;
				ItemInfoPanel.getInstance().setItem(items[selectedIndex].first);
			}
			break;
		}
		return clicked;
	}

	/**
	 * Maps a release inside the grid band to a cell, using the same column-major order as
	 * drawItems. Only the first two columns and four rows can be chosen.
	 */
	private void selectItem(int x, int y, int action) {
		if (action == MotionEvent.ACTION_UP && y > this.tabTop + this.gridGap && y < this.pagerY) {
			// With screenWidth 800, each column is 400 wide. For example, x = 500, with tabTop 84,
			// gridGap 16, cellHeight 64 and y = 190, gives column 1 and row (190 - 100) / 80 = 1,
			// so itemIndex is 5.
			int column = x / (GameConstants.screenWidth >> 1);
			int row = (y - this.tabTop - this.gridGap)
					/ (this.cellHeight + this.gridGap);
			if (column <= 1 && row <= 3) {
				byte itemIndex = (byte) (column * 4 + row);
				if (itemIndex < items.length && selectedIndex != itemIndex) {
					selectedIndex = itemIndex;
				}
			}
		}
	}

	private void drawPager(Canvas canvas, Paint paint) {
		paint.setTextSize(18.0F);
		// The arrows sit 20 pixels on either side of the screen centre, and each image is 27 by
		// 27.
		canvas.drawBitmap(pagerIcons[this.prevPressed ? 1 : 0]
		                             , (GameConstants.screenWidth >> 1) - 20 - 27, this.pagerY + 17, paint);

		// the next-page arrow reuses the previous-page image with transform 2
		DrawHelper.getInstance().drawTransformedBitmap(canvas,
				this.pagerIcons[this.nextPressed ? 1 : 0], 0, 0, 27, 27,
				2,
				(GameConstants.screenWidth >> 1) + 20, this.pagerY + 17, paint);

		// The page counter is centred in the whole strip below pagerY, drawn white with a black
		// outline.
		DrawHelper.getInstance()
	.drawCenteredOutlinedText(
		(this.curPage) + "/"
				+ (this.pageCount),
		0, this.pagerY, GameConstants.screenWidth,
		GameConstants.screenHeight - this.pagerY, canvas, paint, -1,
		-16777216, 0);
	}

	/**
	 * The hit area is the 50 pixels left of the centre line, below pagerY. Any other event clears
	 * prevPressed and returns false, so dragging off the arrow cancels it.
	 */
	private boolean handlePrevTouch(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > this.pagerY
					&& x > (GameConstants.screenWidth >> 1) - 50
					&& x < GameConstants.screenWidth >> 1) {
				// The button can only be armed when curPage > 1, so a release on page 1 sends
				// nothing, but the touch is still consumed.
				prevPressed = this.curPage > 1;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (prevPressed) {
				WorldRequests.getInstance().sendNameFlags3(
						WorldRequests.getInstance().token, selectedTab,
						(byte) (this.curPage - 1),
						(byte) 8);
				this.prevPressed = false;
				return true;
			}
			break;
		}
		this.prevPressed = false;
		return false;
	}

	private boolean handleNextTouch(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > this.pagerY
					&& x < (GameConstants.screenWidth >> 1) + 50
					&& x > GameConstants.screenWidth >> 1) {
				// The button is armed only below pageCount, so the last page never asks for a page
				// past the end.
				this.nextPressed = this.curPage < this.pageCount;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (this.nextPressed) {
				WorldRequests.getInstance().sendNameFlags3(
						WorldRequests.getInstance().token, this.selectedTab,
						(byte) (this.curPage + 1),
						(byte) 8);
				this.nextPressed = false;
				return true;
			}
			break;
		}
		this.nextPressed = false;
		return false;
	}

	/**
	 * Order matters: the dialog frame and separator lines are drawn first, then the tabs, the grid
	 * and the pager, and the overlay last so it covers the shop.
	 */
	public void draw(Canvas canvas, Paint paint) {
		if (active) {
			try {
				DialogFrame.getInstance().drawDialog(
						canvas,
						paint,
						0,
						0,
						GameConstants.screenWidth,
						GameConstants.screenHeight,
						false, this.title);
				DialogFrame.getInstance().drawTopEdge(canvas, paint, 4,
						this.tabTop, GameConstants.screenWidth - 4);
				DialogFrame.getInstance().drawTopEdge(canvas, paint, 4,
						this.pagerY, GameConstants.screenWidth - 4);
				drawTabs(canvas, paint, 4, 44);
				drawItems(canvas, paint);
				drawPager(canvas, paint);
				if (OverlayManager.isShowing) {
					OverlayManager.getInstance().draw(canvas, paint);
				}
			} catch (Exception ex) {
				// close can run while drawing and null the bitmaps; the resulting exception is
				// only printed if the screen is still active.
				if (active)
					ex.printStackTrace();
			}
		}
	}

	/**
	 * The close button and the overlay take priority. After that, each handler returning true
	 * stops the chain, so tabs, the previous arrow, the next arrow and the buy or info tap are
	 * tried in turn, and selection comes last.
	 */
	public void onTouch(MotionEvent event) {
		if (active) {
			try {
				int x = (int) event.getX();
				int y = (int) event.getY();
				int action = event.getAction();
				if (DialogFrame.getInstance().isCloseClicked(x, y, action)) {
					close();
				} else if (OverlayManager.isShowing) {
					OverlayManager.getInstance().onTouch(event);
				} else if (!handleTabTouch(x, y, action)
						&& !handlePrevTouch(x, y, action)
						&& !handleNextTouch(x, y, action)
						&& !handleItemTouch(x, y, action))
					selectItem(x, y, action);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * A shopType outside 2 to 5 shows a message and closes instead of opening. Bitmaps and strings
	 * are loaded only when null, and layout is recomputed on every call.
	 */
	public void open(CharacterPair[] items, String caption, byte shopType,
			byte selectedTab, byte curPage, byte pageCount) {
		try {
			if (shopType < 2 || shopType > 5) {
				AlertDialog2.getInstance().showMessage((byte) 0, "提示",
						"此功能尚未开启，敬请期待！");
				close();
				return;
			}
			this.shopType = shopType;
			if (this.pagerIcons == null) {
				this.pagerIcons = new Bitmap[2];
				this.pagerIcons[0] = DrawHelper.loadImage("mail/6.png");
				this.pagerIcons[1] = DrawHelper.loadImage("mail/7.png");
			}

			if (this.tabIcons == null) {
				this.tabIcons = new Bitmap[2];
				this.tabIcons[0] = DrawHelper.loadImage("alert/8.png");
				this.tabIcons[1] = DrawHelper.loadImage("alert/9.png");
			}

			if (this.tabIconsAlt == null) {
				this.tabIconsAlt = new Bitmap[2];
				this.tabIconsAlt[0] = DrawHelper.loadImage("alert/6.png");
				this.tabIconsAlt[1] = DrawHelper.loadImage("alert/7.png");
			}

			if (this.buttonIcons == null) {
				this.buttonIcons = new Bitmap[2];
				this.buttonIcons[0] = DrawHelper.loadImage("alert/19.png");
				this.buttonIcons[1] = DrawHelper.loadImage("alert/20.png");
			}

			if (this.shopNames == null) {
				this.shopNames = new String[][] { { "荣誉商店" }, { "帮贡商店" },
						new String[] { "积分商店" }, { "物品商店" } };
			}

			if (title == null) {
				this.title = "兑换商店";
			}

			if (this.buttonLabel == null) {
				this.buttonLabel = "兑换";
			}

			// The grid starts below the tabs, which are drawn at y = 44.
			this.tabTop = this.tabIcons[0].getHeight() + 44;
			this.pagerY = GameConstants.screenHeight - 60;
			this.curPage = 1;

			this.gridMargin = 18;
			this.gridGap = 16;
			// Shift binds looser than minus, so this is (screenWidth - 54) / 2; for example, 800
			// gives 373, which fits two columns and three margins.
			this.cellWidth = GameConstants.screenWidth - this.gridMargin * 3 >> 1;
			// This fits four rows and five gaps between tabTop and pagerY. For example, with
			// pagerY 420 and tabTop 84, (336 - 80) / 4 = 64.
			this.cellHeight = (this.pagerY - this.tabTop - this.gridGap * 5) >> 2;

			this.selectedTab = selectedTab;

			this.selectedIndex = 0;
			this.items = null;
			this.itemIcons = null;
			// This overwrites the page reset made just above; selection always restarts at the
			// first cell.
			this.curPage = curPage;
			this.pageCount = pageCount;

			if (items != null) {
				this.items = items;
				this.itemIcons = new Bitmap[items.length];
				// Each icon path is built from the item's modelPath; a failed load leaves a null
				// entry, and drawItem skips it.
				for (int i = 0; i < items.length; i++) 
					this.itemIcons[i] = DrawHelper.loadImage("item/"
							+ this.items[i].first.modelPath + "_1.png");
				// Icon sizes come from the first item. An empty page has no icons to measure.
				if (items.length > 0 && this.itemIcons[0] != null) {
					this.itemIconWidth = this.itemIcons[0].getWidth();
					this.itemIconHeight = this.itemIcons[0].getHeight();

					// Centres the icon vertically in the cell. For example, a 64-pixel cell and a
					// 40-pixel icon give a padding of 12, which is also used for the text and the
					// button inset.
					this.iconPadding = this.cellHeight - this.itemIconHeight >> 1;
				}
			}

			active = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Resets the overlay before dropping state, so no purchase dialog outlives the shop.
	 */
	public void close() {
		active = false;

		if (OverlayManager.isShowing) {
			OverlayManager.getInstance().reset();
		}

		if (this.pagerIcons != null) {
			for (int index = 0; index < this.pagerIcons.length; index++) {
				if (this.pagerIcons[index] != null) {
					this.pagerIcons[index] = null;
				}
			}
			this.pagerIcons = null;
		}

		if (this.tabIcons != null) {
			for (int index = 0; index < this.tabIcons.length; index++) {
				if (this.tabIcons[index] != null) {
					this.tabIcons[index] = null;
				}
			}
			this.tabIcons = null;
		}

		if (this.tabIconsAlt != null) {
			for (int index = 0; index < this.tabIconsAlt.length; index++) {
				if (this.tabIconsAlt[index] != null) {
					this.tabIconsAlt[index] = null;
				}
			}
			this.tabIconsAlt = null;
		}

		if (this.buttonIcons != null) {
			for (int index = 0; index < this.buttonIcons.length; index++) {
				if (this.buttonIcons[index] != null) {
					this.buttonIcons[index] = null;
				}
			}
			this.buttonIcons = null;
		}

		// items is the array passed to open, so its elements are set to null for the caller too.
		if (this.items != null) {
			for (int index = 0; index < items.length; index++) {
				if (items[index] != null) {
					items[index] = null;
				}
			}
			this.items = null;
		}

		if (this.itemIcons != null) {
			for (int index = 0; index < this.itemIcons.length; index++) {
				if (this.itemIcons[index] != null) {
					this.itemIcons[index] = null;
				}
			}
			this.itemIcons = null;
		}
		this.shopNames = (String[][]) null;
		this.title = null;
		this.buttonLabel = null;

		// Later getInstance calls get a fresh object, and this one must not be reused.
		instance = null;
	}

}
