/*
 * Shows a friend list panel as a singleton behind a static visible flag. show() stores the bounds,
 * enters a loading state and calls ChatChannels.sendPair(0, 0). setFriends() then supplies
 * parallel arrays of ids, names and online flags, builds a ScrollBar sized to the rows and ends
 * loading. draw() paints the frame and title, then either the loading animation or the clipped,
 * scrolled list. onTouch() tracks the touched row and, on release, passes the name to MailView or
 * the id to the team request, whichever panel is visible, then closes.
 */
package elnofen.dialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

public class FriendListPanel {
    private static FriendListPanel instance = null;
    /**
     * Static, so it is shared by every instance; show() sets it, close() clears it, and draw() and
     * onTouch() do nothing while it is false.
     */
    public static boolean visible = false;
    private int scrollBarWidth;
    private ScrollBar scrollBar = null;
    private int rowHeight;
    private int selectedIndex;
    /**
     * ids, names and onlineFlags are parallel arrays indexed by row; drawList reads names and
     * onlineFlags for each index below count, so count must not exceed their lengths.
     */
    private int[] ids = null;
    private String[] names = null;
    private byte[] onlineFlags = null;
    private elnofen.battle.sprite.Animation loadingAnimation = null;
    private boolean loading = false;
    private String title = null;
    private int count = 0;

    /**
     * Created on first use and released in close(), so each opening loads the animation afresh.
     */
    private elnofen.battle.sprite.Animation getLoadingAnimation() {
        if (this.loadingAnimation == null) {
            this.loadingAnimation = new elnofen.battle.sprite.Animation("load", "loading.dat");
        }
        return this.loadingAnimation;
    }

    public static FriendListPanel getInstance() {
        if (instance == null) {
            instance = new FriendListPanel();
        }
        return instance;
    }

    public FriendListPanel() {
    }

    private int left;
    private int top;
    private int right;
    private int bottom;

    public void draw(Canvas canvas, Paint paint) {
        if (visible) {
            try {
                DialogFrame.getInstance().drawPanel(canvas, paint, this.left, this.top, this.right, this.bottom);
                DialogFrame.getInstance().drawTopEdge(canvas, paint, this.left + 4, this.top + 40, this.right - 4);
                canvas.drawBitmap(DialogFrame.getInstance().closeBitmap, this.right - 40, this.top + 8, paint);
                // The title fills the top 40-px band; the list, the top edge line and the close
                // hit box all use the same 40-px offset.
                elnofen.io.DrawHelper.getInstance().drawTextInRect(this.title, this.left, this.top, this.right - this.left, 40, canvas, paint, -1, -16777216, 0);
                if (this.loading) {
                    // Centred on the screen, not on the panel.
                    this.getLoadingAnimation().draw(canvas, paint, elnofen.core.GameConstants.screenWidth >> 1,
                               elnofen.core.GameConstants.screenHeight >> 1, 0);
                } else if (this.scrollBar != null) {
                    this.drawList(canvas, paint, this.left, this.top + 40, this.right - this.scrollBarWidth,
                                  this.bottom);
                    this.scrollBar.draw(canvas, paint);
                }
            } catch (Exception ex) {
                if (visible) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void show(int left, int top, int right, int bottom) {
        try {
            this.selectedIndex = -1;
            if (this.title == null) {
                this.title = "\u597d\u53CB\u5217\u8868";
            }
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.scrollBarWidth = 40;
            this.rowHeight = 40;
            // Stays true until setFriends() runs; meanwhile draw() shows the animation and
            // onTouch() ignores every touch, including the close box.
            this.loading = true;
            visible = true;

            elnofen.data2.ChatChannels.getInstance().sendPair((byte) 0, (byte) 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setFriends(int count, int[] ids, String[] names, byte[] onlineFlags) {
        // Any previous selection is dropped because indices refer to the replaced arrays.
        this.selectedIndex = -1;
        this.count = count;
        this.ids = ids;
        this.names = names;
        this.onlineFlags = onlineFlags;
        if (this.scrollBar != null) {
            this.scrollBar.release();
            this.scrollBar = null;
        }
        // Uses the bounds stored by show(), so show() must run first. Content height is rowHeight
        // * count, e.g. 10 friends give 400 px; for a 400-px-tall panel the last two arguments are
        // 360 and 280.
        this.scrollBar = new ScrollBar(right - this.scrollBarWidth, this.top + 80, rowHeight * count, bottom - top - 40, bottom - top - 40 - 80);
        this.loading = false;
    }

    private void drawList(Canvas canvas, Paint paint, int left, int top, int right,
                          int bottom) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(20.0F);
        // Clip to the list area, inset 6 px top and bottom, so scrolled rows do not paint over the
        // title; the clip is reset to the full screen after the loop.
        canvas.clipRect(left, top + 6, right, bottom - 6, Region.Op.REPLACE);
        for (int index = 0; index < this.count; index++) {
            if (this.selectedIndex == index) {
                paint.setColor(-1);
                // Row i spans listTop + 40*i - progress to listTop + 40*(i+1) - progress, where
                // listTop is the top argument; with progress 30, row 2 covers listTop+50 to
                // listTop+90.
                canvas.drawRect(left + 4, rowHeight * index + top - (int) scrollBar.getProgress(), right - this.scrollBarWidth, (index + 1) * rowHeight + top - (int) scrollBar.getProgress(), paint);
            }
            elnofen.io.DrawHelper.getInstance().drawOutlinedText(this.names[index],
                                                   canvas, paint, left + 20, top + 30 + rowHeight * index - (int) scrollBar.getProgress(),
                                                   this.onlineFlags[index] == 1 ? -1 : Color.GREEN, Color.BLACK);
        }
        canvas.clipRect(0.0F, 0.0F,
                        elnofen.core.GameConstants.screenWidth,
                        elnofen.core.GameConstants.screenHeight, Region.Op.REPLACE);
    }

    public void onTouch(int x, int y, int action) {
        if (visible) {
            try {
                if (!this.loading) {
                    if (action == MotionEvent.ACTION_UP) {
                        // A release inside the 50-px-wide right end of the title band closes the
                        // panel; close() nulls scrollBar, so the list handling below is skipped
                        // for this event.
                        if ((x > this.right - 50) && (x < this.right) &&
                            (y < this.top + 40) && (y > this.top)) {
                            close();
                        }
                    }
                    // The list only sees touches that the scroll bar does not consume.
                    if (this.scrollBar != null && !this.scrollBar.onTouch(x, y, action)) {
                        if ((x > left) && (x < this.right - this.scrollBarWidth) && (y > this.top + 40) &&
                            (y < this.bottom)) {
                            switch (action) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_MOVE:
                                // Row under the finger, offset by scroll: y = top+135 with
                                // progress 20 gives (95 + 20) / 40 = 2. An index at or past count
                                // keeps the previous selection.
                                int tmpIndex = (int) ((y - top - 40 +
                                                       scrollBar.getProgress()) / rowHeight);
                                if (tmpIndex < count) {
                                    selectedIndex = tmpIndex;
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                // A release commits only a selection made by an earlier down or
                                // move; MailView takes priority over TeamPanel2, and the panel
                                // closes even if neither is visible.
                                if (this.selectedIndex >= 0) {
                                    if (MailView.visible) {
                                        MailView.getInstance().setRecipient(this.names[
                                                this.selectedIndex]);
                                    } else if (TeamPanel2.visible) {
                                        elnofen.data2.TeamPanel.getInstance().
                                                sendIdRequest(this.ids[
                                                        selectedIndex]);
                                    }
                                    close();
                                }
                                break;
                            default:
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                if (visible) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears the static flag and drops the singleton, so the next getInstance() builds a new panel
     * with no list, bounds or loading state.
     */
    public void close() {
        visible = false;
        if (this.loadingAnimation != null) {
            this.loadingAnimation.release(false);
            this.loadingAnimation = null;
        }
        if (this.scrollBar != null) {
            this.scrollBar.release();
            this.scrollBar = null;
        }
        this.title = null;
        this.names = null;
        this.ids = null;
        this.onlineFlags = null;
        instance = null;
    }

}
