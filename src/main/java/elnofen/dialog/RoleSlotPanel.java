/*
 * Shows a role's seven slots arranged around a drawn figure, in one shared panel with touch hover.
 * open binds the object returned by the sprite's cloneState, loads the background, bag and
 * placeholder images, shows the panel and sends a state request. setItems puts each item in the
 * slot numbered by its quality field and loads that item's picture. drawPanel saves the panel
 * bounds and centre on every frame, and hitTestSlot tests against those saved values, so hit
 * testing follows the last drawn layout. The frame and selection images come only through their
 * setters, and close drops every image and the instance itself.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import elnofen.battle.sprite.Animation;
import elnofen.battle.sprite.AvatarSprite;
import elnofen.data2.WorldRequests;
import elnofen.io.DrawHelper;
import elnofen.model.PetInfo;

/**
 * 角色槽位面板
 */
public class RoleSlotPanel {

    // -------------------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------------------

    /**
     * 槽位偏移量
     */
    public static final short[][] slotOffsets = {{0, -80}, {-80, -55}, {80, -55}, {-96, 15}, {96, 15}, {-50, 74}, {50, 74}};

    // -------------------------------------------------------------------------
    // Singleton
    // -------------------------------------------------------------------------
    private static RoleSlotPanel instance = null;
    /**
     * 是否可见
     */
    public static boolean visible = false;

    // -------------------------------------------------------------------------
    // State
    // -------------------------------------------------------------------------

    /**
     * 物品列表
     */
    PetInfo[] roleItems;

    /**
     * 目标X坐标
     */
    public int targetX;
    /**
     * 目标Y坐标
     */
    public int targetY;
    /**
     * 悬停槽位
     */
    public byte hoverSlot;
    /**
     * 左边界
     */
    private int left;
    /**
     * 顶部边界
     */
    private int top;
    /**
     * 右边界
     */
    private int right;

    /**
     * 底部边界
     */
    private int bottom;
    /**
     * 中心X坐标
     */
    private int centerX;

    /**
     * 中心Y坐标
     */
    private int centerY;

    /**
     * 是否有物品
     */
    private boolean hasItems;
    /**
     * 槽位数量
     */
    private int slotCount;
    /**
     * 角色动画
     */
    private Animation figure = null;

    /**
     * 物品图片
     */
    Bitmap[] itemBitmaps = null;

    /**
     * 槽位图片
     */
    private Bitmap[] slotBitmaps = null;

    /**
     * 黑色背景图片
     */
    private Bitmap blackBackground = null;

    /**
     * 背包图标
     */
    private Bitmap bagIcon = null;
    /**
     * 边框图片
     */
    private Bitmap frameBitmap = null;
    /**
     * 选中图片
     */
    private Bitmap selectionBitmap = null;

    // -------------------------------------------------------------------------
    // Accessors
    // -------------------------------------------------------------------------

    /**
     * 获取单例实例
     */
    public static RoleSlotPanel getInstance() {
        // Creates the panel lazily. close nulls instance, so the next call after close builds a
        // fresh panel with empty state, while the static visible flag sits outside any instance.
        if (instance == null) instance = new RoleSlotPanel();
        return instance;
    }

    // -------------------------------------------------------------------------
    // 槽位命中检测
    // -------------------------------------------------------------------------

    /**
     * 检测触摸点是否在槽位上
     */
    public byte hitTestSlot(int x, int y, int action) {
        // Only down and move change the hover. Any other action skips the switch and returns the
        // last hoverSlot, so a release reports the slot last pressed.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // These bounds come from the latest drawPanel call. Before the first draw they are
                // all 0, so no point passes.
                if (x > left && x < right && y > top && y < bottom) {
                    // Slots are tested in index order, using the same offset table that drawPanel
                    // uses to place them.
                    for (byte i = 0; i < slotOffsets.length; i += 1) {
                        // The box spans half a frame width and half a height either side, matching
                        // the drawn slot. The first slot in array order that matches wins.
                        if (x > (centerX - frameBitmap.getWidth() / 2) + slotOffsets[i][0] && x < (centerX + frameBitmap.getWidth() / 2) + slotOffsets[i][0] && y > (centerY - frameBitmap.getHeight() / 2) + slotOffsets[i][1] && y < (centerY + frameBitmap.getHeight() / 2) + slotOffsets[i][1]) {
                            hoverSlot = i;
                            // A slot counts as hovered only when an item picture is loaded for it.
                            // Pressing an empty placeholder returns -1 at once, without testing
                            // later slots.
                            if (hasItems && itemBitmaps != null && itemBitmaps[i] != null) {
                                // Marks a point just above the slot's right edge. For example,
                                // centre (400,240), a 60-pixel frame and slot 0 at offset (0,-80)
                                // give targetX 400+30+0=430 and targetY 240-30-80-4=126.
                                targetX = centerX + frameBitmap.getWidth() / 2 + slotOffsets[i][0];
                                targetY = (centerY - frameBitmap.getHeight() / 2) + slotOffsets[i][1] - 4;
                            } else {
                                hoverSlot = -1;
                            }
                            return hoverSlot;
                        }
                    }
                }
                // Reached when the point is outside the panel bounds or inside no slot box.
                hoverSlot = -1;
                break;
        }
        return hoverSlot;
    }

    /**
     * 设置边框图片
     *
     * @param bitmap 边框图片
     */
    public void setFrameBitmap(Bitmap bitmap) {
        // Must be set before drawPanel or hitTestSlot, since both size slot boxes from this image.
        // open does not load it.
        frameBitmap = bitmap;
    }

    // -------------------------------------------------------------------------
    // 绘制
    // -------------------------------------------------------------------------

    /**
     * 绘制面板
     */
    public void drawPanel(Canvas graphics, Paint paint, int x1, int y1, int x2, int y2) {
        // A hidden panel neither draws nor updates the saved bounds.
        if (!visible) return;
        try {
            // Saving the bounds here gives hitTestSlot its coordinates, so the panel must be drawn
            // once before touches mean anything.
            this.left = x1;
            this.top = y1;
            this.right = x2;
            this.bottom = y2;
            paint.setColor(Color.rgb(18, 29, 20));
            // Centres the background. For example, a 600-pixel-wide area with a 400-pixel image
            // gives bgX (600-400)/2 = 100, drawn at x1+100.
            int bgX = ((x2 - x1) - blackBackground.getWidth()) / 2;
            int bgY = ((y2 - y1) - blackBackground.getHeight()) / 2;
            graphics.drawBitmap(blackBackground, bgX + x1, bgY + y1, paint);

            // The bag image's right edge meets the horizontal centre, and its top is set so the
            // image sits vertically centred.
            int bagCenterX = x1 + (x2 - x1) / 2;
            int bagCenterY = y1 + ((y2 - y1) - bagIcon.getHeight()) / 2;
            graphics.drawBitmap(bagIcon, bagCenterX - bagIcon.getWidth(), bagCenterY, paint);
            // 右半边为左半边的镜像
            DrawHelper.getInstance().drawTransformedBitmap(graphics, bagIcon, 0, 0, bagIcon.getWidth(), bagIcon.getHeight(), 2, bagCenterX, bagCenterY, paint);

            // This centre places every slot and the figure, and hitTestSlot reads it later. For
            // x1=0, x2=800, y1=0, y2=480 it is (400,240).
            centerX = x1 + (x2 - x1) / 2;
            centerY = y1 + (y2 - y1) / 2;

            for (int i = 0; i < slotOffsets.length; i += 1) {
                // A loaded item picture replaces the placeholder. Recycled placeholders are
                // skipped because drawing a recycled bitmap throws.
                if (hasItems && itemBitmaps != null && itemBitmaps[i] != null) {
                    graphics.drawBitmap(itemBitmaps[i], (centerX - frameBitmap.getWidth() / 2) + slotOffsets[i][0], (centerY - frameBitmap.getHeight() / 2) + slotOffsets[i][1], paint);
                } else {
                    if (slotBitmaps != null && slotBitmaps[i] != null && !slotBitmaps[i].isRecycled()) {
                        graphics.drawBitmap(slotBitmaps[i], (centerX - frameBitmap.getWidth() / 2) + slotOffsets[i][0], (centerY - frameBitmap.getHeight() / 2) + slotOffsets[i][1], paint);
                    }
                }
                // hitTestSlot sets hoverSlot only for slots with an item picture. The selection
                // image is drawn 4 pixels up and left of the slot's picture.
                if (hoverSlot == i) {
                    graphics.drawBitmap(selectionBitmap, ((centerX - frameBitmap.getWidth() / 2) + slotOffsets[i][0]) - 4, ((centerY - frameBitmap.getHeight() / 2) + slotOffsets[i][1]) - 4, paint);
                }
            }

            // The figure is drawn unflipped, 40 pixels below the centre, with the same 2 that
            // bindRole passes to initFrames.
            if (figure != null) {
                figure.setFlipped(false);
                figure.draw(graphics, paint, (short) centerX, (short) (centerY + 40), 2);
            }
        } catch (Exception e) {
            // Exceptions are printed only while the panel is visible, so failures after close stay
            // silent.
            if (visible) {
                e.printStackTrace();
            }
        }
    }

    // -------------------------------------------------------------------------
    // 生命周期
    // -------------------------------------------------------------------------

    /**
     * 打开面板
     */
    public void open(AvatarSprite sprite) {
        // A null sprite leaves the panel hidden and sends no request.
        if (sprite == null) return;
        try {
            // slotCount must be set here before setItems runs, because setItems sizes its arrays
            // from it.
            slotCount = slotOffsets.length;
            bindRole(sprite);

            // Images load only when absent, so reopening without close reuses them. close nulls
            // them, which forces a reload.
            if (blackBackground == null) {
                blackBackground = DrawHelper.loadImage("roleInfo/black.png");
            }
            if (bagIcon == null) {
                bagIcon = DrawHelper.loadImage("bag/3.png");
            }
            if (slotBitmaps == null) {
                slotBitmaps = new Bitmap[slotCount];
                for (int i = 0; i < slotBitmaps.length; i += 1) {
                    // Placeholder files are named by slot index, 0.png through 6.png.
                    slotBitmaps[i] = DrawHelper.loadImage("roleInfo/" + i + ".png");
                }
            }

            // The panel becomes visible only after loading succeeds. An exception leaves it hidden
            // and the request unsent.
            hoverSlot = -1;
            visible = true;
            WorldRequests.getInstance().sendStatePair((byte) 2, (byte) 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 放入的新物品
     */
    public void setItems(PetInfo[] items) {
        try {
            // State is cleared first, so null or empty input leaves every slot showing its
            // placeholder.
            hasItems = false;
            roleItems = null;
            itemBitmaps = null;
            if (items != null && items.length > 0) {
                // Arrays are sized by slotCount and indexed by each item's quality. When two items
                // share a quality, the later one holds that slot.
                roleItems = new PetInfo[slotCount];
                itemBitmaps = new Bitmap[slotCount];
                for (int i = 0; i < items.length; i += 1) {
                    roleItems[items[i].quality] = items[i];
                    // The picture path is built from the item's skillName plus "_1.png".
                    itemBitmaps[items[i].quality] = DrawHelper.getInstance().loadImage("item/" + roleItems[items[i].quality].skillName + "_1.png");
                }
                // Set only after every item has loaded. If an exception hits mid-loop, such as a
                // quality outside 0 to slotCount-1, it is printed and hasItems stays false, so
                // drawPanel and hitTestSlot ignore the partial arrays.
                hasItems = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭面板
     */
    public void close() {
        // Hiding first stops drawPanel before the images are dropped.
        visible = false;
        if (slotBitmaps != null) {
            for (int i = 0, len = slotBitmaps.length; i < len; i += 1) {
                slotBitmaps[i] = null;
            }
            slotBitmaps = null;
        }
        figure = null;
        roleItems = null;
        itemBitmaps = null;
        blackBackground = null;
        bagIcon = null;
        frameBitmap = null;
        selectionBitmap = null;
        // Without an instance, getInstance builds a new panel next time. A caller still holding
        // this object sees only nulls.
        instance = null;
    }

    /**
     * 设置选中框
     *
     * @param bitmap 选中框
     */
    public void setSelectionBitmap(Bitmap bitmap) {
        // Like the frame image, drawPanel needs this once a slot is hovered, and open does not
        // load it.
        selectionBitmap = bitmap;
    }

    /**
     * 绑定角色
     *
     * @param sprite 角色对象
     */
    public void bindRole(AvatarSprite sprite) {
        figure = null;
        // The panel keeps and prepares the object returned by cloneState, not the sprite passed
        // in, so later setFlipped calls in drawPanel act on that object.
        figure = sprite.cloneState();
        figure.initFrames(2);
    }
}
