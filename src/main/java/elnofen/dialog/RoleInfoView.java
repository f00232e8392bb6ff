/*
 * A single shared dialog that shows another role's details. show() stores the role, loads any
 * missing bitmaps and label tables, fills item slots from the role's parts, sets the static active
 * flag and sends a sync request. While active, draw() paints the left half (slot ring, avatar,
 * name and level rows, HP and mana bars, buttons, and an optional item detail panel) and the right
 * half (tabs and an attribute list). onTouch routes each event by screen half. Button enablement
 * and the detail panel read fields of the WorldRequests singleton. close() releases everything and
 * drops the instance, so show() must run again before drawing.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.battle.sprite.Animation;
import elnofen.battle.state.GameScene;
import elnofen.core.GameConstants;
import elnofen.data2.WorldRequests;
import elnofen.io.DrawHelper;
import elnofen.model.ModelDefinition;

public class RoleInfoView {

    /**
     * tabIndex picks the attrNames row shown on the right half. selectedSlot indexes slots, and -1
     * means no slot is pressed.
     */
    private byte tabIndex, selectedSlot;
    /**
     * Set by layoutDetail and cleared by the panel's close box in onTouch. It decides whether
     * drawStats also draws drawItemInfo.
     */
    private boolean detailVisible;
    /**
     * Detail panel rectangle, computed in layoutDetail and used both for drawing and for the
     * close-box hit test.
     */
    private int panelLeft, panelTop, panelRight, panelBottom;
    /**
     * roleCenterX/Y are rewritten by drawSlots on every frame and read afterwards by draw to place
     * the avatar.
     */
    private int roleCenterX, roleCenterY, rating;
    /**
     * Latches the first accepted rating. close discards the instance, so the next view starts with
     * this false.
     */
    private boolean ratingReceived;

    /**
     * Gates draw() and the printing of caught exceptions. show sets it and close clears it.
     */
    public static boolean active;
    private ModelDefinition role = null;
    private Animation avatar = null;
    private ItemSlot[] slots = null;
    private Bitmap[][] buttonImages = null;
    private Bitmap[] barImages = null;
    private Bitmap[] tabIcons = null;
    private Bitmap[] slotImages = null;
    private Bitmap background = null;       // Black background
    private Bitmap frame = null;           // Frame, drawn as is and mirrored
    private Bitmap slotFrame = null;       // Icon slot
    private Bitmap selectionFrame = null;  // Slot selection indicator
    private String[][] attrNames = null;
    private String[] tabNames = null;
    private String[] labels = null;
    private String[] barLabels = null;
    private String text = null;

    public static RoleInfoView instance = null;

    /**
     * Lazily creates the view. After close() nulls instance, the next call builds a new view with
     * default fields.
     */
    public static RoleInfoView getInstance() {
        if (instance == null) {
            instance = new RoleInfoView();
        }
        return instance;
    }

    /**
     * Lays the tabs side by side, one tab-icon width apart. The selected tab uses icon 1 and the
     * others icon 0, with each title centred 4px below its icon's top.
     */
    private void drawTabs(Canvas g, Paint p, int x, int y, int w, int h) {
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(18);
        for (int i = 0; i < tabNames.length; i++) {
            g.drawBitmap(tabIcons[tabIndex == i ? 1 : 0], x + tabIcons[0].getWidth() * i,
                    y + 40 - tabIcons[0].getHeight(), p);
            DrawHelper.getInstance().drawCenteredOutlinedText(tabNames[i], x + tabIcons[0].getWidth() * i,
                    y + 44 - tabIcons[0].getHeight(), tabIcons[0].getWidth(), tabIcons[0].getHeight(), g, p,
                    Color.WHITE, Color.BLACK, 0);
        }
        // The edge sits 40px below y, under the tab strip, and the attribute list starts from that
        // same line.
        DialogFrame.getInstance().drawTopEdge(g, p, x, y + 40, w);
        p.setTextSize(18);
        drawAttributes(g, p, x, y + 40, w, h);
    }

    /**
     * Acts only on ACTION_UP inside the bottom 30px strip. The left button (x 31–129) sends level
     * change 1 and the right button (x 141–249) sends 0, each only when canTapLeft/canTapRight
     * allow it. It returns false in every case, so onTouch always goes on to handleSlotTouch.
     */
    private boolean handleButtons(int x, int y, int action) {
        if (action == MotionEvent.ACTION_UP) {
            if (canTapLeft() && y > GameConstants.screenHeight - 30 && x < 130 && x > 30) {
                WorldRequests.getInstance().sendLevelChange((byte) 1, role.id);
            } else if (canTapRight() && y > GameConstants.screenHeight - 30 && x < 250 && x > 140) {
                WorldRequests.getInstance().sendLevelChange((byte) 0, role.id);
            }
        }
        return false;
    }

    private void handleSlotTouch(int x, int y, int action) {
        switch (action) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                if (slots != null) {
                    // The loop leaves i equal to slots.length when nothing was hit. With 7 slots
                    // and no hit, i ends at 7 and the selection is cleared.
                    byte i = 0;
                    while (i < slots.length) {
                        if (slots[i] != null && slots[i].contains(x, y)) {
                            selectedSlot = i;
                            break;
                        }
                        i++;
                    }
                    if (i == slots.length) {
                        selectedSlot = -1;
                    }
                }
                break;
            // Releasing over a selected slot requests visibility for that slot's item by path and
            // name, then clears the selection.
            case MotionEvent.ACTION_UP:
                if (selectedSlot != -1) {
                    if (slots[selectedSlot] != null) {
                        WorldRequests.getInstance().sendNameVisible(slots[selectedSlot].item.path,
                                slots[selectedSlot].item.name, false);
                    }
                    selectedSlot = -1;
                }
                break;
        }
    }

    /**
     * Draws the panel at the rectangle from layoutDetail. The title comes from
     * SUIT_NAMES[dir][edge] and is coloured by the same pair. Each actor line shows the attribute
     * name in white, then "+value" in the type colour, offset by the measured width of the name.
     */
    private void drawItemInfo(Canvas g, Paint p) {
        try {
            DialogFrame.getInstance().drawFrame(g, p, panelLeft, panelTop, panelRight, panelBottom, false);
            g.drawBitmap(DialogFrame.getInstance().closeBitmap, panelRight - 40, panelTop + 4, p);
            p.setTextSize(20);
            DrawHelper.getInstance().drawCenteredOutlinedText(
                    GameConstants.SUIT_NAMES[WorldRequests.getInstance().dir]
                    [WorldRequests.getInstance().edge], panelLeft, panelTop, panelRight - panelLeft, 50, g, p,
                    DrawHelper.getInstance().getColorByType(WorldRequests.getInstance().dir, WorldRequests.getInstance().edge),
                    Color.BLACK, 0);
            p.setTextSize(16);
            // Rows step 20px from panelTop + 60. With 3 actors the rows land at +60, +80 and +100,
            // and layoutDetail gave a height of 3*20+70 = 130, so the last row fits.
            for (int i = 0; i < WorldRequests.getInstance().actors.length; i++) {
                p.setColor(Color.WHITE);
                text = GameConstants.ATTR_NAMES[WorldRequests.getInstance().actors[i].code] + "：";
                g.drawText(text, panelLeft + 20, panelTop + 60 + i * 20, p);
                p.setColor(DrawHelper.getInstance().getColorByType(
                        WorldRequests.getInstance().dir, WorldRequests.getInstance().edge));
                g.drawText("+" + GameConstants.formatValue(WorldRequests.getInstance().actors[i].code,
                        WorldRequests.getInstance().actors[i].value), panelLeft + 20 + p.measureText(text),
                        panelTop + 60 + i * 20, p);
            }
        } catch (Exception e) {
            if (RoleInfoView.active) {
                e.printStackTrace();
            }
        }
    }

    private void drawAttributes(Canvas g, Paint p, int x, int y, int w, int h) {
        // Draws each name of the current tab with its value. Values for any tab other than 0 or 1
        // stay as the empty string.
        for (int i = 0; i < attrNames[tabIndex].length; i++) {
            g.drawText(attrNames[tabIndex][i], x + 40, y + 40 + i * 40, p);
            String string = "";
            switch (tabIndex) {
                case 0:
                    switch (i) {
                        case 0:
                            string = String.valueOf(role.geometry.attr8);
                            break;
                        case 1:
                            string = String.valueOf(role.geometry.attr9);
                            break;
                        case 2:
                            string = String.valueOf(role.geometry.attr10);
                            break;
                        case 3:
                            string = String.valueOf(role.geometry.attr11);
                            break;
                        case 4:
                            // Tab 0 entries 4–6 are stored in hundredths: 1250 becomes 12.5 and is
                            // shown as "12.5%".
                            string = (double) role.geometry.attr12 / 100 + "%";
                            break;
                        case 5:
                            string = (double) role.geometry.attr13 / 100 + "%";
                            break;
                        case 6:
                            string = (double) role.geometry.attr16 / 100 + "%";
                            break;
                    }
                    break;
                case 1:
                    switch (i) {
                        case 0:
                            string = String.valueOf(role.material.attr34);
                            break;
                        case 1:
                            string = GameConstants.getKarmaName(role.material.attr26);
                            break;
                        case 2:
                            string = String.valueOf(role.material.attr27);
                            break;
                        case 3:
                            string = GameConstants.getTitleName(role.material.attr28);
                            break;
                        case 4:
                            string = String.valueOf(role.material.attr29);
                            break;
                        case 5:
                            string = String.valueOf(role.material.attr30);
                            break;
                        case 6:
                            string = role.material.attr31 + "/100";
                            break;
                        case 7:
                            string = role.skin;
                            break;
                        case 8:
                            string = role.texture;
                            break;
                    }
                    break;
            }
            // Right-aligns the value by subtracting its measured width. drawTabs passes w as
            // screenWidth - 4, so values end at screenWidth - 44.
            g.drawText(string, w - 40 - p.measureText(string), y + 40 + i * 40, p);
        }
    }

    /**
     * Only down and move events inside y 51–89 select a tab, with index = (x - screenWidth/2 - 4)
     * / tab width. With screen width 480 and tab width 100, x = 350 gives 106/100 = 1. Touches
     * within 4px right of the middle give a small negative offset that truncates to 0.
     */
    private void handleTabTouch(int x, int y, int action) {
        switch (action) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                if (y > 50 && y < 90 && x - (GameConstants.screenWidth >> 1) - 4 <
                        tabIcons[0].getWidth() * tabNames.length) {
                    int index = (x - (GameConstants.screenWidth >> 1) - 4) / tabIcons[0].getWidth();
                    if (index < tabNames.length) {
                        tabIndex = (byte) index;
                    }
                }
                break;
        }
    }

    private void drawButtons(Canvas g, Paint p) {
        try {
            p.setTextSize(16);
            p.setColor(Color.WHITE);
            // Column 0 of each button pair is the enabled image and column 1 the disabled one. The
            // caption above uses the last labels entry.
            g.drawBitmap(buttonImages[0][canTapLeft() ? 0 : 1], 30, GameConstants.screenHeight - 30, p);
            g.drawBitmap(buttonImages[1][canTapRight() ? 0 : 1], 150, GameConstants.screenHeight - 30, p);
            g.drawText(labels[labels.length - 1], 14, GameConstants.screenHeight - 44, p);
        } catch (Exception e) {
            if (RoleInfoView.active) {
                e.printStackTrace();
            }
        }
    }

    /**
     * w and h are right and bottom coordinates, not sizes, so the region is (w - x) by (h - y).
     * The background is centred in it, and the frame's left half is drawn as is left of the centre
     * line and its mirror right of it.
     */
    private void drawSlots(Canvas g, Paint p, int x, int y, int w, int h) {
        p.setColor(Color.rgb(18, 29, 20));
        int backgroundX = x + (w - x - background.getWidth()) / 2;
        int backgroundY = y + (h - y - background.getHeight()) / 2;
        g.drawBitmap(background, backgroundX, backgroundY, p);
        int frameX = x + (w - x) / 2;
        int frameY = y + (h - y - frame.getHeight()) / 2;
        // Left half as is, right half mirrored
        g.drawBitmap(frame, frameX - frame.getWidth(), frameY, p);
        DrawHelper.getInstance().drawTransformedBitmap(g, frame, 0, 0, frame.getWidth(), frame.getHeight(),
                2, frameX, frameY, p);
        // For x = 4 and w = 234 (screen width 480), roleCenterX = 4 + 230/2 = 119. Slots and the
        // avatar are positioned around this point.
        roleCenterX = x + (w - x) / 2;
        roleCenterY = y + (h - y) / 2;
        // Slot rectangles are recomputed from RoleSlotPanel.slotOffsets on each frame. contains()
        // therefore only matches after at least one draw. Empty positions show the placeholder
        // slotImages[i] instead.
        for (int i = 0; i < RoleSlotPanel.slotOffsets.length; i++) {
            if (slots != null && slots[i] != null) {
                slots[i].setBounds(roleCenterX - slotFrame.getWidth() / 2 + RoleSlotPanel.slotOffsets[i][0],
                        roleCenterY - slotFrame.getHeight() / 2 + RoleSlotPanel.slotOffsets[i][1],
                        slotFrame.getWidth(), slotFrame.getHeight());
                g.drawBitmap(slots[i].icon, slots[i].left, slots[i].top, p);
            } else {
                g.drawBitmap(slotImages[i], roleCenterX - slotFrame.getWidth() / 2 + RoleSlotPanel.slotOffsets[i][0],
                        roleCenterY - slotFrame.getHeight() / 2 + RoleSlotPanel.slotOffsets[i][1], p);
            }
            // selectedSlot is only ever set to the index of a non-null slot, so slots[i] holds
            // bounds here.
            if (selectedSlot == i) {
                g.drawBitmap(selectionFrame, slots[i].left - 4, slots[i].top - 4, p);
            }
        }
    }

    private void drawStats(Canvas g, Paint p, int x, int y, int w, int h) {
        p.setTextSize(16);
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.WHITE);
        // Name, level and class rows step 25px down from startY + 20. The rating row takes the
        // fourth position (+75) once a rating has arrived.
        int startY = y + 20;
        String string = "";
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    string = role.name;
                    break;
                case 1:
                    string = role.material.attr23 + "级";
                    break;
                case 2:
                    string = GameConstants.CLASS_NAMES[role.kind];
                    break;
            }
            g.drawText(labels[i] + string, x + 10, startY + 20 + i * 25, p);
        }
        if (ratingReceived) {
            g.drawText(labels[3] + rating, x + 10, startY + 20 + 75, p);
        }

        int maxHP = role.geometry.attr4;
        int maxMana = role.geometry.attr5;
        // Current values are capped at the maximum and then floored at 0 below, so the bar fill
        // stays within 0..max.
        int currentHP = Math.min(maxHP, role.geometry.attr6);
        int currentMana = Math.min(maxMana, role.geometry.attr7);

        if (currentHP < 0) {
            currentHP = 0;
        }
        if (currentMana < 0) {
            currentMana = 0;
        }

        int barWidth = barImages[0].getWidth();

        // Removes the bar image's 4px inner margin on each side.
        barWidth -= 8;

        // Prevents division by zero in the fill calculation when a maximum is 0.
        if (maxHP == 0) {
            maxHP = 1;
        }
        if (maxMana == 0) {
            maxMana = 1;
        }

        // Width of the empty part of each bar. With max HP 200, current 150 and inner width 100,
        // (200-150)*100/200 = 25px is covered in black.
        int[] drawnBarWidth = {(maxHP - currentHP) * barWidth / maxHP, (maxMana - currentMana) * barWidth / maxMana};
        for (int i = 0; i < barImages.length; i++) {
            p.setColor(Color.WHITE);
            switch (i) {
                case 0:
                    string = currentHP + "/" + maxHP;
                    break;
                case 1:
                    string = currentMana + "/" + maxMana;
                    break;
            }
            g.drawText(barLabels[i] + string, x + 200, startY + 34 + (barImages[i].getHeight() + 26) * i, p);
            g.drawBitmap(barImages[i], x + 200, startY + 40 + (barImages[i].getHeight() + 26) * i, p);
            p.setColor(Color.BLACK);
            // The black rectangle covers the empty part, measured leftwards from the bar's right
            // inner edge and inset 4px top and bottom.
            g.drawRect(x + 200 + barImages[i].getWidth() - 4 - drawnBarWidth[i], startY + 40 + (barImages[i].getHeight() + 26) * i + 4,
                    (x + 200 + barImages[i].getWidth() - 4),
                    startY + 40 + (barImages[i].getHeight() + 26) * i + barImages[i].getHeight() - 4, p);
        }
        // Buttons and the detail panel are drawn last, so the panel lies on top of the stats.
        drawButtons(g, p);
        if (detailVisible) {
            drawItemInfo(g, p);
        }
    }

    /**
     * Builds the avatar animation from the role's path and kind using the scene's player object.
     */
    private void createAvatar() {
        avatar = GameScene.getInstance().player.buildFrame(role.path, role.kind);
        avatar.initFrames(2);
    }

    /**
     * Enabled when zone is 2 and amount equals this role's id, or whenever zone is 4.
     * canTapRight() is the same rule with zone 3.
     */
    private boolean canTapLeft() {
        return (WorldRequests.getInstance().amount == role.id && WorldRequests.getInstance().zone == 2)
                || WorldRequests.getInstance().zone == 4;
    }

    private boolean canTapRight() {
        return (WorldRequests.getInstance().amount == role.id && WorldRequests.getInstance().zone == 3)
                || WorldRequests.getInstance().zone == 4;
    }

    /**
     * Accepts only type 0 whose id matches the role id, ignoring case. The first accepted value
     * wins until the view is rebuilt.
     */
    public void setRating(byte type, String id, int rating) {
        if (ratingReceived) {
            return;
        }
        if (type == 0 && String.valueOf(role.id).equalsIgnoreCase(id)) {
            this.rating = rating;
            ratingReceived = true;
        }
    }

    public void draw(Canvas g, Paint p) {
        if (RoleInfoView.active) {
            try {
                DialogFrame.getInstance().drawDialog(g, p, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight,
                        true, role.name);
                if (role != null) {
                    // drawSlots must run before the avatar is drawn because it sets roleCenterX/Y.
                    // The left half ends at screenWidth/2 - 6.
                    drawSlots(g, p, 4, 60, (GameConstants.screenWidth >> 1) - 6, 283);
                    drawStats(g, p, 4, 290, (GameConstants.screenWidth >> 1) - 6, GameConstants.screenHeight);
                    DialogFrame.getInstance().drawLeftEdge(g, p, GameConstants.screenWidth >> 1,
                            44, GameConstants.screenHeight - 4);
                    drawTabs(g, p, (GameConstants.screenWidth >> 1) + 4, 50, GameConstants.screenWidth - 4,
                            GameConstants.screenHeight);
                    if (avatar != null) {
                        avatar.draw(g, p, roleCenterX, roleCenterY + 40, 2);
                    }
                }
            } catch (Exception e) {
                if (RoleInfoView.active) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The dialog's close button is checked first. The left half then handles either the open
     * detail panel's close box or the buttons and slots, and the right half handles tab selection.
     */
    public void onTouch(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        int action = e.getAction();
        if (DialogFrame.getInstance().isCloseClicked(x, y, action)) {
            close();
            return;
        }
        if (x < (GameConstants.screenWidth >> 1)) {
            if (detailVisible) {
                // The close box is the panel's top-right 50x50 area, matching the close bitmap
                // drawn at panelRight - 40.
                if (x > panelRight - 50 && x < panelRight && y > panelTop && y < panelTop + 50) {
                    detailVisible = false;
                }
            } else if (!handleButtons(x, y, action)) {
                handleSlotTouch(x, y, action);
            }
        } else {
            handleTabTouch(x, y, action);
        }
    }

    public void show(ModelDefinition modelDefinition) {
        try {
            // A null model closes the view instead of showing it.
            if (modelDefinition != null) {
                role = modelDefinition;
                createAvatar();
                // Bitmaps and label tables are loaded only when missing, so they are reused across
                // show calls until close clears them.
                if (tabIcons == null) {
                    tabIcons = new Bitmap[2];
                    tabIcons[0] = DrawHelper.getInstance().loadImage("alert/8.png");
                    tabIcons[1] = DrawHelper.getInstance().loadImage("alert/9.png");
                }
                if (background == null) {
                    background = DrawHelper.loadImage("roleInfo/black.png");
                }
                if (slotImages == null) {
                    slotImages = new Bitmap[7];
                    for (int i = 0; i < slotImages.length; i++) {
                        slotImages[i] = DrawHelper.loadImage("roleInfo/" + i + ".png");
                    }
                }
                if (frame == null) {
                    frame = DrawHelper.loadImage("bag/3.png");
                }
                if (slotFrame == null) {
                    slotFrame = DrawHelper.loadImage("bag/6.png");
                }
                if (selectionFrame == null) {
                    selectionFrame = DrawHelper.loadImage("bag/tileFrame.png");
                }
                if (buttonImages == null) {
                    buttonImages = new Bitmap[2][2];
                    for (int i = 0; i < buttonImages.length; i++) {
                        buttonImages[i] = new Bitmap[2];
                        for (int j = 0; j < buttonImages[i].length; j++) {
                            buttonImages[i][j] = DrawHelper.loadImage("roleInfo/tz" + i + j + ".png");
                        }
                    }
                }
                if (role.parts != null) {
                    // Slots are placed by each part's loop value rather than by list order. A
                    // later part with the same loop replaces the earlier one. When parts is null,
                    // slots keeps whatever it already held.
                    slots = new ItemSlot[7];
                    for (int i = 0; i < role.parts.length; i++) {
                        slots[role.parts[i].loop] = new ItemSlot(this, role.parts[i]);
                    }
                }
                if (barImages == null) {
                    barImages = new Bitmap[2];
                    for (int i = 0; i < barImages.length; i++) {
                        barImages[i] = DrawHelper.loadImage("roleInfo/t" + i + ".png");
                    }
                }
                if (labels == null) {
                    labels = new String[5];
                    labels[0] = "名称：";
                    labels[1] = "等级：";
                    labels[2] = "职业：";
                    labels[3] = "装备总评：";
                    labels[4] = "属性奖励：";
                }
                if (barLabels == null) {
                    barLabels = new String[3];
                    barLabels[0] = "生命：";
                    barLabels[1] = "法力：";
                    barLabels[2] = "经验：";
                }
                if (tabNames == null) {
                    tabNames = new String[2];
                    tabNames[0] = "战斗属性";
                    tabNames[1] = "附加属性";
                }
                if (attrNames == null) {
                    attrNames = new String[2][];
                    attrNames[0] = new String[7];
                    attrNames[0][0] = "物攻";
                    attrNames[0][1] = "物防";
                    attrNames[0][2] = "法攻";
                    attrNames[0][3] = "法防";
                    attrNames[0][4] = "命中";
                    attrNames[0][5] = "闪避";
                    attrNames[0][6] = "暴击";
                    attrNames[1] = new String[9];
                    attrNames[1][0] = "pk值";
                    attrNames[1][1] = "功德值";
                    attrNames[1][2] = "荣誉";
                    attrNames[1][3] = "格斗数";
                    attrNames[1][4] = "竞技数";
                    attrNames[1][5] = "帮贡";
                    attrNames[1][6] = "体力";
                    attrNames[1][7] = "称号";
                    attrNames[1][8] = "帮派";
                }
                // Resets the selection, then marks the view active so draw and touch routing
                // begin, and sends a sync request carrying the role id.
                selectedSlot = -1;
                RoleInfoView.active = true;
                WorldRequests.getInstance().sendSyncText((byte) 0, String.valueOf(role.id));
            } else {
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the role id. The response data is read from WorldRequests.actors by layoutDetail.
     */
    public void requestDetails() {
        WorldRequests.getInstance().sendOrderId(role.id);
    }

    public void layoutDetail() {
        // Height is 20px per actor plus 70. With 4 actors and screen height 480 the panel spans
        // 320 to 470. dir 0 and 1 pick the horizontal span, and any other dir keeps the previous
        // left/right. No actors hides the panel.
        if (WorldRequests.getInstance().actors != null && WorldRequests.getInstance().actors.length > 0) {
            int height = WorldRequests.getInstance().actors.length * 20 + 70;
            switch (WorldRequests.getInstance().dir) {
                case 0:
                    panelLeft = 132;
                    panelRight = panelLeft + 220;
                    break;
                case 1:
                    panelLeft = 72;
                    panelRight = panelLeft + 200;
                    break;
            }
            panelBottom = GameConstants.screenHeight - 10;
            panelTop = panelBottom - height;
            detailVisible = true;
        } else {
            detailVisible = false;
        }
    }

    /**
     * Clears the active flag, the role, the avatar, the slots and every loaded resource, then
     * drops the singleton. A later show() works on a fresh instance and reloads all assets.
     */
    public void close() {
        RoleInfoView.active = false;
        role = null;
        if (avatar != null) {
            avatar.release(false);
            avatar = null;
        }
        if (slotImages != null) {
            for (int i = 0; i < slotImages.length; i++) {
                slotImages[i] = null;
            }
            slotImages = null;
        }
        if (slots != null) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] != null) {
                    slots[i].recycle();
                    slots[i] = null;
                }
            }
            slots = null;
        }
        if (buttonImages != null) {
            for (int i = 0; i < buttonImages.length; i++) {
                if (buttonImages[i] != null) {
                    for (int j = 0; j < buttonImages[i].length; j++) {
                        buttonImages[i][j] = null;
                    }
                    buttonImages[i] = null;
                }
            }
            buttonImages = null;
        }
        barImages = null;
        tabIcons = null;
        background = null;
        frame = null;
        slotFrame = null;
        selectionFrame = null;
        attrNames = null;
        tabNames = null;
        labels = null;
        barLabels = null;
        instance = null;
    }
}
