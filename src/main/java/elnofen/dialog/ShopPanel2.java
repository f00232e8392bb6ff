/*
 * Runs a full-screen shop screen as a singleton, drawn through draw and fed touches through
 * onTouchEvent while the static running flag is set. Choosing a tab or a page calls
 * WorldRequests.sendTriState and sets loading, which shows a spinner and blocks touches. The reply
 * comes back through setItems, which stores up to eight entries, loads their icons and clears
 * loading. The list is laid out as two columns of four cells. The selected cell's rectangle is
 * recorded while drawing and then used to hit-test the buy button and to open a detail panel.
 * release drops every bitmap and the instance, so the next getInstance builds a fresh panel.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import elnofen.battle.sprite.Animation;
import elnofen.core.GameConstants;
import elnofen.data2.TaskRequests;
import elnofen.data2.WorldRequests;
import elnofen.io.DrawHelper;
import elnofen.model.NamedEntryInfo;

public class ShopPanel2 {
	private boolean prevHover;
	private Bitmap[] mailIcons;
	private boolean nextHover;
	private boolean loading; 
	private Bitmap[] tipIcons;
	private String[] tabNames;
	/**
	 * Tab index into tabNames, 0 to 4. It is translated to a request id before being sent.
	 */
	private byte selectedTab;
	public boolean rechargeHover;
	private Bitmap[] rechargeIcons;
	private Bitmap[] buyIcons;
	private int cellWidth;
	private int cellHeight;
	/**
	 * Index into items and itemIcons of the highlighted cell; setItems resets it to 0.
	 */
	private byte selectedIndex;
	/**
	 * Screen rectangle of the selected cell, written by drawItemCell during draw and read by
	 * handleItemTouch. Hit tests therefore use the layout from the last drawn frame.
	 */
	private int selectLeft;
	private int selectTop;
	private int selectRight;
	private int selectBottom;
	/**
	 * Scratch state for drawDescription's line wrapping, overwritten on every call.
	 */
	int textStart;
	int textEnd;
	int charsPerLine;
	int lineCount;
	public boolean listVisible;
    private NamedEntryInfo[] items;     
	private Bitmap[] itemIcons;
	private int iconWidth;
	private int iconHeight;
	private int iconPadding;
	private boolean detailHover;
	private boolean detailOpen; 
	private String buyLabel;
	private Animation loadingDialog;
	/**
	 * Page count and current page (1-based) from the last setItems; they gate the prev and next
	 * arrows.
	 */
	private byte maxCount;
	private byte count;
	private int panelLeft;
	private int panelTop;
	private int panelRight;
	private int panelBottom;
	private int tabBarHeight;
	private int bottomY;
	private int margin;
	private int gap;
	/**
	 * Static, so release turns off draw and onTouchEvent even for callers still holding the old
	 * reference.
	 */
	public static boolean running;
	private static ShopPanel2 instance = null;
	private String shopTitle;
	
	public ShopPanel2() {
		items = null;
		loadingDialog=null;
		itemIcons=null;
		mailIcons=null;
		tipIcons=null;
		rechargeIcons = null;
		buyIcons = null;
		tabNames=null;
		shopTitle=null;
		buyLabel=null;
		try {
			if (mailIcons == null) {
				mailIcons = new Bitmap[2];
				mailIcons[0] = DrawHelper.loadImage("mail/6.png");
				mailIcons[1] = DrawHelper.loadImage("mail/7.png");
			}
			if (tipIcons == null) {
				tipIcons = new Bitmap[2];
				tipIcons[0] = DrawHelper.loadImage("alert/8.png");
				tipIcons[1] = DrawHelper.loadImage("alert/9.png");
			}
			if (rechargeIcons == null) {
				rechargeIcons = new Bitmap[2];
				rechargeIcons[0] = DrawHelper.loadImage("alert/6.png");
				rechargeIcons[1] = DrawHelper.loadImage("alert/7.png");
			}
			if (buyIcons == null) {
				buyIcons = new Bitmap[2];
				buyIcons[0] = DrawHelper.loadImage("alert/19.png");
				buyIcons[1] = DrawHelper.loadImage("alert/20.png");
			}
			if (tabNames == null) {
				tabNames = new String[] { "超值礼包","快速升级","特级药品","装备增强","辅助必备" };
			}
			if (shopTitle == null) {
				shopTitle = "商城";
			}
			if (buyLabel == null) {
				buyLabel = "购买";
			}
			// Centres a 300 by 200 detail panel; >> binds looser than -, so on an 800 by 480
			// screen panelLeft = 250, panelTop = 140, panelRight = 550 and panelBottom = 340.
			panelLeft = GameConstants.screenWidth - 300 >> 1;
			panelTop = GameConstants.screenHeight - 200 >> 1;
			panelRight = GameConstants.screenWidth - panelLeft;
			panelBottom = GameConstants.screenHeight - panelTop;
			// Tabs are drawn at y = 44, so the bar's bottom edge is the tab image height plus 44.
			tabBarHeight = tipIcons[0].getHeight() + 44;
			bottomY = GameConstants.screenHeight - 60;
			count = 1;
			margin = 18;
			gap = 16;
			// Two columns with three margins: on an 800-wide screen this gives (800 - 54) >> 1 =
			// 373 pixels.
			cellWidth = GameConstants.screenWidth - margin * 3 >> 1;
			// Four rows separated by five gaps between the tab bar and bottomY: (bottomY -
			// tabBarHeight - 80) >> 2.
			cellHeight = bottomY - tabBarHeight - gap * 5 >> 2;
			detailOpen = false;
			running = true;
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}

	public static ShopPanel2 getInstance() {
		if (instance == null)
			instance = new ShopPanel2();
		return instance;
	}	
	
	private void drawTabs(Canvas canvas, Paint paint, int startX, int startY) {
		int i;
		int tabWidth;
		int tabHeight;
		if (tabNames == null)
			return;
			paint.setTextSize(18.0F);
			tabWidth = tipIcons[0].getWidth();
			tabHeight = tipIcons[0].getHeight();
			i = 0;
		// Tabs sit side by side, each as wide as the tab image, and the selected one uses the
		// highlighted image.
		do
		{
			if (i >= tabNames.length)
				return;
			canvas.drawBitmap(tipIcons[selectedTab == i ? 1 : 0], i * tabWidth + startX, startY, paint);
			DrawHelper.getInstance().drawCenteredOutlinedText(tabNames[i], i * tabWidth + startX, startY + 4, tabWidth, tabHeight, canvas, paint, -1, -16777216, 0);
			i++;
		}
		while (true);
	}

	/**
	 * Wraps the selected entry's plainName into lines of (endX - startX) / 16 characters, 18
	 * pixels apart. endY is not used, so long text can run below the panel.
	 */
	private void drawDescription(Canvas canvas, Paint paint, int startX, int startY, int endX, int endY) {
		paint.setTextSize(16.0F);
		charsPerLine = (endX - startX) / 16;
		lineCount = items[selectedIndex].plainName.length() / charsPerLine;
		textStart = 0;
		textEnd = Math.min(textStart + charsPerLine, items[selectedIndex].plainName.length());
		int i = 0;
		do
		{
			if (i > lineCount)
				return;
			DrawHelper.getInstance().drawShadowText(items[selectedIndex].plainName.substring(textStart, textEnd), canvas, paint, startX, 18 * i + startY, -1, -16777216);
			textStart = textEnd;
			textEnd = Math.min(textStart + charsPerLine, items[selectedIndex].plainName.length());
			i++;
		}
		while (true);
	}

	/**
	 * Draws one list cell with icon, description, price and buy button. For the selected index it
	 * also stores the rectangle that the touch handlers hit-test.
	 */
	private void drawItemCell(Canvas canvas, Paint paint, int startX, int startY, int endX, int endY, int index) {
		if (index == selectedIndex) {
			selectLeft = startX;
			selectTop = startY;
			selectRight = endX;
			selectBottom = endY;
		}
		DialogFrame.getInstance().drawTintedPanel(canvas, paint, startX, startY, endX, endY, selectedIndex == index ? -1 : Color.rgb(35,31,31));
		canvas.drawBitmap(itemIcons[index], iconPadding + startX, iconPadding + startY, paint);
		paint.setTextSize(18.0F);
		DrawHelper.getInstance().drawShadowText(items[index].description, canvas, paint, iconPadding * 2 + startX + iconWidth, iconPadding + startY + 18, -1, -16777216);
		// type indexes GameConstants.CURRENCY_NAMES, so it must fall within that array's range.
		DrawHelper.getInstance().drawShadowText(GameConstants.CURRENCY_NAMES[items[index].type] + "：" + items[index].value, canvas, paint, iconPadding * 2 + startX + iconWidth, endY - iconPadding, -1, -16777216);
		canvas.drawBitmap(buyIcons[selectedIndex == index && detailHover ? 1 : 0], endX - iconPadding - buyIcons[0].getWidth(), endY - iconPadding - buyIcons[0].getHeight(), paint);
		DrawHelper.getInstance().drawCenteredOutlinedText(buyLabel, endX - iconPadding - buyIcons[0].getWidth(), endY - iconPadding - buyIcons[0].getHeight(), buyIcons[0].getWidth(), buyIcons[0].getHeight(), canvas, paint, -1, -16777216, 0);
	}

	/**
	 * Down and move only update rechargeHover and return false, so other handlers still see those
	 * events. Up over the button bottom-right of bottomY consumes the touch. In debug mode it
	 * sends a task reset; otherwise it shows an alert.
	 */
	private boolean handleRechargeTouch(int x, int y, int action) {
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (x > GameConstants.screenWidth - 150 && y > bottomY + 8) {
				rechargeHover = true;
				return false;
			}
			rechargeHover = false;
			return false;
		case MotionEvent.ACTION_UP:
			if (rechargeHover) {
				if (GameConstants.isDebugMode) {
					TaskRequests.getInstance().sendTaskReset();
					rechargeHover = false;
					return true;
				}
				AlertDialog2.getInstance().showMessage((byte)0, "提示", "功能未开启");
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Only an up inside the 50 by 50 corner at the panel's top right closes the detail view.
	 * onTouchEvent swallows all other touches while it is open.
	 */
	private void handleDetailCloseTouch(int x, int y, int action) {
		if (action == MotionEvent.ACTION_UP && x > panelRight - 50 && x < panelRight && y > panelTop && y < panelTop + 50) {
			detailOpen = false;
			return;
		}
	}

	private void drawRechargeButton(Canvas canvas, Paint paint) {
		DrawHelper.getInstance().drawBitmapWithText(rechargeIcons[rechargeHover ? 1 : 0], "充值", GameConstants.screenWidth - 150, bottomY + 8, canvas, paint, -1, -16777216, 0);
	}
		
	/**
	 * Drawn after the list so it covers it. It shows the selected entry's title, icon and wrapped
	 * plainName inside the centred panel.
	 */
	private void drawDetailPanel(Canvas canvas, Paint paint) {
		if (!detailOpen)
			return;
		paint.setTextSize(22.0F);
		DialogFrame.getInstance().drawFrame(canvas, paint, panelLeft, panelTop, panelRight, panelBottom, false);
		canvas.drawBitmap(DialogFrame.getInstance().closeBitmap, panelRight - 40, panelTop + 4, paint);
		DialogFrame.getInstance().drawTopEdge(canvas, paint, panelLeft + 4, panelTop + 40, panelRight - 4);
		DrawHelper.getInstance().drawCenteredOutlinedText(items[selectedIndex].description, panelLeft, panelTop, panelRight - panelLeft, 40, canvas, paint, -1, -16777216, 0);
		canvas.drawBitmap(itemIcons[selectedIndex], panelLeft + iconPadding, panelTop + 40 + iconPadding, paint);
		paint.setTextSize(18.0F);
		drawDescription(canvas, paint, panelLeft + iconPadding, panelTop + 40 + iconPadding + iconHeight + 20, panelRight - iconPadding, panelBottom - 10);
	}

	/**
	 * Any touch above tabBarHeight + 10 is consumed. Only an up selects, taking the tab from x
	 * divided by the tab width. Re-tapping the current tab sends nothing.
	 */
	private boolean handleTabTouch(int x, int y, int action) {
		int index;
		if (y < tabBarHeight + 10) {
			if (action == MotionEvent.ACTION_UP) {
				index = x / tipIcons[0].getWidth();
				if (index < tabNames.length && selectedTab != index)
				{
					if (index == 6) {
						release();
						TaskRequests.getInstance().sendTaskReset();
						return true;
					}
					selectedTab = (byte)index;
					loading = true;
					// Request id skips 2: tabs 0, 1, 2, 3 and 4 send 0, 1, 3, 4 and 5. It always
					// asks for page 1.
					WorldRequests.getInstance().sendTriState((byte)(selectedTab < 2 ? (int)selectedTab : selectedTab + 1), (byte)1, (byte)8);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Places entry i in column i / 4 and row i % 4, filling the left column first. Exceptions are
	 * only printed while still running, since release can null the arrays mid-frame.
	 */
	private void drawItemList(Canvas canvas, Paint paint) {
		if (!listVisible)
			return;
		int i = 0;
		try {
			do
			{
				if (i >= items.length)
					return;
				// Example: i = 5 gives column 1, row 1, so x = margin + cellWidth + margin and y =
				// tabBarHeight + gap + cellHeight + gap.
				int cellX = margin + i / 4 * (cellWidth + margin);
				int cellY = tabBarHeight + gap + i % 4 * (cellHeight + gap);
				drawItemCell(canvas, paint, cellX, cellY, cellX + cellWidth, cellY + cellHeight, i);
				i++;
			}
			while (true);
		}
		catch (Exception e1)
		{
			if (listVisible)
				e1.printStackTrace();
		}
		return;
	}

	/**
	 * Works only on the selected cell. Its bottom-right 120 by 70 area is the buy button, tracked
	 * by detailHover. An up on the button opens the recharge overlay for that entry; an up
	 * elsewhere in the cell opens the detail panel.
	 */
	private boolean handleItemTouch(int x, int y, int action) {
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > selectTop && y < selectBottom && x > selectLeft && x < selectRight && x > selectRight - 120 && y > selectBottom - 70) {
				detailHover = true;
				return true;
			}
			detailHover = false;
			return false;
		case MotionEvent.ACTION_UP:
			if (detailHover) {
				OverlayManager.getInstance().showRecharge(items[selectedIndex]);
				detailHover = false;
				return true;
			}
			// Taps on unselected cells fall through to handleItemSelect, so the first tap selects
			// a cell and a second tap opens its detail.
			if (y > selectTop && y < selectBottom && x > selectLeft && x < selectRight) {
				detailOpen = true;
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Maps an up back to a cell using half the screen width per column and cellHeight + gap per
	 * row. The selection only changes if an entry exists there.
	 */
	private void handleItemSelect(int x, int y, int action) {
		if (action == MotionEvent.ACTION_UP && y > tabBarHeight + gap && y < bottomY) {
			int column = x / (GameConstants.screenWidth >> 1);
			int row = (y - tabBarHeight - gap) / (cellHeight + gap);
			if (column <= 1 && row <= 3) {
				// Same order as drawItemList. Example: column 1, row 2 gives index 6.
				byte index = (byte)(column * 4 + row);
				if (index < items.length && selectedIndex != index)
					selectedIndex = index;
			}
		}
	}

	/**
	 * Prev arrow left of centre, next arrow right of centre (the same bitmaps drawn with transform
	 * 2), and "count/maxCount" centred in the strip below bottomY.
	 */
	private void drawPageBar(Canvas canvas, Paint paint) {
		paint.setTextSize(18.0F);
		canvas.drawBitmap(mailIcons[prevHover ? 1 : 0], (GameConstants.screenWidth >> 1) - 20 - 27, bottomY + 17, paint);
		DrawHelper helper = DrawHelper.getInstance();
		Bitmap bitmap = mailIcons[!nextHover ? 0 : 1];
		DrawHelper.getInstance().getClass();
		helper.drawTransformedBitmap(canvas, bitmap, 0, 0, 27, 27, 2, (GameConstants.screenWidth >> 1) + 20, bottomY + 17, paint);
		DrawHelper.getInstance().drawCenteredOutlinedText((int)count + "/" + (int)maxCount, 0, bottomY, GameConstants.screenWidth, GameConstants.screenHeight - bottomY, canvas, paint, -1, -16777216, 0);
	}

	/**
	 * Hot zone is the 50 pixels left of centre below bottomY. It only arms on page 2 or later. Any
	 * other event clears the hover and is not consumed.
	 */
	private boolean handlePrevTouch(int x, int y, int action) {
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > bottomY && x > (GameConstants.screenWidth >> 1) - 50 && x < GameConstants.screenWidth >> 1) {
				prevHover = count > 1;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (prevHover) {
				loading = true;
				// Asks for the previous page of the current tab using the same id mapping as
				// handleTabTouch. setItems later updates count.
				WorldRequests.getInstance().sendTriState((byte)(selectedTab < 2 ? (int)selectedTab : selectedTab + 1), (byte)(count - 1), (byte)8);
				prevHover = false;
				return true;
			}
			break;
		}
		prevHover = false;
		return false;
	}

	/**
	 * Mirrors handlePrevTouch on the 50 pixels right of centre. It arms only while count <
	 * maxCount and requests count + 1.
	 */
	private boolean handleNextTouch(int x, int y, int action) {
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > bottomY && x < (GameConstants.screenWidth >> 1) + 50 && x > GameConstants.screenWidth >> 1) {
				nextHover = count < maxCount;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (nextHover) {
				loading = true;
				WorldRequests.getInstance().sendTriState((byte)(selectedTab < 2 ? (int)selectedTab : selectedTab + 1), (byte)(count + 1), (byte)8);
				nextHover = false;
				return true;
			}
			break;
		}
		nextHover = false;
		return false;
	}

	
	/**
	 * Later calls paint over earlier ones, so the detail panel covers the list, and the overlay
	 * and loading spinner end up on top.
	 */
	public void draw(Canvas canvas, Paint paint) {
		if (!running)
			return;
		try {
		DialogFrame.getInstance().drawDialog(canvas, paint, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight, false, shopTitle);
		DialogFrame.getInstance().drawTopEdge(canvas, paint, 4, tabBarHeight, GameConstants.screenWidth - 4);
		DialogFrame.getInstance().drawTopEdge(canvas, paint, 4, bottomY, GameConstants.screenWidth - 4);
		drawTabs(canvas, paint, 4, 44);
		drawItemList(canvas, paint);
		drawPageBar(canvas, paint);
		drawDetailPanel(canvas, paint);
		drawRechargeButton(canvas, paint);
		if (OverlayManager.isShowing)
			OverlayManager.getInstance().draw(canvas, paint);
		if (loading)
			getLoadingDialog().draw(canvas, paint, GameConstants.screenWidth >> 1, GameConstants.screenHeight >> 1, 0);
		}
		catch (Exception e1)
		{
			if (running)
				e1.printStackTrace();
		}
	}

	/**
	 * Checks run in priority order: the frame's close button, then the loading block, the overlay,
	 * and the detail panel. After those come recharge, tabs, prev, next, the selected cell and
	 * cell selection, with the first handler returning true ending the chain.
	 */
	public void onTouchEvent(MotionEvent event) {
		if (!running)
			return;
		try {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int action = event.getAction();
			if (DialogFrame.getInstance().isCloseClicked(x, y, action))
			{
				release();
				return;
			}
			// While waiting for setItems every touch except close is ignored.
			if (loading)
				return;
				if (OverlayManager.isShowing) {
					OverlayManager.getInstance().onTouch(event);
					return;
				}
				if (detailOpen) {
					handleDetailCloseTouch(x, y, action);
					return;
				}
			else { 
				if (handleRechargeTouch(x, y, action))
				{
					return;
				}
				if (handleTabTouch(x, y, action))
				{
					return;
				}
				if (handlePrevTouch(x, y, action))
				{
					return;
				}
				if (handleNextTouch(x, y, action))
				{
					return;
				}
				if (handleItemTouch(x, y, action)) {
					return;
				}
				handleItemSelect(x, y, action);
			}
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * Resets selection and page info, then rebuilds icons from "item/<title>_1.png", falling back
	 * to item/default.png. A null dataItems leaves the list hidden. Either way loading is cleared.
	 */
	public void setItems(NamedEntryInfo[] dataItems, byte currentCount, byte maxPage) {
		selectedIndex = 0;
		listVisible = false;
		items = null;
		itemIcons = null;
		count = currentCount;
		maxCount = maxPage;
		if (dataItems != null) {
			items = dataItems;
			itemIcons = new Bitmap[dataItems.length];
			for (int i = 0; i < items.length; i++) {
				try {
					itemIcons[i] = DrawHelper.getInstance().loadImage("item/" + items[i].title + "_1.png");
					if (itemIcons[i] == null) {
						itemIcons[i] = DrawHelper.loadImage("item/default.png");
					}
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}
			// Icon sizes come from the first entry. dataItems must be non-empty; a missing icon is
			// replaced by the default one.
			iconWidth = itemIcons[0].getWidth();
			iconHeight = itemIcons[0].getHeight();
			// Centres the icon vertically in the cell and reuses the same inset on every side: for
			// cellHeight 90 and a 60-pixel icon, the padding is 15.
			iconPadding = cellHeight - iconHeight >> 1;
			listVisible = true;
		}
		loading = false;
	}
	
	/**
	 * Sends tab 1 straight through, which the id mapping also sends as 1, along with the current
	 * count. The list stays hidden until setItems arrives.
	 */
	public void requestFirstTab() {
		try {
			loading = true;
			selectedTab = 1;
			WorldRequests.getInstance().sendTriState(selectedTab, count, (byte)8);
			listVisible=false;
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Also stops the loading animation and resets the overlay.
	 */
	public void release() {
		listVisible=false;
		running=false;
		loading = false;
		if (loadingDialog != null)
		{
			loadingDialog.release(false);
			loadingDialog = null;
		}
		if (OverlayManager.isShowing)
			OverlayManager.getInstance().reset();
		if (mailIcons != null) {
			for (int i = 0; i < mailIcons.length; i++) {
				if (mailIcons[i] != null) {
					mailIcons[i] = null;
				}
			}
			mailIcons = null;
		}

		if (tipIcons != null) {
			for (int i = 0; i < tipIcons.length; i++) {
				if (tipIcons[i] != null)
				{
					tipIcons[i] = null;
				}
			}
			tipIcons = null;
		}

		if (rechargeIcons != null) {
			for (int i = 0; i < rechargeIcons.length; i++) {
				if (rechargeIcons[i] != null)
				{
					rechargeIcons[i] = null;
				}
			}
			rechargeIcons = null;
		}
		
		if (buyIcons != null) {
			for (int i = 0; i < buyIcons.length; i++) {
				if (buyIcons[i] != null)
				{
					buyIcons[i] = null;
				}
			}
			buyIcons = null;
		}
		
		if (items != null) {
			for (int i = 0; i < this.items.length; i++) {
				if (this.items[i] != null) {
					this.items[i] = null;
				}
			}
			this.items = null;
		}
			
		if (itemIcons != null) {
			for (int i = 0; i < itemIcons.length; i++) {
				if (itemIcons[i] != null) {
					itemIcons[i] = null;
				}
			}
			itemIcons = null;
		}
		
		tabNames = null;
		shopTitle = null;
		buyLabel = null;
		// Clearing the singleton makes getInstance construct a new panel, which reloads bitmaps
		// and sets running again.
		instance = null;
	}

	/**
	 * Created lazily on the first frame that shows loading; release discards it.
	 */
	private Animation getLoadingDialog()
	{
      if (loadingDialog == null)
          loadingDialog = new Animation("load", "loading.dat");
      return loadingDialog;
	}
}
