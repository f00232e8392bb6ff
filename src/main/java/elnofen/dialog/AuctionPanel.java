/*
 * Runs a full-screen auction search dialog. The left column holds three stacked grids of
 * three-column buttons that pick an item kind, quality and level, with two search buttons below
 * them. The right side lists results with a remaining-time countdown, plus a left/right arrow
 * counter. initLayout must run first: it loads the images, computes every coordinate and sets
 * open. draw and onTouch do nothing until then. Searches go out through PacketSender.sendPosition.
 * The server's answer arrives through setItems or onTradeResult, which clear the loading overlay
 * that blocks touches while popupOpen is set. release drops the singleton, so a reopened panel
 * needs initLayout again.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.Arrays;

import elnofen.core.DebugLog;
import elnofen.core.GameConstants;
import elnofen.battle.state.GameScene;
import elnofen.battle.sprite.Animation;
import elnofen.data2.PacketSender;
import elnofen.model.TaskInfo;
import elnofen.model.YuanbaoUpdate;
import elnofen.io.DrawHelper;

public class AuctionPanel {
	private int paddingTop;
	private int colGap;
	private int quantity;
	private int maxQuantity;
	/**
	 * Vertical space between a grid's top edge and its title row, which also pushes its buttons
	 * down; set to 16 in initLayout.
	 */
	private byte rowOffset;
	/**
	 * Index of the highlighted result row; it starts at 0, so the first tap on row 0 opens the
	 * menu at once.
	 */
	private byte selectedItem;
	private int gap;
	/**
	 * 0 when no arrow is held, 1 for the left arrow and 2 for the right; set on down or move,
	 * applied and cleared on up.
	 */
	private byte pressedButton;
	/**
	 * Index into emptyHints: 0 before any search, 1 once a search has been sent.
	 */
	private byte messageIndex;
	/**
	 * True while a server reply is awaited; it draws the loader and makes onTouch skip every grid,
	 * stepper and list handler.
	 */
	private boolean popupOpen;
	private int cellWidth;
	private int cellHeight;
	/**
	 * Slot under the finger in the search-button bar, or -1; only slots 0 and 2 hold buttons.
	 */
	private int selectedTab;
	/**
	 * Search type sent with every request: 0 for the first button, 1 for the second.
	 */
	private int selectedType;
	private int paddingX;
	private static AuctionPanel instance;
	/**
	 * Static gate for draw and onTouch; set by initLayout and cleared by release.
	 */
	public static boolean open;
	public int left;
	public int right;
	public int top;
	public int bottom;
	public int innerLeft;
	private TaskInfo[] items;
	private Animation loader;
	private Bitmap[] buttonImages;
	private Bitmap[] arrowImages;
	private Bitmap[] itemImages;
	private Bitmap headerImage;
	private String[][] categoryNames;
	private String[] titles;
	private String remainTimeLabel;
	private String[] currencyNames;
	private String[] filterTitles;
	private String[] emptyHints;
	private String[] tabLabels;
	private String[] itemDetails;
	private String[] menuLabels;
	private byte[] menuActions;
	/**
	 * Bottom edges of the three grids; rowTops[2] is also the top of the bar holding the search
	 * buttons and the arrows.
	 */
	public int[] rowTops;
	/**
	 * Per grid and per button, 1 while the finger is on it, which picks buttonImages[1] as the
	 * pressed image; otherwise 0.
	 */
	private byte[][] cellStates;
	/**
	 * Committed choice per grid, defaulting to 0; the first grid's value is sent as value + 1.
	 */
	private byte[] selectedCells;
	/**
	 * Button currently under the finger in each grid, or -1, so that the up event knows what to
	 * commit.
	 */
	private byte[] hoveredCells;

	public AuctionPanel() {
		this.items = null;
		this.loader = null;
		this.buttonImages = null;
		this.arrowImages = null;
		this.itemImages = null;
		this.headerImage = null;
		this.categoryNames = (String[][]) null;
		this.titles = null;
		this.remainTimeLabel = null;
		this.currencyNames = null;
		this.filterTitles = null;
		this.emptyHints = null;
		this.tabLabels = null;
		this.selectedType = 0;
		this.itemDetails = null;
		this.menuLabels = null;
		this.menuActions = null;
		this.rowTops = null;
		this.cellStates = (byte[][]) null;
		this.selectedCells = null;
		this.hoveredCells = null;
	}

	public static AuctionPanel getInstance() {
		if (instance == null) {
			instance = new AuctionPanel();
		}
		return instance;
	}

	// A first tap selects a row, a second tap on the selected row opens its option menu.
	private void handleListTouch(int x, int y, int action) {
		// Only ACTION_UP, which is 1, acts, and only once results exist.
		if (action != 1 || this.items == null) {
			return;
		}
		// The list area shows four rows.
		int height = (this.rowTops[2] - this.top - this.paddingTop) / 4;
		for (byte index = 0; index < this.items.length; index = (byte) (index + 1)) {
			int top = this.top + this.paddingTop + index * height;
			int bottom = this.top + this.paddingTop + (index + 1) * height
					- this.paddingTop;
			int left = this.innerLeft + this.paddingX;
			int right = this.right - this.paddingX;
			// Hits count only strictly inside a row; border pixels and the gaps between rows fall
			// through.
			if ((y >= bottom) || (y <= top) || (x <= left) || (x >= right)) continue;
			if (this.selectedItem == index) {
				if (this.menuLabels == null) {
					this.menuLabels = new String[] { "查看", "购买" };
				}
				if (this.menuActions == null) {
					this.menuActions = new byte[] { 0, 1 };
				}
				// The menu shows three lines for the row: the description, the value of its type
				// field as the item count, and the price prefixed by the currency that status
				// selects.
				this.itemDetails = null;
				this.itemDetails = new String[] {
						this.items[index].description,
						"物品数量：" + this.items[index].type,
						this.currencyNames[this.items[index].status]
								+ this.items[index].count };
				// The menu opens at the touch point; onTouch later reads its choice against
				// selectedItem.
				OptionBar.getInstance().show(this.itemDetails, this.menuLabels,
						this.menuActions, x, y);
				return;
			}
			this.selectedItem = index;
			return;
		}
	}

	/**
	 * Draws the grid's title, then each button and its centred label, in rows of three. For
	 * example, index 4 sits in column 1 of row 1: x + colGap + (w + colGap) across and y + 2*gap +
	 * rowOffset + (h + gap) down. The three touch handlers repeat this formula.
	 */
	private void drawCategoryGrid(Canvas canvas, Paint paint, int x, int y,
			int type) {
		paint.setTextSize(16.0F);
		DrawHelper.getInstance().drawShadowText(
				this.filterTitles[type], canvas, paint,
				x + this.gap, y + this.gap + this.rowOffset, Color.WHITE,
				Color.BLACK);
		paint.setTextSize(18.0F);
		for (int index = 0; index < this.categoryNames[type].length; index++) {
			canvas.drawBitmap(
					this.buttonImages[this.cellStates[type][index]], x
							+ this.colGap
							+ index % 3
							* (this.buttonImages[0].getWidth() + this.colGap), y
							+ (this.gap << 1) + this.rowOffset + index / 3
							* (this.buttonImages[0].getHeight() + this.gap),
					paint);
			DrawHelper
					.getInstance()
					.drawCenteredOutlinedText(
							this.categoryNames[type][index],
							x
									+ this.colGap
									+ index
									% 3
									* (this.buttonImages[0].getWidth() + this.colGap),
							y
									+ (this.gap << 1)
									+ this.rowOffset
									+ index
									/ 3
									* (this.buttonImages[0].getHeight() + this.gap),
							this.buttonImages[0].getWidth(),
							this.buttonImages[0].getHeight(),
							canvas,
							paint,
							this.selectedCells[type] == index ? Color.WHITE
									: Color.rgb(49, 49, 46), Color.BLACK, 0);
		}
	}

	/**
	 * Draws one result row on a tinted panel, with white marking the selected row, then the icon,
	 * name, countdown and price.
	 */
	private void drawItemRow(Canvas canvas, Paint paint, int left, int top,
			int right, int bottom, byte index) {
		DialogFrame.getInstance()
				.drawTintedPanel(canvas,
						paint,
						left,
						top,
						right,
						bottom,
						index == this.selectedItem ? Color.WHITE : Color.rgb(35,
								31, 31));
		paint.setColor(Color.WHITE);
		paint.setTextSize(16.0F);
		// An icon that failed to load in setItems stays null and is skipped.
		if (this.itemImages[index] != null) {
			canvas.drawBitmap(this.itemImages[index], left + this.paddingX, top + 10, paint);
		}
		// The text starts 40 px past the doubled padding, leaving a column for the icon.
		canvas.drawText(this.items[index].description, left + this.paddingX * 2 + 40, top
				+ 20 + this.paddingTop, paint);
		// The countdown is expireTime minus the current clock, formatted on every frame; it is
		// placed 180 px from the panel's right edge, not from the row's.
		canvas.drawText(this.remainTimeLabel + DrawHelper.getInstance().formatDuration((this.items[index].expireTime - System.currentTimeMillis())), this.right - 180,
				top + 20 + this.paddingTop, paint);
		canvas.drawText(this.currencyNames[this.items[index].status]
				+ this.items[index].count, left + this.paddingX * 2 + 40, bottom
				- this.paddingTop, paint);
	}

	/**
	 * Lays rows out four to the list height, the same way handleListTouch hit-tests them.
	 */
	private void drawItemList(Canvas canvas, Paint paint) {
		if (this.items != null) {
			int height = (this.rowTops[2] - this.top - this.paddingTop) / 4;
			for (byte index = 0; index < this.items.length; index = (byte) (index + 1)) {
				drawItemRow(canvas, paint, this.innerLeft + this.paddingX,
						this.top + this.paddingTop + index * height, 
						this.right - this.paddingX, 
						this.top + this.paddingTop + (index + 1) * height - this.paddingTop,index);
			}
		} else if (!this.popupOpen) {
			DrawHelper
					.getInstance()
					.drawCenteredOutlinedText(
							this.emptyHints[this.messageIndex],
							this.innerLeft,
							0,
							GameConstants.screenWidth
									- this.innerLeft,
							GameConstants.screenHeight,
							canvas,
							paint, Color.WHITE, Color.BLACK, 0);
		}
	}

	// Left/right arrows below the list change the result page and request it again.
	private boolean handleStepperTouch(int x, int y, int action) {
		// Down or move inside an arrow's zone arms that arrow. The right zone is midX+21 to
		// midX+89 and the left zone is midX-89 to midX-21; with midX = 500 these are 521..589 and
		// 411..479. At the limits, with quantity 1 or quantity equal to maxQuantity, the touch is
		// consumed but nothing is armed.
		int midX = this.innerLeft + (this.right - this.innerLeft) / 2;
		switch (action) {
		case 0:
		case 2:
			if (y <= this.rowTops[2]) {
				break;
			}
			if ((x <= midX + 20) || (x >= midX + 90)) {
				if (x > midX - 90) {
					// Shifting midX by 20 turns the check into x < midX - 20, the left zone's
					// right edge.
					midX -= 20;
					if (x < midX) {
						if (this.quantity == 1) {
							return true;
						}
						this.pressedButton = 1;
						return true;
					}
				}
			} else {
				if (this.quantity >= this.maxQuantity) {
					return true;
				}
				this.pressedButton = 2;
				return true;
			}
			break;
		case 1:
			// On up, the armed step is applied and the search is resent with the same filters and
			// type.
			if (this.pressedButton != 0) {
				switch (this.pressedButton) {
				case 1:
					this.quantity -= 1;
					break;
				case 2:
					this.quantity += 1;
				}
				this.pressedButton = 0;
				PacketSender.getInstance().sendPosition(
						(byte) (this.selectedCells[0] + 1),
						this.selectedCells[1], this.selectedCells[2],
						this.quantity, this.selectedType);
				return true;
			}
			break;
		}
		// Touches that miss both arrows, including touches elsewhere in the bar, disarm the arrows
		// and return false, so the list handler still sees them.
		this.pressedButton = 0;
		return false;
	}

	private boolean handleTabTouch(int x, int y, int action) {
		switch (action) {
		case 0:
		case 2:
			if ((y > this.rowTops[2]) && (x < this.innerLeft)) {
				// Maps x to a button slot. With colGap 10 and cellWidth 80, x = 200 gives 195 / 90
				// = 2, the second button.
				this.selectedTab = ((x - this.colGap / 2) / (this.cellWidth + this.colGap));
				return true;
			}
			break;
		case 1:
			// The second button sits in slot 2 but stands for search type 1.
			if ((this.selectedTab == 0) || (this.selectedTab == 2)) {
				if (this.selectedTab == 2) {
					this.selectedTab = 1;
				}
				this.selectedType = this.selectedTab;
				// A new search restarts the counter at 1 before sending.
				this.quantity = 1;
				PacketSender.getInstance().sendPosition(
						(byte) (this.selectedCells[0] + 1),
						this.selectedCells[1], this.selectedCells[2],
						this.quantity, this.selectedType);
				
				DebugLog.logMessage("类型-->" + (this.selectedCells[0] + 1)) ;
				DebugLog.logMessage("品质-->" + this.selectedCells[1]) ;
				DebugLog.logMessage("等级-->" +this.selectedCells[2]) ;
				
				// Selects the "nothing found" hint for an empty reply and raises the loader until
				// the reply arrives.
				this.messageIndex = 1;
				this.popupOpen = true;
			}
			break;
		}
		// Every path, including a completed up, clears the slot and returns false; only a down or
		// move in the bar returns true.
		this.selectedTab = -1;
		return false;
	}

	/**
	 * Hit-tests the first grid. Down or move clears all pressed states, then marks the button
	 * under the finger and stops at it. Cells before the match reset hoveredCells to -1, but the
	 * match overwrites that. Up commits the remembered cell as the selection. The method returns
	 * true only for a hit or a commit.
	 */
	private boolean handleWeaponTouch(int x, int y, int action) {
		boolean handled = false;
		switch (action) {
		case 0:
		case 2:
			Arrays.fill(this.cellStates[0], (byte) 0);
			for (byte index = 0; index < this.categoryNames[0].length; index = (byte) (index + 1)) {
				int left = this.left
						+ this.colGap
						+ index
						% 3
						* (this.buttonImages[0].getWidth() + this.colGap);
				int top = this.top
						+ (this.gap << 1)
						+ this.rowOffset
						+ index
						/ 3
						* (this.buttonImages[0].getHeight() + this.gap);
				int right = left + this.buttonImages[0].getWidth();
				int bottom = top + this.buttonImages[0].getHeight();
				if ((x <= left) || (x >= right) || (y <= top) || (y >= bottom)) {
					this.hoveredCells[0] = -1;
					this.cellStates[0][index] = 0;
				} else {
					this.cellStates[0][index] = 1;
					this.hoveredCells[0] = index;
					handled = true;
					break;
				}
			}
			break;
		case 1:
			if (this.hoveredCells[0] != -1) {
				this.selectedCells[0] = this.hoveredCells[0];
				this.cellStates[0][this.hoveredCells[0]] = 0;
				this.hoveredCells[0] = -1;
				handled = true;
			}
			break;
		}
		return handled;
	}

	/**
	 * Grids start at top, rowTops[0] and rowTops[1]. The two search buttons sit in slots 0 and 2
	 * of the bottom bar, centred vertically between rowTops[2] and bottom. A button shows its
	 * pressed image while selectedTab equals its slot.
	 */
	private void drawTabs(Canvas canvas, Paint paint) {
		drawCategoryGrid(canvas, paint, this.left + 4, this.top, 0);
		drawCategoryGrid(canvas, paint, this.left + 4, this.rowTops[0], 1);
		drawCategoryGrid(canvas, paint, this.left + 4, this.rowTops[1], 2);
		for (int index = 0; index < this.tabLabels.length; index++) {
			canvas.drawBitmap(
					this.buttonImages[this.selectedTab == (index == 0 ? 0 : 2) ? 1 : 0],
					this.colGap
							+ (index == 0 ? 0 : 2)
							* (this.cellWidth + this.colGap),
					this.rowTops[2]
							+ ((this.bottom - this.rowTops[2] - this.buttonImages[0].getHeight()) >> 1),
					paint);
			DrawHelper
					.getInstance()
					.drawCenteredOutlinedText(
							this.tabLabels[index],
							this.colGap
									+ (index == 0 ? 0 : 2)
									* (this.cellWidth + this.colGap),
							this.rowTops[2]
									+ ((this.bottom - this.rowTops[2] - this.buttonImages[0].getHeight()) >> 1),
							this.buttonImages[0].getWidth(),
							this.buttonImages[0].getHeight(), canvas, paint,
							Color.WHITE, Color.BLACK, 0);
		}
	}

	/**
	 * Same pattern as handleWeaponTouch, applied to the second grid, which starts at rowTops[0].
	 */
	private boolean handleItemTouch(int x, int y, int action) {
		boolean handled = false;
		switch (action) {
		case 0:
		case 2:
			Arrays.fill(this.cellStates[1], (byte) 0);
			for (byte index = 0; index < this.categoryNames[1].length; index = (byte) (index + 1)) {
				int left = this.left
						+ this.colGap
						+ index
						% 3
						* (this.buttonImages[0].getWidth() + this.colGap);
				int top = this.rowTops[0]
						+ (this.gap << 1)
						+ this.rowOffset
						+ index
						/ 3
						* (this.buttonImages[0].getHeight() + this.gap);
				int right = left + this.buttonImages[0].getWidth();
				int bottom = top + this.buttonImages[0].getHeight();
				if ((x <= left) || (x >= right) || (y <= top) || (y >= bottom)) {
					this.hoveredCells[1] = -1;
					this.cellStates[1][index] = 0;
				} else {
					this.cellStates[1][index] = 1;
					this.hoveredCells[1] = index;
					handled = true;
					break;
				}
			}
			break;
		case 1:
			if (this.hoveredCells[1] != -1) {
				this.selectedCells[1] = this.hoveredCells[1];
				this.cellStates[1][this.hoveredCells[1]] = 0;
				this.hoveredCells[1] = -1;
				handled = true;
			}
			break;
		}
		return handled;
	}

	/**
	 * The header image sits just above top, with titles[1] centred across the left column. A
	 * divider runs at innerLeft - 3, a separator line sits under each grid, and one line crosses
	 * the right side at rowTops[2].
	 */
	private void drawHeader(Canvas canvas, Paint paint) {
		canvas.drawBitmap(this.headerImage, this.left + 4, this.top
				- this.headerImage.getHeight(), paint);
		paint.setTextSize(16.0F);
		DrawHelper
				.getInstance()
				.drawCenteredOutlinedText(
						this.titles[1],
						this.left,
						this.top - this.headerImage.getHeight() + 4,
						this.innerLeft - this.left,
						this.headerImage.getHeight(), canvas, paint,
						Color.WHITE, Color.BLACK, 0);
		DialogFrame.getInstance().drawTopEdge(canvas, paint, this.left + 4,
				this.top, this.right - 4);
		DialogFrame.getInstance().drawLeftEdge(canvas, paint, this.innerLeft - 3,
				this.top, this.bottom - 4);
		for (int index = 0; index < this.rowTops.length; index++) {
			DialogFrame.getInstance().drawTopEdge(canvas, paint, this.left + 4,
					this.rowTops[index], this.innerLeft - 2);
		}
		DialogFrame.getInstance().drawTopEdge(canvas, paint, this.innerLeft + 2,
				this.rowTops[2], this.right);
	}

	/**
	 * Same pattern as handleWeaponTouch, applied to the third grid, which starts at rowTops[1].
	 */
	private boolean handleMaterialTouch(int x, int y, int action) {
		boolean handled = false;
		switch (action) {
		case 0:
		case 2:
			Arrays.fill(this.cellStates[2], (byte) 0);
			for (byte index = 0; index < this.categoryNames[2].length; index = (byte) (index + 1)) {
				int left = this.left
						+ this.colGap
						+ index
						% 3
						* (this.buttonImages[0].getWidth() + this.colGap);
				int top = this.rowTops[1]
						+ (this.gap << 1)
						+ this.rowOffset
						+ index
						/ 3
						* (this.buttonImages[0].getHeight() + this.gap);
				int right = left + this.buttonImages[0].getWidth();
				int bottom = top + this.buttonImages[0].getHeight();
				if ((x <= left) || (x >= right) || (y <= top) || (y >= bottom)) {
					this.hoveredCells[2] = -1;
					this.cellStates[2][index] = 0;
				} else {
					this.cellStates[2][index] = 1;
					this.hoveredCells[2] = index;
					handled = true;
					break;
				}
			}
			break;
		case 1:
			if (this.hoveredCells[2] != -1) {
				this.selectedCells[2] = this.hoveredCells[2];
				this.cellStates[2][this.hoveredCells[2]] = 0;
				this.hoveredCells[2] = -1;
				handled = true;
			}
			break;
		}
		return handled;
	}

	/**
	 * Ends the wait, shows PacketSender's current text in a message box, and applies the yuanbao
	 * update to the player only when resultCode is 0.
	 */
	public void onTradeResult(byte resultCode, YuanbaoUpdate yuanbao) {
		this.popupOpen = false;
		AlertDialog2.getInstance().showMessage(
				(byte) 0,
				"提示", PacketSender.getInstance().text);
		if (resultCode == 0) {
			GameScene.getInstance().player.applyEffect(yuanbao);
		}
	}

	/**
	 * Paint order matters: the frame goes first, and the loader and the option bar go last so that
	 * they cover the list.
	 */
	public void draw(Canvas canvas, Paint paint) {
		if (!open) {
			return;
		}
		try {
			DialogFrame.getInstance().drawDialog(canvas, paint, this.left, 0, this.right,
					this.bottom, false, this.titles[0]);
			drawHeader(canvas, paint);
			drawTabs(canvas, paint);
			drawQuantityBar(canvas, paint);
			drawItemList(canvas, paint);
			drawPopup(canvas, paint);
			if (OptionBar.visible) {
				OptionBar.getInstance().draw(canvas, paint);
			}
		} catch (Exception ex) {
			// Exceptions are printed only while the panel is still open; one raised after release
			// has nulled the fields is dropped silently.
			if (open) {
				ex.printStackTrace();
			}
		}
	}

	public void onTouch(MotionEvent event) {
		if (!open) {
			return;
		}
		try {
			// An open option bar takes every touch. Choice 0 sends the selected row's name through
			// sendText; choice 1 sends it through sendCommand with 1 and the row's count, then
			// waits for a reply.
			if (OptionBar.visible) {
				switch (OptionBar.getInstance().handleTouch(event)) {
				case 0:
					PacketSender.getInstance().sendText(
							this.items[this.selectedItem].name);
					break;
				case 1:
					PacketSender.getInstance().sendCommand(
							this.items[this.selectedItem].name,
							(byte) 1,
							this.items[this.selectedItem].count);
					this.popupOpen = true;
					break;
				}
			} else {
				int x = (int) event.getX();
				int y = (int) event.getY();
				int action = event.getAction();
				// The close button releases the panel. Otherwise the handlers run in order, and
				// the first to return true consumes the event; the list sees a touch only if every
				// other handler declines it.
				if (DialogFrame.getInstance().isCloseClicked(x, y, action)) {
					release();
				} else if ((!this.popupOpen)
						&& (!handleTabTouch(x, y, action))
						&& (!handleWeaponTouch(x, y, action))
						&& (!handleItemTouch(x, y, action))
						&& (!handleMaterialTouch(x, y, action))
						&& (!handleStepperTouch(x, y, action))) {
					handleListTouch(x, y, action);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The counter values are stored even when items is null. A null array clears the list, so the
	 * hint chosen by messageIndex shows instead.
	 */
	public void setItems(TaskInfo[] items, int currentQuantity, int maxQuantity) {
		this.quantity = currentQuantity;
		this.maxQuantity = maxQuantity;
		this.items = null;
		this.itemImages = null;
		if (items != null) {
			this.items = items;
			this.itemImages = new Bitmap[items.length];
			for (int index = 0; index < items.length; index++) {
				try {
					// Each icon path comes from the row's reward field; a load failure leaves that
					// slot null.
					this.itemImages[index] = DrawHelper.loadImage("item/" + items[index].reward + "_1.png");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		this.popupOpen = false;
	}

	/**
	 * Images and strings are created only when missing, but layout is recomputed on every call. An
	 * exception before open is set leaves the panel closed.
	 */
	public void initLayout() {
		try {
			if (this.buttonImages == null) {
				this.buttonImages = new Bitmap[2];
				this.buttonImages[0] = DrawHelper.loadImage("alert/6.png");
				this.buttonImages[1] = DrawHelper.loadImage("alert/7.png");
			}

			if (this.arrowImages == null) {
				this.arrowImages = new Bitmap[2];
				for (int index = 0; index < this.arrowImages.length; index++) {
					this.arrowImages[index] = DrawHelper.loadImage("mail/" + (index + 6) + ".png");
				}
			}

			if (this.headerImage == null) {
				this.headerImage = DrawHelper.loadImage("alert/15.png");
			}

			if (this.categoryNames == null) {
				this.categoryNames = new String[][] { { "武器", "装备", "物品", "材料" }, { "全部", "灵器", "宝器", "道器", "仙器", "神器" }, { "全部", "1~10级", "11~20级", "21~30级", "31~40级", "41~50级" } };
			}

			if (this.filterTitles == null) {
				this.filterTitles = new String[] { "物品种类", "物品品质", "物品等级" };
			}

			if (this.emptyHints == null) {
				this.emptyHints = new String[] { "请选择搜索类型", "未找到符合的物品" };
			}

			if (this.titles == null) {
				this.titles = new String[] { "竞拍物品", "搜索物品" };
			}

			if (this.remainTimeLabel == null) {
				this.remainTimeLabel = "剩余时间：";
			}

			if (this.currencyNames == null) {
				this.currencyNames = new String[] { "银币:", "元宝:" };
			}

			if (this.tabLabels == null) {
				this.tabLabels = new String[] { "银币搜索", "元宝搜索" };
			}

			if (this.cellStates == null) {
				this.cellStates = new byte[this.categoryNames.length][];
				for (int index = 0; index < this.categoryNames.length; index++) {
					this.cellStates[index] = new byte[this.categoryNames[index].length];
				}
			}

			if (this.selectedCells == null) {
				this.selectedCells = new byte[3];
			}

			if (this.hoveredCells == null) {
				this.hoveredCells = new byte[] { -1, -1, -1 };
			}

			if (this.rowTops == null) {
				this.rowTops = new int[3];
			}

			this.left = 0;
			this.right = GameConstants.screenWidth;
			this.innerLeft = this.left + this.headerImage.getWidth();
			this.top = this.headerImage.getHeight() + 42;
			this.bottom = GameConstants.screenHeight;
			this.gap = 4;
			// Splits the left column's width, less 6 px of margin, into four gaps around three
			// buttons. For example, innerLeft 300 and a button 80 px wide give (300 - 2 - 4 - 240)
			// / 4 = 13.
			this.colGap = (this.innerLeft - 2 - this.left - 4 - this.buttonImages[0]
					.getWidth() * 3) / 4;
			this.rowOffset = 16;
			// Each grid is rowOffset plus two button rows plus four gaps tall, enough for six
			// labels in rows of three. With top 100 and 40-px buttons, the grids end at 212, 324
			// and 436.
			this.rowTops[0] = (this.top + this.rowOffset
					+ this.buttonImages[0].getHeight() * 2 + this.gap * 4);
			this.rowTops[1] = (this.rowTops[0] + this.rowOffset
					+ this.buttonImages[0].getHeight() * 2 + this.gap * 4);
			this.rowTops[2] = (this.rowTops[1] + this.rowOffset
					+ this.buttonImages[0].getHeight() * 2 + this.gap * 4);
			this.paddingTop = 12;
			this.paddingX = 20;
			this.messageIndex = 0;
			this.quantity = 1;
			this.maxQuantity = 1;
			this.selectedTab = -1;
			open = true;
			this.cellWidth = this.buttonImages[0].getWidth();
			this.cellHeight = this.buttonImages[0].getHeight();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Dropping the instance means the next getInstance builds a fresh panel, which needs
	 * initLayout before it draws.
	 */
	public void release() {
		open = false;
		this.items = null;
		this.loader = null;
		this.buttonImages = null;
		this.arrowImages = null;
		this.itemImages = null;
		this.headerImage = null;
		this.categoryNames = (String[][]) null;
		this.titles = null;
		this.remainTimeLabel = null;
		this.filterTitles = null;
		this.tabLabels = null;
		this.itemDetails = null;
		this.menuLabels = null;
		this.menuActions = null;
		this.rowTops = null;
		this.cellStates = (byte[][]) null;
		this.selectedCells = null;
		this.hoveredCells = null;
		instance = null;
		this.currencyNames = null;
	}

	/**
	 * The loading animation is created on first use and kept until release.
	 */
	private Animation getLoader() {
		if (this.loader == null) {
			this.loader = new Animation("load", "loading.dat");
		}
		return this.loader;
	}

	private void drawPopup(Canvas canvas, Paint paint) {
		if (this.popupOpen) {
			getLoader().draw(canvas, paint,
					GameConstants.screenWidth >> 1,
					GameConstants.screenHeight >> 1, 0);
		}
	}

	/**
	 * Draws the 27-px left arrow 40 px left of the centre, showing its second image while pressed.
	 * The counter text, such as "2/5", is centred in a 40-px box between the two arrows.
	 */
	private void drawQuantityBar(Canvas canvas, Paint paint) {
		canvas.drawBitmap(this.arrowImages[this.pressedButton == 1 ? 1 : 0],
				this.innerLeft + (this.right - this.innerLeft) / 2 - 40 - 27,
				this.rowTops[2] + ((this.bottom - this.rowTops[2] - 27) / 2),
				paint);

	// The right arrow reuses the left arrow image, drawn with transform 2.
	DrawHelper.getInstance().drawTransformedBitmap(
			canvas,
			this.arrowImages[this.pressedButton == 2 ? 1 : 0],
			0,
			0,
			27,
			27,
			2,
			this.innerLeft + (this.right - this.innerLeft) / 2 + 40,
			this.rowTops[2] + ((this.bottom - this.rowTops[2] - 27) / 2),
			paint);

	DrawHelper
			.getInstance()
			.drawCenteredOutlinedText(
					this.quantity + "/" + this.maxQuantity,
					(this.innerLeft + (this.right - this.innerLeft) / 2) - 20,
					this.rowTops[2] + ((this.bottom - this.rowTops[2] - 27) / 2),
					40, 27, canvas, paint, Color.WHITE, Color.BLACK, 0);
	}
}
