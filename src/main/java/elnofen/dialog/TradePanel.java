/*
 * Runs a two-party item trade screen on top of the shared ItemPanel singleton. open() loads
 * bitmaps only when missing, configures ItemPanel in mode 2 with the action labels and menus, and
 * sets visible. draw() lays out the frame, both offers, the bag and the buttons each frame and
 * records the touch bounds that the handlers test. onTouch() routes an event to the overlay, the
 * close button, the button row, either offer grid, or else the bag. Lock, validate and cancel send
 * requests through WorldRequests, and the flags myLocked, partnerLocked and confirmed decide which
 * buttons can be pressed.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.battle.state.GameScene;
import elnofen.battle.sprite.AvatarSprite;
import elnofen.data2.WorldRequests;
import elnofen.io.DrawHelper;
import elnofen.model.PetInfo;

import java.util.Vector;

/**
 * Full-screen trade dialog: both offers on the left half, the bag (ItemPanel) on the right, and a
 * row of three buttons under the offers. Touch bounds are recorded while drawing, so touches only
 * land correctly after at least one frame has been drawn.
 */
public class TradePanel
{
    private static TradePanel instance = null;
    public static boolean visible;
    /**
     * Passed to ItemPanel as its tab labels in open().
     */
    private final String[] itemActions = new String[] {"\u6dfb\u52a0",
	    "\u79fb\u9664", "\u67e5\u770b"};
    /**
     * One entry per menu, each listing indices into itemActions; handed to ItemPanel in open().
     */
    private final byte[][][] actionLayout = new byte[][][] { { { 0, 2 } }, { { 1, 2 } },
	    { { 2 } } };
    private Bitmap[] buttonImages = null;
    private Bitmap[] tabImages = null;
    private Bitmap nameBar = null;
    private Bitmap dividerTile = null;
    private Bitmap borderTile = null;
    private Bitmap cellBackground = null;
    private Bitmap cellFrame = null;
    private Bitmap hintBackground = null;
    private Bitmap lockIcon = null;
    private AvatarSprite partner = null;
    private String[] buttonLabels = null;
    private String hintText = null;
    /**
     * Vector of TradeItem holding the player's offer; created in open(), emptied by reset() and
     * nulled by close(), so addItem() needs open() to have run first.
     */
    Vector myItems = null;
    /**
     * Partner's offer with a parallel icon array of the same length, both replaced together by
     * setPartnerItems().
     */
    PetInfo[] partnerItems = null;
    Bitmap[] partnerIcons = null;
    // position of the item popup next to the selected cell
    public int popupX;
    public int popupY;
    /**
     * Cell index in the selected side's grid, row * 6 + column, so 0 to 11; -1 when nothing is
     * selected or the touched cell is empty.
     */
    public byte selectedSlot = -1;
    // when set, touches go straight to the bag panel
    public boolean forwardTouch;
    public boolean confirmed;
    public boolean myLocked;
    public boolean partnerLocked;
    /**
     * Button 0 to 2 currently held down, drawn with the pressed bitmap, or -1.
     */
    private byte pressedButton = -1;
    /**
     * 1 for the player's grid and 2 for the partner's, matching the side argument of drawItemArea
     * and handleSlotTouch.
     */
    private byte selectedSide = -1;
    // touch bounds of the partner's item area
    private int partnerLeft;
    private int partnerTop;
    private int partnerRight;
    private int partnerBottom;
    // touch bounds of the own item area
    private int myLeft;
    private int myTop;
    private int myRight;
    private int myBottom;
    // touch bounds of the button row
    private int buttonLeft;
    private int buttonTop;
    private int buttonRight;
    private int buttonBottom;

    public static TradePanel getInstance()
    {
	if (TradePanel.instance == null)
	{
	    TradePanel.instance = new TradePanel();
	}
	return TradePanel.instance;
    }

    private void drawItemAreas(Canvas canvas, Paint paint, int left, int top, int right, int bottom)
    {
    	paint.setColor(0xFFFFFF00);
	// mid separate line
	int middle = (bottom - top) / 2 + top;
	// The upper half is the partner's offer (side 2) and the lower half the player's (side 1).
	drawItemArea(canvas, paint, left, top, right, middle, 2, this.partnerLocked);
	drawItemArea(canvas, paint, left, middle, right, bottom, 1, this.myLocked);
    }

    private void drawItemArea(Canvas canvas, Paint paint, int left, int top, int right, int bottom, int side, boolean locked)
    {
	String	title = "";

	boolean haveEquipment = false;
	switch (side)
	{
		case 1: // my side
		    this.myLeft = left;
		    // Touch bounds start below the name bar, so the title strip never selects a cell.
		    this.myTop = top + this.nameBar.getHeight();
		    this.myRight = right;
		    this.myBottom = bottom;

		    title = GameScene.getInstance().player.title;
		    haveEquipment = true;
		break;
		case 2: // partner side
		    this.partnerLeft = left;
		    this.partnerTop = top + this.nameBar.getHeight();
		    this.partnerRight = right;
		    this.partnerBottom = bottom;
		    // Only the drawing bottom shrinks by 8 pixels; the recorded touch bound keeps the full
		    // height.
		    bottom -= 8;

		    title = this.partner.title;
		    // Partner items are drawn only once their offer is locked and non-empty.
		    if (this.partnerLocked && this.partnerItems != null && this.partnerItems.length > 0)
		    {
			haveEquipment = true;
		    }
		break;
	}
	paint.setColor(0xFFFFFFFF);
	paint.setStyle(Paint.Style.FILL);
	paint.setTextSize(16.0f);
	// REPLACE discards any earlier clip, so each area clips to its own box regardless of what was
	// drawn before.
	canvas.clipRect(left, top, right, bottom + 6, Region.Op.REPLACE);
	int tileX = left;

	// Border tiles repeat across the width under the name bar and along the bottom edge; the clip
	// cuts off the last partial tile.
	while (tileX < right)
	{
	    canvas.drawBitmap(this.borderTile, tileX, top + nameBar.getHeight(), paint);
	    canvas.drawBitmap(this.borderTile, tileX, bottom, paint);

	    tileX += borderTile.getWidth();
	}

	canvas.drawBitmap(this.nameBar, left, top, paint);
	DrawHelper.getInstance().drawCenteredOutlinedText(title, left, top+2, nameBar.getWidth(), nameBar.getHeight(), canvas,paint,Color.WHITE, Color.BLACK, 0);

	top += this.nameBar.getHeight();

	int slot, space;
	// Seven equal gaps around six cells: an area 396 wide with 56-pixel cells gives (396 - 336) /
	// 7 = 8.
	space = (right - left - this.cellBackground.getWidth() * 6) / 7;

	// Two rows of six empty cells, 15 pixels apart vertically, are drawn whether or not items
	// exist.
	for (slot = 0; slot < 6; ++slot)
	{
	    canvas.drawBitmap(this.cellBackground, left + space + (this.cellBackground.getWidth() + space) * slot, top + 15, paint);
	    canvas.drawBitmap(this.cellBackground, left + space + (this.cellBackground.getWidth() + space) * slot, top + 15 + (this.cellBackground.getHeight() + 15), paint);

	    // The frame wraps the cell at column selectedSlot % 6 and row selectedSlot / 6, shifted 4
	    // pixels up and left; with -1, -1 % 6 is -1 in Java, so no column matches and no frame is
	    // drawn.
	    if (side == this.selectedSide && this.selectedSlot % 6 == slot)
	    {
		canvas.drawBitmap(this.cellFrame, left + space + (this.cellBackground.getWidth() + space) * slot - 4, top + 15 + this.selectedSlot / 6 * (this.cellBackground.getHeight() + 15) - 4, paint);
	    }
	}

	if (haveEquipment)
	{
	    Bitmap icon;

	    switch (side)
	    {
		case 1: // my side
		    // Icons and counts follow the same cell grid as the empty cells; the count text sits
		    // 30 pixels right and 40 down inside its cell.
		    for (slot = 0; slot < this.myItems.size(); ++slot)
		    {
			icon = ((TradeItem) this.myItems.elementAt(slot)).icon;
			if (icon != null)
			{
			    canvas.drawBitmap(icon, left + space + slot % 6 * (this.cellBackground.getWidth() + space), top + 15 + slot / 6 * (this.cellBackground.getHeight() + 15), paint);
			}
			canvas.drawText(String.valueOf(((TradeItem) this.myItems.elementAt(slot)).count), left + space + slot % 6 * (this.cellBackground.getWidth() + space) + 30, top + 15 + slot / 6 * (this.cellBackground.getHeight() + 15) + 40, paint);
		    }
		break;
		case 2: // partner side
		    for (slot = 0; slot < this.partnerItems.length; ++slot)
		    {
			icon = this.partnerIcons[slot];
			if (icon != null)
			{
			    canvas.drawBitmap(icon, left + space + slot % 6 * (this.cellBackground.getWidth() + space), top + 15 + slot / 6 * (this.cellBackground.getHeight() + 15), paint);
			}
			canvas.drawText(String.valueOf(this.partnerItems[slot].camp), left + space + slot % 6 * (this.cellBackground.getWidth() + space) + 30, top + 15 + slot / 6 * (this.cellBackground.getHeight() + 15) + 40, paint);
		
		    }
		break;
	    }
	}
	// A locked side gets a translucent white overlay over its name bar and grid, plus a lock icon
	// 110 pixels left of its right edge.
	if (locked)
	{
	    paint.setColor(0xFFFFFFFF);
	    paint.setAlpha(100);
	    canvas.drawRect(left, top - this.nameBar.getHeight(), right, bottom, paint);
	    // Full opacity is restored because the same paint is used for all later drawing.
	    paint.setAlpha(255);
	    canvas.drawBitmap(this.lockIcon, right - 110, top - this.nameBar.getHeight() + 20, paint);
	}
    }

    private void drawButtons(Canvas canvas, Paint paint, int left, int top, int right, int bottom)
    {
	// These bounds are what handleButtonTouch tests, so button touches miss until a frame has been
	// drawn.
	this.buttonLeft = left;
	this.buttonTop = top;
	this.buttonRight = right;
	this.buttonBottom = bottom;

	// Resets the clip to the whole screen after drawItemArea narrowed it.
	canvas.clipRect(0.0f, 0.0f, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
	// Three buttons with four equal gaps; offsetY centers them vertically, e.g. a 50-pixel row and
	// a 40-pixel bitmap give (50 - 40) >> 1 = 5, since subtraction binds tighter than the shift.
	int gap = (right - left - this.buttonImages[0].getWidth() * 3) / 4;
	int offsetY = bottom - top - this.buttonImages[0].getHeight() >> 1;
	paint.setStyle(Paint.Style.FILL);
	paint.setTextSize(16.0f);

	for (int index = 0; index < this.buttonLabels.length; ++index)
	{
	    canvas.drawBitmap(this.buttonImages[this.pressedButton == index ? 1 : 0], left + gap + (this.buttonImages[0].getWidth() + gap) * index, top + offsetY + 1, paint);

	    DrawHelper.getInstance().drawCenteredOutlinedText(this.buttonLabels[index], left + gap + (this.buttonImages[0].getWidth() + gap) * index, top + offsetY + 2, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), canvas,paint,Color.WHITE, Color.BLACK, 0);
	}
    }

    private void drawBag(Canvas canvas, Paint paint, int left, int top, int right, int bottom)
    {
	ItemPanel.getInstance().draw(canvas, paint, left, top, right, bottom);
    }

    private void drawBackground(Canvas canvas, Paint paint, int left, int top, int right, int bottom)
    {
	paint.setTextSize(16.0f);
	// Border tiles run only across the right, bag half, under the name bar.
	canvas.clipRect((right - left) / 2 + left, top, right, bottom, Region.Op.REPLACE);
	int tilePos = (right - left) / 2 + left;

	while (tilePos < right)
	{
	    canvas.drawBitmap(this.borderTile, tilePos, top + nameBar.getHeight(), paint);
	    tilePos += borderTile.getWidth();
	}

	// The vertical divider is tiled at the midpoint from under the name bar down to the bottom.
	canvas.clipRect(left, top + nameBar.getHeight(), right, bottom, Region.Op.REPLACE);
	tilePos = top + nameBar.getHeight();

	while (tilePos < bottom)
	{
	    canvas.drawBitmap(this.dividerTile, (right - left) / 2 + left, tilePos, paint);
	    tilePos += dividerTile.getHeight();
	}

	canvas.clipRect(left, top, right, bottom, Region.Op.REPLACE);

	// The hint banner sits at the midpoint with its bottom flush with the bottom of the name bar.
	canvas.drawBitmap(this.hintBackground, (right - left) / 2 + left - 2, top + nameBar.getHeight() - hintBackground.getHeight(), paint);
	DrawHelper.getInstance().drawCenteredOutlinedText(this.hintText, (right - left) / 2 + left - 2, top + nameBar.getHeight() -hintBackground.getHeight() + 4, hintBackground.getWidth(), hintBackground.getHeight(), canvas,paint,Color.WHITE, Color.BLACK, 0);
    }

    public void setPartnerItems(int version, PetInfo[] items)
    {
	// partnerLocked is cleared first and set true only after the arrays are rebuilt, so even a
	// null items ends locked with no partner items.
	this.partnerLocked = false;
	this.partnerItems = null;
	this.partnerIcons = null;
	if (items != null)
	{
	    this.partnerItems = items;
	    this.partnerIcons = new Bitmap[items.length];
	    for (int i = 0; i < items.length; ++i)
	    {
		try
		{
		    // The icon path comes from the item's skillName; a failed load leaves that slot null,
		    // and drawItemArea skips null icons.
		    this.partnerIcons[i] = DrawHelper.loadImage("item/" + this.partnerItems[i].skillName+ "_1.png");
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
	    }
	}
	this.partnerLocked = true;
    }

    public void draw(Canvas canvas, Paint paint)
    {
	if (!TradePanel.visible)
	{
	    return;
	}
	try
	{
	    // The layout scales with the screen: the left half holds both offers above a 50-pixel
	    // button strip, the right half holds the bag starting below the name bar.
	    DialogFrame.getInstance().drawDialog(canvas, paint, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight, true, "\u4ea4\u6613");

	    this.drawBackground(canvas, paint, 4, 42, GameConstants.screenWidth - 4, GameConstants.screenHeight - 4);
	    this.drawItemAreas(canvas, paint, 4, 42, GameConstants.screenWidth >> 1, GameConstants.screenHeight - 4 - 50);
	    this.drawBag(canvas, paint, (GameConstants.screenWidth >> 1) + 4, 42 + this.nameBar.getHeight(), GameConstants.screenWidth - 4, GameConstants.screenHeight - 4);

	    this.drawButtons(canvas, paint, 4, GameConstants.screenHeight - 4 - 50, GameConstants.screenWidth >> 1, GameConstants.screenHeight - 4);

	    // The overlay draws last so it covers the whole panel.
	    if (OverlayManager.isShowing)
	    {
		OverlayManager.getInstance().draw(canvas, paint);
	    }
	}
	catch (Exception e)
	{
	    if (TradePanel.visible)
	    {
		e.printStackTrace();
	    }
	}
    }

    public void onTouch(MotionEvent event)
    {
	if (!TradePanel.visible)
	{
	    return;
	}
	try
	{
	    int x = (int) event.getX();
	    int y = (int) event.getY();
	    int action = event.getAction();

	    // Touch priority: the overlay takes every event while showing, then the close button, then
	    // the button row and both grids, and anything unclaimed goes to the bag.
	    if (OverlayManager.isShowing)
	    {
		OverlayManager.getInstance().onTouch(event);
	    }
	    else if (DialogFrame.getInstance().isCloseClicked(x, y, action))
	    {
		// Closing sends mode 0 through WorldRequests before close() frees local state.
		WorldRequests.getInstance().sendMode((byte) 0);
		this.close();
	    }
	    else
	    {
		// Short-circuit order means the first handler whose bounds contain the point claims the
		// event; with forwardTouch set, all three are skipped and the bag gets it.
		if (!this.forwardTouch &&
		   (this.handleButtonTouch(x, y, action) || this.handleSlotTouch(x, y, action, 1) || this.handleSlotTouch(x, y, action, 2)))
		 {
		    return;
		}
		ItemPanel.getInstance().onTouchEvent(event);
	    }

	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
    }

    /**
     * Assets load only when null, so reopening the same instance reuses them, while a new instance
     * after close() reloads everything. Only pressedButton and confirmed are reset here; the lock
     * flags and offers keep their values.
     */
    public void open(AvatarSprite partner)
    {
	try
	{

	    GameScene.getInstance().stopHero();
	    this.partner = partner;
	    if (this.myItems == null)
	    {
		this.myItems = new Vector();
	    }
	    if (this.buttonImages == null)
	    {
		this.buttonImages = new Bitmap[2];
		this.buttonImages[0] = DrawHelper.loadImage("alert/6.png");
		this.buttonImages[1] = DrawHelper.loadImage("alert/7.png");
	    }
	    if (this.tabImages == null)
	    {
		this.tabImages = new Bitmap[2];
		this.tabImages[0] = DrawHelper.loadImage("alert/8.png");
		this.tabImages[1] = DrawHelper.loadImage("alert/9.png");
	    }
	    if (this.borderTile == null)
	    {
		this.borderTile = DrawHelper.loadImage("alert/2.png");
	    }
	    if (this.dividerTile == null)
	    {
		this.dividerTile = DrawHelper.loadImage("alert/3.png");
	    }
	    if (this.cellBackground == null)
	    {
		this.cellBackground = DrawHelper.loadImage("bag/6.png");
	    }
	    if (this.hintBackground == null)
	    {
		this.hintBackground = DrawHelper.loadImage("alert/15.png");
	    }
	    if (this.nameBar == null)
	    {
		this.nameBar = DrawHelper.loadImage("alert/name.png");
	    }
	    if (this.lockIcon == null)
	    {
		this.lockIcon = DrawHelper.loadImage("bag/suoding.png");
	    }
	    if (this.cellFrame == null)
	    {
		this.cellFrame = DrawHelper.loadImage("bag/tileFrame.png");
	    }
	    if (this.hintText == null)
	    {
		this.hintText = new String("\u8bf7\u70b9\u9009\u7269\u54c1");
	    }
	    if (this.buttonLabels == null)
	    {
		this.buttonLabels = new String[] {"\u9501\u5b9a","\u4ea4\u6613","\u53d6\u6d88"};
	    }
	    // ItemPanel is shared, so it is reconfigured on every open: mode 2, the action labels and
	    // menus, and the same button, border, tab and cell bitmaps as this panel.
	    ItemPanel.getInstance().initWithMode((byte) 2);
	    ItemPanel.getInstance().setTabLabels(this.itemActions);
	    ItemPanel.getInstance().setMenuLayout(this.actionLayout);
	    ItemPanel.getInstance().setButtonImages(this.buttonImages);
	    ItemPanel.getInstance().setBorderTile(this.borderTile);
	    ItemPanel.getInstance().setTabImages(this.tabImages);
	    ItemPanel.getInstance().setCellBackground(this.cellBackground);
	    ItemPanel.getInstance().setSelectedTab((byte) 0);
	    this.pressedButton = -1;
	    this.confirmed = false;
	    TradePanel.visible = true;
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
    }

    /**
     * For every offer entry whose name equals the given item's name, ignoring case, subtracts that
     * entry's count from the item's camp; no match leaves the item unchanged, and a null myItems
     * returns at once.
     */
    public void updateItem(PetInfo itemToDelete)
    {
	if (this.myItems == null)
	{
	    return;
	}
	int count = this.myItems.size();
	int i;
	for (i = 0; i < count; ++i)
	{
	    if (((TradeItem) this.myItems.elementAt(i)).item.name.equalsIgnoreCase(itemToDelete.name))
	    {
		itemToDelete.camp -= ((TradeItem) this.myItems.elementAt(i)).count;
	    }
	}
    }

    /**
     * Merges by case-insensitive name: a matching entry's count grows and keeps its own icon and
     * index; otherwise a new entry is appended. count is a byte, so the sum narrows, e.g. 100 + 50
     * stores -106.
     */
    public void addItem(PetInfo item, byte count, Bitmap itemIcon, int iIndx)
    {
	for (int i = 0; i < this.myItems.size(); ++i)
	{
	    TradeItem it = (TradeItem) this.myItems.elementAt(i);
	    if (it.item.name.equalsIgnoreCase(item.name))
	    {
		it.count += count;
		return;
	    }
	}
	this.myItems.addElement(new TradeItem(this, item, count, itemIcon, iIndx));
    }

    public boolean handleButtonTouch(int x, int y, int action)
    {
	boolean handled = false;
	if (x > this.buttonLeft && x < this.buttonRight && y > this.buttonTop && y < this.buttonBottom)
	{
	    switch (action)
	    {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
		    // The index is whichever third of the row x falls in, not the bitmap positions: with
		    // buttonLeft 4 and buttonRight 400 each third is 132, so x 300 gives 296 / 132 = 2,
		    // Cancel.
		    this.pressedButton = (byte) ((x - this.buttonLeft) / ((this.buttonRight - this.buttonLeft) / 3));
		    // A press is dropped to -1 when the button cannot apply: Lock once already locked,
		    // Validate unless both sides are locked and not yet confirmed, Cancel unless locked
		    // and not confirmed.
		    switch (this.pressedButton)
		    {
			// LOCK
			case 0:
			    if (this.myLocked)
			    {
				this.pressedButton = -1;
			    }
			break;
			// VALIDATE
			case 1:
			    if (!this.confirmed)
			    {
				if (!this.myLocked)
				{
				    this.pressedButton = -1;
				}
				else if (!this.partnerLocked)
				{
				    this.pressedButton = -1;
				}
			    }
			    else
			    {
				this.pressedButton = -1;
			    }
			break;
			// CANCEL
			case 2:
			    if (!this.myLocked)
			    {
				this.pressedButton = -1;
			    }
			    else if (this.confirmed)
			    {
				this.pressedButton = -1;
			    }
			break;
			default:
			break;
		    }
		    // Any press in the row clears the bag's state and the offer selection.
		    ItemPanel.getInstance().reset();
		    this.clearSelection();
		break;
		case MotionEvent.ACTION_UP:
		    // Release acts on the button recorded by the last down or move, so a press dropped to
		    // -1 does nothing.
		    switch (this.pressedButton)
		    {
			// LOCK
			case 0:
			    // The offer is serialized as name,count; per entry, so two entries give A,3;B,1;.
			    String offerText = "";
			    for (int index = 0; index < this.myItems.size(); ++index)
			    {
				offerText += ((TradeItem) this.myItems.elementAt(index)).item.name+ "," + ((TradeItem) this.myItems.elementAt(index)).count + ";";
			    }
			    WorldRequests.getInstance().sendCodeText(0, offerText);
			break;
			// VALIDATE
			case 1:
			    this.confirmed = true;
			    WorldRequests.getInstance().sendSync();
			break;
			// CANCEL
			case 2:
			    // Cancel clears only the player's lock locally and sends mode 1.
			    this.myLocked = false;
			    WorldRequests.getInstance().sendMode((byte) 1);
			break;
		    }
		    this.pressedButton = -1;
		break;
	    }
	    handled = true;
	}
	else
	{
	    // Leaving the row drops the press, so sliding off a button and then releasing sends
	    // nothing.
	    this.pressedButton = -1;
	}
	return handled;
    }

    public boolean handleSlotTouch(int x, int y, int action, int side)
    {
	boolean handled = false;
	int left = 0;
	int top = 0;
	int right = 0;
	int bottom = 0;
	int itemCount = 0;
	switch (side)
	{
	case 1:
	    left = this.myLeft; // x min
	    top = this.myTop; // y min
	    right = this.myRight; // x max
	    bottom = this.myBottom; // y max
	    itemCount = (this.myItems != null) ? this.myItems.size() : 0;
	    break;
	case 2:
	    left = this.partnerLeft; // x min
	    top = this.partnerTop; // y min
	    right = this.partnerRight; // x max
	    bottom = this.partnerBottom; // y max
	    itemCount = (this.partnerItems != null) ? this.partnerItems.length : 0;
	    break;
	}
	
	// Bounds come from the last draw; a touch outside them leaves the selection unchanged and
	// returns false.
	if (x > left && x < right && y > top && y < bottom)
	{
	    int spaceBetweenCells = (right - left - this.cellBackground.getWidth() * 6) / 7;
	    switch (action)
	    {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
		    if (action == MotionEvent.ACTION_DOWN)
		    {
			// Only a fresh down resets the bag, so dragging across cells keeps it as is.
			ItemPanel.getInstance().reset();
		    }
		    // Column from x, clamped to 5 so the right margin maps to the last cell: with 56-pixel
		    // cells and 8-pixel gaps, an offset of 150 gives 150 / 64 = 2.
		    int cellPosX = (x - left)/ (this.cellBackground.getWidth() + spaceBetweenCells);
		    if (cellPosX > 5)
		    {
			cellPosX = 5;
		    }
		    int cellPosY = (y - top) / (this.cellBackground.getHeight() + 15);
		    // Only rows 0 and 1 select; a touch lower in the area falls through but is still
		    // claimed.
		    if (cellPosY < 2)
		    {
			// The popup anchors at the right edge of the touched cell and 4 pixels above its top.
			this.popupX = (this.cellBackground.getWidth() + spaceBetweenCells) * cellPosX + left + spaceBetweenCells + this.cellBackground.getWidth();
			this.popupY = (this.cellBackground.getHeight() + 15) * cellPosY + top + 15 - 4;
			this.selectedSide = (byte) side;
			this.selectedSlot = (byte) (cellPosX + cellPosY * 6);
			// An empty cell keeps the side but clears the slot, so the release opens nothing.
			if (this.selectedSlot >= itemCount)
			{
			    this.selectedSlot = -1;
			}
			ItemPanel.getInstance().hoverCell = -1;
			return true;
		    }
		break;
		case MotionEvent.ACTION_UP:
		// On release, the item under the remembered slot goes to ItemPanel with actionType set to
		// the side it came from, and the popup opens.
		if (this.selectedSlot != -1)
		{
		    PetInfo selected = null;
		    switch (side)
		    {
			case 1:
			    selected = ((TradeItem) this.myItems.elementAt(this.selectedSlot)).item;
			break;
			case 2:
			    selected = this.partnerItems[this.selectedSlot];
			break;
		    }

		    ItemPanel.getInstance().setItem(selected);
		    ItemPanel.getInstance().actionType = (byte) side;
		    ItemPanel.getInstance().openAt(0);
		}
		break;
		default:
		break;
	    }
	    handled = true;
	}
	return handled;
    }

    /**
     * Clears only confirmation and the partner lock, leaving both offers and the player's lock.
     */
    public void resetState()
    {
	this.confirmed = false;
	this.partnerLocked = false;
    }

    /**
     * Empties both offers and every lock flag but keeps bitmaps and visibility; if the bag is
     * showing, ItemPanel's sendTabSelect is called.
     */
    public void reset()
    {
	if (this.myItems != null)
	{
	    this.myItems.removeAllElements();
	}
	this.partnerItems = null;
	this.partnerIcons = null;
	this.myLocked = false;
	this.partnerLocked = false;
	this.confirmed = false;
	if (ItemPanel.visible)
	{
	    ItemPanel.getInstance().sendTabSelect();
	}
    }

    /**
     * Also stops forwarding touches to the bag.
     */
    public void clearSelection()
    {
	this.selectedSlot = -1;
	this.forwardTouch = false;
    }

    /**
     * visible goes false first so draw() and onTouch() return early. The singleton is dropped;
     * a caller still holding this object sees a panel without bitmaps or an item list.
     */
    public void close()
    {
	TradePanel.visible = false;
	if (ItemPanel.visible)
	{
	    // The shared bag is released only while it is showing.
	    ItemPanel.getInstance().release();
	}
	if (this.myItems != null)
	{
	    this.myItems.removeAllElements();
	    this.myItems = null;
	}
	this.partnerItems = null;
	this.partner = null;
	this.buttonLabels = null;
	this.buttonImages = null;
	this.tabImages = null;
	this.nameBar = null;
	this.dividerTile = null;
	this.borderTile = null;
	this.cellBackground = null;
	this.cellFrame = null;
	this.hintBackground = null;
	this.lockIcon = null;
	this.hintText = null;
	TradePanel.instance = null;
    }
}
