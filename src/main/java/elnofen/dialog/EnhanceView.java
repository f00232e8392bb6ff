/*
 * Runs a full-screen equipment workshop dialog with six tabs: strengthen, wash, inlay, drill,
 * disassemble and synthesize. Items picked in the shared ItemPanel are checked, routed into up to
 * four slots and tracked with their quantities, and each change asks WorldRequests for fresh
 * preview data. Server replies come back through showStrengthenResult, showDisassembleResult,
 * updateAttrs, refreshView and showResult, which fill text, attributes, a progress bar and effect
 * animations. draw and onTouch drive the view every frame. loadResources must run before either,
 * and release drops the singleton so the next getInstance starts from scratch.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import elnofen.core.GameConstants;
import elnofen.battle.state.GameScene;
import elnofen.battle.sprite.Animation;
import elnofen.battle.sprite.AnimationListener;
import elnofen.data2.WorldRequests;
import elnofen.model.MountInfo;
import elnofen.model.PetInfo;
import elnofen.model.YuanbaoUpdate;
import elnofen.io.DrawHelper;
import elnofen.io.TextRenderer;

/**
 * Singleton panel that also listens for the end of its own effect animations. Most state is public
 * or shared with ItemPanel, so outside code reads and writes it directly.
 */
public class EnhanceView implements AnimationListener {

    /**
     * Written by setSlot and setSlotWithCount on every placement. removeSlot never clears it.
     */
    public byte lastSlot; // 最近放入的栏位
    /**
     * Anchor for the item info popup, taken from the touched slot's rectangle on ACTION_UP just
     * before ItemPanel.openAt(2) is called.
     */
    public int popupX;
    public int popupY;
    /**
     * Half the screen width, set in loadResources. It splits the left operation area from the
     * right-hand item panel and is the right edge of most left-side layout.
     */
    public int centerX;
    /**
     * Tab button size, copied from the unselected tab bitmap in loadResources. Both tab drawing
     * and tab hit testing depend on it.
     */
    public int tabWidth;
    public int tabHeight;
    /**
     * Recomputed by drawHeader on each non-wash frame, so the touch handlers use the layout from
     * the last drawn frame.
     */
    public int panelTop;
    public int panelBottom;
    /**
     * Holds the strengthen level from showStrengthenResult, not a rate; drawInfoLines prints it
     * after gradeLabel.
     */
    public byte successRate;// 强化等级
    /**
     * Slot under the finger, or -1. It is left unchanged after ACTION_UP opens the popup, so
     * onSlotRemoved can still tell which slot to empty.
     */
    public byte pressedIndex; // 点中的栏位
    // 当前点中的按钮
    public boolean buttonPressed;
    /**
     * Pressed state of the shop button drawn by drawWashPanel.
     */
    public boolean closePressed;
    /**
     * Pressed state of the wash confirm button; it picks the button bitmap in drawDetailPanel.
     */
    public boolean confirmPressed;
    /**
     * Set once a server preview has arrived; it switches drawItemDetail from help text to cost and
     * attribute details.
     */
    public boolean infoVisible;
    /**
     * When true, onTouch skips every panel handler and passes the event straight to ItemPanel if
     * that panel is visible.
     */
    public boolean touchLocked; // 是否锁定触屏
    /**
     * Static flag, true after loadResources and false after release; the draw paths also use it to
     * decide whether to print caught exceptions.
     */
    public static boolean visible;
    /**
     * Tab ids double as row indexes into tabNames, tabDescriptions, slotNames and tabSlotIndices.
     * handleTabTouch derives them from the touch x position.
     */
    public static final byte TAB_STRENGTHEN = 0;
    public static final byte TAB_WASH = 1;
    public static final byte TAB_INLAY = 2;
    public static final byte TAB_DRILL = 3;
    public static final byte TAB_DISASSEMBLE = 4;
    public static final byte TAB_SYNTHESIZE = 5;
    /**
     * Lazily created by getInstance and set back to null by release.
     */
    private static EnhanceView instance = null;
    /**
     * Labels handed to ItemPanel.setTabLabels during loadResources.
     */
    private final String[] listButtonLabels = {"添加", "移除", "查看"};
    /**
     * Indexed by the equipped item's stage, so stage must be 0 to 4. A strengthen talisman fits
     * only when its description equals the code at that index, ignoring case.
     */
    public static final String[] categoryCodes = {"400051", "400052",
        "400053", "400054", "400055"};
    /**
     * Passed unchanged to ItemPanel.setMenuLayout in loadResources.
     */
    private final byte[][][] slotTypeRules = {{{0, 2}},
        new byte[0][], {{1, 2}}};
    /**
     * Selects which of the two effect animations draw shows; set by showResult.
     */
    private byte animIndex;
    /**
     * Reset to 0 by showResult and raised in onAnimationEnd, which hides the effect once the
     * counter is positive.
     */
    private byte tickCounter;
    /**
     * Changed only through setCurrentTab, which empties every slot first.
     */
    private byte currentTab;
    /**
     * Index into inlayGems and infoLines for the disassemble tab. -1 means no gem, and sendAction
     * refuses to disassemble in that case.
     */
    private byte selectedGem;
    /**
     * Number of empty sockets drawn by drawInlaySlots, taken from the extra argument of either
     * result callback.
     */
    private byte socketCount;// 孔数
    /**
     * Wash sub-tab 0 to 3. It indexes subTabNames and washLabels directly and materialNames at
     * attrMode + 1. The matching material item type is 14 + attrMode.
     */
    private byte attrMode; // 洗练属性类型
    /**
     * handleActionTouch turns this into actionCode: 1 gives 10, and 2 gives -1.
     */
    private byte pendingAction; // 合成按钮：1 十次，2 全部
    /**
     * Read by applyConsumption to decide how many units to deduct from the material slots.
     */
    private byte actionCode;// 1 单次，10 十次，-1 全部
    /**
     * Four slots whose roles depend on the tab. Slot 0 always takes the equipment, and slots 1 to
     * 3 hold materials, a tool, a lucky stone or the synthesis gems. The matching quantities live
     * in slotCounts.
     */
    public PetInfo[] equipSlots = null; // 对应四个栏位
    private MountInfo[] inlayGems = null; // 镶嵌的宝石
    /**
     * Wash attributes before the wash. drawDetailPanel prints them in the first column, and
     * attrColor compares the new values against them.
     */
    private YuanbaoUpdate[] baseAttrs = null; // 洗练装备基础值，附加属性值
    /**
     * Wash attributes after the wash, printed beside baseAttrs and colored by attrColor.
     */
    private YuanbaoUpdate[] extraAttrs = null; // 洗练后的属性
    private Animation[] effectAnims = null; // 成功、失败特效
    private Animation loadAnim = null;
    /**
     * Built on the first drawDetailPanel call. Until the wash tab has been drawn, handleSlotTouch
     * ignores every touch.
     */
    private Rect[] equipSlotRects = null;// 洗练放入栏位
    /**
     * Four rectangles built on the first drawSlotRow call and shared by every non-wash tab; only
     * the slots listed for the current tab get a background.
     */
    private Rect[] inputSlotRects = null; // 可变数量的栏位
    private Bitmap[] toggleBitmaps = null;// 选择列表按钮图片，开始、关闭按钮
    private Bitmap[] tabBitmaps = null; // 系统Tab项
    private Bitmap[] slotIcons = null; // 所有栏位图标
    private Bitmap[] gemIcons = null;
    private Bitmap[] tileBitmaps = null; // 插槽和高亮单元格
    private Bitmap subTabBg = null; // 洗练子tab按钮图标
    private Bitmap bgBitmap = null;// 操作背景图
    private Bitmap arrowDown = null;
    private Bitmap bagSlotBitmap = null; // 转移栏位或展示栏位图片
    private Bitmap emptySlotBitmap = null;// 空栏位图标
    private Bitmap progressLine = null; // 进度条
    private String gradeLabel = null;// 强化等级
    private String[][] tabDescriptions = (String[][]) null; // tab帮助文本
    private String[][] slotNames = (String[][]) null; // 栏位名称
    private String[] shopLabels = null; // 商店菜单
    private String[] infoLines = null;
    private String[] tabNames = null;
    private String[] subTabNames = null; // 洗练子tab名称
    private String[] washLabels = null;// 洗练属性文本
    private String[] instructions = null; // 洗练说明
    private String[] materialNames = null; // 材料名称
    private String[] inlayStatusLabels = null; // 镶嵌宝石信息
    private String costPrefix = null;
    private String[] synthButtonLabels = null;
    private String pickHint = null;
    public String successText = null;
    public String costText = null;
    /**
     * For each tab, the slot indexes it uses in display order; slotNames has the parallel labels.
     * The wash row is empty because the wash tab uses equipSlotRects instead.
     */
    private byte[][] tabSlotIndices = (byte[][]) null;
    /**
     * Index into ItemPanel.itemIcons for the item placed in each slot.
     */
    public byte[] slotBagIndex = null;
    /**
     * Quantity moved from the bag into each slot. It is a byte, so counts above 127 wrap around.
     */
    private byte[] slotCounts = null;
    private int slotWidth;
    private int progressBarWidth;
    private int progressBarHeight;
    /**
     * Percentage from 0 to 100. drawSlotRow raises it by 10 per frame while animating, and
     * applyResult acts once it reaches 100.
     */
    private int progress = 0; // 进度条
    /**
     * Set by sendAction or the wash confirm and cleared by hideWaiting. While true, touches are
     * ignored and the loading animation covers the screen.
     */
    private boolean awaitingResult = false; // 是否等待回包
    /**
     * Set by refreshView for the strengthen and synthesize tabs. While true, onTouch ignores every
     * event, close included.
     */
    private boolean animating = false;// 是否在播放进度
    /**
     * Set by showResult and cleared by onAnimationEnd. draw only shows the effect once the
     * progress bar has finished.
     */
    private boolean showingResult = false; // 是否显示动画

    /**
     * Hands the auto-fill search to the finder for the current tab. The synthesize tab has no
     * finder, so it always gets -1.
     */
    private byte findItemIndex(final PetInfo[] items) {
        byte r = -1;
        switch (currentTab) {
            case TAB_STRENGTHEN:
                r = findStrengthenItem(items);
                break;
            case TAB_WASH:
                r = findWashItem(items);
                break;
            case TAB_INLAY:
                r = findInlayItem(items);
                break;
            case TAB_DRILL:
                r = findDrillItem(items);
                break;
            case TAB_DISASSEMBLE:
                r = findDisassembleItem(items);
                break;
        }
        return r;
    }

    // 高于基础值为红色，否则为蓝色，找不到对应属性为白色
    private int attrColor(final YuanbaoUpdate attr) {
        // Starts at -1, opaque white in ARGB, for codes missing from baseAttrs. -65536 is opaque
        // red and -16776961 opaque blue. For example, a base value of 50 gives red for a new value
        // of 60 and blue for 50 or 40.
        int c = -1;
        for (int i = 0; i < baseAttrs.length; i++) {
            if (attr.code == baseAttrs[i].code) {
                c = ((attr.value > baseAttrs[i].value) ? -65536
                        : -16776961);
                break;
            }
        }
        return c;
    }

    /**
     * Copies the item's whole camp, which is its quantity, into the slot. resetSelectedItem later
     * sets the bag copy's camp to 0, so the stack appears to move out of the bag.
     */
    private void setSlot(final byte index, final PetInfo p, final byte bagIndex) {
        lastSlot = index;
        equipSlots[index] = p;
        slotBagIndex[index] = bagIndex;
        // camp 在这里为数量
        slotCounts[index] = p.camp;
        slotIcons[index] = ItemPanel.getInstance().itemIcons[slotBagIndex[index]];
    }

    /**
     * Same as setSlot but with an explicit count; addItemToSlot uses it to place synthesis gems.
     */
    private void setSlotWithCount(final byte index, final PetInfo p,
            final byte bagIndex, final byte count) {
        lastSlot = index;
        equipSlots[index] = p;
        slotBagIndex[index] = bagIndex;
        slotCounts[index] = count;
        slotIcons[index] = ItemPanel.getInstance().itemIcons[slotBagIndex[index]];
    }

    /**
     * Draws the main button, labeled with the current tab's name, at baseX. On the synthesize tab
     * it also draws two extra buttons further left, each highlighted when its 1-based position
     * equals pendingAction.
     */
    private void drawActionButtons(final Canvas canvas, final Paint paint,
            final int baseX, final int baseY) {
        // 通过pressed标志切换颜色
        canvas.drawBitmap(toggleBitmaps[buttonPressed ? 1 : 0], baseX, baseY,
                paint);
        DrawHelper.getInstance().drawCenteredOutlinedText(
                tabNames[currentTab],
                baseX,
                baseY,
                toggleBitmaps[0].getWidth(),
                toggleBitmaps[0].getHeight(),
                canvas,
                paint,
                -1,
                -16777216,
                0);
        // 如果是合成Tab
        if (isSynthesizeTab()) {
            // Button i sits (i + 1) widths-plus-10 px left of the main button, so "合成十次" is next
            // to it and "全部合成" is further out; handleActionTouch uses the same spacing.
            for (int i = 0; i < synthButtonLabels.length; i++) {
                // Tab text and color based on pressed state.
                canvas.drawBitmap(
                        toggleBitmaps[i + 1 == pendingAction ? 1 : 0],
                        baseX - (i + 1) * (toggleBitmaps[0].getWidth() + 10),
                        baseY,
                        paint);
                DrawHelper.getInstance().drawCenteredOutlinedText(
                        synthButtonLabels[i],
                        baseX - (i + 1) * (toggleBitmaps[0].getWidth() + 10),
                        baseY,
                        toggleBitmaps[0].getWidth(),
                        toggleBitmaps[0].getHeight(),
                        canvas,
                        paint,
                        -1,
                        -16777216,
                        0);
            }
        }
    }

    /**
     * Only the wash tab has its own layout. Every other tab draws the shared header with the slot
     * row and then the item detail.
     */
    private void drawTabContent(final Canvas canvas, final Paint paint, int x,
            int y, int w, int h) {
        switch (currentTab) {
            case TAB_WASH:

                drawDetailPanel(canvas, paint, x, y, w, h);
                break;
            case TAB_DRILL:
            case TAB_DISASSEMBLE:
            case TAB_INLAY:
            case TAB_STRENGTHEN:
            case TAB_SYNTHESIZE:
                // The header starts just below the tab bar at tabHeight + 45, which is also where
                // drawTabBar ends.
                drawHeader(
                        canvas,
                        paint,
                        0,
                        tabHeight + 45,
                        GameConstants.screenWidth,
                        GameConstants.screenHeight);
                drawItemDetail(canvas, paint, x, y, w, h);
                break;
        }
    }

    /**
     * Parses a comma-separated list of gem names. Each name becomes a MountInfo that carries only
     * the name, plus an icon loaded from item/<name>_2.png.
     */
    private void loadGems(String string) {
        inlayGems = null;
        gemIcons = null;
        // A null or empty string leaves both arrays null, so drawInlaySlots shows the no-gem
        // label.
        if (string != null && string.length() > 0) {
            String[] m_server = string.split(",");
            inlayGems = new MountInfo[m_server.length];
            gemIcons = new Bitmap[m_server.length];
            for (int i = 0; i < m_server.length; i++) {
                inlayGems[i] = new MountInfo();
                inlayGems[i].name = m_server[i];
                try {
                    // A failed image load is only printed; the null icon is then skipped when
                    // drawing.
                    gemIcons[i] = DrawHelper.loadImage("item/" + m_server[i]
                            + "_2.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setBaseAttrs(final YuanbaoUpdate[] d) {
        baseAttrs = d;
    }

    /**
     * Wash-tab touches, in this order: sub-tab switch, slot popup, then the confirm button. Other
     * tabs return false at once.
     */
    private boolean handleWashTouch(final int x, final int y,
            final int action) {
        if (currentTab != TAB_WASH)
            return false;
        // Sub-tab buttons are 95 px apart starting at x = 10, so (x - 10) / 95 picks the column.
        // For example, x = 200 gives 190 / 95 = 2, the upper-limit sub-tab. Integer division
        // toward zero also maps x from 0 to 9 to column 0.
        if (action == MotionEvent.ACTION_DOWN && y > 80 && y < 130) {
            byte tempAttr = (byte) ((x - 10) / 95);
            if (tempAttr != attrMode && tempAttr >= 0
                    && tempAttr < subTabNames.length) {
                // Switching mode first returns the old material to the bag, then stores the new
                // mode. resetWash asks for the new attributes, and resetSelectedItem pulls in a
                // material that matches the new mode.
                removeSlot((byte) 1);
                attrMode = tempAttr;
                resetWash();
                resetSelectedItem();
                return true;
            }
        }
        // Taps on a filled wash slot open the info popup and consume the event.
        if (handleSlotTouch(x, y, action))
            return true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                // The hit area matches the confirm button drawn by drawDetailPanel at centerX -
                // 130, 60 px above the bottom edge.
                confirmPressed = (y > (GameConstants.screenHeight - 60)
                        && x > centerX - 130 && x < centerX);
            }
                break;
            case MotionEvent.ACTION_UP:
                if (confirmPressed) {
                    confirmPressed = false;
                    // Checked in this order: equipment, then the material for the current mode,
                    // then preview attributes. Each missing piece shows its own prompt instead of
                    // sending.
                    if (equipSlots[0] == null) {
                        AlertDialog2.getInstance().showMessage(
                                (byte) 0,
                                "提示",
                                "请添加要洗练的装备");
                    }
                    // 材料
                    else if (equipSlots[1] == null) {
                        AlertDialog2.getInstance().showMessage(
                                (byte) 0,
                                "提示",
                                "请添加" + materialNames[attrMode + 1]);
                    } else if (baseAttrs == null) {
                        AlertDialog2.getInstance().showMessage(
                                (byte) 0,
                                "提示",
                                "此装备无"
                                        + (attrMode == 0 ? "基础属性" : "附加属性")
                                        + "，无法洗练");
                    } else {
                        // After a wash, the last result becomes the new baseline, so the next
                        // result's colors compare against it.
                        if (extraAttrs != null) {
                            setBaseAttrs(extraAttrs);
                        }
                        // Blocks touches and shows the loading animation until a reply calls
                        // hideWaiting.
                        awaitingResult = true;
                        WorldRequests.getInstance().sendPairFlag(
                                equipSlots[0].name,
                                equipSlots[1].name,
                                attrMode);
                    }
                }
                break;
        }
        // This also returns false after handling the confirm button, so onTouch goes on to the gem
        // and tab handlers for the same event.
        return false;
    }

    /**
     * Fills the talisman slot only when equipment is present and slot 1 is still empty. The first
     * bag item of type 5 whose description matches the equipment's stage code and that addItem
     * accepts is used.
     */
    private byte findStrengthenItem(final PetInfo[] items) {
        if (equipSlots[0] == null || equipSlots[1] != null)
            return -1;
        for (byte i = 0; i < items.length; i++) {
            if (items[i].type != 5) {
                // Not a strengthen item.
            } else if (categoryCodes[equipSlots[0].stage].equalsIgnoreCase(items[i].description)) {
                if (addItem(items[i], i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Lazily creates the single instance. After release the next call builds a fresh one, which
     * needs loadResources again.
     */
    public static EnhanceView getInstance() {
        if (instance == null) {
            instance = new EnhanceView();
        }
        return instance;
    }

    /**
     * Draws the shop button, labeled shopLabels[1], with the pressed bitmap while closePressed is
     * set. drawFooter places it at the top right, where handleCloseTouch tests for it.
     */
    private void drawWashPanel(final Canvas canvas, final Paint paint,
            final int baseX, final int baseY) {
        paint.setTextSize(20f);
        canvas.drawBitmap(toggleBitmaps[closePressed ? 1 : 0], baseX, baseY,
                paint);
        DrawHelper.getInstance().drawCenteredOutlinedText(
                shopLabels[1],
                baseX,
                baseY,
                toggleBitmaps[0].getWidth(),
                toggleBitmaps[0].getHeight(),
                canvas,
                paint,
                -1,
                -16777216,
                0);
    }

    /**
     * Wash-tab layout: four sub-tab buttons, two slots with labels and an arrow between them, the
     * confirm button, step-by-step instructions, and the before and after attribute columns. Any
     * exception is caught so one bad frame does not escape draw.
     */
    private void drawDetailPanel(final Canvas canvas, final Paint paint, int x,
            int y, int w, int h) {
        try {
            paint.setTextSize(14f);
            for (int i = 0; i < subTabNames.length; i++) {
                // 4 个tab按钮：基础、附加、上限、类型
                DrawHelper.getInstance().drawBitmapWithText(
                        subTabBg,
                        subTabNames[i],
                        10 + 95 * i,
                        90,
                        canvas,
                        paint,
                        attrMode == i ? -256 : -1,
                        -16777216,
                        0);
            }
            // The lower edge uses panelBottom as drawHeader last stored it; the wash tab never
            // calls drawHeader itself.
            DialogFrame.getInstance().drawTopEdge(canvas, paint, 4, 130, centerX);
            DialogFrame.getInstance().drawTopEdge(
                    canvas,
                    paint,
                    x + 4,
                    panelBottom,
                    centerX);
            // Fixed 47 px squares: the equipment slot at (42,170)-(89,217), and the material slot
            // 70 px below it, at (42,287)-(89,334).
            if (equipSlotRects == null) {
                equipSlotRects = new Rect[2];
                // 两个栏位矩形
                equipSlotRects[0] = new Rect(42, 170, 89, 217);
                equipSlotRects[1] = new Rect(equipSlotRects[0].left,
                        equipSlotRects[0].bottom + 70, equipSlotRects[0].right,
                        equipSlotRects[0].bottom + 70 + 47);
            }
            // 在每个栏位上绘物品图标
            for (int i = 0; i < equipSlotRects.length; i++) {
                // Slots show their item icon, and the material slot also shows its quantity in
                // yellow (-256). Empty slots show the empty-slot bitmap.
                if (equipSlots[i] != null) {
                    canvas.drawBitmap(
                            slotIcons[i],
                            equipSlotRects[i].left,
                            equipSlotRects[i].top,
                            paint);
                    if (i > 0) {
                        // 洗练附加物品数量显示
                        DrawHelper.getInstance().drawShadowText(
                                String.valueOf(slotCounts[i]),
                                canvas,
                                paint,
                                equipSlotRects[i].left + 24,
                                equipSlotRects[i].bottom - 4,
                                -256,
                                -16777216);
                    }
                } else {
                    canvas.drawBitmap(
                            emptySlotBitmap,
                            equipSlotRects[i].left,
                            equipSlotRects[i].top,
                            paint);
                }
            }
            // Draw item labels
            paint.setTextSize(16f);
            // 第一个load装备，第二个load洗练材料
            for (int i = 0; i < equipSlotRects.length; i++) {
                // The label sits in a 30 px band above each slot. The equipment slot always uses
                // materialNames[0], and the material slot uses the entry for the current mode.
                DrawHelper.getInstance().drawCenteredOutlinedText(
                        materialNames[i == 0 ? 0 : attrMode + 1],
                        equipSlotRects[i].left,
                        equipSlotRects[i].top - 30,
                        equipSlotRects[i].width(),
                        30,
                        canvas,
                        paint,
                        -1,
                        -16777216,
                        0);
            }
            // 绘制向下箭头
            canvas.drawBitmap(arrowDown, equipSlotRects[0].left + 18,
                    equipSlotRects[0].bottom + 6, paint);
            // Labeled tabNames[1], the wash tab's name, at the same spot handleWashTouch tests for
            // confirm.
            DrawHelper.getInstance().drawBitmapWithText(
                    toggleBitmaps[confirmPressed ? 1 : 0],
                    tabNames[1],
                    centerX - 130,
                    GameConstants.screenHeight - 60,
                    canvas,
                    paint,
                    -1,
                    -16777216,
                    0);
            paint.setColor(-1);
            for (int i = 0; i < instructions.length; i++) {
                // 第0行，添加了洗练的属性值标签
                String s = (i == 0 ? washLabels[attrMode] : "") + instructions[i];
                // 洗练消耗的材料提示文本
                s += (i == 2 ? materialNames[attrMode + 1] : "");
                TextRenderer.getInstance().drawWrappedText(
                        s,
                        canvas,
                        paint,
                        equipSlotRects[0].right + 20,
                        equipSlotRects[0].top - 20 + i * 20,
                        centerX,
                        panelBottom,
                        1,
                        2);
            }
            // 洗练成功或是请求回来之后，显示洗练属性
            if (baseAttrs != null) {
                // Base attributes go in a column at x = 20 and results at x = 140. Both start 40
                // px below panelBottom, 20 px per row, so row i of each column lines up.
                for (int i = 0; i < baseAttrs.length; i++) {
                    DrawHelper.getInstance().drawShadowText(
                            GameConstants.ATTR_NAMES[baseAttrs[i].code]
                                    + "："
                                    + GameConstants.formatValue(
                                            baseAttrs[i].code,
                                            baseAttrs[i].value),
                            canvas,
                            paint,
                            20,
                            panelBottom + 40 + i * 20,
                            -1,
                            -16777216);
                }
                if (extraAttrs != null) {
                    // Each result line is colored by attrColor against baseAttrs.
                    for (int i = 0; i < extraAttrs.length; i++) {
                        DrawHelper.getInstance().drawShadowText(
                                GameConstants.ATTR_NAMES[extraAttrs[i].code]
                                        + "："
                                        + GameConstants.formatValue(
                                                extraAttrs[i].code,
                                                extraAttrs[i].value),
                                canvas,
                                paint,
                                140,
                                panelBottom + 40 + i * 20,
                                attrColor(extraAttrs[i]),
                                -16777216);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are printed only while the panel is marked visible.
            if (visible) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only updateAttrs calls this, when a wash reply of type 1 arrives.
     */
    private void setExtraAttrs(final YuanbaoUpdate[] d) {
        extraAttrs = d;
    }

    /**
     * Popup handling for the two wash slots. DOWN and MOVE record a filled slot under the finger,
     * and UP opens ItemPanel's info popup for it.
     */
    private boolean handleSlotTouch(final int x, final int y, final int action) {
        boolean result = false;
        if (equipSlotRects == null) {
            return result;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                // A touch on an empty slot does not count, so pressedIndex becomes -1 and the
                // event falls through.
                for (byte i = 0; i < equipSlotRects.length; i++) {
                    if (equipSlotRects[i].contains(x, y)
                            && equipSlots[i] != null) {
                        pressedIndex = i;
                        return true;
                    }
                }
                pressedIndex = -1;
            }
                break;
            case MotionEvent.ACTION_UP: {
                // pressedIndex is not cleared here, which lets onSlotRemoved act on the slot whose
                // popup is open.
                if (pressedIndex != -1) {
                    popupX = equipSlotRects[pressedIndex].right;
                    // The material slot's popup is raised 133 px more. For example, its top of 287
                    // gives popupY = 287 - 4 - 133 = 150, while the equipment slot gives 170 - 4 =
                    // 166.
                    popupY = equipSlotRects[pressedIndex].top - 4
                            - (pressedIndex != 1 ? 0 : 133);
                    try {
                        ItemPanel.getInstance().setItem(
                                equipSlots[pressedIndex]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 2 弹出的是装备信息面板
                    ItemPanel.getInstance().openAt(2);
                    result = true;
                }
            }
                break;
        }
        return result;
    }

    /**
     * Equipment types 0 and 3 go to slot 0. Material types 14 to 17 go to slot 1, but only when
     * type - 14 equals attrMode; for example, with attrMode 2, type 16 fits and type 15 is
     * rejected.
     */
    private boolean addWashItem(final PetInfo p, final byte packIndex) {
        int index = -1;
        switch (p.type) {
            case 0:
            case 3: {
                index = 0;
            }
                break;
            case 14:
            case 15:
            case 16:
            case 17: {
                // 洗练材料需与当前洗练属性对应
                index = (attrMode == p.type - 14 ? 1 : -1);
            }
                break;
            default: {
                AlertDialog2.getInstance().showMessage(
                        (byte) 0,
                        "提示",
                        "物品类型错误，请重新选择");
                return false;
            }
        }
        // The material branch reaches here when the type belongs to a different wash mode.
        if (index == -1) {
            AlertDialog2.getInstance().showMessage(
                    (byte) 0,
                    "提示",
                    "物品类型错误，请重新选择");
            return false;
        }
        // Emptying the target slot first returns the previous occupant's quantity to its bag
        // entry.
        removeSlot((byte) index);
        switch (index) {
            case 0: {
                setSlot((byte) index, p, packIndex);
                resetWash();
            }
                break;
            case 1: {
                // A material needs equipment already in place; otherwise the user gets a prompt
                // and nothing is placed.
                if (equipSlots[0] == null) {
                    AlertDialog2.getInstance().showMessage(
                            (byte) 0,
                            "提示",
                            "请先添加装备");
                    return false;
                }
                setSlot((byte) index, p, packIndex);
            }
                break;
        }
        return true;
    }

    /**
     * Fills the material slot with the first bag item whose type is 14 + attrMode and that addItem
     * accepts. It does nothing when the slot is already filled.
     */
    private byte findWashItem(final PetInfo[] items) {
        byte index = -1;
        if (equipSlots[1] != null) {
            return index;
        }
        for (byte i = 0; i < items.length; i++) {
            switch (attrMode) {
                case 0: {
                    if (items[i].type == 14
                            && addItem(items[i], i)) {
                        index = i;
                        return index;
                    }
                }
                    break;
                case 1: {
                    if (items[i].type == 15
                            && addItem(items[i], i)) {
                        index = i;
                        return index;
                    }
                }
                    break;
                case 2: {
                    if (items[i].type == 16
                            && addItem(items[i], i)) {
                        index = i;
                        return index;
                    }
                }
                    break;
                case 3: {
                    if (items[i].type == 17
                            && addItem(items[i], i)) {
                        index = i;
                        return index;
                    }
                }
                    break;
            }
        }
        return index;
    }

    /**
     * Adds the slot's count back to the item's camp and empties the slot. slotCounts and slotIcons
     * keep stale values until the next setSlot, so drawing checks equipSlots before using them.
     */
    private void removeSlot(final byte index) {
        if (equipSlots[index] != null) {
            // 移除一个栏位时，将所有的数量都返回物品
            equipSlots[index].camp += slotCounts[index];
            equipSlots[index] = null;
        }
    }

    /**
     * Draws socketCount empty sockets and then the inlaid gems in a row at the bottom of the band
     * that ends at h. Socket i starts at x + 20 + (slotWidth + 35) * i, the same spacing
     * handleGemSelect uses.
     */
    private void drawInlaySlots(final Canvas canvas, final Paint paint, int x,
            int y, int w, int h) {
        // 空孔
        for (int i = 0; i < socketCount; i++) {
            canvas.drawBitmap(
                    tileBitmaps[0],
                    x + 20 + (slotWidth + 35) * i,
                    h - slotWidth - 4,
                    paint);
        }
        // add gems to slots
        paint.setTextSize(14f);
        // With gems present, the selected one gets the frame overlay and the header reads
        // "当前镶嵌宝石数量"; otherwise it reads "当前无镶嵌宝石".
        if (inlayGems != null && inlayGems.length > 0) {
            for (int i = 0; i < inlayGems.length; i++) {
                if (gemIcons[i] != null) {
                    canvas.drawBitmap(
                            gemIcons[i],
                            x + 20 + (slotWidth + 35) * i,
                            h - slotWidth - 4,
                            paint);
                }
                // selectedGem of -1 never matches, so no frame is drawn.
                if (selectedGem == i) {
                    // 选中的gem
                    canvas.drawBitmap(
                            tileBitmaps[1],
                            x + 20 + (slotWidth + 35) * i,
                            h - slotWidth - 4,
                            paint);
                }
            }
            DrawHelper.getInstance().drawShadowText(
                    inlayStatusLabels[0],
                    canvas,
                    paint,
                    x + 20,
                    y + 16,
                    -1,
                    -16777216);
        } else {
            DrawHelper.getInstance().drawShadowText(
                    inlayStatusLabels[1],
                    canvas,
                    paint,
                    x + 20,
                    y + 16,
                    -1,
                    -16777216);
        }
    }

    /**
     * On the disassemble tab, a DOWN inside the socket band picks a gem by column; every other
     * event returns false.
     */
    private boolean handleGemSelect(final int x, final int y, final int action) {
        if (currentTab != TAB_DISASSEMBLE)
            return false;
        if (action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // 点中已镶嵌的宝石时选中
        if (y <= panelTop || y >= panelBottom
                || x <= 20 || x >= (inlayGems.length * (slotWidth + 35) + 20)) {
            return false;
        }
        // For example, with slotWidth 40 each column is 75 px wide, so x = 100 gives (100 - 20) /
        // 75 = 1, the second gem.
        selectedGem = (byte) ((x - 20) / (slotWidth + 35));
        return true;
    }

    /**
     * Equipment types 0 and 3 go to slot 0 and drill tools of type 8 go to slot 2; the tool needs
     * equipment already in place.
     */
    private boolean addDrillItem(final PetInfo p, final byte packIndex) {
        int index;
        switch (p.type) {
            case 0:
            case 3:// special
                index = 0;
                break;
            case 8:
                index = 2;
                break;
            default: {
                AlertDialog2.getInstance().showMessage(
                        (byte) 0,
                        "提示",
                        "物品类型错误，请重新选择");
                return false;
            }
        }
        removeSlot((byte) index);
        switch (index) {
            case 0: {
                setSlot((byte) index, p, packIndex);
            }
                break;
            case 2: {
                if (equipSlots[0] == null) {
                    AlertDialog2.getInstance().showMessage(
                            (byte) 0,
                            "提示",
                            "请先添加装备");
                    return false;
                }
                setSlot((byte) index, p, packIndex);
            }
                break;
        }
        return true;
    }

    /**
     * Fills the gem slot 2 with the first bag item of type 11 that addItem accepts, unless the
     * slot is already filled.
     */
    private byte findInlayItem(final PetInfo[] items) {
        byte index = -1;
        if (equipSlots[2] != null) {
            return index;
        }
        for (byte i = 0; i < items.length; i++) {
            if (items[i].type != 11) {
                // Not an inlay item.
            } else if (addItem(items[i], i)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Shared detail view for the non-wash tabs: slot row, then either server preview data or the
     * help text, then the icons and counts of the filled slots.
     */
    private void drawItemDetail(final Canvas canvas, final Paint paint, int x,
            int y, int w, int h) {
        paint.setColor(-1);

        paint.setTextSize(18f);
        // drawSlotRow only uses x and w to center the progress bar; the slot rectangles depend on
        // the screen width instead.
        drawSlotRow(
                canvas,
                paint,
                x + (centerX - x - 375) / 2,
                y,
                centerX,
                panelTop);
        // Once a preview has arrived, it shows the success text on the strengthen tab only, the
        // cost, and the socket row. Drill and disassemble add their help lines, while the other
        // tabs show the item summary.
        if (infoVisible) {
            paint.setColor(-1);
            paint.setTextSize(16f);

            if ((currentTab == TAB_STRENGTHEN)) {
                canvas.drawText(successText, x + 20, y + 42, paint);
            }
            // 显示消耗金额
            canvas.drawText(costText, x + 20, y + 64, paint);
            // 显示宝石孔
            drawInlaySlots(canvas, paint, x, panelTop, w, panelBottom);
            if (currentTab == TAB_DRILL || currentTab == TAB_DISASSEMBLE) {
                paint.setTextSize(18f);
                // 绘制tab描述文本
                paint.setColor(-256);
                // Rows are placed at (i == 0 ? 15 : 30) * i below panelBottom + 50, so three lines
                // land at offsets 0, 30 and 60.
                for (int i = 0; i < tabDescriptions[currentTab].length; i++) {
                    canvas.drawText(
                            tabDescriptions[currentTab][i],
                            x + 25,
                            panelBottom + 50 + (i == 0 ? 15 : 30) * i,
                            paint);
                }
            } else {
                drawInfoLines(canvas, paint, x, panelBottom, centerX, h);
            }
        } else {
            // Before any preview, the tab's help text is wrapped in yellow, and each paragraph
            // starts where the previous one ended.
            paint.setTextSize(18f);
            paint.setColor(-256);
            int yOffset = panelBottom + 20;
            for (int i = 0; i < tabDescriptions[currentTab].length; i++) {
                TextRenderer.getInstance().drawWrappedText(
                        tabDescriptions[currentTab][i],
                        canvas,
                        paint,
                        x + 25,
                        yOffset,
                        centerX - 20,
                        GameConstants.screenHeight - 4,
                        1,
                        1);
                // getBottom reports where the last wrapped block ended, so long paragraphs never
                // overlap.
                yOffset = TextRenderer.getInstance().getBottom();
            }
        }
        paint.setTextSize(14f);
        paint.setColor(-256);
        // Every filled slot draws its icon, whatever the tab. Slots after the first also show
        // their quantity in yellow.
        for (int i = 0; i < inputSlotRects.length; i++) {
            if (equipSlots[i] != null) {
                canvas.drawBitmap(slotIcons[i], inputSlotRects[i].left,
                        inputSlotRects[i].top, paint);
                if (i > 0) {
                    // 附加物品数量显示
                    DrawHelper.getInstance().drawShadowText(
                            String.valueOf(slotCounts[i]),
                            canvas,
                            paint,
                            inputSlotRects[i].left + 24,
                            inputSlotRects[i].bottom - 4,
                            -256,
                            -16777216);
                }
            }
        }
    }

    /**
     * Equipment types 0 and 3 go to slot 0 and removal charms of type 10 go to slot 2; the charm
     * needs equipment already in place.
     */
    private boolean addDisassembleItem(final PetInfo p, final byte packIndex) {
        int index = -1;
        switch (p.type) {
            case 0:
            case 3:// special
                index = 0;
                break;
            case 10:
                index = 2;
                break;
            default: {
                AlertDialog2.getInstance().showMessage(
                        (byte) 0,
                        "提示",
                        "物品类型错误，请重新选择");
                return false;
            }
        }
        removeSlot((byte) index);
        switch (index) {
            case 0: {
                setSlot((byte) index, p, packIndex);
            }
                break;
            case 2: {
                if (equipSlots[0] == null) {
                    AlertDialog2.getInstance().showMessage(
                            (byte) 0,
                            "提示",
                            "请先添加装备");
                    return false;
                }
                setSlot((byte) index, p, packIndex);
            }
                break;
        }
        return true;
    }

    /**
     * The synthesize tab has its own button set and item placement, and many paths branch on this.
     */
    public boolean isSynthesizeTab() {
        return currentTab == TAB_SYNTHESIZE;
    }

    /**
     * Fills slot 2 with the first bag item of type 8 that addItem accepts, unless the slot is
     * already filled.
     */
    private byte findDrillItem(final PetInfo[] items) {
        byte index = -1;
        if (equipSlots[2] != null) {
            return index;
        }
        for (byte i = 0; i < items.length; i++) {
            if (items[i].type != 8) {
                // Not a drill item.
            } else if (addItem(items[i], i)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Fixes the operation strip 223 px below y, 49 px tall. For example, y = 95 gives panelTop 318
     * and panelBottom 367. Several touch handlers read these values.
     */
    private void drawHeader(final Canvas canvas, final Paint paint, int x,
            int y, int w, int h) {
        panelTop = y + 223;
        panelBottom = panelTop + 49;

        paint.setTextSize(18f);
        paint.setColor(-1);
        DialogFrame.getInstance().drawTopEdge(canvas, paint, x + 4, panelBottom, centerX);

        drawCenterBitmap(canvas, paint, 0, y, centerX, panelTop);
        // The main button sits at the right edge of the left half, so the synthesize buttons drawn
        // further left stay inside it.
        drawActionButtons(
                canvas,
                paint,
                centerX - toggleBitmaps[0].getWidth() - 10,
                panelTop + 4);
    }

    // 打孔、强化和镶嵌添加装备
    private boolean handleEquipTouch(final int x, final int y, final int action) {
        // Same popup handling as handleSlotTouch, but over inputSlotRects for the non-wash tabs.
        // Only an UP with a pressed slot leaves pressedIndex set; every other path resets it to
        // -1.
        boolean result = false;
        switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    for (byte i = 0; i < inputSlotRects.length; i++) {
                        if (inputSlotRects[i].contains(x, y)
                                && equipSlots[i] != null) {
                            pressedIndex = i;
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Opens the popup just right of the pressed slot and returns before
                    // pressedIndex is reset.
                    if (pressedIndex != -1) {
                        popupX = inputSlotRects[pressedIndex].right;
                        popupY = inputSlotRects[pressedIndex].top - 4;
                        try {
                            ItemPanel.getInstance().setItem(
                                    equipSlots[pressedIndex]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 2 弹出的是装备信息面板
                        ItemPanel.getInstance().openAt(2);
                        return true;
                    }
                    break;
        }
        pressedIndex = -1;
        return result;
    }

    private boolean addInlayItem(final PetInfo p, final byte packIndex) {
        int index;
        // 装备放入第一个栏位，宝石放入第三个栏位
        switch (p.type) {
            case 0:
            case 3:// special
                index = 0;
                break;
            case 11:
                index = 2;
                break;
            default: {
                AlertDialog2.getInstance().showMessage(
                        (byte) 0,
                        "提示",
                        "物品类型错误，请重新选择");
                return false;
            }
        }
        removeSlot((byte) index);
        switch (index) {
            case 0: {
                setSlot((byte) index, p, packIndex);
            }
                break;
            case 2: {
                if (equipSlots[0] == null) {
                    AlertDialog2.getInstance().showMessage(
                            (byte) 0,
                            "提示",
                            "请先添加装备");
                    return false;
                }
                setSlot((byte) index, p, packIndex);
            }
                break;
        }
        return true;
    }

    // 从物品面板自动放入当前tab所需的材料
    public void resetSelectedItem() {
        // Finds a bag item for the current tab's next empty slot and places it through addItem.
        // The finders call addItem directly, so on success the slot is already filled.
        byte index = getInstance().findItemIndex(ItemPanel.getInstance().items);
        if (index != -1) {
            getInstance().sendRequest();
            // The slot now holds the whole stack, so the bag entry shows zero. removeSlot adds the
            // count back when the slot is emptied.
            ItemPanel.getInstance().items[index].camp = 0;
        }
    }

    /**
     * Fills slot 2 with the first bag item of type 10 that addItem accepts, unless the slot is
     * already filled.
     */
    private byte findDisassembleItem(final PetInfo[] items) {
        byte index = -1;
        if (equipSlots[2] != null) {
            return index;
        }
        for (byte i = 0; i < items.length; i++) {
            if (items[i].type != 10) {
                // Not a destroy item.
            } else if (addItem(items[i], i)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Draws the tabs side by side, tabWidth + 20 px apart, with their bottoms on h; the selected
     * tab uses the second bitmap.
     */
    private void drawTabBar(final Canvas canvas, final Paint paint, int x,
            int y, int w, int h) {
        paint.setTextSize(20f);
        DialogFrame.getInstance().drawTopEdge(canvas, paint, 4, h, w - 4);
        for (int i = 0; i < tabNames.length; i++) {
            // Tab i starts at (tabWidth + 20) * i + 4, and handleTabTouch reverses this with x /
            // (tabWidth + 20).
            canvas.drawBitmap(tabBitmaps[currentTab == i ? 1 : 0],
                    (tabWidth + 20) * i + 4, h - tabHeight, paint);
            DrawHelper.getInstance().drawCenteredOutlinedText(
                    tabNames[i],
                    (tabWidth + 20) * i + 4,
                    h - tabHeight + 4,
                    tabWidth,
                    tabHeight,
                    canvas,
                    paint,
                    -1,
                    -16777216,
                    0);
        }
    }

    // 商城按钮触屏响应
    private boolean handleCloseTouch(final int x, final int y, final int action) {
        // Hit area for the shop button: the 49 px band below the tab bar, right of the button's
        // left edge.
        boolean pressed = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                pressed = ((y < (tabHeight + 45 + 49) && y > (tabHeight + 45)) && x > (GameConstants.screenWidth
                        - toggleBitmaps[0].getWidth() - 10));
                if (pressed) {
                    closePressed = true;
                    return true;
                }
            }
                break;
            case MotionEvent.ACTION_UP:
                // 关闭当前面板并打开商城
                if (closePressed) {
                    // release nulls all resources and the singleton before the shop opens its
                    // first tab.
                    this.release();
                    ShopPanel2.getInstance().requestFirstTab();
                    closePressed = true;
                    return true;
                }
                break;
        }
        closePressed = false;
        return false;
    }

    /**
     * Equipment types 0 and 3 go to slot 0, talismans of type 5 to slot 1 and lucky stones of type
     * 6 to slot 3. The last two need equipment already in place.
     */
    private boolean addStrengthenItem(final PetInfo p, final byte packIndex) {
        int index;
        switch (p.type) {
            case 0:
            case 3:// special
                // 放入新装备时清空所有栏位
                index = 0;
                // New equipment replaces the old one, and every material placed for it goes back
                // to the bag first.
                if (equipSlots[0] != null) {
                    clearAllSlots();
                }
                break;
            case 5:
                // 强化符
                index = 1;
                break;
            case 6:
                // 第四个栏位幸运石
                index = 3;
                break;
            default: {
                AlertDialog2.getInstance().showMessage(
                        (byte) 0,
                        "提示",
                        "物品类型错误，请重新选择");
                return false;
            }
        }
        // Any previous item in the target slot returns to the bag before the new one is placed.
        removeSlot((byte) index);
        switch (index) {
            case 0: {
                setSlot((byte) index, p, packIndex);
            }
                break;
            case 1: {
                if (equipSlots[0] == null) {
                    AlertDialog2.getInstance().showMessage(
                            (byte) 0,
                            "提示",
                            "请先添加需强化装备");
                    return false;
                }
                setSlot((byte) index, p, packIndex);
            }
                break;
            case 3: {
                if (equipSlots[0] == null) {
                    AlertDialog2.getInstance().showMessage(
                            (byte) 0,
                            "提示",
                            "请先添加需强化装备");
                    return false;
                }
                // 幸运石
                setSlot((byte) index, p, packIndex);
            }
                break;
        }
        return true;
    }

    // 脚部部分
    private void drawFooter(final Canvas canvas, final Paint paint, int x,
            int y, int w, int h) {
        // 商城按钮
        drawWashPanel(
                canvas,
                paint,
                GameConstants.screenWidth - toggleBitmaps[0].getWidth() - 10,
                y + 6);
        // 物品面板可见时绘制
        if (ItemPanel.visible) {
            // The item panel fills the right half, from centerX + 4 to the right edge, below the
            // tab bar.
            ItemPanel.getInstance().draw(
                    canvas,
                    paint,
                    centerX + 4,
                    y,
                    w - 4,
                    h - 4);
        }
    }

    /**
     * On the synthesize tab, DOWN and MOVE pick which extra button is pressed, and UP checks both
     * gem slots and sends the batch request.
     */
    private boolean handleActionTouch(final int x, final int y, final int action) {
        if (!isSynthesizeTab())
            return false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                // The area spans two button widths left of the main button, which is where
                // drawActionButtons put the two extra buttons.
                if (y > panelTop && y < panelBottom
                        && x < centerX - toggleBitmaps[0].getWidth() - 10 && x > centerX
                        - (toggleBitmaps[0].getWidth() + 10) * 3) {
                    buttonPressed = false;
                    // For example, with a 100 px button and centerX 400, the area starts at 70. x
                    // = 150 gives 80 / 110 = 0, so pendingAction is 2 ("全部合成"), and x = 200 gives
                    // 130 / 110 = 1, so pendingAction is 1 ("合成十次").
                    byte m_mode = (byte) ((x - (centerX - (toggleBitmaps[0].getWidth() + 10) * 3)) / (toggleBitmaps[0].getWidth() + 10));
                    if (m_mode < 2) {
                        pendingAction = (byte) (2 - m_mode);
                        return true;
                    }
                    pendingAction = 0;
                    return false;
                }
            }
                break;
            case MotionEvent.ACTION_UP:
                // Every slot the tab lists must be filled. A missing gem shows a prompt naming
                // that slot and cancels the press.
                if (pendingAction > 0) {
                    int m_requestTime = pendingAction;
                    for (int i = 0; i < tabSlotIndices[currentTab].length; i++) {
                        if (equipSlots[tabSlotIndices[currentTab][i]] == null) {
                            AlertDialog2.getInstance().showMessage(
                                    (byte) 0,
                                    "提示",
                                    slotNames[currentTab][i] + "不能为空");
                            buttonPressed = false;
                            pendingAction = 0;
                            return true;
                        }
                    }
                    // pendingAction 1 becomes actionCode 10 and 2 becomes -1. sendAction still
                    // reads pendingAction, so pendingAction is reset only after the send.
                    switch (m_requestTime) {
                        case 1:
                            actionCode = 10;
                            break;
                        case 2:
                            actionCode = -1;
                            break;
                    }
                    sendAction();
                    pendingAction = 0;
                    return true;
                }
                break;
            default:
                break;
        }
        pendingAction = 0;
        return false;
    }

    /**
     * Centers a pair of images on the midpoint of x and w. The bitmap is drawn as is, ending at
     * the midpoint, and a transformed copy starts at the midpoint. For example, x = 0 and w = 400
     * put the join at 200.
     */
    private void drawCenterBitmap(final Canvas canvas, final Paint paint,
            int x, int y, int w, int h) {
        final int y_offset = y
                + (h - y - bagSlotBitmap.getHeight()) / 2;
        x = x + (w - x) / 2;
        // 左半部分
        canvas.drawBitmap(bagSlotBitmap, x - bagSlotBitmap.getWidth(),
                y_offset, paint);
        // 右半部分为变换后的同一图片
        DrawHelper.getInstance().drawTransformedBitmap(
                canvas,
                bagSlotBitmap,
                0,
                0,
                bagSlotBitmap.getWidth(),
                bagSlotBitmap.getHeight(),
                2,
                x,
                y_offset,
                paint);
    }

    // Start button.
    private boolean handleStartTouch(final int x, final int y, final int action) {
        // Hit area for the main action button: the panel strip, within 130 px left of centerX.
        boolean pressed = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                pressed = (y > panelTop && y < panelBottom && x < centerX && x > centerX - 130);
                if (pressed) {
                    buttonPressed = true;
                    return true;
                }
            }
                break;
            case MotionEvent.ACTION_UP:
                // 检查材料是否填充齐全
                if (buttonPressed) {
                    for (byte i = 0; i < tabSlotIndices[currentTab].length; i++) {
                        // 强化tab中第2个（i=2）幸运石可以为空
                        if (currentTab == TAB_STRENGTHEN && i == 2) {
                            // Slot 3, the lucky stone, is optional when strengthening, so the
                            // third entry of the strengthen row is not checked.
                            continue;
                        }
                        // Missing material shows a prompt naming that slot and ends the press
                        // without sending.
                        if (equipSlots[tabSlotIndices[currentTab][i]] == null) {
                            AlertDialog2.getInstance().showMessage(
                                    (byte) 0,
                                    "提示",
                                    slotNames[currentTab][i] + "不能为空");
                            buttonPressed = false;
                            return true;
                        }
                    }
                    // A main-button press is always a single operation, so actionCode 1 makes
                    // applyConsumption take one unit per material slot.
                    pendingAction = 0;
                    actionCode = 1;
                    sendAction();
                    buttonPressed = false;
                    return true;
                }
                break;
            default:
                break;
        }
        buttonPressed = false;
        return pressed;
    }

    // 清除所有的栏位
    public void clearAllSlots() {
        // Every slot, including the equipment, returns its quantity to the bag. The preview flag
        // and the wait state are also reset.
        for (byte i = 0; i < equipSlots.length; i++) {
            removeSlot(i);
        }
        infoVisible = false;
        hideWaiting();
    }

    /**
     * Builds the four input rectangles on the first call, then draws the current tab's slot
     * backgrounds with labels below them, and the progress bar while animating.
     */
    private void drawSlotRow(final Canvas canvas, final Paint paint, int x,
            int y, int w, int h) {
        if (inputSlotRects == null) {
            int y_offset = y
                    + (h - y - bagSlotBitmap.getHeight()) / 2;
            // Slot 0 is centered on a quarter of the screen width, 10 px below the vertically
            // centered header image.
            final int slotX = GameConstants.screenWidth / 4;
            inputSlotRects = new Rect[4];
            for (int i = 0; i < inputSlotRects.length; i++) {
                if (inputSlotRects[i] == null) {
                    inputSlotRects[i] = new Rect();
                }
            }
            // 第一个栏位矩形在此
            inputSlotRects[0].set(
                    slotX - emptySlotBitmap.getWidth() / 2,
                    y_offset + 10,
                    slotX + emptySlotBitmap.getWidth() / 2,
                    y_offset + 10 + emptySlotBitmap.getHeight());
            // Slot 1 is 70 px left of and 90 px below slot 0, and slots 2 and 3 follow 70 px
            // apart. For example, a 48 px slot on an 800 px screen gives slot 0 at x 176–224, slot
            // 1 at 106–154, slot 2 at 176–224 and slot 3 at 246–294.
            inputSlotRects[1].set(inputSlotRects[0].left - 70,
                    inputSlotRects[0].top + 90,
                    inputSlotRects[0].right - 70,
                    90 + inputSlotRects[0].bottom);
            // 其余栏位依次右移
            for (int i = 2; i < inputSlotRects.length; i++) {
                inputSlotRects[i].set(inputSlotRects[i - 1].left + 70,
                        inputSlotRects[i - 1].top,
                        inputSlotRects[i - 1].right + 70,
                        inputSlotRects[i - 1].bottom);
            }
        }
        // 绘制栏位图片
        for (int i = 0; i < tabSlotIndices[currentTab].length; i++) {
            // Only the slots the current tab lists are drawn, so unused slots stay invisible and
            // their rectangles take no touches in drawing.
            canvas.drawBitmap(
                    emptySlotBitmap,
                    inputSlotRects[tabSlotIndices[currentTab][i]].left,
                    inputSlotRects[tabSlotIndices[currentTab][i]].top,
                    paint);
            // 栏位描述
            DrawHelper.getInstance().drawCenteredOutlinedText(
                    slotNames[currentTab][i],
                    inputSlotRects[tabSlotIndices[currentTab][i]].left,
                    inputSlotRects[tabSlotIndices[currentTab][i]].bottom,
                    emptySlotBitmap.getWidth(),
                    emptySlotBitmap.getHeight(),
                    canvas,
                    paint,
                    -1,
                    -16777216,
                    0);
        }
        // 回包时间比较长，显示进度条
        if (animating) {
            // Centers the bar between x and w, 6 px above h.
            x = x + (w - x - progressBarWidth) / 2;
            y = h - progressBarHeight - 6;
            canvas.drawBitmap(progressLine, x, y, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0xBC, 0xB8, 0x00));
            // The fill grows 2 px per percent inside a 3 px inset, so 100% fills 200 px.
            canvas.drawRect(
                    x + 3,
                    y + 3,
                    x + 3 + progress * 2,
                    y - 3 + progressBarHeight,
                    paint);
            paint.setTextSize(14f);
            DrawHelper.getInstance().drawCenteredOutlinedText(
                    "完成度" + progress + "%",
                    x,
                    y,
                    progressBarWidth,
                    progressBarHeight + 4,
                    canvas,
                    paint,
                    -1,
                    -16777216,
                    0);
            // Draw order matters: draw calls applyResult before this increment. The frame that
            // pushes progress to 100 still draws, and the next frame's applyResult finishes the
            // operation.
            progress += 10;
        }
    }

    /**
     * Deducts materials locally after a successful operation and first asks for a fresh preview.
     * Slot 0, the equipment, is never touched. A slot whose count reaches 0 is emptied.
     */
    public void applyConsumption() {
        if (equipSlots == null) {
            return;
        }
        int i;
        sendRequest();
        // Non-synthesize tabs, and the single synthesize action, take one unit from each filled
        // material slot.
        if (!isSynthesizeTab() || actionCode == 1) {
            // 每个材料栏位扣除一个
            for (i = 1; i < equipSlots.length; i++) {
                if (equipSlots[i] != null) {
                    slotCounts[i]--;
                    if (slotCounts[i] <= 0) {
                        equipSlots[i] = null;
                    }
                }
            }
            return;
        }
        switch (actionCode) {
            // "Synthesize all" empties both gem slots at once.
            case -1:// 全部合成
                for (i = 1; i < equipSlots.length; i++) {
                    if (equipSlots[i] != null) {
                        slotCounts[i] = 0;
                        equipSlots[i] = null;
                    }
                }
                break;
            case 10:
                // Ten rounds of single deductions. For example, counts of 15 and 7 end with the
                // second slot emptied after round 7 and the first at 5.
                for (int m = 0; m < 10; m++) {
                    for (i = 1; i < equipSlots.length; i++) {
                        if (equipSlots[i] != null) {
                            slotCounts[i]--;
                            if (slotCounts[i] <= 0) {
                                equipSlots[i] = null;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shows the equipment icon, the strengthen level on the strengthen tab, and the info lines to
     * its right.
     */
    private void drawInfoLines(final Canvas canvas, final Paint paint, int x,
            int y, int w, int h) {
        paint.setColor(-1);
        paint.setTextSize(18f);
        if (equipSlots[0] != null) {
            canvas.drawBitmap(slotIcons[0], x + 60, y + 20, paint);
        }
        paint.setColor(-1);
        paint.setTextSize(16f);
        if (currentTab == TAB_STRENGTHEN) {
            // 显示物品强化信息
            canvas.drawText(gradeLabel + successRate, x + 120, y + 20, paint);
        }
        drawInfoText(canvas, paint, x + 120, y + 40, w, h);
    }

    private void drawInfoText(final Canvas canvas, final Paint paint, int x,
            int y, int w, int h) {
        if (infoLines == null) {
            return;
        }
        switch (currentTab) {
            case TAB_STRENGTHEN:
            case TAB_INLAY:
                for (int i = 0; i < infoLines.length; i++) {
                    canvas.drawText(infoLines[i], x, y + i * 20, paint);
                }
                break;
            case TAB_DISASSEMBLE:
                // showDisassembleResult sets selectedGem to 0 whenever it builds lines, so the
                // index is valid while infoLines exists.
                canvas.drawText(infoLines[selectedGem], x, y, paint);
                break;
        }
    }

    /**
     * Created on first use and released in release.
     */
    private Animation getLoadAnim() {
        if (loadAnim == null) {
            loadAnim = new Animation("load", "loading.dat");
        }
        return loadAnim;
    }

    /**
     * Both animations get this panel as listener, so their end triggers onAnimationEnd. Index 0
     * and 1 follow the order the field comment gives for success and failure.
     */
    private Animation[] getEffectAnims() {
        if (effectAnims == null) {
            effectAnims = new Animation[2];
            for (int i = 0; i < effectAnims.length; i++) {
                effectAnims[0] = new Animation(this, "strong", "strong0.dat");
                effectAnims[1] = new Animation(this, "strong", "strong1.dat");
            }
        }
        return effectAnims;
    }

    // 清除基础、填充属性集合
    private void clearBaseAttrs() {
        // The wash columns disappear until a new reply arrives through updateAttrs.
        baseAttrs = null;
    }

    private void clearExtraAttrs() {
        extraAttrs = null;
    }

    // 放入洗练装备或切换洗练属性时发送请求
    private void resetWash() {
        // Both attribute sets are dropped, and a request with flag 0 asks for the attributes for
        // the equipment and the current mode.
        if (equipSlots[0] == null) {
            return;
        }
        clearBaseAttrs();
        clearExtraAttrs();
        // attrMode为洗练属性类型 0==基础
        WorldRequests.getInstance().sendOrderNameFlags(equipSlots[0].name,
                attrMode, (byte) 0);
    }

    // 洗练回包后发送的请求
    private void cancelWash() {
        // Called by refreshView after a wash reply. It clears only the result column and sends
        // flag 1 for the same equipment and mode.
        if (equipSlots[0] == null) {
            return;
        }
        // 清除附加属性
        clearExtraAttrs();
        WorldRequests.getInstance().sendOrderNameFlags(equipSlots[0].name,
                attrMode, (byte) 1);
    }

    // 组合消息在此
    private void sendTabRequest() {
        // Preview request for the socket tabs. Empty slots are sent as empty names. sendAction
        // uses the same tab codes (1 inlay, 2 disassemble, 3 drill) with the second byte set to 1
        // instead of 0.
        switch (currentTab) {
            case TAB_DISASSEMBLE:
                WorldRequests.getInstance().sendTrade(
                        (byte) 2,
                        (byte) 0,
                        equipSlots[0] == null ? "" : equipSlots[0].name,
                        equipSlots[2] == null ? "" : equipSlots[2].name,
                        0);
                break;
            case TAB_DRILL:
                WorldRequests.getInstance().sendTrade(
                        (byte) 3,
                        (byte) 0,
                        equipSlots[0] == null ? "" : equipSlots[0].name,
                        equipSlots[2] == null ? "" : equipSlots[2].name,
                        0);
                break;
            case TAB_INLAY:
                WorldRequests.getInstance().sendTrade(
                        (byte) 1,
                        (byte) 0,
                        equipSlots[0] == null ? "" : equipSlots[0].name,
                        equipSlots[2] == null ? "" : equipSlots[2].name,
                        0);
                break;
        }
    }

    /**
     * Builds the names for all four slots, with empty slots as "", but sends only the equipment,
     * the talisman and the lucky stone.
     */
    private void sendStrengthenRequest() {
        String[] m_requests = new String[4];
        for (int i = 0; i < equipSlots.length; i++) {
            if (equipSlots[i] != null) {
                m_requests[i] = equipSlots[i].name;
            } else {
                m_requests[i] = "";
            }
        }
        // 将第4个栏位幸运石的名字发送过去
        WorldRequests.getInstance().sendNamePair(m_requests[0], m_requests[1],
                m_requests[3]);
    }

    // 发送当前tab的操作请求
    private void sendAction() {
        // Every branch that sends sets awaitingResult first, so input stays blocked until a reply
        // arrives. The callers have already checked that the required slots are filled.
        switch (currentTab) {
            case TAB_STRENGTHEN:
                awaitingResult = true;
                // 幸运石的名字判断
                String var = (equipSlots[3] != null ? equipSlots[3].name : "");
                // 强化操作TAB_STRENGTHEN
                WorldRequests.getInstance().sendOrderNames(
                        equipSlots[0].name,
                        equipSlots[1].name,
                        var);
                break;
            case TAB_INLAY:
                awaitingResult = true;
                // Send: 镶嵌操作
                WorldRequests.getInstance().sendTrade(
                        (byte) 1,
                        (byte) 1,
                        equipSlots[0].name,
                        equipSlots[2].name,
                        0);
                break;
            case TAB_DRILL:
                awaitingResult = true;
                // 第三个栏位打孔工具
                WorldRequests.getInstance().sendTrade(
                        (byte) 3,
                        (byte) 1,
                        equipSlots[0].name,
                        equipSlots[2].name,
                        0);
                break;
            case TAB_DISASSEMBLE:
                // With nothing inlaid, showDisassembleResult leaves selectedGem at -1, so the user
                // gets a prompt and no request is sent.
                if (selectedGem < 0) {
                    AlertDialog2.getInstance().showMessage(
                            (byte) 0,
                            "提示",
                            "您未镶嵌宝石");
                    return;
                }
                awaitingResult = true;
                WorldRequests.getInstance().sendTrade(
                        (byte) 2,
                        (byte) 1,
                        equipSlots[0].name,
                        equipSlots[2].name,
                        inlayGems[selectedGem].id);
                break;
            case TAB_SYNTHESIZE: {
                // Sends pendingAction, 1 or 2, with both gem names and their slot counts. Slots 1
                // and 3 come from the synthesize row of tabSlotIndices.
                awaitingResult = true;
                // 合成，两个宝石栏位及其数量
                WorldRequests.getInstance().sendRecruit(
                        pendingAction,
                        equipSlots[tabSlotIndices[currentTab][0]].name,
                        slotCounts[tabSlotIndices[currentTab][0]],
                        equipSlots[tabSlotIndices[currentTab][1]].name,
                        slotCounts[tabSlotIndices[currentTab][1]]);
                break;
            }
        }
    }

    // 将返回结果应用
    private void applyResult() {
        // 进度条完成
        if (animating && progress >= 100) {
            // Runs once when the progress bar completes: deducts materials, then applies the
            // server's results, and clearing animating lets the effect animation appear.
            applyConsumption();
            int m_index = 0;
            if (currentTab == TAB_SYNTHESIZE) {
                // Synthesis refreshes the item panel's tab unless the result code is 2, then
                // applies each returned entry to the player.
                if (WorldRequests.getInstance().resultCode != 2) {
                    ItemPanel.getInstance().sendTabSelect();
                }
                if (WorldRequests.getInstance().players != null) {
                    for (m_index = 0; m_index < WorldRequests.getInstance().players.length; m_index++) {
                        GameScene.getInstance().player.applyEffect(WorldRequests.getInstance().players[m_index]);
                    }
                }
            } else {
                // Other tabs store the reply's version value in player attribute 24.
                GameScene.getInstance().player.setAttribute(
                        24,
                        WorldRequests.getInstance().version);
            }
            animating = false;
        }
    }

    // 每次选取某个物品时都会进行这个check
    public byte checkPlaceable(final PetInfo p) {
        // Returns 0 when the item can go into the current tab and 1 otherwise. On the synthesize
        // tab only gems, type 11, are accepted.
        int itemType = p.type;
        if (currentTab == TAB_SYNTHESIZE) {
            if (itemType == 11) {
                return 0;
            }
        } else {
            // Equipment, types 0 and 3, is accepted on every non-synthesize tab.
            if (itemType == 3 || itemType == 0) {
                return 0;
            }
            switch (currentTab) {
                case TAB_STRENGTHEN:
                    // Strengthen materials need equipment already in place. A talisman must also
                    // match the equipment's stage code, while a lucky stone of type 6 always fits.
                    if (equipSlots[0] != null) {
                        switch (itemType) {
                            case 5:
                                if (categoryCodes[equipSlots[0].stage].equalsIgnoreCase(p.description)) {
                                    return 0;
                                }
                                break;
                            case 6: // 强化幸运石
                                return 0;
                        }
                    }
                    break;
                case TAB_INLAY:
                    // 11==宝石
                    if (itemType == 11) {
                        return 0;
                    }
                    break;
                case TAB_DRILL:
                    // 8==打孔工具
                    if (itemType == 8) {
                        return 0;
                    }
                    break;
                case TAB_DISASSEMBLE:
                    // 10==卸星符
                    if (itemType == 10) {
                        return 0;
                    }
                    break;
                case TAB_WASH:
                    // 洗练基础属性
                    if (attrMode == 0) {
                        if (itemType == 14) {
                            return 0;
                        }
                    } // 洗练附加属性
                    else if (attrMode == 1) {
                        if (itemType == 15) {
                            return 0;
                        }
                    } // 洗练附加属性上限
                    else if (attrMode == 2) {
                        if (itemType == 16) {
                            return 0;
                        }
                    } // 洗练类型
                    else if (attrMode == 3) {
                        if (itemType == 17) {
                            return 0;
                        }
                    }
                    break;
            }
        }
        return 1;
    }

    /**
     * Ignores any index other than 0 or 1. It restarts the chosen animation from frame 0 and
     * resets the counter that onAnimationEnd checks.
     */
    public void showResult(final byte index) {
        if (index != 0 && index != 1) {
            return;
        }
        tickCounter = 0;
        getEffectAnims()[index].initFrames(0);
        animIndex = index;
        showingResult = true;
    }

    /**
     * Replies for another tab or another wash mode are dropped, so a late answer cannot overwrite
     * the current mode's data. Type 0 fills the base set and type 1 the result set.
     */
    public void updateAttrs(final byte type, final byte index,
            final YuanbaoUpdate[] yuanbaoUpdates) {
        if (currentTab != TAB_WASH) {
            return;
        }
        if (index != attrMode) {
            return;
        }
        switch (type) {
            case 0:
                setBaseAttrs(yuanbaoUpdates);
                break;
            case 1:
                setExtraAttrs(yuanbaoUpdates);
                break;
            default:
                break;
        }
    }

    // 镶嵌、打孔、拆卸的回包
    public void showDisassembleResult(final int cost, final byte index,
            final int speed, final byte extra, final MountInfo[] gems,
            final MountInfo father) {
        // Fills cost, socket count, inlaid gems with icons, and per-tab info lines from a
        // socket-tab reply, then shows the details and stops waiting.
        int mIndex = 0;
        costText = ("所用金钱：" + String.valueOf(cost));
        socketCount = extra;
        inlayGems = null;
        if (gems != null) {
            inlayGems = gems;
            gemIcons = new Bitmap[gems.length];
            for (mIndex = 0; mIndex < gems.length; mIndex++) {
                try {
                    gemIcons[mIndex] = DrawHelper.loadImage("item/"
                            + gems[mIndex].name + "_2.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        infoLines = null;
        switch (currentTab) {
            case TAB_INLAY:
                // The inlay tab shows one line for the gem's attribute, unless the attribute grade
                // is -1.
                if (father != null && father.grade != -1) {
                    infoLines = new String[1];
                    infoLines[0] = (GameConstants.ATTR_NAMES[father.grade] + "：" + father.speed + "    +" + father.extra);
                }
                break;
            case TAB_DISASSEMBLE:
                // Disassemble lists one "name：speed    -extra" line per inlaid gem and selects the
                // first. With no gems, it stays at -1, which sendAction refuses.
                selectedGem = -1;
                if (gems != null) {
                    infoLines = new String[gems.length];
                    for (mIndex = 0; mIndex < gems.length; mIndex++) {
                        infoLines[mIndex] = (GameConstants.ATTR_NAMES[gems[mIndex].grade]
                                + "：" + gems[mIndex].speed + "    -" + gems[mIndex].extra);
                    }
                    selectedGem = 0;
                }
                break;
            case TAB_DRILL:
                break;
        }
        infoVisible = true;
        hideWaiting();
    }

    /**
     * Stores the strengthen preview: level, success rate, cost, sockets and gems, and before and
     * after attribute lines. The details show only when a before list arrived.
     */
    public void showStrengthenResult(final int successChance, final int cost,
            final byte grade, final byte index, final int speed,
            final byte extra, final String gems,
            final YuanbaoUpdate[] attrs_before,
            final YuanbaoUpdate[] yuanbaoUpdates) {
        this.successRate = grade;
        // The chance is scaled by 100 and integer division drops the fraction; for example, 7550
        // gives "成功率：75%".
        successText = ("成功率：" + successChance / 100 + "%");
        costText = ("所用金钱：" + String.valueOf(cost));
        // 宝石孔数
        socketCount = extra;
        loadGems(gems);
        // 显示属性加成效果
        infoLines = null;
        if (attrs_before != null) {
            infoLines = new String[attrs_before.length];
            for (int i = 0; i < attrs_before.length; i++) {
                infoLines[i] = (GameConstants.ATTR_NAMES[attrs_before[i].code]
                        + "：" + attrs_before[i].value);
            }
        }
        if (yuanbaoUpdates != null) {
            for (int i = 0; i < yuanbaoUpdates.length; i++) {
                // Pairs the lists by index, so each before line gets "→" and the matching new
                // value.
                infoLines[i] += "    →    " + yuanbaoUpdates[i].value;
            }
        }
        infoVisible = (attrs_before != null);
    }

    // 绘制面板
    public void draw(final Canvas canvas, final Paint paint) {
        try {
            // Runs first so that a progress bar that finished on the previous frame is applied
            // before anything is drawn.
            applyResult();
            // draw背景图片
            DialogFrame.getInstance().drawDialog(
                    canvas,
                    paint,
                    0,
                    0,
                    GameConstants.screenWidth,
                    GameConstants.screenHeight,
                    true,
                    tabNames[currentTab]);
            // A vertical divider at centerX separates the operation area from the item panel.
            DialogFrame.getInstance().drawLeftEdge(
                    canvas,
                    paint,
                    centerX,
                    tabHeight + 45,
                    GameConstants.screenHeight - 4);
            drawTabBar(canvas, paint, 0, 45, GameConstants.screenWidth, tabHeight + 45);
            drawTabContent(
                    canvas,
                    paint,
                    0,
                    tabHeight + 45,
                    centerX,
                    GameConstants.screenHeight);
            drawFooter(
                    canvas,
                    paint,
                    0,
                    tabHeight + 45,
                    GameConstants.screenWidth,
                    GameConstants.screenHeight);
            // An overlay, when shown, draws above the panel but below the loading and effect
            // animations.
            if (OverlayManager.isShowing) {
                OverlayManager.getInstance().draw(canvas, paint);
            }
            // drawAnims
            if (awaitingResult) {
                // The loading animation takes priority. The result effect waits until the wait has
                // ended and the progress bar is no longer running.
                getLoadAnim().draw(
                        canvas,
                        paint,
                        GameConstants.screenWidth >> 1,
                        GameConstants.screenHeight >> 1,
                        0);
            } else if (showingResult && !animating) {
                getEffectAnims()[animIndex].draw(
                        canvas,
                        paint,
                        GameConstants.screenWidth >> 1,
                        GameConstants.screenHeight >> 1,
                        0);
            }
        } catch (Exception e) {
            if (visible) {
                e.printStackTrace();
            }
        }
    }

    // 触屏事件
    public void onTouch(final MotionEvent me) {
        try {
            int x = (int) me.getX();
            int y = (int) me.getY();
            int action = me.getAction();
            // While the progress bar runs, all input is ignored, including the close button.
            if (!animating) {
                if (DialogFrame.getInstance().isCloseClicked(x, y, action)) {
                    release();
                    return;
                }
                if (OverlayManager.isShowing) {
                    OverlayManager.getInstance().onTouch(me);
                    return;
                }
                // Disable touch while awaiting result.
                if (awaitingResult || showingResult) {
                    // Close and the overlay are still handled above, but panel controls stay
                    // locked until the reply and its effect are finished.
                    return;
                }
                // 面板内未处理的触屏交给物品面板
                if ((touchLocked
                        || !(handleActionTouch(x, y, action)
                                || handleStartTouch(x, y, action)
                                || handleCloseTouch(x, y, action)
                                || handleWashTouch(x, y, action)
                                || currentTab != TAB_WASH
                                && handleEquipTouch(x, y, action)
                                || handleGemSelect(x, y, action) || handleTabTouch(
                                    x,
                                    y,
                                    action))) && ItemPanel.visible) {
                    // && binds tighter than ||, so handleEquipTouch runs only when the tab is not
                    // wash. Handlers run in order until one returns true. Anything none of them
                    // claims, or everything while touchLocked, goes to the item panel when it is
                    // visible.
                    ItemPanel.getInstance().onTouchEvent(me);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 点击tab切换
    private boolean handleTabTouch(final int x, final int y, final int action) {
        // Tabs span 40 px down to the bottom of the tab bar. For example, with tabWidth 100, x =
        // 250 gives 250 / 120 = 2, the inlay tab. Tapping the current tab does nothing.
        if (action == MotionEvent.ACTION_UP && y < tabHeight + 45 && y > 40
                && x < tabNames.length * (tabWidth + 20)) {
            byte index = (byte) (x / (tabWidth + 20));
            if (index != currentTab && index < tabNames.length) {
                setCurrentTab(index);
                return true;
            }
        }
        return false;
    }

    // 物品面板点击之后
    public boolean addItem(final PetInfo item, byte bagIndex) {
        // Items with a quantity of 0 or less are refused. The synthesize tab is not handled here,
        // so it always gets false and places gems through addItemToSlot instead.
        if (item.camp > 0) {
            switch (currentTab) {
                case TAB_STRENGTHEN:
                    return addStrengthenItem(item, bagIndex);
                case TAB_INLAY:
                    return addInlayItem(item, bagIndex);
                case TAB_DRILL:
                    return addDrillItem(item, bagIndex);
                case TAB_DISASSEMBLE:
                    return addDisassembleItem(item, bagIndex);
                case TAB_WASH:
                    return addWashItem(item, bagIndex);
            }
        }
        return false;
    }

    // 添加物品到第一个空栏位
    public boolean addItemToSlot(PetInfo p, byte packIndex, byte indexNum) {
        // Only gems, type 11, are accepted. Each goes into the first empty slot in the current
        // tab's list; on the synthesize tab that is slot 1, then slot 3.
        int index = -1;
        switch (p.type) {
            case 11:// 宝石
                for (int i = 0; i < tabSlotIndices[currentTab].length; i++) {
                    if (equipSlots[tabSlotIndices[currentTab][i]] == null) {
                        index = tabSlotIndices[currentTab][i];
                        break;
                    }
                }
                // 所有栏位已添加
                if (index == -1) {
                    AlertDialog2.getInstance().showMessage(
                            (byte) 0,
                            "提示",
                            "物品已添加");
                    return false;
                }
                // The count comes from the caller, not from the item's camp.
                setSlotWithCount((byte) index, p, packIndex, indexNum);
                return true;
        }
        AlertDialog2.getInstance().showMessage(
                (byte) 0,
                "提示",
                "物品类型错误，请重新选择");
        return false;
    }

    // 特效播放结束回调
    @Override
    public void onAnimationEnd() {
        // showResult resets the counter to 0, so the first end callback after it brings it to 1
        // and hides the effect.
        if (++tickCounter <= 0)
            return;
        // A new showResult restarts the counter, so each result effect plays once and is then
        // hidden.
        showingResult = false;
    }

    /**
     * Switching tabs returns every slotted item to the bag and clears the gem selection. Choosing
     * the current tab again keeps everything.
     */
    public void setCurrentTab(final byte index) {
        if (currentTab != index) {
            clearAllSlots();
            currentTab = index;
            selectedGem = -1;
        }
    }

    /**
     * Syncs a refreshed bag item with the slots holding an item of the same name, ignoring case.
     * The amounts in those slots are subtracted from its camp, and the slot points at the new
     * object.
     */
    public void updateItem(final PetInfo target) {
        if (equipSlots == null) {
            return;
        }

        for (int i = 0; i < equipSlots.length; i++) {
            if (equipSlots[i] != null
                    && equipSlots[i].name.equalsIgnoreCase(target.name)) {
                // For example, a refreshed stack of 12 with 5 in a slot leaves 7 showing in the
                // bag. An item held in two slots has both counts subtracted.
                target.camp -= slotCounts[i];
                // 对应的栏位需要同步更新
                if (target != equipSlots[i]) {
                    equipSlots[i] = target;
                }
            }
        }
    }

    /**
     * Loads bitmaps and texts only where still null, then resets the tab, selection and layout
     * values from the loaded bitmaps. Finally it configures the shared ItemPanel for this dialog
     * in mode 3.
     */
    public void loadResources() {
        try {
            // 加载资源部分
            if (toggleBitmaps == null) {
                toggleBitmaps = new Bitmap[2];
                toggleBitmaps[0] = DrawHelper.loadImage("alert/6.png");
                toggleBitmaps[1] = DrawHelper.loadImage("alert/7.png");
            }
            if (subTabBg == null) {
                subTabBg = DrawHelper.loadImage("alert/buttonl.png");
            }
            if (tabBitmaps == null) {
                tabBitmaps = new Bitmap[2];
                tabBitmaps[0] = DrawHelper.loadImage("alert/8.png");
                tabBitmaps[1] = DrawHelper.loadImage("alert/9.png");
            }
            if (bgBitmap == null) {
                bgBitmap = DrawHelper.loadImage("alert/2.png");
            }
            if (arrowDown == null) {
                arrowDown = DrawHelper.loadImage("alert/downl.png");
            }
            if (bagSlotBitmap == null) {
                bagSlotBitmap = DrawHelper.loadImage("bag/3.png");
            }
            if (progressLine == null) {
                progressLine = DrawHelper.loadImage("alert/line.png");
                progressBarWidth = progressLine.getWidth();
                progressBarHeight = progressLine.getHeight();
            }
            if (emptySlotBitmap == null) {
                emptySlotBitmap = DrawHelper.loadImage("bag/6.png");
            }
            if (tileBitmaps == null) {
                tileBitmaps = new Bitmap[2];
                tileBitmaps[0] = DrawHelper.loadImage("item/tileInlayBlack.png");// 空孔
                tileBitmaps[1] = DrawHelper.loadImage("item/tileInlayFrame.png");// 选中框
            }
            if (tabNames == null) {
                tabNames = new String[] {"强化", "洗练", "镶嵌", "打孔", "拆卸", "合成"};
            }
            if (subTabNames == null) {
                subTabNames = new String[] {"基础属性", "附加属性", "附加上限", "附加类型"};
            }
            if (materialNames == null) {
                materialNames = new String[] {"放入装备", "洗练仙石", "洗练灵石", "洗练宝石",
                    "重铸灵石"};
            }
            if (synthButtonLabels == null) {
                synthButtonLabels = new String[] {"合成十次", "全部合成"};
            }
            if (tabSlotIndices == null) {
                // Rows follow the tab ids: strengthen uses slots 0, 1 and 3; wash none; inlay,
                // drill and disassemble use 0 and 2; synthesize uses 1 and 3. slotNames rows must
                // have the same lengths.
                tabSlotIndices = (new byte[][] {{0, 1, 3}, new byte[0], {0, 2},
                        {0, 2}, {0, 2}, {1, 3}});
            }
            if (washLabels == null) {
                washLabels = new String[] {"洗练装备基础属性值", "洗练装备附加属性值",
                    "洗练装备附加属性上限值", "洗练装备附加属性类型"};
            }
            if (instructions == null) {
                instructions = new String[] {"步骤说明：",
                    "1：请在左侧装备栏放入要操作的装备",
                    "2：装备好",
                    "3：点击“洗练”按钮即可开始洗练操作",
                    "注意：",
                    "洗练系统会随机生成装备基础属性数值、附加属性数值、上限和属性类型。洗练基础数值后，不影响装备强化等级。"
            };
            }
            if (tabDescriptions == null) {
                tabDescriptions = (new String[][] {{"1、强化成功后，装备基础属性将大幅提升",
                    "2、幸运符增加成功率，不同品质的装备需用对应品质的强化符",
                    "3、强5失败归1,强10失败归5,强11-13失败归10，14-15失败归13"},
                        new String[0],
                        {"1、可以为装备赋予宝石本身所具有的属性",
                            "2、您只能按孔洞顺序从左到右进行镶嵌"},
                        {"1、可以为装备打孔用来镶嵌所需要的宝石",
                            "2、请在打孔工具格内放入打孔符"},
                        {"1、有选择性的拆卸掉装备上已镶嵌的宝石", "2、拆卸掉的宝石放回背包。"},
                        {
                            "1、同等级的宝石可以合成更高一级的宝石，不同等级的宝石不能合成",
                            "2、相同属性的宝石进行合成，合成后的宝石属性不变，宝石等级＋1"},
                        new String[0]
                    });
            }
            if (slotNames == null) {
                slotNames = (new String[][] {{"装备", "强化符", "幸运石"},
                        new String[0], {"装备", "宝石"}, {"装备", "打孔工具"},
                        {"装备", "卸星符"}, {"宝石1", "宝石2"}
                    });
            }
            if (shopLabels == null) {
                shopLabels = (new String[] {"", "商城"});
            }
            if (gradeLabel == null) {
                gradeLabel = (new String("物品强化等级："));
            }
            if (inlayStatusLabels == null) {
                inlayStatusLabels = (new String[] {"当前镶嵌宝石数量", "当前无镶嵌宝石"});
            }
            if (pickHint == null) {
                pickHint = (new String("请点选物品"));
            }
            if (costPrefix == null) {
                costPrefix = (new String("本次洗练消耗银币："));
            }
            if (slotIcons == null) {
                slotIcons = new Bitmap[4];
            }
            if (equipSlots == null) {
                equipSlots = new PetInfo[4];
            }
            if (slotBagIndex == null) {
                slotBagIndex = new byte[4];
            }
            if (slotCounts == null) {
                slotCounts = new byte[4];
            }
            // These depend on the bitmaps above. If a load fails, the exception skips them and the
            // ItemPanel setup.
            slotWidth = tileBitmaps[0].getWidth();
            currentTab = TAB_STRENGTHEN;
            selectedGem = -1;// 空slot
            tabWidth = tabBitmaps[0].getWidth();
            tabHeight = tabBitmaps[0].getHeight();
            centerX = GameConstants.screenWidth >> 1;
            infoVisible = false;
            visible = true;
            // Puts the item panel into mode 3 and gives it this dialog's labels, menu rules and
            // images.
            ItemPanel.getInstance().initWithMode((byte) 3);
            ItemPanel.getInstance().setTabLabels(listButtonLabels);
            ItemPanel.getInstance().setMenuLayout(slotTypeRules);
            ItemPanel.getInstance().setButtonImages(toggleBitmaps);
            ItemPanel.getInstance().setBorderTile(bgBitmap);
            ItemPanel.getInstance().setTabImages(tabBitmaps);
            ItemPanel.getInstance().setCellBackground(emptySlotBitmap);
            ItemPanel.getInstance().setSelectedTab((byte) 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 放入或移除物品后刷新当前tab的信息
    public void sendRequest() {
        // Only the strengthen and socket tabs have a preview request; wash and synthesize send
        // nothing here.
        switch (currentTab) {
            case TAB_STRENGTHEN:
                sendStrengthenRequest();
                break;
            case TAB_INLAY:
            case TAB_DRILL:
            case TAB_DISASSEMBLE:
                sendTabRequest();
                break;
            default:
                break;
        }
    }

    public void onSlotRemoved() {
        // Uses the slot whose popup was opened. Removing the equipment empties everything and
        // clears the wash attributes; removing a material only refreshes the preview.
        removeSlot(pressedIndex);
        if (pressedIndex == 0) {
            // 移除装备时清空属性和所有栏位
            clearBaseAttrs();
            clearExtraAttrs();
            clearAllSlots();
        } else {
            // 材料栏位清空时，更新请求
            sendRequest();
        }
    }

    /**
     * Clears the pressed slot and unlocks touch so panel controls work again.
     */
    public void reset() {
        pressedIndex = -1;
        touchLocked = false;
    }

    /**
     * Clearing this ends the input block and the loading animation.
     */
    public void hideWaiting() {
        awaitingResult = false;
    }

    /**
     * Handles a successful operation reply. Strengthen and synthesize start the 0–100 progress
     * bar, and applyResult finishes the job when it fills. Other tabs deduct materials at once,
     * and wash first asks for the updated attributes.
     */
    public void refreshView() {
        hideWaiting();
        if (currentTab == TAB_STRENGTHEN || currentTab == TAB_SYNTHESIZE) {
            progress = 0;
            animating = true;
        } else {
            if (currentTab == TAB_WASH) {
                cancelWash();
            }
            applyConsumption();
        }
    }

    /**
     * Frees the animations and drops resources, texts, slots and the singleton itself. Any later
     * use must go through getInstance and loadResources again.
     */
    public void release() {
        visible = false;
        if (OverlayManager.isShowing) {
            OverlayManager.getInstance().reset();
        }
        if (loadAnim != null) {
            loadAnim.release(false);
            loadAnim = null;
        }
        if (effectAnims != null) {
            for (int i = 0; i < effectAnims.length; i++) {
                if (effectAnims[i] != null) {
                    effectAnims[i].release(false);
                    effectAnims[i] = null;
                }
            }
            effectAnims = null;
        }
        baseAttrs = null;
        extraAttrs = null;
        arrowDown = null;
        slotIcons = null;
        equipSlots = null;
        inlayGems = null;
        equipSlotRects = null;
        inputSlotRects = null;
        synthButtonLabels = null;
        toggleBitmaps = null;
        subTabBg = null;
        tabBitmaps = null;
        gemIcons = null;
        tileBitmaps = null;
        bgBitmap = null;
        bagSlotBitmap = null;
        emptySlotBitmap = null;
        progressLine = null;
        gradeLabel = null;
        tabDescriptions = (String[][]) null;
        shopLabels = null;
        slotNames = (String[][]) null;
        infoLines = null;
        tabNames = null;
        pickHint = null;
        successText = null;
        costText = null;
        slotBagIndex = null;
        inlayStatusLabels = null;
        subTabNames = null;
        washLabels = null;
        instructions = null;
        materialNames = null;
        costPrefix = null;
        // Dropping the singleton makes the next getInstance create a new object with default field
        // values.
        instance = null;
    }
}
