/*
 * A singleton panel with two tabs that lists rows of name, class, level and status four at a time,
 * with a scroll bar, a per-row action menu and one bottom button. show loads images and labels,
 * centres an 800 by 480 panel and sends a ChatChannels request for the current tab; loadData later
 * takes the row arrays from ChatChannels. draw lays out each part and, through drawScrollBar,
 * stores the scroll bar geometry that the touch handlers read, so touch handling depends on an
 * earlier draw. onTouch passes each event through the handlers in a fixed order until one consumes
 * it. release hides the panel and drops its resources and the shared instance.
 */
package elnofen.dialog;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import elnofen.core.GameConstants;
import elnofen.data2.ChatChannels;
import elnofen.data2.GameData;
import elnofen.data2.RoleSession;
import elnofen.data2.TeamPanel;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;

public class RelationDialog {
    private static final byte smallGap = 4;
    private static final byte rowHeight = 40;
    private static RelationDialog instance = null;
    /**
     * Static flag that gates draw and onTouch; show sets it and release clears it.
     */
    public static boolean visible = false;
    /**
     * Maps a tab index to the value sent to ChatChannels: tab 0 sends 0 and tab 1 sends 3, so
     * relationType must be 0 or 1.
     */
    public static final byte[] relationTypes = {0, 3};
    
    /**
     * Panel bounds set in show: on a 1280 by 720 screen they are left 240, top 120, right 1040 and
     * bottom 600.
     */
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;
    /**
     * Height of one list row, a quarter of the list area, recomputed in every drawList.
     */
    private int rowSpacing;
    /**
     * Size of the centred action menu: button width plus 40, and button height plus 20 per item
     * plus a further 20.
     */
    private int menuWidth;
    private int menuHeight;
    /**
     * listX and listY hold the scroll bar's left x and top y, and listHeight holds its height;
     * drawScrollBar rewrites them every frame.
     */
    private int listX;
    private int listY;
    /**
     * Width of one arrow image, used as the width of the scroll bar column.
     */
    private int scrollWidth;
    private int listHeight;
    /**
     * Top of the track just below the up arrow, which is the thumb position at scrollIndex 0.
     */
    private int listContentTop;
    /**
     * Distance the thumb can travel: bar height minus both arrows and the thumb's own height.
     */
    private int trackLength;
    private int thumbY;
    /**
     * Pixels of thumb travel per row scrolled, trackLength / (count - 4).
     */
    private double scrollRatio;
    /**
     * First row shown; the scroll handlers keep it between 0 and count - 4.
     */
    private byte scrollIndex;
    /**
     * Absolute row index (scroll offset included) that is selected, or -1.
     */
    private byte selectedIndex;
    /**
     * Menu item under the finger, or -1.
     */
    private byte hoverIndex;
    public byte relationType;
    public boolean menuOpen;
    public boolean loading;
    /**
     * Pressed states for the bottom button and both arrows: set on down or move inside the
     * control, acted on and cleared at ACTION_UP.
     */
    public boolean actionPressed;
    public boolean upPressed;
    public boolean downPressed;
    public boolean thumbDragging;
    /**
     * True only when loadData saw more than four rows; otherwise the scroll bar is neither drawn
     * nor touchable.
     */
    public boolean scrollable;
    /**
     * During a drag, the thumb position from the previous move.
     */
    int dragStartY;
    
    private Bitmap[] buttonImages = null;
    private Bitmap[] tabImages = null;
    private Bitmap[] arrowImages = null;
    private Bitmap trackImage = null;
    private Bitmap thumbImage = null;
    private Bitmap headerImage = null;
    private String[] menuItems = null;
    private String[] tabNames = null;
    private String[] columnNames = null;
    private String[] statusNames = null;
    private String[] bottomButtons = null;
    /**
     * Written by NameInputConfirmListener; show fills it with a fixed string when it is null.
     */
    String inputName = null;
    private int[] columnX = null;
    /**
     * Row data assigned by reference from ChatChannels in loadData, not copied; index i in each
     * array describes the same row.
     */
    private int[] ids = null;
    private String[] names = null;
    private int[] levels = null;
    private byte[] jobs = null;
    private byte[] statuses = null;
    /**
     * Number of rows from the last loadData.
     */
    private int count = 0;
    /**
     * False until loadData finds at least one row; drawList draws no rows while it is false.
     */
    public boolean hasItems = false;

    /**
     * Created on first call and reused until release sets instance back to null.
     */
    public static RelationDialog getInstance() {
        if (instance == null) {
            instance = new RelationDialog();
        }
        return instance;
    }
    
    /**
     * Items are stacked from 20 px inside the menu's top-left corner, one button height plus 20
     * apart, the hovered item using the pressed image; onMenuTouch inverts this layout.
     */
    private void drawMenu(Canvas canvas, Paint paint, int menuX, int menuY) {
        if (menuOpen) {
            DialogFrame.getInstance().drawPanel(canvas, paint, menuX, menuY, menuX + menuWidth, menuY + menuHeight);
            for (int i = 0; i < menuItems.length; i++) {
                canvas.drawBitmap(buttonImages[hoverIndex == i ? 1 : 0], menuX + 20, menuY + 20 + (buttonImages[0].getHeight() + 20) * i, paint);
                DrawHelper.getInstance().drawCenteredOutlinedText(menuItems[i], menuX + 20, menuY + 20 + (buttonImages[0].getHeight() + 20) * i, 
                    buttonImages[0].getWidth(), buttonImages[0].getHeight(), canvas, paint, -1, -16777216, 0);
            }
        }
    }
    
    /**
     * Tabs sit side by side from tabX with their bottom edge on tabY; the tab matching
     * relationType gets image 1.
     */
    private void drawTabs(Canvas canvas, Paint paint, int tabX, int tabY, int tabRight) {
        DialogFrame.getInstance().drawTopEdge(canvas, paint, tabX, tabY, tabRight);
        paint.setTextSize(20.0f);
        paint.setColor(-1);
        for (int i = 0; i < tabNames.length; i++) {
            canvas.drawBitmap(tabImages[relationType == i ? 1 : 0], tabX + tabImages[0].getWidth() * i, tabY - tabImages[0].getHeight(), paint);
            DrawHelper.getInstance().drawCenteredOutlinedText(tabNames[i], tabX + tabImages[0].getWidth() * i, 
                tabY - tabImages[0].getHeight() + 3, tabImages[0].getWidth(), tabImages[0].getHeight(), canvas, paint, -1, -16777216, 0);
        }
    }

    /**
     * barW is the button's right edge, not a width, and barH is the bar's bottom; with a bar from
     * 500 to 600 and a 50 px button, heightDiff is 50 and the button is drawn at y 525. Only
     * bottomButtons[1] is drawn.
     */
    private void drawBottomBar(Canvas canvas, Paint paint, int barX, int barY, int barW, int barH) {
        paint.setTextSize(18.0f);
        int heightDiff = barH - barY - buttonImages[0].getHeight();
        canvas.drawBitmap(buttonImages[actionPressed ? 1 : 0], barW - buttonImages[0].getWidth(), barY + (heightDiff >> 1), paint);
        DrawHelper.getInstance().drawCenteredOutlinedText(bottomButtons[1], barW - buttonImages[0].getWidth(), 
            barY + (heightDiff >> 1), buttonImages[0].getWidth(), buttonImages[0].getHeight(), canvas, paint, -1, -16777216, 0);
    }

    private void drawRow(Canvas canvas, Paint paint, int rowLeft, int rowTop, int rowRight, int rowBottom, int rowIndex) {
        // The subtraction binds before the shift, so this is (height - 40) / 2: a 60 px row gives
        // 10, and the 40 px background spans rowTop + 10 to rowBottom - 10.
        int diff = rowBottom - rowTop - 40 >> 1;
        DialogFrame.getInstance().drawTintedPanel(canvas, paint, rowLeft + 30, rowTop + diff, rowRight, rowBottom - diff, 
            selectedIndex == rowIndex ? -1 : Color.rgb(35, 31, 31));
        String text = "";
        // Column 0 shows the name, 1 the CLASS_NAMES entry picked by jobs, 2 the level with a
        // suffix and 3 the status label; jobs and statuses must be valid indexes into those
        // arrays.
        for (int i = 0; i < columnNames.length; i++) {
            switch (i) {
                case 0:
                    text = names[rowIndex];
                    break;
                case 1:
                    text = GameConstants.CLASS_NAMES[jobs[rowIndex]];
                    break;
                case 2:
                    text = levels[rowIndex] + "\u7ea7";
                    break;
                case 3:
                    text = statusNames[statuses[rowIndex]];
                    break;
            }
            paint.setTextSize(18.0f);
            // Each cell gets a box at the column's x, its text width plus 10 wide and one row
            // high.
            DrawHelper.getInstance().drawCenteredOutlinedText(text, columnX[i], rowTop, 
                (int) paint.measureText(text) + 10, rowSpacing, canvas, paint, -1, -16777216, 0);
        }
    }

    /**
     * A down or move over the lower arrow, with 20 px of slack left, right and below, marks it
     * pressed and consumes the event; ACTION_UP scrolls one row but returns false, so the up event
     * still reaches the later handlers.
     */
    private boolean onDownArrow(int touchX, int touchY, int action) {
        switch (action) {
            case 0:
            case 2:
                if (touchX > listX - 20 && touchX < listX + scrollWidth + 20 && 
                    touchY > listY + listHeight - arrowImages[0].getHeight() && touchY < listY + listHeight + 20) {
                    downPressed = true;
                    return true;
                }
                break;
            case 1:
                if (downPressed) {
                    // Increments, then caps at count - 4: with 10 rows, scrollIndex 5 becomes 6
                    // and stays 6 on further presses.
                    scrollIndex = (byte) (++scrollIndex >= count - 4 ? count - 4 : (int) scrollIndex);
                    thumbY = (int) (scrollIndex * scrollRatio + listContentTop);
                    // At the last row the thumb is pinned to the track's end rather than left at
                    // the truncated product.
                    thumbY = scrollIndex == count - 4 ? listContentTop + trackLength : thumbY;
                    downPressed = false;
                }
                break;
        }
        return false;
    }

    /**
     * The scroll bar is drawn first because it sets this.listX, which is used below as the rows'
     * right edge (10 px left of the bar) and by the touch handlers; the listX parameter shadows
     * that field.
     */
    private void drawList(Canvas canvas, Paint paint, int listX, int listY, int listW, int listH) {
        drawScrollBar(canvas, paint, listW - arrowImages[0].getWidth() - 10, listY, listW, listH);
        canvas.drawBitmap(headerImage, (listW - listX - headerImage.getWidth()) / 2 + listX, listY - headerImage.getHeight() - 10, paint);
        // Four rows fill the list area: a 240 px tall area gives 60 px rows.
        rowSpacing = (listH - listY) / 4;
        // Column x positions: name 66 px in, class 170 px after that, level another 160 px on,
        // status 100 px left of the right edge.
        columnX[0] = listX + 66;
        columnX[1] = columnX[0] + 170;
        columnX[2] = columnX[1] + 160;
        columnX[3] = listW - 100;
        paint.setTextSize(18.0f);
        for (int i = 0; i < columnNames.length; i++) {
            DrawHelper.getInstance().drawCenteredOutlinedText(columnNames[i], columnX[i], 
                listY - headerImage.getHeight() - 10, 40, headerImage.getHeight(), canvas, paint, -1, -16777216, 0);
        }
        if (hasItems) {
            for (int i = 0; i < Math.min(4, count); i++) {
                // Screen row i shows entry scrollIndex + i; with fewer than four rows only count
                // rows are drawn.
                drawRow(canvas, paint, listX, listY + rowSpacing * i, this.listX - 10, 
                    listY + (i + 1) * rowSpacing, scrollIndex + i);
            }
        }
    }

    /**
     * The top-arrow counterpart of onDownArrow; its zone runs from 20 px above the bar down to the
     * track top, and ACTION_UP steps one row up, floored at 0.
     */
    private boolean onUpArrow(int touchX, int touchY, int action) {
        switch (action) {
            case 0:
            case 2:
                if (touchX > listX - 20 && touchX < listX + scrollWidth + 20 && touchY > listY - 20 && touchY < listContentTop) {
                    upPressed = true;
                    return true;
                }
                break;
            case 1:
                if (upPressed) {
                    scrollIndex = --scrollIndex < 0 ? (byte) 0 : scrollIndex;
                    thumbY = (int) (scrollIndex * scrollRatio + listContentTop);
                    upPressed = false;
                }
                break;
        }
        return false;
    }

    /**
     * Besides drawing, stores the bar position and track metrics in fields every frame, even when
     * not scrollable; scrollRatio is updated only when scrollable.
     */
    private void drawScrollBar(Canvas canvas, Paint paint, int barX, int barY, int barRight, int barBottom) {
        this.listX = barX;
        this.listY = barY;
        this.listHeight = barBottom - barY;
        this.listContentTop = listY + arrowImages[0].getHeight();
        this.trackLength = listHeight - arrowImages[0].getHeight() * 2 - thumbImage.getHeight();
        if (this.scrollable) {
            // count is above 4 here, so the divisor is positive: a 150 px track with 10 rows gives
            // 25 px per row.
            this.scrollRatio = (double) trackLength / (this.count - 4);
            // Replaces the clip with the track area so the repeated track tiles stop at the lower
            // arrow, then the next clip call restores the full screen.
            canvas.clipRect(barX, arrowImages[0].getHeight() + barY, barRight, barBottom - arrowImages[0].getHeight(), Region.Op.REPLACE);
            for (int i = this.listContentTop; i < barBottom - arrowImages[0].getHeight(); i += trackImage.getHeight()) {
                canvas.drawBitmap(trackImage, barX + 4, i, paint);
            }
            canvas.clipRect(0.0f, 0.0f, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
            DrawHelper.getInstance().drawTransformedBitmap(canvas, arrowImages[upPressed ? 1 : 0], 0, 0, 
                arrowImages[0].getWidth(), arrowImages[0].getHeight(), 3, barX, barY, paint);
            canvas.drawBitmap(arrowImages[downPressed ? 1 : 0], barX, barBottom - arrowImages[0].getHeight(), paint);
            
            // Clamps the thumb between the track top and the bar bottom minus the thumb height.
            thumbY = thumbY < this.listContentTop ? this.listContentTop : thumbY;
            thumbY = thumbY > barBottom - thumbImage.getHeight() ? barBottom - thumbImage.getHeight() : thumbY;
            canvas.drawBitmap(thumbImage, barX + 1, thumbY, paint);
        }
    }

    /**
     * Down on the thumb, within the bar column plus 20 px slack, starts a drag, and up ends it;
     * each move in between sets thumbY and derives scrollIndex from it. It returns true only while
     * the thumb is involved.
     */
    private boolean onThumb(int touchX, int touchY, int action) {
        switch (action) {
            case 0:
                if (touchX > listX - 20 && touchX < listX + scrollWidth + 20 && 
                    touchY > thumbY && touchY < thumbY + thumbImage.getHeight()) {
                    this.dragStartY = this.thumbY;
                    this.thumbDragging = true;
                    return true;
                }
                break;
            case 1:
                if (this.thumbDragging) {
                    this.thumbDragging = false;
                    return true;
                }
                break;
            case 2:
                if (this.thumbDragging) {
                    // dragStartY holds the previous thumbY, so unless the last move was clamped
                    // this reduces to thumbY = touchY, and the thumb's top edge follows the
                    // finger.
                    thumbY += touchY - this.dragStartY;
                    this.dragStartY = thumbY;
                    thumbY = thumbY < this.listContentTop ? this.listContentTop : thumbY;
                    thumbY = thumbY > this.listContentTop + this.trackLength ? this.listContentTop + this.trackLength : thumbY;
                    // Maps position back to rows by truncation: 60 px down the track at 25 px per
                    // row gives scrollIndex 2, which is then clamped to 0..count - 4.
                    this.scrollIndex = (byte) (int) ((thumbY - this.listContentTop) / this.scrollRatio);
                    this.scrollIndex = scrollIndex < 0 ? (byte) 0 : scrollIndex;
                    this.scrollIndex = (byte) (this.scrollIndex >= this.count - 4 ? this.count - 4 : (int) scrollIndex);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Acts only while the menu is open. A down or move inside the centred menu updates hoverIndex,
     * and one outside it closes the menu. ACTION_UP runs the hovered action on the selected row,
     * then clears selection and hover and closes the menu.
     */
    private boolean onMenuTouch(int touchX, int touchY, int action) {
        byte menuIndex;
        if (this.menuOpen) {
            switch (action) {
                case 0:
                case 2:
                    if (touchX > GameConstants.screenWidth - this.menuWidth >> 1 && touchX < GameConstants.screenWidth + this.menuWidth >> 1 && 
                        touchY > GameConstants.screenHeight - this.menuHeight >> 1 && touchY < GameConstants.screenHeight + this.menuHeight >> 1) {
                        // Inverse of drawMenu's layout: with 50 px buttons, a touch 100 px below
                        // the menu top gives (100 - 20) / 70 = 1, the second item; a touch in the
                        // 20 px top margin truncates to 0, and an index past the last item leaves
                        // hoverIndex unchanged.
                        menuIndex = (byte)((touchY - (GameConstants.screenHeight - this.menuHeight >> 1) - 20) / (buttonImages[0].getHeight() + 20));
                        if (menuIndex < menuItems.length) {
                            this.hoverIndex = menuIndex;
                        }
                        return true;
                    }
                    this.hoverIndex = (byte) -1;
                    this.menuOpen = false;
                    return true;
                case 1:
                    if (this.selectedIndex != -1 && this.hoverIndex != -1) {
                        // Items follow menuItems order: 0 and 2 send a request with the row id, 1
                        // opens ChatView on channel 1 addressed to the row, 3 sends a ChatChannels
                        // message with the tab's relation value, the name and the id, and 4 sends
                        // request type 3 with the id as text.
                        switch (this.hoverIndex) {
                            case 0:
                                RoleSession.getInstance().sendIndexRequest(this.ids[selectedIndex]);
                                break;
                            case 1:
                                ChatView.getInstance().setRecipient(String.valueOf(this.ids[selectedIndex]), this.names[selectedIndex]);
                                ChatView.getInstance().setChannel((byte) 1);
                                ChatView.active = true;
                                // release nulls names, so the recipient has to be set before this
                                // call.
                                release();
                                break;
                            case 2:
                                if (this.selectedIndex != -1) {
                                    TeamPanel.getInstance().sendIdRequest(this.ids[selectedIndex]);
                                }
                                break;
                            case 3:
                                ChatChannels.getInstance().sendMessage((byte) 1, relationTypes[this.relationType], this.names[selectedIndex], this.ids[selectedIndex]);
                                break;
                            case 4:
                                GameData gameData = GameData.getInstance();
                                byte requestType = 3;
                                String id = String.valueOf(this.ids[selectedIndex]);
                                gameData.sendByteStringWithScene(requestType, id);
                                break;
                        }
                        this.selectedIndex = (byte) -1;
                        this.hoverIndex = (byte) -1;
                        this.menuOpen = false;
                        return true;
                    }
                    return true;
            }
            // While the menu is open it consumes every touch
            return true;
        }
        return false;
    }
    
    /**
     * Only ACTION_UP selects. The area spans the list's height and runs from the panel's left edge
     * to 50 px left of the scroll bar. A first tap selects a row and a second tap on it opens the
     * menu; a tap outside the area clears the selection, and one below the last row changes
     * nothing.
     */
    private boolean onListTouch(int touchX, int touchY, int action) {
        switch (action) {
            case 1:
                // Same top as the list area in draw, recomputed from the panel bounds.
                int listTop = this.panelTop + 50 + tabImages[0].getHeight() + headerImage.getHeight() + 10;
                int listBottom = this.panelBottom - 100;
                if (touchY > listTop && touchY < listBottom && touchX > this.panelLeft && touchX < this.listX - 50) {
                    // Screen row plus scroll offset: 130 px into the list, with 60 px rows and
                    // scrollIndex 2, gives row 4.
                    byte rowIndex = (byte) ((touchY - listTop) / this.rowSpacing + scrollIndex);
                    if (rowIndex < this.count) {
                        if (this.selectedIndex == rowIndex) {
                            this.menuOpen = true;
                            return true;
                        }
                        this.selectedIndex = rowIndex;
                        return true;
                    }
                } else {
                    this.selectedIndex = (byte) -1;
                }
                return false;
        }
        return false;
    }

    /**
     * The hit zone matches drawBottomBar: the button's right edge sits the scroll bar width plus
     * 10 px in from the panel's right, centred in the bottom 100 px. ACTION_UP with a valid
     * selected row opens MailView's compose for that name and releases the panel; otherwise it
     * only clears the pressed state.
     */
    private boolean onBottomButton(int touchX, int touchY, int action) {
        switch (action) {
            case 0:
            case 2:
                if (touchY > this.panelBottom - 100 + (100 - buttonImages[0].getHeight()) / 2 && touchY < this.panelBottom - (100 - buttonImages[0].getHeight()) / 2 && 
                    touchX > this.panelRight - 10 - this.scrollWidth - buttonImages[0].getWidth() && touchX < this.panelRight - 10 - this.scrollWidth) {
                    this.actionPressed = true;
                    return true;
                }
                break;
            case 1:
                if (this.actionPressed) {
                    if (this.count > 0 && this.selectedIndex >= 0 && this.selectedIndex < this.count) {
                        MailView.getInstance().openCompose(this.names[selectedIndex]);
                        release();
                        return true;
                    }
                    this.actionPressed = false;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * The strip runs from 42 px below the panel top to the tabs' bottom edge used by drawTabs.
     * Only ACTION_UP switches tabs, choosing by tab width: with 120 px tabs, a touch 150 px right
     * of the strip start picks tab 1. The switch sends the same ChatChannels request as show and
     * does not reload rows here.
     */
    private boolean onTabTouch(int touchX, int touchY, int action) {
        if (touchY > this.panelTop + 42 && touchY < this.panelTop + 50 + tabImages[0].getHeight() && touchX > this.panelLeft + 4 && touchX < this.panelRight - 4) {
            switch (action) {
                case 1:
                    int tabIndex = (touchX - this.panelLeft - 4) / tabImages[0].getWidth();
                    if (tabIndex < tabNames.length) {
                        this.relationType = (byte) tabIndex;
                        ChatChannels.getInstance().sendPair(relationTypes[this.relationType], (byte) 0);
                        return true;
                    }
                    return false;
            }
        }
        return false;
    }

    /**
     * Images and labels load only when null, so they are fetched again after a release; type
     * indexes relationTypes, so it must be 0 or 1.
     */
    public void show(byte type) {
        try {
            this.hasItems = false;
            this.relationType = type;
            if (headerImage == null) {
                headerImage = DrawHelper.loadImage("sociality/tiao.png");
            }
            if (buttonImages == null) {
                buttonImages = new Bitmap[2];
                buttonImages[0] = DrawHelper.loadImage("alert/6.png");
                buttonImages[1] = DrawHelper.loadImage("alert/7.png");
            }
            if (tabImages == null) {
                tabImages = new Bitmap[2];
                tabImages[0] = DrawHelper.loadImage("alert/28.png");
                tabImages[1] = DrawHelper.loadImage("alert/29.png");
            }
            if (arrowImages == null) {
                arrowImages = new Bitmap[2];
                arrowImages[0] = DrawHelper.loadImage("alert/12.png");
                arrowImages[1] = DrawHelper.loadImage("alert/13.png");
            }
            if (trackImage == null) {
                trackImage = DrawHelper.loadImage("alert/11.png");
            }
            if (thumbImage == null) {
                thumbImage = DrawHelper.loadImage("alert/14.png");
            }
            if (tabNames == null) {
                tabNames = new String[]{"\u597d\u53cb", "\u4ec7\u5bb6"};
            }
            if (columnNames == null) {
                columnNames = new String[]{"\u59d3\u540d", "\u804c\u4e1a", "\u7ea7\u522b", "\u72b6\u6001"};
            }
            if (menuItems == null) {
                menuItems = new String[]{"\u67e5\u770b", "\u79c1\u804a", "\u7ec4\u961f", "\u5220\u9664", "\u5bfb\u5f84"};
            }
            if (statusNames == null) {
                statusNames = new String[]{"\u5728\u7ebf", "\u79bb\u7ebf"};
            }
            if (bottomButtons == null) {
                bottomButtons = new String[]{"\u641c\u7d22\u597d\u53cb", "\u53d1\u9001\u90ae\u4ef6"};
            }
            if (inputName == null) {
                inputName = "\u8bf7\u8f93\u5165\u540d\u5b57";
            }
            if (columnX == null) {
                columnX = new int[4];
            }
            // The subtraction binds before the shift, so each offset is half the space left around
            // the 800 by 480 panel.
            this.panelLeft = GameConstants.screenWidth - 800 >> 1;
            this.panelTop = GameConstants.screenHeight - 480 >> 1;
            this.panelRight = GameConstants.screenWidth - this.panelLeft;
            this.panelBottom = GameConstants.screenHeight - this.panelTop;
            this.scrollWidth = arrowImages[0].getWidth();
            this.menuWidth = buttonImages[0].getWidth() + 40;
            this.menuHeight = menuItems.length * (buttonImages[0].getHeight() + 20) + 20;
            // Resets scroll, selection and menu but not the rows; hasItems stays false until
            // loadData supplies data.
            this.scrollIndex = (byte) 0;
            this.selectedIndex = (byte) -1;
            this.hoverIndex = (byte) -1;
            this.menuOpen = false;
            visible = true;
            ChatChannels.getInstance().sendPair(relationTypes[this.relationType], (byte) 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parts are drawn in this order so the open menu lands on top. The list area runs from 10 px
     * below the header to 100 px above the panel bottom, and the bottom bar fills those last 100
     * px.
     */
    public void draw(Canvas canvas, Paint paint) {
        if (visible) {
            try {
                DialogFrame.getInstance().drawDialog(canvas, paint, this.panelLeft, this.panelTop, this.panelRight, this.panelBottom, false, "\u5173\u7cfb");
                drawTabs(canvas, paint, this.panelLeft + 4, this.panelTop + 50 + tabImages[0].getHeight(), this.panelRight - 4);
                drawList(canvas, paint, this.panelLeft, this.panelTop + 50 + tabImages[0].getHeight() + headerImage.getHeight() + 10, 
                    this.panelRight, this.panelBottom - 100);
                drawBottomBar(canvas, paint, this.panelLeft, this.panelBottom - 100, 
                    this.panelRight - 10 - this.scrollWidth, this.panelBottom);
                drawMenu(canvas, paint, GameConstants.screenWidth - this.menuWidth >> 1, GameConstants.screenHeight - this.menuHeight >> 1);
            } catch (Exception e) {
                // An exception thrown after visible was cleared is dropped without printing.
                if (visible) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * The call order sets priority: close button, then the open menu (which takes everything), the
     * scroll bar parts only when scrollable, tabs, the bottom button and finally the list. The
     * first handler returning true stops the chain.
     */
    public void onTouch(MotionEvent event) {
        if (visible) {
            try {
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();
                int action = event.getAction();
                if (DialogFrame.getInstance().isCloseClicked(touchX, touchY, action)) {
                    release();
                } else if (!onMenuTouch(touchX, touchY, action)) {
                    if (!this.scrollable || !onThumb(touchX, touchY, action)) {
                        if (!this.scrollable || !onUpArrow(touchX, touchY, action)) {
                            if (!this.scrollable || !onDownArrow(touchX, touchY, action)) {
                                if (!onTabTouch(touchX, touchY, action)) {
                                    if (!onBottomButton(touchX, touchY, action)) {
                                        onListTouch(touchX, touchY, action);
                                    }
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

    /**
     * Builds a dialog that back and outside touches cannot dismiss, on NetGameActivity.instance,
     * around the EditText from R.layout.dialog; confirm copies the text into inputName and cancel
     * does nothing.
     */
    public void showNameInputDialog() {
        View dialogView = LayoutInflater.from(NetGameActivity.instance).inflate(R.layout.dialog, null);
        EditText nameField = (EditText) dialogView.findViewById(R.id.text);
        AlertDialog.Builder builder = new AlertDialog.Builder(NetGameActivity.instance);
        builder.setTitle("\u8bf7\u8f93\u5165\u540d\u5b57");
        builder.setView(dialogView);
        builder.setPositiveButton("\u786e\u5b9a", new NameInputConfirmListener(this, nameField));
        builder.setNegativeButton("\u53d6\u6d88", new NameInputCancelListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Resets scroll and selection and moves the thumb to the track top from the last draw. With
     * count 0 the old arrays stay, but hasItems is false, so no rows draw.
     */
    public void loadData(byte type) {
        this.hasItems = false;
        this.scrollIndex = (byte) 0;
        this.thumbY = this.listContentTop;
        this.selectedIndex = (byte) -1;
        this.count = ChatChannels.getInstance().count;
        if (this.count > 0) {
            this.ids = ChatChannels.getInstance().ids;
            this.names = ChatChannels.getInstance().labels;
            this.jobs = ChatChannels.getInstance().flags;
            this.levels = ChatChannels.getInstance().values;
            this.statuses = ChatChannels.getInstance().levels;
            this.hasItems = true;
        }
        // More than four rows enables scrolling, matching the four rows shown at once.
        this.scrollable = this.count <= 4 ? false : true;
    }

    /**
     * Hides the panel and drops images, labels, row data and the shared instance; the next
     * getInstance and show build everything again.
     */
    public void release() {
        visible = false;
        this.buttonImages = null;
        this.tabImages = null;
        this.arrowImages = null;
        this.trackImage = null;
        this.thumbImage = null;
        this.headerImage = null;
        this.menuItems = null;
        this.tabNames = null;
        this.columnNames = null;
        this.statusNames = null;
        this.bottomButtons = null;
        this.inputName = null;
        this.columnX = null;
        this.names = null;
        this.statuses = null;
        this.levels = null;
        this.jobs = null;
        instance = null;
    }

}
