/*
 * Shows a scrollable, centred list of ContactInfo rows under three column headers, fetched through
 * RoleSession, with a two-item popup for acting on the selected row. show sets the layout from the
 * highlight bitmap's size, marks the panel as loading and sends the request; setItems later
 * supplies the rows and ends loading. Each draw sets the list bounds in drawHeader before drawRows
 * uses them, and drawRows records scrollOffset, which row hit tests read back. onTouch gives the
 * close corner priority, ignores other input while loading, and lets an open popup consume every
 * touch.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.battle.sprite.Animation;
import elnofen.data2.RoleSession;
import elnofen.io.DrawHelper;
import elnofen.model.ContactInfo;

/**
 * Character role title
 * 
 */
public class TitleListPanel {

    /**
     * hide clears this, so the next getInstance starts from default fields.
     */
    private static TitleListPanel instance = null;

    public static boolean visible;

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    /**
     * Width of the highlight bitmap, which sets the panel width in show.
     */
    private int itemWidth;
    /**
     * Highlight height plus 10 pixels; row layout, row hit tests and the scroll bar's content
     * height all use it.
     */
    private int rowHeight;
    /**
     * Width reserved at the list's right edge for the scroll bar; row hit tests exclude this
     * strip.
     */
    private int scrollBarOffset;

    private Animation loadingIndicator = null;
    private ScrollBar scrollView = null;

    private String[] columnHeaders = null;

    /**
     * drawHeader sets these on each draw; until the first draw they are 0, so no row tap can
     * match.
     */
    private int listTop;
    private int listBottom;
    /**
     * Scroll position copied from the scroll bar during drawRows and reused when a tap is mapped
     * to a row.
     */
    private int scrollOffset;

    private String titleText = null;

    /**
     * True from show or reload until setItems; while set, no rows are drawn and every touch except
     * the close corner is ignored.
     */
    private boolean loading;
    private boolean popupOpen;
    /**
     * Highlighted row; a second tap on it opens the popup, and the popup's action uses this row's
     * phone.
     */
    private int selectedRow;

    private Bitmap[] buttonBitmaps = null;
    private Bitmap highlightBitmap = null;

    private int popupLeft;
    private int popupTop;
    private int popupRight;
    private int popupBottom;
    /**
     * Popup item under the finger, or -1.
     */
    private byte hoveredPopupItem;
    private String[] popupLabels = null;

    private ContactInfo[] items = null;

    /**
     * Gets the instance.
     * 
     * @return the shared panel.
     */
    public static TitleListPanel getInstance() {
	if (instance == null) {
	    instance = new TitleListPanel();
	}
	return instance;
    }

    /**
     * Sizes the popup as one button column with 10-pixel padding and puts its left edge at the
     * touch point, raising it if it would pass screenHeight - 4. For example, 120 by 40 buttons
     * and two labels give a 140 by 110 popup. A touch at y 700 on a 720-pixel screen then gives
     * bottom 716 and top 606.
     */
    private void openPopup(int x, int y) {
	int height;
	int width;
	try {
	    // Buttons are loaded here rather than in show, and hide clears them.
	    if (buttonBitmaps == null) {
		buttonBitmaps = new Bitmap[2];
		buttonBitmaps[0] = DrawHelper.loadImage("alert/6.png");
		buttonBitmaps[1] = DrawHelper.loadImage("alert/7.png");
	    }
	    // Fixed size
	    width = buttonBitmaps[0].getWidth() + 20;
	    height = (buttonBitmaps[0].getHeight() + 10) * popupLabels.length
		    + 10;

	    popupRight = x + width;
	    popupBottom = ((y + height) > (GameConstants.screenHeight - 4) ? (GameConstants.screenHeight - 4)
		    : (y + height));
	    popupLeft = popupRight - width;
	    popupTop = popupBottom - height;

	    hoveredPopupItem = -1;

	    popupOpen = true;
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Also sets listTop and listBottom 10 pixels inside its area; draw relies on this to pass them
     * to drawRows in the same frame. Headers are 120 pixels apart starting 20 pixels in, matching
     * the row text columns at 20, 140 and 260.
     */
    private void drawHeader(Canvas canvas, Paint paint, int x1, int y1,
	    int x2, int y2) {
	listTop = y1 + 10;
	listBottom = y2 - 10;
	paint.setTextSize(20f);
	DialogFrame.getInstance().drawTopEdge(canvas, paint, x1, y1, x2);
	for (int i = 0; i < columnHeaders.length; i++) {
	    DrawHelper.getInstance().drawShadowText(
		    columnHeaders[i],
		    canvas,
		    paint,
		    x1 + 20 + (i * 120),
		    y1 - 6, 0xffffffff, 0xff000000);
	}
    }

    /**
     * While the popup is open this consumes every touch, and a press outside it closes it. A press
     * or move inside picks the item from the offset below the 10-pixel top padding, counting each
     * button with the gap beneath it. With 40-pixel buttons, y - popupTop = 65 gives 55 / 50 = 1.
     * A release over an item sends that index and the selected row's phone to RoleSession.
     */
    private boolean handlePopupTouch(int x, int y, int action) {
	if (popupOpen) {
	    switch (action) {
	    case MotionEvent.ACTION_MOVE:
	    case MotionEvent.ACTION_DOWN: {
		if ((x > popupLeft) && (x < popupRight) &&// Horizontal
		(y > (popupTop + 10)) && (y < popupBottom)) {// Vertical
		    // Calculate
		    // item ID.
		    hoveredPopupItem = (byte) ((y - popupTop - 10) / (buttonBitmaps[0]
			    .getHeight() + 10));
		    // Ignore positions below the last item
		    hoveredPopupItem = (hoveredPopupItem < popupLabels.length ? hoveredPopupItem
			    : -1);
		} else {
		    hoveredPopupItem = -1;
		    popupOpen = false;
		}
		break;
	    }
	    case MotionEvent.ACTION_UP:
		if (hoveredPopupItem != -1) {
		    RoleSession.getInstance().onNamedResult(hoveredPopupItem,items[selectedRow].phone);
		    popupOpen = false;
		}
		break;
	    }
	    return true;
	}
	return false;
    }

    /**
     * Acts only on a release inside the list, excluding the scroll-bar strip. The row comes from
     * the touch offset plus scrollOffset: with listTop 100, y 230, offset 40 and rowHeight 50 it
     * is (130 + 40) / 50 = 3. Rows past the end are ignored. Tapping the selected row opens the
     * popup at the touch, and tapping any other row selects it.
     */
    private void handleRowTouch(int x, int y, int action) {
	if (action == MotionEvent.ACTION_UP) {
	    if ((items != null) && (x > panelLeft)
		    && (x < (panelRight - scrollBarOffset)) &&// Horizontal
		    (y > listTop) && (y < listBottom)) {// Vertical
		int row = (y - listTop + scrollOffset) / rowHeight;
		if (row < items.length) {
		    if (row == selectedRow) {
			openPopup(x, y);
		    } else {
			selectedRow = row;
		    }
		}
	    }
	}
    }

    /**
     * Items use the same top padding and button-plus-10 pitch as handlePopupTouch, so the drawn
     * items line up with their hit areas; the hovered item shows the pressed image.
     */
    private void drawPopup(Canvas canvas, Paint paint) {
	if (popupOpen) {
	    DialogFrame.getInstance().drawPanel(canvas, paint, popupLeft,
		    popupTop, popupRight, popupBottom);
	    paint.setTextSize(22f);
	    for (int i = 0; i < popupLabels.length; i++) {
		// Draw items
		canvas
			.drawBitmap(
				buttonBitmaps[hoveredPopupItem == i ? 1 : 0],
				popupLeft + 10, popupTop + 10
					+ ((buttonBitmaps[0].getHeight() + 10) * i),
				paint);
		DrawHelper.getInstance()
			.drawCenteredOutlinedText(
				popupLabels[i],
				popupLeft,
				popupTop
					+ 10
					+ ((buttonBitmaps[0].getHeight() + 10) * i),
				popupRight - popupLeft,
				buttonBitmaps[0].getHeight(), canvas, paint,
				0xffffffff, 0xff000000, 0);
	    }
	}
    }

    /**
     * Draws nothing while loading or before items arrive, so the scroll bar is not created until
     * then. Rows are clipped to the list area and shifted up by the scroll bar's progress. Null
     * entries are skipped but still take up their row slot.
     */
    private void drawRows(Canvas canvas, Paint paint, int x1, int y1, int x2,
	    int y2) {
	if (!loading) {
	    if (items != null) {
		// Set drawing area
		canvas.clipRect(x1, y1, x2, y2, Region.Op.REPLACE);
		paint.setTextSize(18f);
		scrollOffset = (scrollView == null ? 0 : (int) scrollView
			.getProgress());
		for (int i = 0; i < items.length; i++) {
		    if (items[i] != null) {
			if (selectedRow == i) {
			    canvas.drawBitmap(highlightBitmap, x1, y1 + 4
				    + (i * rowHeight) - scrollOffset, paint);
			}
			DrawHelper.getInstance().drawShadowText(
				items[i].phone,// 称号
				canvas,
				paint,
				x1 + 20,// Horizontal
				y1 + ((i + 1) * rowHeight) - 14
					- scrollOffset, 0xffffffff, 0xff000000); // Vertical
			DrawHelper.getInstance().drawShadowText(
				items[i].email, canvas, paint,// 类型
				x1 + 140,// Horizontal
				y1 + ((i + 1) * rowHeight) - 14
					- scrollOffset, 0xffffffff, 0xff000000); // Vertical
			DrawHelper.getInstance().drawShadowText(
				items[i].address, canvas, paint,// 获得时间
				x1 + 260,// Horizontal
				y1 + ((i + 1) * rowHeight) - 14
					- scrollOffset, 0xffffffff, 0xff000000); // Vertical
		    }
		}
		// Reset clipping to entire screen.
		canvas.clipRect(0, 0, GameConstants.screenWidth,
			GameConstants.screenHeight, Region.Op.REPLACE);
		// The scroll bar sits in the strip just right of the rows, scrollBarOffset wide.
		drawScroll(canvas, paint, x2, y1, x2 + scrollBarOffset, y2);
	    }
	}
    }

    /**
     * The scroll bar is built only once, on the first draw with items, using items.length *
     * rowHeight as content height and the list height as its view; this method does not rebuild it
     * when items change.
     */
    private void drawScroll(Canvas canvas, Paint paint, int x1, int y1,
	    int x2, int y2) {
	int totalHeight;
	if (scrollView == null) {
	    totalHeight = items.length * rowHeight;
	    scrollView = new ScrollBar(x1, y1 + 30, totalHeight, y2 - y1, y2
		    - y1 - 60);
	}
	scrollView.draw(canvas, paint);
    }

    /**
     * Returns whether the touch is a release inside the close corner of the
     * dialog.
     * 
     * @param x
     *            The x-coordinate of the touch.
     * @param y
     *            The y-coordinate of the touch.
     * @param action
     *            The touch action.
     * @return boolean Whether the close corner was released.
     */
    private boolean isInCloseArea(int x, int y, int action) {
	if (action == MotionEvent.ACTION_UP) {
	    if ((x > panelRight - 50) && (x < panelRight) && (y > panelTop)
		    && (y < panelTop + 50)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Created on first use and released in hide.
     */
    private Animation getLoadingIndicator() {
	if (loadingIndicator == null) {
	    loadingIndicator = new Animation("load", "loading.dat");
	}
	return loadingIndicator;
    }

    //
    // view accessible methods
    //

    /**
     * Draws the title list dialog.
     * 
     * @param canvas
     *            The canvas to draw on.
     * @param paint
     *            The paint to draw with.
     */
    public void draw(Canvas canvas, Paint paint) {
	if (TitleListPanel.visible) {
	    try {
		// Dialog frames
		DialogFrame.getInstance().drawDialog(canvas, paint, panelLeft,
			panelTop, panelRight, panelBottom, false, titleText);
		drawHeader(canvas, paint, panelLeft + 4, panelTop + 70,
			panelRight - 4, panelBottom);
		drawRows(canvas, paint, panelLeft + 4, listTop, panelRight - 4
			- scrollBarOffset, listBottom);
		drawPopup(canvas, paint);
		if (loading) {
		    // The loading animation is drawn last, centred on the screen over the frame and list.
		    getLoadingIndicator().draw(canvas, paint,
			    GameConstants.screenWidth >> 1,
			    GameConstants.screenHeight >> 1, 0);
		}
	    } catch (Exception e) {
		if (TitleListPanel.visible)
		    e.printStackTrace();
	    }
	}
    }

    public void onTouch(MotionEvent event) {
	try {
	    int x = (int) event.getX();
	    int y = (int) event.getY();
	    int action = event.getAction();
	    // The close corner is checked first, so the panel can be closed even while loading.
	    // Otherwise the popup gets the touch first, then the scroll bar (only once items exist),
	    // then the rows.
	    if (isInCloseArea(x, y, action)) {
		hide();
	    } else {
		if (loading) {
		    // Do nothing
		} else if (handlePopupTouch(x, y, action)) {
		    // Done
		} else {
		    if ((items != null) && scrollView != null
			    && scrollView.onTouch(x, y, action)) {
			// Done
		    } else {
			handleRowTouch(x, y, action);
		    }
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Sets the list of titles for the dialog to display.
     * 
     * @param items
     *            The list of titles to display.
     */
    public void setItems(ContactInfo[] items) {
	// Replacing the list closes any open popup, since its action refers to the selected row.
	this.items = items;
	// Hide popup menu
	popupOpen = false;
	hoveredPopupItem = -1;
	// Data load end
	loading = false;
    }

    //
    // state methods
    //

    /**
     * Shows the dialog.
     * 
     */
    public void show() {
	try {
	    if (highlightBitmap == null) {
		highlightBitmap = DrawHelper.loadImage("alert/10.png");
	    }
	    if (columnHeaders == null) {
		columnHeaders = new String[3];
		columnHeaders[0] = "称号";
		columnHeaders[1] = "类型";
		columnHeaders[2] = "获得时间";
	    }
	    if (popupLabels == null) {
		popupLabels = new String[2];
		popupLabels[0] = "显示";
		popupLabels[1] = "删除";
	    }
	    if (titleText == null) {
		titleText = "角色称号";
	    }
	    itemWidth = highlightBitmap.getWidth();
	    rowHeight = highlightBitmap.getHeight() + 10;
	    scrollBarOffset = 45;
	    // Centres the panel: a screen 800 wide and a highlight 500 wide give (800 - 500 - 45 - 20)
	    // >> 1 = 117, so the panel spans 117 to 683.
	    panelLeft = ((GameConstants.screenWidth
		    - itemWidth
		    - (scrollBarOffset) - 20) >> 1);
	    panelTop = 20;
	    panelRight = GameConstants.screenWidth - panelLeft;
	    panelBottom = GameConstants.screenHeight - panelTop;
	    // The list is requested again on every show, and rows appear only once setItems is called.
	    loading = true;
	    visible = true;
	    RoleSession.getInstance().sendFlagRequestB();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void reload() {
	// While loading, drawRows shows no rows and touches other than the close corner are ignored
	// until setItems delivers the new list.
	loading = true;
	RoleSession.getInstance().sendFlagRequestB();

    }

    /**
     * Hides the dialog.
     * 
     */
    public void hide() {
	// Releases the animation and scroll bar before dropping them, then clears the singleton so the
	// next show works on a fresh panel that reloads its resources.
	visible = false;
	items = null;
	if (loadingIndicator != null) {
	    loadingIndicator.release(false);
	    loadingIndicator = null;
	}

	if (scrollView != null) {
	    scrollView.release();
	    scrollView = null;
	}

	buttonBitmaps = null;
	highlightBitmap = null;
	popupLabels = null;
	columnHeaders = null;
	titleText = null;
	instance = null;
    }

}
