/*
 * Keeps the battle HUD's skill slots and icon images, and the cooldown window of the active slot,
 * which canUse checks and the two overlay methods draw. Slots are filled by setSkill from
 * ContactInfo2 records; the slot number is read from the record name. Slots below
 * BASIC_SKILL_COUNT ask GameScene whether they can fire. Later slots compare lastTick with the
 * activeIndex row of GameScene.cooldowns. canUse stores lastTick, so it should run before either
 * draw method in the same frame.
 */
package elnofen.battle.state;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import elnofen.data2.RoleSession;
import elnofen.data2.WorldRequests;
import elnofen.io.DrawHelper;
import elnofen.model.ContactInfo2;

/**
 * Skill cooldown tracker for the battle interface.
 * <p>
 *  Handles skill cooldown timing and icon caching for the HUD.
 * </p>
 */
public class SkillCooldown {

    /**
     * Clock time in milliseconds, stored by canUse for slots past the basic ones and read by both
     * cooldown overlays.
     */
    public long lastTick = 0;

    public byte pendingIndex;

    private static SkillCooldown instance = null;

    public static SkillCooldown getInstance() {
        if (instance == null) {
            instance = new SkillCooldown();
        }
        return instance;
    }

    private SkillCooldown() {
    }

    public static final byte BASIC_SKILL_COUNT = 5;

    /**
     * Row of GameScene.cooldowns used by the overlays. Each row holds a start time at [0] and an
     * end time at [1].
     */
    public int activeIndex = 0;

    private ItemIcon[] slots = null;

    private Bitmap[] downIcons = null;
    private Bitmap[] ringIcons = null;
    private Bitmap[] itemIcons = null;

    private ItemIcon[] getSlots() {

        if (slots == null) {
            // Sized from skillEntryCount at first use, which also resets activeIndex to -1 and
            // lastTick to 0.
            slots = new ItemIcon[RoleSession.getInstance().skillEntryCount];
            activeIndex = -1;
            lastTick = 0;

        }

        return slots;
    }

    /**
     * Darkens the part of the icon below offset, so the shade shrinks from the top as time passes.
     * With start 1000, end 3000, lastTick 2000 and cy 60, offset is 30 and the lower half stays
     * dark.
     */
    public void drawCooldown(Canvas canvas, Paint paint, int x, int y, int cx,
                             int cy, int radius) {
        paint.setColor(Color.BLACK);

        int offset = (int) (cy * (lastTick
                - GameScene.getInstance().cooldowns[activeIndex][0]) / (GameScene
                .getInstance().cooldowns[activeIndex][1]
                - GameScene.getInstance().cooldowns[activeIndex][0]));

        paint.setAlpha(130);
        canvas.drawRect(x, y + offset, x + cx, y + cy, paint);
        paint.setAlpha(255);
    }

    public void drawArc(Canvas canvas, Paint paint, int x, int y, int cx,
                        int cy, int radius, RectF oval) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);

        paint.setAlpha(150);

        oval.set(x, y, x + cx, y + cy);

        // Starts at 12 o'clock and sweeps a negative angle for the time left: half the window gone
        // gives -180, a half pie drawn counter-clockwise.
        canvas.drawArc(
                oval,
                -90,
                (int) (360L * (lastTick - GameScene.getInstance().cooldowns[activeIndex][0]) / (GameScene
                        .getInstance().cooldowns[activeIndex][1] - GameScene
                        .getInstance().cooldowns[activeIndex][0])) - 360, true,
                paint);
        paint.setAlpha(255);
    }

    public void setSkill(ContactInfo2 info) {
        if (info != null) {
            // The slot is the third character of the name: "sk3" gives slot 3. This runs outside
            // the try, so a non-digit character throws out of setSkill.
            int slot = Integer.valueOf(info.name.substring(2, 3));
            try {
                // An out-of-range slot fails here and the error is only printed. isUnlocked then
                // reports false for it through getSlot.
                getSlots()[slot] = new ItemIcon(this, info.name,
                        info.online, info.remark, info.group, info.mapName);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Slots from 5 up send their title to the server once unlocked.
            if (slot >= 5) {

                if (isUnlocked(slot)) {

                    WorldRequests.getInstance().sendRoleName(
                            getSlots()[slot].title);

                }

            }
        }
    }

    public boolean isUnlocked(int slot) {
        // A slot needs a title other than "-1". Slots from 5 up also need a description other than
        // "0".
        final boolean hasTitle = getSlot(slot) != null
                && getSlot(slot).title != null
                && !getSlot(slot).title.equalsIgnoreCase("-1");
        if (slot < BASIC_SKILL_COUNT) {
            return hasTitle;
        } else {
            if (!hasTitle
                    || getSlot(slot).description.equalsIgnoreCase(
                    "0")) {
                return false;
            } else {
                return true;
            }
        }

    }

    public boolean canUse(int index) {
        try {
            if (!isUnlocked(index)) {
                return false;
            }

            if (index < BASIC_SKILL_COUNT) {
                // Basic slots defer to the scene's matching entry, passing true only for slot 0.
                return GameScene.getInstance().findMessageByName(
                        getSlot(index).title)
                        .update(index == 0 ? true : false);

            } else {
                lastTick = System.currentTimeMillis();

                // Returns true only while the current time lies strictly inside the active window.
                // Any time before the start, at or after the end, or without an active index
                // returns false.
                if (activeIndex < 0 || lastTick >= GameScene.getInstance().cooldowns[activeIndex][1] || lastTick <= GameScene.getInstance().cooldowns[activeIndex][0]) {
                    return false;
                }

            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            // a failed check leaves the skill usable
            return true;
        }
    }

    /**
     * Loads both images once. If a load throws, the array can stay partly filled, and it is not
     * retried because it is no longer null.
     */
    public Bitmap[] getDownIcons() {
        try {
            if (downIcons == null) {
                downIcons = new Bitmap[2];
                downIcons[0] = DrawHelper.loadImage("skills/skillDown.png");
                downIcons[1] = DrawHelper.loadImage("bag/6.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downIcons;
    }

    public ItemIcon getSlot(int slot) {
        if (slot >= 0 && slot < getSlots().length) {

            return getSlots()[slot];
        }
        return null;
    }

    public Bitmap[] getRingIcons() {
        try {
            if (ringIcons == null) {
                ringIcons = new Bitmap[2];
                ringIcons[0] = DrawHelper.loadImage("skills/yuan.png");
                ringIcons[1] = DrawHelper.loadImage("skills/yuan1.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ringIcons;
    }

    public Bitmap[] getItemIcons() {
        try {
            if (itemIcons == null) {
                itemIcons = new Bitmap[2];
                itemIcons[0] = DrawHelper.loadImage("skills/item0.png");
                itemIcons[1] = DrawHelper.loadImage("skills/item1.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemIcons;
    }

    /**
     * Clears every slot and drops the singleton, so the next getInstance starts fresh and sizes
     * its slots again.
     */
    public void release() {
        downIcons = null;
        ringIcons = null;
        itemIcons = null;
        if (slots != null) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] != null) {
                    slots[i].clear();
                    slots[i] = null;
                }
            }
            slots = null;
        }
        instance = null;
    }

}
