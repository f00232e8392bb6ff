/*
 * Shows a crafting window for one recipe: open loads the window's images and layout and sends a
 * request with the recipe name. It then shows a loading animation until setTarget supplies the
 * result item and its material list. draw paints the frame, a stove picture, seven slots, the
 * result item's details and a confirm button. onTouch routes presses either to the confirm button
 * or to the slots. Confirming with enough materials sends a second request and closes the window.
 * clear drops every loaded resource and the singleton, so the next getInstance starts from default
 * field values.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.battle.sprite.Animation;
import elnofen.data2.WorldRequests;
import elnofen.model.CharacterDetail;
import elnofen.model.ExchangeInfo;
import elnofen.model.PetInfo;
import elnofen.io.DrawHelper;
import elnofen.io.TextRenderer;

/** 制作卷轴 */
public class CraftPanel {

    /**
     * Set back to null by clear, so a closed window is rebuilt from scratch by the next
     * getInstance call.
     */
    private static CraftPanel instance = null;
    private int left, top, right, bottom;
    /**
     * Height of the strip at the bottom of the window that holds the confirm button: the button
     * image height plus 10.
     */
    private int buttonAreaHeight;
    public static boolean visible;
    /**
     * Index into slots chosen by the last press, or -1 when none; a byte is enough because there
     * are only seven slots.
     */
    private byte selectedIndex;
    private boolean confirmPressed;
    /**
     * True from open until setTarget succeeds; while set, slots show empty tiles, item details are
     * hidden and touches other than close are ignored.
     */
    private boolean loading;
    private Animation loadingAnim = null;
    private ExchangeInfo[] materials = null;
    private Bitmap[] materialIcons = null;
    private CharacterDetail targetItem = null;
    private Bitmap itemIcon = null;
    private Rect[] slots = null;
    private Bitmap[] alertIcons = null;
    private Bitmap slotTile = null;
    private Bitmap stoveBitmap = null;
    private Bitmap slotFrame = null;
    private String[] labels = null;
    private String title = null;
    private String attrName = null;
    private String attrValue = null;
    private String recipeName = null;

    /**
     * Lazily creates the single shared panel.
     */
    public static CraftPanel getInstance() {
        if (instance == null) {
            instance = new CraftPanel();
        }
        return instance;
    }

    /**
     * Draw order matters: frame first, then the stove and slot backgrounds, then text and the
     * button, and the loading animation last so it sits on top.
     */
    public void draw(Canvas c, Paint p) {
        if (visible) {

            try {

                DialogFrame.getInstance().drawDialog(c, p, this.left, this.top, this.right, this.bottom, false, title);

                // Separator line at the top edge of the button strip.
                DialogFrame.getInstance().drawTopEdge(c, p, this.left + 4, this.bottom - this.buttonAreaHeight, this.right - 4);

                c.drawBitmap(this.stoveBitmap, this.left + 20, this.top + 60, p);

                for (int i = 0; i < this.slots.length; i++) {
                    // drawSlot returns false when it had nothing to draw, and only then is the
                    // empty tile painted behind it.
                    if (!drawSlot(c, p, this.slots[i], i)) {
                        c.drawBitmap(this.slotTile, this.slots[i].left, this.slots[i].top, p);
                    }
                    // The selection frame is drawn 4 pixels up and left of the slot, so it
                    // surrounds the tile.
                    if (this.selectedIndex == i) {
                        c.drawBitmap(this.slotFrame, this.slots[i].left - 4, this.slots[i].top - 4, p);
                    }
                }
                p.setTextSize(18f);
                // Puts the "需要材料" caption in a 30-pixel band just above the middle slot of the top
                // row.
                DrawHelper.getInstance().drawCenteredOutlinedText(this.labels[1], this.slots[1].left, this.slots[1].top - 30, this.slots[1].width(), 30, c, p, 0xffffffff, 0xff000000, 0);
                // The last two arguments are absolute coordinates, not sizes: a right edge 60
                // pixels past slot 1 and a bottom 40 pixels above it.
                drawItemInfo(c, p, this.slots[1].left - 60, this.top + 50, this.slots[1].right + 60, this.slots[1].top - 40);

                // Subtraction binds tighter than the shift, so x is (screenWidth - buttonWidth) /
                // 2, centring the button; the pressed image is used while confirmPressed is set.
                DrawHelper.getInstance().drawBitmapWithText(this.alertIcons[this.confirmPressed ? 1 : 0], this.labels[0], GameConstants.screenWidth - this.alertIcons[0].getWidth() >> 1, this.bottom - this.buttonAreaHeight + 5, c, p, 0xffffffff, 0xff000000, 0);

                if (this.loading) {
                    this.getLoadingAnim().draw(c, p, GameConstants.screenWidth >> 1, GameConstants.screenHeight >> 1, 0);
                }
            } catch (Exception e) {
                // An exception thrown after the panel has been hidden is dropped without printing.
                if (visible) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The close button is checked first on every event; other input is handled only after loading
     * ends, and the confirm button gets the first chance to consume it.
     */
    public void onTouch(MotionEvent m) {

        try {

            int x = (int) m.getX();
            int y = (int) m.getY();

            int idx = m.getAction();

            if (DialogFrame.getInstance().isCloseClicked(x, y, idx)) {
                clear();
            }

            // handleConfirmTouch returns true when it used the event, so a press on the button
            // never also selects a slot.
            if (!this.loading) {
                if (!handleConfirmTouch(x, y, idx)) {
                    handleSlotTouch(x, y, idx);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Images and strings are loaded only when their fields are null, so they are reused across
     * opens until clear. The bounds are recomputed on each call.
     */
    public void open(PetInfo flag) {
        try {

            if (this.alertIcons == null) {
                this.alertIcons = new Bitmap[2];
                this.alertIcons[0] = DrawHelper.loadImage("alert/19.png");
                this.alertIcons[1] = DrawHelper.loadImage("alert/20.png");
            }

            if (this.slotTile == null) {
                this.slotTile = DrawHelper.loadImage("bag/tile.png");
            }

            if (this.slotFrame == null) {
                this.slotFrame = DrawHelper.loadImage("bag/tileFrame.png");
            }

            if (this.stoveBitmap == null) {
                this.stoveBitmap = DrawHelper.loadImage("bag/stove.png");
            }

            if (this.title == null) {
                this.title = "制作卷轴";
            }

            if (this.labels == null) {
                this.labels = new String[]{"制作", "需要材料"};
            }

            // Centres a 460 by 350 window: for an 800 by 480 screen, left = 170, right = 630, top
            // = 65, bottom = 415.
            this.left = GameConstants.screenWidth - 460 >> 1;
            this.top = GameConstants.screenHeight - 350 >> 1;
            this.right = GameConstants.screenWidth - this.left;
            this.bottom = GameConstants.screenHeight - this.top;

            // Must follow the alertIcons load, since it reads the button image height.
            this.buttonAreaHeight = this.alertIcons[0].getHeight() + 10;

            if (this.slots == null) {
                // Six material slots in a 3x2 grid, plus the result slot at index 6
                this.slots = new Rect[7];
                // Worked example for i = 4: column 4 % 3 = 1 and row 4 / 3 = 1, so the slot is one
                // tile width plus 20 right of the first column and one tile height plus 20 below
                // the first row.
                for (int i = 0; i < this.slots.length - 1; i++) {
                    int x = (GameConstants.screenWidth >> 1) + 10;
                    x += i % 3 * (this.slotTile.getWidth() + 20);
                    int y = this.top + (this.bottom - this.top - 44) / 2;
                    y += 20 + i / 3 * (this.slotTile.getHeight() + 20);

                    this.slots[i] = new Rect(x, y, x + this.slotTile.getWidth(), y + this.slotTile.getHeight());
                }
                // Result slot, 46 by 55 pixels, placed relative to the stove drawn at (left + 20,
                // top + 60) and centred 103 pixels right of the stove's left edge.
                this.slots[6] = new Rect(this.left + 20 + 103 - 23, this.top + 60 + 92, this.left + 20 + 103 + 23, this.top + 60 + 100 + 47);
            }

            this.selectedIndex = -1;

            this.recipeName = flag.name;

            // Set before the request goes out, so the window shows the loading state until
            // setTarget answers.
            this.loading = true;

            WorldRequests.getInstance().sendMessage(this.recipeName);

            visible = true;

        } catch (Exception e) {
            e.printStackTrace();
            clear();
        }
    }

    /**
     * Both arguments are needed; if either is null the whole panel is closed. A failed icon load
     * leaves that icon null, and drawing then skips it but still shows the counts.
     */
    public void setTarget(CharacterDetail detail, ExchangeInfo[] list) {
        if (detail != null && list != null) {
            this.targetItem = detail;

            try {
                this.itemIcon = DrawHelper.loadImage("item/" + this.targetItem.modelPath + "_1.png");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            this.materials = list;
            this.materialIcons = new Bitmap[this.materials.length];

            for (int i = 0; i < this.materials.length; i++) {
                try {
                    this.materialIcons[i] = DrawHelper.loadImage("item/" + this.materials[i].item + "_1.png");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Cleared only after materials and icons are set, because drawSlot and drawItemInfo
            // read them as soon as loading is false.
            this.loading = false;
        } else {
            clear();
        }
    }

    public void clear() {
        visible = false;
        if (this.alertIcons != null) {
            for (int i = 0; i < this.alertIcons.length; i++) {
                if (this.alertIcons[i] != null) {
                    this.alertIcons[i] = null;
                }
            }
            this.alertIcons = null;
        }
        if (this.slotTile != null) {
            this.slotTile = null;
        }
        if (this.stoveBitmap != null) {
            this.stoveBitmap = null;
        }
        if (this.slotFrame != null) {
            this.slotFrame = null;
        }
        // The animation is released before its reference is dropped; getLoadingAnim recreates it
        // on demand.
        if (this.loadingAnim != null) {
            this.loadingAnim.release(false);
            this.loadingAnim = null;
        }
        this.materials = null;
        if (this.materialIcons != null) {
            for (int i = 0; i < this.materialIcons.length; i++) {
                if (this.materialIcons[i] != null) {
                    this.materialIcons[i] = null;
                }
            }
            this.materialIcons = null;
        }
        this.targetItem = null;
        this.itemIcon = null;
        this.slots = null;
        this.labels = null;
        this.title = null;
        this.attrName = null;
        this.attrValue = null;
        this.recipeName = null;
        // Dropping the singleton means the next getInstance builds a fresh panel with all fields
        // at their defaults.
        instance = null;
    }

    /**
     * Index 6 opens the item detail panel for the result; a material index sends a request built
     * from that material's to and from values.
     */
    private void craftSlot(int index) {

        if (index == 6) {
            // setItem writes into this same object and prefixes iconPath once. The preview here
            // then shows that prefix.
            ItemInfoPanel.getInstance().setItem(targetItem);
        } else if (index < this.materials.length) {
            WorldRequests.getInstance().sendNameVisible(this.materials[index].to, this.materials[index].from, false);
        }
    }

    /**
     * Draws nothing until loading ends. The parameter w is used as a right edge, so the centred
     * title spans w - x pixels.
     */
    private void drawItemInfo(Canvas c, Paint p, int x, int y, int w, int h) {

        if (!this.loading) {
            p.setTextSize(20f);
            if (this.targetItem.level == 0 || this.targetItem.level == 3) {
                // For a target with status 5 the title reads description plus "x5"; with status 0
                // no suffix is added.
                DrawHelper.getInstance().drawCenteredOutlinedText(this.targetItem.description + (targetItem.status > 0 ? "x" + (int) targetItem.status : ""), x, y, w - x, 22, c, p, DrawHelper.getInstance().getRankColor(this.targetItem.faction), 0xff000000, 0);

                if (this.targetItem.skillCount > 0) {
                    p.setTextSize(18f);

                    y += 20;

                    for (int i = 0; i < this.targetItem.skills.length; i++) {

                        y += 20;

                        this.attrName = GameConstants.ATTR_NAMES[this.targetItem.skills[i].attrType] + "：";
                        this.attrValue = GameConstants.formatValue(this.targetItem.skills[i].attrType, this.targetItem.skills[i].value);

                        p.setColor(0xffffffff);
                        c.drawText(this.attrName, x, y, p);
                        p.setColor(0xff00ff00);
                        c.drawText(this.attrValue, x + p.measureText(this.attrName), y, p);
                    }
                }

            } else {
                // Non-equipment targets show the wrapped iconPath text instead of attribute lines.
                DrawHelper.getInstance().drawCenteredOutlinedText(this.targetItem.description, x, y, w - x, 22, c, p, DrawHelper.getInstance().getRankColor(this.targetItem.faction), 0xff000000, 0);
                p.setTextSize(18f);
                TextRenderer.getInstance().drawWrappedText(this.targetItem.iconPath, c, p, x, y + 20, w, h, 0, 0, 0xffffffff, 0xff000000);
            }
        }
    }

    /**
     * Down or move inside the button strip sets confirmPressed and consumes the event. The hit box
     * is twice the button width, centred on the screen.
     */
    private boolean handleConfirmTouch(int x, int y, int type) {
        switch (type) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (y > this.bottom - this.buttonAreaHeight) {
                    if (y < this.bottom) {
                        if (x > GameConstants.screenWidth / 2 - this.alertIcons[0].getWidth()) {
                            if (x < GameConstants.screenWidth / 2 + this.alertIcons[0].getWidth()) {
                                this.confirmPressed = true;
                                return true;
                            }
                        }
                    }
                }
                // Moving off the button clears the press, so a later release there does nothing.
                this.confirmPressed = false;
                break;

            case MotionEvent.ACTION_UP:
                if (this.confirmPressed) {
                    // With enough materials the craft request is sent and the window closes;
                    // otherwise a message box is shown and the window stays open.
                    if (hasEnoughMaterials()) {
                        WorldRequests.getInstance().sendHelloName(this.recipeName);
                        clear();
                    } else {
                        AlertDialog2.getInstance().showMessage((byte) 0, "提示", "材料不足");
                    }

                    this.confirmPressed = false;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Returns true when the slot had content to draw. Slot 6 returns true even without an icon, so
     * no background tile is painted under it.
     */
    private boolean drawSlot(Canvas c, Paint p, Rect r, int idx) {

        if (!this.loading) {
            if (idx == 6) {
                if (this.itemIcon != null) {
                    c.drawBitmap(this.itemIcon, r.left, r.top, p);
                }
                return true;
            } else if (idx < this.materials.length) {
                if (this.materialIcons[idx] != null) {
                    c.drawBitmap(this.materialIcons[idx], r.left, r.top, p);
                }
                p.setTextSize(16f);
                // The "have/need" count is drawn in the slot's lower-right quarter, red while time
                // is below count: 1/3 is red, 3/3 is white.
                DrawHelper.getInstance().drawCenteredOutlinedText(this.materials[idx].time + "/" + this.materials[idx].count, r.left + r.width() / 2, r.top + r.height() / 2, r.width() / 2, r.height() / 2, c, p, this.materials[idx].time < this.materials[idx].count ? 0xffff0000 : 0xffffffff, 0xff000000, 0);
                return true;
            }
        }
        // Reached while loading and for slots past the material count, e.g. slots 3 to 5 when
        // there are three materials.
        return false;
    }

    /**
     * A press only records a slot; the action runs on release wherever the finger lifts, and the
     * selection is then reset.
     */
    private void handleSlotTouch(int x, int y, int type) {
        switch (type) {
            case MotionEvent.ACTION_DOWN:
                for (byte i = 0; i < this.slots.length; i++) {
                    if (this.slots[i].contains(x, y)) {
                        if (i == 6 || i < this.materials.length) {
                            this.selectedIndex = i;
                        }
                        // Stops at the first slot that contains the point, even an empty slot that
                        // is not selectable.
                        break;
                    }
                }

                break;

            case MotionEvent.ACTION_UP:

                if (this.selectedIndex != -1) {
                    craftSlot(this.selectedIndex);
                    this.selectedIndex = -1;
                }

                break;
        }
    }

    private Animation getLoadingAnim() {
        if (this.loadingAnim == null) {
            this.loadingAnim = new Animation("load", "loading.dat");
        }
        return this.loadingAnim;
    }

    /**
     * True when every material's time is at least its count; an empty list counts as enough.
     */
    private boolean hasEnoughMaterials() {

        for (int i = 0; i < this.materials.length; i++) {
            if (this.materials[i].time < this.materials[i].count) {
                return false;
            }
        }

        return true;
    }
}
