/*
 * Shows the details of one item in a centred panel. setItem stores the item and loads its images,
 * then works out the panel height and the scroll range; for equipment it also sends a request
 * naming the item. markMatch records a value for the evaluation line. draw selects a full layout
 * for equipment (level 0 or 3) or a short one otherwise, and onTouch handles the close button and
 * vertical drag scrolling. The full-layout helpers share a text cursor and scratch label, value
 * and colour fields, so they must run in the order drawFull calls them, each one moving textY
 * down.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.data2.WorldRequests;
import elnofen.model.CharacterDetail;
import elnofen.io.DrawHelper;

public class ItemInfoPanel {

    private static ItemInfoPanel instance = null;
    private CharacterDetail item = null;

    private Bitmap icon = null;
    private Bitmap gemSlotBitmap = null;
    private Bitmap[] gemBitmaps = null;
    private Bitmap[] starBitmaps = null;

    private String[] leftLabels = null;
    private String[] rightLabels = null;
    private String[] sectionTitles = null;
    private String perfectSuffix = null;
    private String evalLabel = null;

    private int left, top, right, bottom;
    public static boolean visible;

    /**
     * Text wrapping state: a fixed number of characters per line, the number of lines, and a
     * sliding window of substring bounds reused by both layouts.
     */
    private int charsPerLine;
    private int lineCount;
    private int lineStart;
    private int lineEnd;

    public boolean dragging;
    private int dragStartY;
    /**
     * Scroll position, kept between minScrollOffset and 0; it is added to every y coordinate in
     * the full layout.
     */
    private int scrollOffset;
    private int minScrollOffset;

    /**
     * The evaluation line is drawn only after matched is set.
     */
    private int matchValue;
    private boolean matched;

    public static ItemInfoPanel getInstance() {
        if (instance == null) {
            instance = new ItemInfoPanel();
        }
        return instance;
    }

    /**
     * Only the first call with type 1 and a name equal to the current item's name, ignoring case,
     * is kept; setItem resets matched for the next item.
     */
    public void markMatch(byte type, String name, int value) {
        if (!this.matched && type == 1 && this.item.name.equalsIgnoreCase(name)) {
            this.matchValue = value;
            this.matched = true;
        }
    }

    public void draw(Canvas c, Paint p) {
        if (visible) {

            try {
                DialogFrame.getInstance().drawPanel(c, p, left, top, right, bottom);

                c.drawBitmap(DialogFrame.getInstance().closeBitmap, right - DialogFrame.getInstance().closeBitmap.getWidth() - 4, top + 8, p);
                p.setStyle(Paint.Style.FILL);
                p.setTextSize(18f);
                // The title band is 40 pixels high and stops 64 pixels short of the right edge,
                // leaving room for the close button.
                DrawHelper.getInstance().drawCenteredOutlinedText(item.description, left + 20, top, right - left - 64, 40, c, p, DrawHelper.getInstance().getRankColor(item.faction), 0xff000000, 0);

                // The same level test as CraftPanel decides between the full and the simple
                // layout.
                if (isEquipType(this.item)) {
                    drawFull(c, p);
                } else {
                    drawSimple(c, p);
                }

            } catch (Exception e) {
                if (visible) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onTouch(MotionEvent m) {
        if (visible) {
            try {

                int x = (int) m.getX();
                int y = (int) m.getY();

                int idx = m.getAction();
                // Closing happens on release inside a box 10 pixels larger than the close image,
                // measured from the top-right corner.
                if (idx == MotionEvent.ACTION_UP) {
                    if (x > right - DialogFrame.getInstance().closeBitmap.getWidth() - 10 && x < right) {
                        if (y > top && y < top + DialogFrame.getInstance().closeBitmap.getHeight() + 10) {
                            ItemInfoPanel.visible = false;
                            clear();
                        }
                    }
                }

                // Scrolling is only possible when the content is taller than the panel
                if (this.minScrollOffset < 0) {
                    switch (idx) {
                        case MotionEvent.ACTION_DOWN:
                            if (x > left && x < right && y > top && y < bottom) {
                                dragStartY = y;
                                this.dragging = true;
                            } else {
                                this.dragging = false;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (this.dragging) {
                                // dragStartY is reset after each move, so each event applies only
                                // the distance since the previous one.
                                scrollOffset += y - dragStartY;
                                // Clamps to [minScrollOffset, 0]: with a minimum of -100 and
                                // offset -90, a 30-pixel upward drag gives -120, which is clamped
                                // to -100.
                                scrollOffset = scrollOffset > 0 ? 0 : scrollOffset;
                                scrollOffset = scrollOffset < minScrollOffset ? minScrollOffset : scrollOffset;
                                dragStartY = y;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            this.dragging = false;
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null item is ignored and the panel stays as it was. Label arrays and star images load only
     * once per instance.
     */
    public void setItem(CharacterDetail item) {
        if (item != null) {
            try {

                this.item = item;
                this.perfectSuffix = "（完美上限）";
                // This writes into the passed object, so an object that was shown before
                // already carries the prefix and keeps it once.
                if (this.item.iconPath == null || !this.item.iconPath.startsWith("描述：")) {
                    this.item.iconPath = "描述：" + this.item.iconPath;
                }
                this.icon = DrawHelper.loadImage("item/" + this.item.modelPath + "_1.png");

                this.evalLabel = "装备评定：";
                if (this.leftLabels == null) {
                    this.leftLabels = new String[]{"类型：", "品质：", "绑定："};
                }
                if (this.rightLabels == null) {
                    this.rightLabels = new String[]{"职业：", "需求等级："};
                }
                if (this.sectionTitles == null) {
                    this.sectionTitles = new String[]{"基础属性", "附加属性值", "附加属性上限", "镶嵌属性"};
                }
                if (this.starBitmaps == null) {
                    this.starBitmaps = new Bitmap[2];
                    for (int i = 0; i < this.starBitmaps.length; i++) {
                        this.starBitmaps[i] = DrawHelper.loadImage("item/star" + i + ".png");
                    }
                }

                if (this.item.entries != null) {
                    this.gemBitmaps = new Bitmap[this.item.entries.length];
                    for (int i = 0; i < this.gemBitmaps.length; i++) {
                        this.gemBitmaps[i] = DrawHelper.loadImage("item/" + this.item.entries[i].iconId + "_3.png");
                    }
                } else {
                    this.gemBitmaps = null;
                }

                if (this.gemSlotBitmap == null) {
                    this.gemSlotBitmap = DrawHelper.loadImage("item/tileInlayB.png");
                }

                this.left = (GameConstants.screenWidth - 380) / 2;
                this.right = GameConstants.screenWidth - this.left;
                // With the 380-pixel panel width this gives (380 - 40) / 16 = 21 characters per
                // line.
                this.charsPerLine = (this.right - this.left - 40) / 16;
                // A 30-character text gives 30 / 21 + 1 = 2 lines.
                this.lineCount = this.item.iconPath.length() / this.charsPerLine + 1;

                int totalHeight = 0;

                if (isEquipType(this.item)) {

                    // The two label arrays give five base rows; each non-empty section adds its
                    // entries plus one title row, and enhancement adds three rows.
                    int baseInfoHeight = this.leftLabels.length + this.rightLabels.length;

                    int basicAttrHeight = this.item.skillCount > 0 ? this.item.skillCount + 1 : 0;
                    int extraAttrHeight = this.item.effectCount > 0 ? this.item.effectCount + 1 : 0;
                    int gemHeight = this.item.tailFlag > 0 ? this.item.tailFlag + 1 : 0;
                    int enhanceHeight = this.item.status > 0 ? 3 : 0;

                    // Each counted row is 20 pixels high
                    totalHeight = (enhanceHeight + gemHeight + extraAttrHeight + basicAttrHeight + baseInfoHeight + this.lineCount) * 20 + 60 + 20;

                    // Example: five base rows, two skills (3 rows), one gem slot (2 rows), status
                    // above 0 (3 rows) and two text lines sum to 15 rows, so height = 15 * 20 + 80
                    // = 380. On a 400-pixel screen the minimum offset is 400 - 10 - 380 - 30 =
                    // -20, so 20 pixels can be scrolled.
                    this.minScrollOffset = GameConstants.screenHeight - 10 - totalHeight - 30;

                    // The panel is capped at the screen height less 10; the content beyond that is
                    // reached by scrolling.
                    if (totalHeight > GameConstants.screenHeight - 10) {
                        totalHeight = GameConstants.screenHeight - 10;
                    }
                } else {
                    // The short layout has no scrolling: icon height, 60 pixels of title and level
                    // line, and 20 per text line.
                    totalHeight = this.icon.getHeight() + 40 + 20 + this.lineCount * 20;
                }
                if (totalHeight < 0) {
                    totalHeight = 0;
                }
                // Centres the panel vertically from the final height.
                this.top = GameConstants.screenHeight - totalHeight >> 1;
                this.bottom = GameConstants.screenHeight - this.top;
                this.scrollOffset = 0;
                // Clears state left from the previous item, so an evaluation value or a drag does
                // not carry over.
                this.matched = false;
                this.dragging = false;

                ItemInfoPanel.visible = true;

                // Only equipment asks for the extra data.
                if (isEquipType(this.item)) {
                    WorldRequests.getInstance().sendSyncText((byte) 1, this.item.name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dropping the singleton makes the next getInstance start with default field values.
     */
    public void clear() {
        this.item = null;
        this.evalLabel = null;
        this.icon = null;
        this.gemSlotBitmap = null;
        this.gemBitmaps = null;
        this.leftLabels = null;
        this.rightLabels = null;
        instance = null;
    }

    /**
     * The icon sits at the top right; the level line is drawn at top + 60, and the text lines
     * start below the icon height, 20 pixels apart.
     */
    public void drawSimple(Canvas c, Paint p) {

        c.drawBitmap(this.icon, this.right - 100, this.top + 40, p);

        p.setTextSize(16f);
        p.setColor(0xffffffff);
        c.drawText("物品等级：" + this.item.attack, this.left + 20, this.top + 60, p);

        p.setColor(Color.rgb(13, 244, 230));

        // Each pass moves the window forward by charsPerLine, and Math.min keeps lineEnd within
        // the string, so the last chunk may be shorter.
        this.lineStart = 0;
        this.lineEnd = Math.min(this.lineStart + this.charsPerLine, this.item.iconPath.length());
        for (int i = 0; i < this.lineCount; i++) {
            c.drawText(this.item.iconPath.substring(this.lineStart, this.lineEnd), this.left + 20, this.top + 60 + this.icon.getHeight() + i * 20, p);
            this.lineStart = this.lineEnd;
            this.lineEnd = Math.min(this.lineStart + this.charsPerLine, this.item.iconPath.length());
        }
    }

    /**
     * Scratch cursor and values shared by the full-layout helpers; each helper overwrites them
     * before drawing.
     */
    int textX = 0;
    int textY = 0;
    int labelColor = 0;
    int valueColor = 0;
    int secondColor = 0;

    String label = "";
    String value = "";
    String secondValue = "";

    public boolean isEquipType(CharacterDetail item) {
        return item.level == 0 || item.level == 3;
    }

    /**
     * Content is clipped to the area below the title band, and the last clip restores the whole
     * screen for whatever is drawn next.
     */
    public void drawFull(Canvas c, Paint p) {

        p.setTextSize(16f);

        this.textX = this.left + 20;
        // Adding scrollOffset here moves every later row, and the icon, with the drag.
        this.textY = this.top + 50 + scrollOffset;

        c.clipRect(this.left, this.top + 30, this.right, this.bottom - 6, Region.Op.REPLACE);

        c.drawBitmap(this.icon, this.right - 100, this.top + 40 + this.scrollOffset, p);
        drawBaseInfo(c, p);

        // 分割线
        this.textY += 4;
        DialogFrame.getInstance().drawTopEdge(c, p, this.left + 4, this.textY, this.right - 4);

        drawEnhance(c, p);

        c.clipRect(this.left, this.top + 30, this.right, this.bottom - 6, Region.Op.REPLACE);

        drawAddAttrs(c, p);
        drawExtraAttrs(c, p);
        drawGems(c, p);
        drawDescription(c, p);

        c.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);

    }

    /**
     * The first left row is drawn on the starting textY; the rows after it each move down 20.
     */
    private void drawBaseInfo(Canvas c, Paint p) {

        for (int i = 0; i < this.leftLabels.length; i++) {

            label = "";
            value = "";
            p.setColor(0xffffffff);
            switch (i) {

                case 0: {
                    labelColor = 0xffffffff;
                    valueColor = 0xffffffff;
                    label = this.leftLabels[i];
                    // A negative star value falls back to slot name 0.
                    value = GameConstants.SLOT_NAMES[item.star >= 0 ? item.star : 0];
                    break;
                }

                case 1: {
                    labelColor = 0xffffffff;
                    valueColor = DrawHelper.getInstance().getRankColor(item.faction);
                    label = leftLabels[i];
                    value = GameConstants.GRADE_NAMES[item.faction];
                    textY += 20;
                    break;
                }

                // This case sets no colours, so it keeps those from case 1: a white label and a
                // rank-coloured value. Stage 2 means bound.
                case 2: {
                    label = leftLabels[i];
                    if (item.stage == 2) {
                        value = "已绑定";
                    } else {
                        value = "未绑定";
                    }
                    textY += 20;
                    break;
                }

                default:
                    break;

            }

            p.setColor(labelColor);
            c.drawText(label, this.textX, textY, p);

            p.setColor(valueColor);
            c.drawText(value, this.textX + p.measureText(label), textY, p);

        }

        for (int i = 0; i < rightLabels.length; i++) {

            textY += 20;

            switch (i) {
                
                case 0: {
                    labelColor = 0xffffffff;
                    valueColor = 0xffffffff;
                    label = this.rightLabels[i];
                    value = "";
                    // Each class flagged 1 is listed with a trailing space: flags {1, 0, 1} list
                    // class names 0 and 2.
                    for (int j = 0; j < this.item.colors.length; j++) {
                        if (this.item.colors[j] == 1) {
                            value += GameConstants.CLASS_NAMES[j] + " ";
                        }
                    }
                    break;
                }

                case 1: {
                    
                    labelColor = 0xffffffff;
                    valueColor = 0xffffffff;
                    label = this.rightLabels[i];
                    value = String.valueOf(item.tier);
                    break;
                }
                
                default:
                    break;

            }

            p.setColor(labelColor);
            c.drawText(label, this.textX, textY, p);

            p.setColor(valueColor);
            c.drawText(value, this.textX + p.measureText(label), textY, p);

        }

        // The evaluation row appears only after markMatch has stored a value.
        if (matched) {
            textY += 20;
            p.setColor(0xffffffff);
            c.drawText(evalLabel, textX, textY, p);
            p.setColor(DrawHelper.getInstance().getRankColor(item.faction));
            c.drawText(String.valueOf(this.matchValue), textX + p.measureText(evalLabel), textY, p);
        }

    }

    /**
     * Skipped when status is 0; otherwise it moves textY down 46 pixels in all.
     */
    private void drawEnhance(Canvas c, Paint p) {
        if (this.item.status > 0 && this.starBitmaps != null) {
            textY += 20;
            p.setColor(DrawHelper.getInstance().getRankColor(item.faction));
            c.drawText("强化等级：" + (int) item.status, textX - 10, textY, p);
            textY += 6;
            // Always draws 15 stars, filled for indices below status: status 4 gives 4 filled and
            // 11 empty.
            for (int i = 0; i < 15; i++) {
                c.drawBitmap(this.starBitmaps[item.status > i ? 0 : 1], textX + i * 20, textY, p);
            }
            textY += 20;
        }
    }

    private void drawAddAttrs(Canvas c, Paint p) {
        if (this.item.skillCount > 0) {

            textY += 22;
            p.setColor(0xffffffff);
            c.drawText(this.sectionTitles[0], textX - 10, textY, p);

            for (int i = 0; i < this.item.skills.length; i++) {

                textY += 20;
                labelColor = 0xffffffff;
                // The colour is chosen from where value lies relative to maxValue, while the shown
                // number also includes extraValue.
                valueColor = DrawHelper.getInstance().getPercentColor(0, item.skills[i].value, item.skills[i].maxValue);

                label = GameConstants.ATTR_NAMES[item.skills[i].attrType] + "：";
                value = "+" + GameConstants.formatValue(item.skills[i].attrType, item.skills[i].value + item.skills[i].extraValue);

                p.setColor(labelColor);
                c.drawText(label, textX, textY, p);

                p.setColor(valueColor);
                c.drawText(this.value, textX + p.measureText(label), textY, p);
            }

        }
    }

    private void drawExtraAttrs(Canvas c, Paint p) {
        if (this.item.effectCount > 0) {
            textY += 6;

            textY += 20;
            p.setColor(0xffffffff);
            c.drawText(sectionTitles[1], textX - 10, textY, p);
            // The second column starts (width + 40) / 2 past textX: with a 380-pixel panel that is
            // 210 pixels, at left + 230.
            c.drawText(sectionTitles[2], textX + (right - left + 40) / 2, textY, p);

            for (int i = 0; i < this.item.effects.length; i++) {

                textY += 20;
                labelColor = 0xffffffff;
                valueColor = DrawHelper.getInstance().getPercentColor(1, item.effects[i].value, item.effects[i].extraValue);
                secondColor = DrawHelper.getInstance().getPercentColor(1, item.effects[i].extraValue, item.effects[i].maxValue);

                label = GameConstants.ATTR_NAMES[item.effects[i].attrType] + "：";
                // The first column gets the suffix when value equals extraValue; the second when
                // extraValue equals maxValue.
                value = "+" + GameConstants.formatValue(item.effects[i].attrType, item.effects[i].value) + (item.effects[i].value == item.effects[i].extraValue ? this.perfectSuffix : "");
                secondValue = GameConstants.formatValue(item.effects[i].attrType, item.effects[i].extraValue) + (item.effects[i].extraValue == item.effects[i].maxValue ? perfectSuffix : "");

                p.setColor(labelColor);
                c.drawText(label, textX, textY, p);

                p.setColor(valueColor);
                c.drawText(value, textX + p.measureText(label), textY, p);

                p.setColor(secondColor);
                c.drawText(this.secondValue, textX + (right - left + 40) / 2, textY, p);
            }

        }
    }

    private void drawGems(Canvas c, Paint p) {
        if (this.item.tailFlag > 0) {
            textY += 20;
            p.setColor(0xffffffff);
            c.drawText(this.sectionTitles[3], textX - 10, textY, p);

            // tailFlag is the number of rows. Rows beyond the loaded gem images show an empty
            // socket, e.g. tailFlag 3 with one entry gives one gem and two empty rows.
            for (int i = 0; i < this.item.tailFlag; i++) {

                textY += 20;

                if (this.gemBitmaps != null && i < this.gemBitmaps.length) {
                    c.drawBitmap(this.gemBitmaps[i], textX, textY - 10, p);

                    labelColor = 0xffffffff;
                    valueColor = 0xff00ff00;

                    label = item.entries[i].name + "  ";
                    value = GameConstants.ATTR_NAMES[item.entries[i].attrType] + " +" + GameConstants.formatValue(item.entries[i].attrType, item.entries[i].value);

                } else {
                    // Grey "无宝石" label with an empty value; the icon is drawn 10 pixels above the
                    // text baseline.
                    c.drawBitmap(this.gemSlotBitmap,  textX, textY - 10, p);

                    labelColor = Color.rgb(172, 171, 171);
                    label = "无宝石";
                    value = "";
                }

                p.setColor(labelColor);

                c.drawText(label, textX + 19, textY, p);
                p.setColor(valueColor);
                c.drawText(value, textX + 19 + p.measureText(label), textY, p);
            }
        }
    }

    private void drawDescription(Canvas c, Paint p) {
        p.setColor(Color.rgb(13, 244, 230));

        this.lineStart = 0;
        this.lineEnd = Math.min(this.lineStart + this.charsPerLine, this.item.iconPath.length());
        for (int i = 0; i < this.lineCount; i++) {
            textY += 20;
            // The first line is shifted 10 pixels left, in line with the section titles that also
            // use textX - 10.
            c.drawText(this.item.iconPath.substring(this.lineStart, this.lineEnd), textX + (i == 0 ? -10 : 0), textY, p);
            this.lineStart = this.lineEnd;
            this.lineEnd = Math.min(this.lineStart + this.charsPerLine, this.item.iconPath.length());
        }
    }
}
