/*
 * Holds one equipped item for the role screen: the item data, its icon loaded from the item's tip,
 * and a screen rectangle. RoleInfoView sets the rectangle while drawing and tests it on touch.
 */
package elnofen.dialog;

import android.graphics.Bitmap;

import elnofen.io.DrawHelper;
import elnofen.model.AnimationFrameInfo;

class ItemSlot {

    short left, top, width, height;
    final RoleInfoView owner;
    Bitmap icon;
    AnimationFrameInfo item;

    public ItemSlot(RoleInfoView owner, AnimationFrameInfo item) {
        this.owner = owner;
        icon = null;
        // If item is null or loading fails, the exception is caught and icon stays null.
        try {
            this.item = item;
            icon = DrawHelper.loadImage("item/" + item.tip + "_1.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recycle() {
        icon = null;
        item = null;
    }

    public void setBounds(int left, int top, int width, int height) {
        this.left = (short) left;
        this.top = (short) top;
        this.width = (short) width;
        this.height = (short) height;
    }

    public boolean contains(int x, int y) {
        // Edges are excluded: with left 10 and width 50, only x from 11 to 59 counts.
        return x > left && x < left + width && y > top && y < top + height;
    }
}
