/*
 * Shows a modal prompt with a title, a wrapped message and a grid of image buttons, as a singleton
 * with a static visible flag. Each show helper stores its context (server entry, step sequence,
 * pet info or copy name) and calls show(), which loads the button bitmaps, centres a fixed-size
 * frame and records the type used for dispatch. handleTouch tracks the hovered cell on down and
 * move; on up it passes the cell's flat index to the handler chosen by type. Several handlers end
 * in close(), which clears the stored context and the singleton. lockSelection bars one button
 * from being chosen until the next show().
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.model.PetInfo;
import elnofen.model.ServerEntry;
import elnofen.model.StepSequence;

public class PromptDialog {
    /**
     * Flat button index (row * buttonLabels[0].length + column) that cannot be hovered; it counts
     * only while locked is true.
     */
    private byte lockedIndex;
    private boolean locked;
    private static PromptDialog instance = null;
    public static boolean visible = false;

    public static PromptDialog getInstance() {
        if (instance == null) {
            instance = new PromptDialog();
        }
        return instance;
    }

    public PromptDialog() {
    }

    private void onItemAction(int buttonIndex) {
        // Only the first button sends the order name; every button closes.
        if (buttonIndex == 0 && item != null) {
            elnofen.data2.WorldRequests.getInstance().sendOrderName(this.item.name);
        }
        close();
    }

    public int left;
    public int top;
    public int right;
    public int bottom;
    public int buttonGap;
    public int rowGap;
    public int firstButtonX;
    public int firstButtonY;
    public int buttonWidth;
    public int buttonHeight;
    public boolean pending;
    public StepSequence task = null;
    /**
     * Chooses the handler in handleTouch; the values match the TYPE_ constants.
     */
    private byte type;
    private ServerEntry request = null;
    private Bitmap[] buttonBitmaps = null;
    private PetInfo item = null;
    /**
     * Rows of labels; the spacing, the lock check and the flat hover index all use the length of
     * row 0.
     */
    private String[][] buttonLabels = null;
    private String title = null;
    public String message = null;
    public String copyName = null;
    private int hoverColumn;
    private int hoverRow;
    private int hoverIndex;
    private boolean closable;
    public final static byte TYPE_SIMPLE_CONFIRM = 0;

    public final static byte TYPE_PATHFIND = 1;    //"自动寻路"+"传送"

    public final static byte TYPE_JOIN = 2;    //"参加"/"继续"+"放弃"

    public final static byte TYPE_TEAM_ACTION = 3;

    public final static byte TYPE_REFINE = 4;    //"确定"+"取消"

    public final static byte TYPE_COPY_RESET = 5;    //"确定"+"取消"

    private void drawTitle(Canvas canvas,  Paint paint) {
        paint.setTextSize(20.0F);
        paint.setStyle(Paint.Style.FILL);
        elnofen.io.DrawHelper.getInstance().drawTextInRect(this.title,  this.left,  this.top + 4,  this.right - this.left,  30,  canvas,  paint,  -1,  -16777216,  0);
    }

    private void onJoinChoice(int buttonIndex) {
        switch (buttonIndex) {
        case 0:
            // Only an entry of type 1 is forwarded to ActivityPanel; any other type just closes.
            switch (this.request.type) {
            case 1:
                elnofen.dialog.ActivityPanel.getInstance().join(this.request);
                break;
            default:
                break;
            }
            close();
            break;
        case 1:
            close();
            break;
        default:
            break;
        }
    }

    /**
     * Button 0 (weak revive) sends the player to the revive point unless the hero state is 3 or 7,
     * then closes. Button 1 sends action 1 and leaves the prompt open.
     */
    private void onRouteChoice(int buttonIndex) {
        switch (buttonIndex) {
        case 0:
            if (elnofen.data2.GameData.getInstance().objectTemplate.state != 3 &&
                    elnofen.data2.GameData.getInstance().objectTemplate.state !=
                    7) {
                elnofen.battle.state.GameScene.getInstance().player.playSpecialEffect();
            }
            close();
            break;
        case 1:
            elnofen.data2.GameData.getInstance().sendFlag((byte) 1);
            break;
        default:
            break;
        }
    }

    /**
     * show() resets locked to false, so this must be called after show(), as showPathDialog and
     * showTargetDialog do.
     */
    public void lockSelection(byte buttonIndex) {
        this.lockedIndex = buttonIndex;
        this.locked = true;
    }

    private void drawButtons(Canvas canvas,  Paint paint) {
        paint.setTextSize(20.0F);
        for (int rowIndex = 0; rowIndex < this.buttonLabels.length; rowIndex++) {
            for (int columnIndex = 0; columnIndex < this.buttonLabels[rowIndex].length; columnIndex++) {
                // Columns step by width plus gap: with width 120 and gap 53, column 1 starts 173
                // px right of firstButtonX.
                int buttonLeft = this.firstButtonX +
                        (this.buttonWidth + this.buttonGap) * columnIndex;
                int buttonTop = this.firstButtonY +
                        (this.buttonHeight + this.rowGap) * rowIndex;
                // Bitmap 1 marks the hovered cell; bitmap 0 is used for all others.
                canvas.drawBitmap(this.buttonBitmaps[
                                  (this.hoverRow == rowIndex) &&
                                  (this.hoverColumn == columnIndex) ? 1 : 0], buttonLeft,
                                  buttonTop,  paint);
                // The locked button's label is drawn dark instead of white.
                elnofen.io.DrawHelper.getInstance().drawTextInRect(this.buttonLabels[rowIndex][columnIndex],  buttonLeft,  buttonTop,  this.buttonWidth,  this.buttonHeight,  canvas,  paint,  rowIndex * this.buttonLabels[0].length + columnIndex == this.lockedIndex && this.locked ? Color.rgb(35, 31, 31) : -1,  -16777216,  0);
            }
        }
    }

    /**
     * Button 0 hands the task to the scene and closes; button 1 sends the steps with the player's
     * direction and leaves the prompt open. Both hide TaskPanel3, MapPanel and GuidePanel.
     */
    public void onPathChoice(int buttonIndex) {
        switch (buttonIndex) {
        case 0:
            // Must run before close(), which nulls task.
            elnofen.battle.state.GameScene.getInstance().setPathAction(this.task);
            if (TaskPanel3.visible) {
                TaskPanel3.visible = false;
            }
            if (MapPanel.visible) {
                MapPanel.visible = false;
            }
            if (GuidePanel.visible) {
                GuidePanel.visible = false;
            }
            close();
            break;
        case 1:
            elnofen.data2.GameData.getInstance().sendSteps(this.task,
                                                elnofen.battle.state.GameScene.getInstance().player.
                                                getDirection2());
            if (TaskPanel3.visible) {
                TaskPanel3.visible = false;
            }
            if (MapPanel.visible) {
                MapPanel.visible = false;
            }
            if (GuidePanel.visible) {
                GuidePanel.visible = false;
            }
            break;
        default:
            break;
        }
    }

    private void drawMessage(Canvas canvas,  Paint paint) {
        if (this.message != null) {
            paint.setTextSize(18.0F);
            // Wraps inside the frame starting 50 px down, below the 30-px title band and its edge
            // line.
            elnofen.io.TextRenderer.getInstance().drawWrappedText(this.message,  canvas,  paint,  this.left + 8,  this.top + 50,  this.right - 8,  this.bottom - 4,  2,  2,  -1,  -16777216);
        }
    }

    public void draw(Canvas canvas,  Paint paint) {
        if (visible) {
            try {
                DialogFrame.getInstance().drawFrame(canvas,  paint,  this.left,  this.top,  this.right,  this.bottom,  false);
                // inCloseArea uses the same flag, so touches can close a non-closable prompt only
                // through a button handler.
                if (this.closable) {
                    canvas.drawBitmap(DialogFrame.getInstance().closeBitmap, this.right - 35,  this.top + 4,  paint);
                }
                DialogFrame.getInstance().drawTopEdge(canvas,  paint,  this.left + 4,  this.top + 30,  this.right - 4);
                drawTitle(canvas,  paint);
                drawMessage(canvas,  paint);
                drawButtons(canvas,  paint);
            } catch (Exception ex) {
                if (visible) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private boolean inCloseArea(int x,  int y,  int action) {
        // The hit area is the 60 by 60 top-right corner of the frame, larger than the icon, and it
        // fires only on release.
        return (this.closable) && (action == MotionEvent.ACTION_UP) && (x > this.right - 60) && (y < this.top + 60);
    }

    public void onTouch(MotionEvent event) {
        if (visible) {
            try {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Touches outside the frame are ignored without clearing the hover state.
                if (x > this.left && x < this.right && y > this.top &&
                        y < this.bottom) {
                    int action = event.getAction();
                    if (inCloseArea(x,  y,  action)) {
                        close();
                    } else if (handleTouch(x,  y,  action)) {}
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    private void onCopyConfirm(int index) {
        if (index == 0 && this.copyName != null) {
            // Marks TeleportPanel as loading before the name is sent.
            TeleportPanel.getInstance().loading = true;
            elnofen.data2.GameData.getInstance().sendStringText(this.copyName);
        }
        close();
    }
    private void onTeamConfirm(int index) {
        if (index == 0) {
            SettingsPage.getInstance().load();
            // Confirming loads the settings page and switches it to tab 6.
            SettingsPage.getInstance().selectedTab = 6;
        }
        close();
    }

    public void showJoinPrompt(ServerEntry serverentry) {
        if (serverentry != null) {
            this.request = serverentry;
            // Mode 2 shows 继续 instead of 参加.
            String[] buttons = {(serverentry.mode == 2) ? "继续" : "参加", "放弃"
            };
            // The entry's host becomes the title and its name becomes the message; it uses type 2
            // with canClose false.
            show(serverentry.host,  serverentry.name,
                         new String[][] {buttons
        },  (byte) 2,  false);
        } else {
            close();
        }
    }

    public void showPathDialog(StepSequence stepsequence) {
        if (stepsequence != null) {
            this.task = stepsequence;
            String[] buttons = {"自动寻路", "传送"
            };
            show("玩家寻径",  stepsequence.label,  new String[][] {buttons
        },  (byte) 1,  true);
            // Sequence id 1 locks button 0 so it cannot be chosen.
            if (stepsequence.id == 1) {
                lockSelection((byte) 0);
            }
        } else {
            close();
        }
    }

    public void showRefineDialog(PetInfo noteobj) {
        this.item = noteobj;
        String[] buttons = {"确定", "取消"
        };
        // noteobj must be non-null; GRADE_NAMES is read at stage + 1, so stage 0 uses entry 1 and
        // stage must stay below the array length minus 1.
        show("点化",
                     "点化[" + noteobj.modelPath + "]" + "需消耗一个" +
                     elnofen.core.GameConstants.GRADE_NAMES[noteobj.stage + 1] +
                     "点化符，"
                     + "是否点化?",
                     new String[][] {buttons
                     }
                     ,  (byte) 4,  true);
    }

    public void showResetPrompt(String name,  int cost) {
        this.copyName = name;
        String[] buttons = {"确定", "取消"
        };
        show("重置副本",  "是否确定消费" + cost +  "元宝重置副本"
                     ,  new String[][] {buttons
        },  (byte) 5,  true);
    }

    public void showTargetDialog(String title,  String content,  String[][] buttons,  byte type,  StepSequence stepsequence) {
        if (stepsequence != null) {
            this.task = stepsequence;
            // Null or empty content is replaced by a prefix plus the sequence label.
            show(title,  (content == null || content.length() == 0) ? "目标：" + stepsequence.label : content,  buttons,  type,
                         true);
            if (stepsequence.id == 1) {
                lockSelection((byte) 0);
            }
        } else {
            close();
        }
    }

    public void show(String title,  String content,  String[][] buttons,  byte type,  boolean canClose) {
        try {
            // Loaded once per instance; close() nulls them and drops the instance, so each new
            // prompt reloads them.
            if (this.buttonBitmaps == null) {
                this.buttonBitmaps = new Bitmap[2];
                this.buttonBitmaps[0] = elnofen.io.DrawHelper.loadImage(
                        "alert/6.png");
                this.buttonBitmaps[1] = elnofen.io.DrawHelper.loadImage(
                        "alert/7.png");
            }
            this.title = title;
            this.message = content;
            this.buttonLabels = buttons;
            this.type = type;
            this.closable = canClose;
            // The button size comes from bitmap 0 only.
            this.buttonWidth = this.buttonBitmaps[0].getWidth();
            this.buttonHeight = this.buttonBitmaps[0].getHeight();
            this.buttonGap = 10;
            this.rowGap = (this.buttonLabels.length == 1) ? 14 : 8;
            // The frame width always fits three buttons and four 10-px gaps, whatever the button
            // count: width 120 gives 400.
            int dialogWidth = this.buttonWidth*3 + this.buttonGap* (3 + 1);
            this.left = (elnofen.core.GameConstants.screenWidth - dialogWidth) >> 1;
            // A fixed 240-px height centred on the screen; right and bottom mirror left and top.
            this.top = (elnofen.core.GameConstants.screenHeight - 240) >> 1;
            this.right = elnofen.core.GameConstants.screenWidth - this.left;
            this.bottom = elnofen.core.GameConstants.screenHeight - this.top;
            // The gap is recomputed to spread row 0's buttons evenly across that width: two 120-px
            // buttons in 400 px give (400 - 240) / 3 = 53.
            this.buttonGap =
                    (dialogWidth - this.buttonLabels[0].length * this.buttonWidth) /
                    (this.buttonLabels[0].length + 1);
            this.firstButtonX = this.left + this.buttonGap;
            // Rows are stacked upward from the bottom edge: one row of 50-px buttons with rowGap
            // 14 starts at bottom - 64.
            this.firstButtonY = this.bottom -
                                this.buttonLabels.length * (this.buttonHeight + this.rowGap);
            this.hoverRow = -1;
            this.hoverColumn = -1;
            this.hoverIndex = -1;
            this.locked = false;
            visible = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Actions 0, 2 and 1 are MotionEvent's down, move and up. Down and move update the hovered
     * cell; up dispatches it.
     */
    public boolean handleTouch(int x,  int y,  int action) {
        switch (action) {
        case 0:
        case 2:
            // The hit zone reaches half a gap beyond the outer buttons.
            if (y > this.firstButtonY - this.rowGap / 2 &&
                    y < this.bottom - this.rowGap / 2 &&
                    x > this.left + this.buttonGap / 2 &&
                    x < this.right - this.buttonGap / 2) {
                // Touches in the top half-gap give a negative numerator that truncates to row 0;
                // rows past the end are clamped below.
                this.hoverRow =
                        (y - this.firstButtonY - this.rowGap / 2) /
                        (this.buttonHeight + this.rowGap);
                this.hoverRow = this.hoverRow >= this.buttonLabels.length ?
                                this.buttonLabels.length - 1 : this.hoverRow;
                // The same applies to columns: left 100, gap 53, width 120 and x 300 give (300 -
                // 100 - 26) / 173 = 1, which is then clamped to that row's last column.
                this.hoverColumn = (x - this.left - this.buttonGap / 2) /
                                   (this.buttonWidth + this.buttonGap);
                this.hoverColumn = this.hoverColumn >=
                                   this.buttonLabels[this.hoverRow].length ? this.buttonLabels[this.hoverRow].length - 1 : this.hoverColumn;
                this.hoverIndex = this.hoverRow * this.buttonLabels[0].length +
                                  this.hoverColumn;
                // The locked button never becomes hovered, so releasing on it does nothing.
                if (this.locked && this.hoverIndex == this.lockedIndex) {
                    this.hoverRow = -1;
                    this.hoverColumn = -1;
                    this.hoverIndex = -1;
                }
                return true;
            }
            this.hoverRow = -1;
            this.hoverColumn = -1;
            this.hoverIndex = -1;
            return false;
        case 1:
            // Up acts only on a cell hovered by an earlier down or move.
            if (this.hoverIndex != -1) {
                switch (this.type) {
                case 0:
                    // Type 0 also sets the scene's idleReady flag before handling the choice.
                    elnofen.battle.state.GameScene.getInstance().idleReady = true;
                    onRouteChoice(this.hoverIndex);
                    break;
                case 1:
                    onPathChoice(this.hoverIndex);
                    break;
                case 2:
                    onJoinChoice(this.hoverIndex);
                    break;
                case 3:
                    onTeamConfirm(this.hoverIndex);
                    break;
                case 4:
                     onItemAction(this.hoverIndex);
                     break;
                case 5:
                     onCopyConfirm(this.hoverIndex);
                    break;
                }
                // Handlers that call close() drop the singleton, but this instance's hover is
                // still reset.
                this.hoverRow = -1;
                this.hoverColumn = -1;
                this.hoverIndex = -1;
                return true;
            }
        }
        // Any other action, or up with no hovered cell, clears the hover.
        this.hoverRow = -1;
        this.hoverColumn = -1;
        this.hoverIndex = -1;
        return false;
    }

    /**
     * Clears the static flag and the singleton; the next getInstance() starts a fresh prompt, and
     * its show() reloads the bitmaps.
     */
    public void close() {
        visible = false;
        this.item = null;
        this.task = null;
        this.request = null;
        this.buttonBitmaps = null;
        this.buttonLabels = null;
        this.title = null;
        this.message = null;
        instance = null;
    }
}
