/*
 * Draws and drives a full-screen team dialog made of a row of six action buttons, up to four
 * member slots read from the shared TeamPanel data, and a bottom-right invite button that opens
 * FriendListPanel. drawMenu runs first and stores the menu bar edges in left, top, right and
 * bottom. drawSlots, drawInviteButton and every touch handler reuse those edges, so touches only
 * map correctly after a draw. The selected slot and the caller's leader status pick a menuState,
 * and stateActions turns that state into the set of enabled buttons. show loads resources and
 * resets the selection; hide drops them along with the singleton.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.core.BitmapCache;
import elnofen.battle.state.GameScene;
import elnofen.data2.ChatChannels;
import elnofen.data2.RoleSession;
import elnofen.data2.TeamPanel;
import elnofen.io.DrawHelper;
import elnofen.io.TextRenderer;

/**
 * Team info panel
 */
public class TeamPanel2 {
    /**
     * hide clears this, so the next getInstance builds a panel with default field values.
     */
    private static TeamPanel2 instance = null;

    /**
     * Static, so it is read through the class; hide clears it, including when the whisper action
     * closes the panel.
     */
    public static boolean visible;

    /**
     * True only when refresh finds the caller's id with leader flag 0 in TeamPanel.
     */
    public boolean isLeader;
    private int myRoleId;

    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * Width of one menu column, which is the menu bar width divided by six; handleMenuItemTouch
     * divides by it to find the touched item.
     */
    private int columnWidth;
    /**
     * Height of the member-slot row below the menu bar, set to 320 by show; the invite-button band
     * starts at bottom plus this value.
     */
    private int listHeight;

    /**
     * Set by a press in the invite-button zone and consumed by the next release, which opens
     * FriendListPanel; it also picks the pressed image for that button.
     */
    private boolean detailPressed;

    private Bitmap[] buttonBitmaps = null;
    private Bitmap barBitmap = null;
    private Bitmap leaderBadge = null;

    private String[] labels = null;
    private String emptyHint = null;
    private String detailLabel = null;
    private String inviteLabel = null;

    /**
     * -1 means no menu item is held; otherwise it is an index into menuLabels.
     */
    private byte selectedMenu = -1;
    /**
     * Highlighted member slot; every menu action acts on the member at this index.
     */
    private byte selectedSlot = -1;
    /**
     * Slot whose detail button is held down, or -1 when none is.
     */
    private byte pressedSlot = -1;

    private static final String menuLabels[] = { "加为好友", "私聊", "任命队长",
            "解散队伍", "请离队伍", "离开队伍" };
    /**
     * Row of stateActions chosen by updateMenuState: 0 is a leader on their own slot, 1 a leader
     * on another slot, 2 a member on the leader, 3 a member on their own slot, and 4 a member on
     * another member; -1 means no state is chosen yet.
     */
    private byte menuState = -1;
    // Menu items enabled in each menu state
    private static final byte stateActions[][] = { { 3, 5 },
            { 0, 1, 2, 3, 4 }, { 0, 1 }, { 5 }, { 0, 1 } };

    public static TeamPanel2 getInstance() {
	if (instance == null) {
	    instance = new TeamPanel2();
	}
	return instance;
    }

    /**
     * Besides drawing, this records the menu bar rectangle in the left, top, right and bottom
     * fields that later layout and hit tests depend on. Each of the six columns gets one button
     * centred in it, so a 792-pixel bar gives 132-pixel columns; enabled items are white and
     * disabled ones dark grey.
     */
    private void drawMenu(Canvas canvas, Paint paint, int x1, int y1, int x2,
	    int y2) {
	left = x1;
	top = y1;
	right = x2;
	bottom = y2;
	int offsetX;
	int offsetY;
	columnWidth = (x2 - x1) / menuLabels.length;
	offsetX = (columnWidth - buttonBitmaps[0].getWidth()) / 2;
	offsetY = ((y2 - y1) - buttonBitmaps[0].getHeight()) / 2;

	paint.setStyle(Paint.Style.FILL);
	paint.setTextSize(18.0f);
	for (int i = 0; i < menuLabels.length; i++) {
	    // Draw menu items
	    canvas.drawBitmap(
		    buttonBitmaps[selectedMenu == i ? 1 : 0], x1 + offsetX
			    + (columnWidth * i), y1 + offsetY, paint);
	    DrawHelper.getInstance().drawCenteredOutlinedText(menuLabels[i],
		    x1 + offsetX + (columnWidth * i), y1 + offsetY,
		    buttonBitmaps[0].getWidth(), buttonBitmaps[0].getHeight(),
		    canvas, paint, isMenuEnabled(i) ? 0xffffffff : 0xff31312E,
		    0xff000000, 0);
	}
    }

    /**
     * Returns true only if roleId is found among the first memberCount entries and that entry's
     * flag is 0, the value drawSlots treats as leader; an absent id or any other flag gives false.
     */
    private boolean isTeamMember(int roleId) {
	boolean isLeader = false;
	for (int i = 0; i < TeamPanel.getInstance().memberCount; i++) {
	    if (roleId == TeamPanel.getInstance().playerIds[i]) {
		if (TeamPanel.getInstance().flags[i] == 0) {
		    // If is a team leader
		    isLeader = true;
		}
		// The scan stops at the first matching id, so only that entry's flag counts.
		break;
	    }
	}
	return isLeader;
    }

    /**
     * The hit zone is the bottom-right area below the slot row, which matches the invite button
     * that drawInviteButton places 10 pixels in from right.
     */
    private boolean handleDetailButton(int x, int y, int action) {
	switch (action) {
	case MotionEvent.ACTION_MOVE:
	case MotionEvent.ACTION_DOWN: {
	    if (y > (bottom + listHeight) &&// Horizontal zone
		    x > (right - buttonBitmaps[0].getWidth() - 10)) {// Vertical
		// zone
		detailPressed = true;
		// Once set, detailPressed stays set until the next release, even if the finger moves off
		// the button.
		return true;
	    }
	    break;
	}
	case MotionEvent.ACTION_UP: {
	    // The release position is not checked, so any release after a press in the zone opens the
	    // friend list.
	    if (detailPressed) {
		FriendListPanel.getInstance().show(400, 30, 660,
			GameConstants.screenHeight - 16);
		detailPressed = false;
		return true;
	    }
	    break;
	}
	default:
	}
	return false;
    }

    /**
     * Splits the area into four equal columns, one per member, so at most four members are shown.
     * With no members it shows the join hint centred in a 400 by 80 box instead.
     */
    private void drawSlots(Canvas canvas, Paint paint, int x1, int y1,
	    int x2, int y2) {
	int length, slotWidth, width;

	if (TeamPanel.getInstance().memberCount > 0) {
	    slotWidth = ((x2 - x1) / 4);
	    paint.setAlpha(255);
	    width = barBitmap.getWidth();
	    for (int i = 0; i < TeamPanel.getInstance().memberCount; i++) {
		// These local left and right values shadow the fields and are measured from 0 rather than
		// x1, with 6 and 2 pixels of inner margin.
		int left = (((x2 - x1) / 4) * i) + 6;
		int right = (((x2 - x1) / 4) * (i + 1)) - 2;
		// Draw color bar background
		paint.setColor(Color.rgb(95, 125, 119));
		canvas
			.drawRect(left + 4, y1 + 4, right - 4, y1 + 35,
				paint);
		// Draw color bar
		{
		    // The clip keeps the tiled bar inside the slot; REPLACE clipping is then reset to the
		    // full screen so later drawing is not cut off.
		    canvas.clipRect(left + 4, y1, right - 4, y2, Region.Op.REPLACE);
		    // Tiles the bar bitmap across the slot in steps of its own width, and the clip trims
		    // the last tile.
		    for (int x = left + 4; x < right - 4; x += width) {
			canvas.drawBitmap(barBitmap, x, y1 + 35, paint);
		    }
		    canvas.clipRect(0, 0, GameConstants.screenWidth,
			    GameConstants.screenHeight, Region.Op.REPLACE);
		}
		// Draw slot background
		{
		    if (selectedSlot == i) {
			DialogFrame.getInstance()
				.drawTintedPanel(canvas, paint, left, y1,
					right, y2, Color.rgb(231, 240, 156));
		    } else {
			DialogFrame.getInstance().drawPanel(canvas, paint,
				left, y1, right, y2);
		    }
		}
		// A flag of 0 marks the leader, who gets the badge and a leader suffix on the name.
		if (TeamPanel.getInstance().flags[i] == 0) {
		    // Draw leader icon
		    canvas.drawBitmap(leaderBadge, (((x2 - x1) / 4) * i)
			    + ((slotWidth - 46) / 2) + 10, y1 + 40, paint);
		    DrawHelper.getInstance().drawCenteredOutlinedText(
			    TeamPanel.getInstance().playerNames[i] + "(队长)",
			    left, y1 + 4, right - left, 35, canvas, paint,
			    0xffffffff, 0xff000000, 0);
		} else {
		    // Draw player name
		    DrawHelper.getInstance().drawCenteredOutlinedText(
			    TeamPanel.getInstance().playerNames[i], left, y1 + 4,
			    right - left, 35, canvas, paint, 0xffffffff,
			    0xff000000, 0);
		}
		// Draw player icon
		canvas
			.drawBitmap(BitmapCache
				.getInstance()
				.getImage(
					Integer
						.valueOf(
							TeamPanel
								.getInstance().iconIndexes[i])
						.intValue() + 6), (((x2 - x1) / 4) * i)
				+ ((slotWidth - 46) / 2), y1 + 90, paint);
		// Draw class name
		canvas
			.drawText(
				labels[0] + GameConstants.CLASS_NAMES[Integer
					.valueOf(TeamPanel.getInstance().iconIndexes[i])
					.intValue()], left + 30,
				y1 + 190, paint);
		// Draw player level
		canvas.drawText(labels[1]
			+ TeamPanel.getInstance().playerTitles[i], left
			+ 30, y1 + 220, paint);
		// Draw a team detail button
		length = ((right - left) - buttonBitmaps[0].getWidth()) >> 1;
		// The detail button is centred horizontally and sits 55 pixels above the slot bottom, the
		// same band handleSlotTouch uses for presses; it shows the pressed image when pressedSlot
		// is this slot.
		canvas.drawBitmap(buttonBitmaps[pressedSlot == i ? 1 : 0], left
			+ length, y2 - 55, paint);
		DrawHelper.getInstance().drawCenteredOutlinedText(detailLabel,
			left + length, y2 - 55, buttonBitmaps[0].getWidth(),
			buttonBitmaps[0].getHeight(), canvas, paint, 0xffffffff,
			0xff000000, 0);
	    }
	} else {
	    paint.setTextSize(18.0F);
	    TextRenderer.getInstance().drawWrappedText(
		    emptyHint,
		    canvas,
		    paint,
		    (GameConstants.screenWidth - 400) >> 1,
		    (GameConstants.screenHeight - 80) >> 1,
		    (GameConstants.screenWidth - ((GameConstants.screenWidth - 400) >> 1)),
		    GameConstants.screenHeight
			    - ((GameConstants.screenHeight - 80) >> 1), 1, 1,
		    0xffffffff, 0xff000000);
	}
    }

    /**
     * With no members every item is disabled. Otherwise an item is enabled when its index appears
     * in the stateActions row for menuState, which must then be 0 to 4 to index the table. For
     * example, a leader on another member's slot (state 1) enables items 0 to 4 but not 5.
     */
    private boolean isMenuEnabled(int strId) {
	boolean isEnabled = false;
	if (TeamPanel.getInstance().memberCount > 0) {
	    for (int i = 0; i < stateActions[menuState].length; i++) {
		if (strId == stateActions[menuState][i]) {
		    isEnabled = true;
		    break;
		}
	    }
	}
	return isEnabled;
    }

    /**
     * Maps a touch to one of four columns by dividing its offset from left by a quarter of the
     * menu width. A release on an unselected column that holds a member selects it and updates the
     * menu. A release on the already selected column sends an index request for that member only
     * when the press armed its detail-button band.
     */
    private boolean handleSlotTouch(int x, int y, int action) {
	byte id;
	switch (action) {
	case MotionEvent.ACTION_MOVE:
	case MotionEvent.ACTION_DOWN:
	    // Any press inside the slot row is consumed here, so handleDetailButton never sees it.
	    if ((y > bottom) && (y < (bottom + listHeight)) &&// Horizontal
		    // zone
		    (x > left) && (x < right)) {// Vertical zone
		// For example, with left 4 and a quarter width of 198, x 450 gives column 446 / 198 = 2;
		// only the selected column can arm its button.
		if ((byte) ((x - left) / ((right - left) / 4)) == selectedSlot) {
		    // The bottom 55 pixels of the slot row are the detail-button band drawn by drawSlots.
		    if (y > (bottom + listHeight - 55)) {
			pressedSlot = selectedSlot;
		    } else {
			pressedSlot = -1;
		    }
		}
		return true;
	    } else {
		// Moving out of the slot row disarms the button.
		pressedSlot = -1;
	    }
	    break;
	case MotionEvent.ACTION_UP: {
	    if ((y > bottom) && (y < (bottom + listHeight)) &&// Horizontal
		    // zone
		    (x > left) && (x < right)) {// Vertical zone
		id = (byte) ((x - left) / ((right - left) / 4));
		if (selectedSlot == id) {
		    if (pressedSlot == selectedSlot
			    && selectedSlot < TeamPanel.getInstance().memberCount) {
			RoleSession.getInstance().sendIndexRequest(
				TeamPanel.getInstance().playerIds[selectedSlot]);
			pressedSlot = -1;
		    }
		} else {
		    // Tapping an empty column keeps the current selection, but the menu state is still
		    // recomputed.
		    selectedSlot = id >= TeamPanel.getInstance().memberCount ? selectedSlot
			    : id;
		    updateMenuState(selectedSlot);
		}
		return true;
	    }
	    break;
	}
	default:
	}
	return false;
    }

    /**
     * The argument indexes playerIds and flags, so callers pass a slot number. For a leader
     * caller, the state depends on whether the slot's id equals myRoleId. For a non-leader, it
     * also depends on whether the slot's flag is 0. The state stays -1 when the team is empty.
     */
    private void updateMenuState(byte roleId) {
	menuState = -1;
	if (TeamPanel.getInstance().memberCount > 0) {
	    if (isLeader) {
		if (TeamPanel.getInstance().playerIds[roleId] == myRoleId) {
		    menuState = 0;
		} else {
		    menuState = 1;
		}
	    } else {
		if (TeamPanel.getInstance().playerIds[roleId] == myRoleId) {
		    menuState = 3;
		} else {
		    if (TeamPanel.getInstance().flags[roleId] == 0) {
			menuState = 2;
		    } else {
			menuState = 4;
		    }
		}
	    }

	}
    }

    /**
     * The button is right-aligned 10 pixels from x2 and vertically centred in the band; its
     * pressed image follows detailPressed, which handleDetailButton sets for this same area.
     */
    private void drawInviteButton(Canvas canvas, Paint paint, int x1, int y1,
	    int x2, int y2) {
	int offsetY;
	paint.setColor(0xffffffff);
	paint.setTextSize(16.0F);
	offsetY = ((y2 - y1) - buttonBitmaps[0].getHeight()) >> 1;
	canvas.drawBitmap(buttonBitmaps[detailPressed ? 1 : 0], x2
		- buttonBitmaps[0].getWidth() - 10, y1 + offsetY, paint);
	DrawHelper.getInstance().drawCenteredOutlinedText(inviteLabel,
		x2 - buttonBitmaps[0].getWidth() - 10, y1 + offsetY,
		buttonBitmaps[0].getWidth(), buttonBitmaps[0].getHeight(),
		canvas, paint, 0xffffffff, 0xff000000, 0);
    }

    /**
     * Returns true only while an enabled item is held or when a release fires one. Touches on
     * disabled items or outside the bar return false so the next handler can try them.
     */
    private boolean handleMenuItemTouch(int x, int y, int action) {
	boolean isInMenu = true;
	switch (action) {
	case MotionEvent.ACTION_MOVE:
	case MotionEvent.ACTION_DOWN: {
	    if ((y > top) && (y < bottom) &&// Horizontal zone
		    (x > left) && (x < right)) {// Vertical zone
		// For example, x - left = 300 with 132-pixel columns gives item 2.
		selectedMenu = (byte) ((x - left) / columnWidth);
		if (!isMenuEnabled(selectedMenu)) {
		    selectedMenu = -1;
		} else {
		    return true;
		}
	    } else {
		// Dragging off the bar cancels the held item, so the later release does nothing.
		selectedMenu = -1;
	    }
	    break;
	}
	case MotionEvent.ACTION_UP: {
	    // The release position is not rechecked; the item chosen at the last press or move fires
	    // and acts on selectedSlot.
	    if (selectedMenu != -1) {
		switch (selectedMenu) {
		case 0: {
		    // Add friend
		    ChatChannels.getInstance().sendMessage((byte) 0,
			    (byte) 0,
			    TeamPanel.getInstance().playerNames[selectedSlot],
			    TeamPanel.getInstance().playerIds[selectedSlot]);
		    break;
		}
		case 1: {
		    // Whisper
		    ChatView.getInstance()
			    .setRecipient(
				    String
					    .valueOf(TeamPanel
						    .getInstance().playerIds[selectedSlot]),
				    TeamPanel.getInstance().playerNames[selectedSlot]);
		    ChatView.getInstance().setChannel((byte) 1);
		    ChatView.active = true;
		    // Whisper hands control to ChatView and closes this panel; hide also drops the
		    // singleton.
		    hide();
		    break;
		}
		case 2: {
		    // Appoint captain
		    TeamPanel.getInstance().sendSlotOrder(
			    TeamPanel.getInstance().playerIds[selectedSlot], (byte) 0);
		    break;
		}
		case 3: {
		    // Disband team
		    TeamPanel.getInstance().sendTextRequest("");
		    break;
		}
		case 4: {
		    // Ask member to leave team
		    TeamPanel.getInstance().sendNameOrder(TeamPanel.getInstance().playerIds[selectedSlot],"");
		    break;
		}
		case 5: {
		    // Leave team
		    TeamPanel.getInstance().sendNoteRequest("");
		    break;
		}
		default:
		}
		// Cleared so that a later release cannot repeat the action.
		selectedMenu = -1;
		return true;
	    }
	    break;
	}
	default:
	}

	if (selectedMenu == -1) {
	    isInMenu = false;
	}

	return isInMenu;
    }

    //
    // view accessible methods
    //

    /**
     * Draws the team list dialog.
     * 
     * @param canvas
     *            The canvas to draw on.
     * @param paint
     *            The paint to draw with.
     */
    public void draw(Canvas canvas, Paint paint) {
	// The order matters: drawMenu stores the edges used to place the slot row, and the slot row's
	// bottom plus listHeight is where the invite band starts.
	try {
	    if (TeamPanel2.visible) {
		DialogFrame.getInstance().drawDialog(canvas, paint, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight, false, "组队列表");
		drawMenu(canvas, paint, 4, 42, GameConstants.screenWidth - 4, 94);
		drawSlots(canvas, paint, left, bottom, right, bottom + listHeight);
		drawInviteButton(canvas, paint, left, bottom + listHeight, right,
			GameConstants.screenHeight - 4);
		// Friend list
		if (FriendListPanel.visible) {
		    // The friend list is drawn last so it sits on top; onTouch also routes every touch to
		    // it while it is visible.
		    FriendListPanel.getInstance().draw(canvas, paint);
		}
	    }
	} catch (Exception e) {
	    // Errors are printed only while the panel is still open, so a failure after a hide during
	    // drawing stays quiet.
	    if (TeamPanel2.visible) {
		e.printStackTrace();
	    }
	}
    }

    //
    // state methods
    //

    /**
     * Shows the dialog.
     * 
     */
    public void show() {
	// Resources load only when null, because hide clears them. The selection then resets to the
	// first slot with nothing pressed. Finally startBattle is called on TeamPanel, and refresh
	// derives the leader status and menu state.
	try {
	    if (buttonBitmaps == null) {
		buttonBitmaps = new Bitmap[2];
		buttonBitmaps[0] = DrawHelper.loadImage("alert/6.png");
		buttonBitmaps[1] = DrawHelper.loadImage("alert/7.png");
	    }
	    if (leaderBadge == null) {
		leaderBadge = DrawHelper.loadImage("team/zuizhang.png");
	    }
	    if (barBitmap == null) {
		barBitmap = DrawHelper.loadImage("alert/2.png");
	    }
	    if (emptyHint == null) {
		emptyHint = "你还未加入队伍。在场景内选中其他玩家为目标后点击【确定】，然后选择【邀请组队】后等待对方确认。";
	    }
	    if (labels == null) {
		labels = new String[2];
		labels[0] = "职业 ：";
		labels[1] = "等级：";
	    }
	    if (detailLabel == null) {
		detailLabel = new String("查看详情");
	    }
	    if (inviteLabel == null) {
		inviteLabel = new String("邀请好友");
	    }
	    listHeight = 320;
	    selectedMenu = -1;
	    selectedSlot = 0;
	    pressedSlot = -1;
	    visible = true;
	    TeamPanel.getInstance().startBattle();
	    refresh();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void refresh() {
	// The local player's name is parsed as an integer role id, so a non-numeric name throws
	// NumberFormatException, which show catches.
	myRoleId = Integer.valueOf(GameScene.getInstance().player.name);
	// With an empty team, isLeader and menuState keep their earlier values.
	if (TeamPanel.getInstance().memberCount > 0) {
	    isLeader = isTeamMember(myRoleId);
	    updateMenuState(selectedSlot);
	}
    }

    /**
     * Hides the dialog.
     * 
     */
    public void hide() {
	// The leader badge is not cleared, but the object itself is dropped with the singleton, and
	// show on a fresh instance loads everything again.
	visible = false;
	emptyHint = null;
	buttonBitmaps = null;
	barBitmap = null;
	labels = null;
	detailLabel = null;
	inviteLabel = null;
	instance = null;
    }

    //
    // touch methods
    //

    /**
     * Handles touch events while the dialog is visible.
     * 
     * @param event
     *            The touch event.
     */
    public void onTouch(MotionEvent event) {
	// Touches pass through a fixed chain: the close button first, then the friend list if it is
	// open (it takes every touch), then the menu bar, the slot row and the invite button. Each
	// handler is tried only when the previous one declines.
	int x;
	int y;
	int action;
	if (TeamPanel2.visible) {
	    try {
		x = (int) event.getX();
		y = (int) event.getY();
		action = event.getAction();
		if (DialogFrame.getInstance().isCloseClicked(x, y, action)) {
		    hide();
		} else {
		    if (FriendListPanel.visible) {
			FriendListPanel.getInstance().onTouch(x, y, action);
		    } else {
			if (!handleMenuItemTouch(x, y, action)) {
			    if (!handleSlotTouch(x, y, action)) {
				if (handleDetailButton(x, y, action)) {
				}
			    }
			}
		    }
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }
}
