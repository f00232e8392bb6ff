/*
 * Paints a full-screen panel at fixed coordinates: a background, a strip of three difficulty tabs,
 * a status box, a content area, two buttons in a right-hand column and a row of slot icons along
 * the bottom. The constructor loads nine images and allocates the hit rectangles. draw()
 * repositions those rectangles each frame from the same coordinates it paints, so touches match
 * only after a first draw. onTouch records which tab or button an ACTION_DOWN lands in, and draw()
 * shows that choice in red. Access is through a static singleton, and the class also has a static
 * visible flag.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class TeamPanel {

    /**
     * Icon i is loaded from gamecopy/i.png; draw() uses indices 1, 3, 4, 5 and 6.
     */
    Bitmap[] icons = null;
    int iconCount = 0;

    Rect[] tabRects = null;
    final String[] tabNames = {
                                              "简单", "普通", "困难"
    };

    /**
     * -1 means no tab is chosen; draw() paints the chosen tab's name in red.
     */
    int selectedTab = -1;
    int pressedTab = 0;
    int pendingTab = 0;
    int buttonSpacing = 0;
    /**
     * Number of slot icon pairs drawn along the bottom, buttonSpacing apart.
     */
    int slotCount = 4;
    final String[] buttonNames = {
                                                 "进入副本", "返回入口"
    };
    Rect[] buttonRects = null;

    int selectedButton = -1;
    /**
     * Drawn in the top-right box each frame when non-null.
     */
    String status = "队长正在处理。。。";
    int statusOffset = 0;

    Rect[] slotRects = null;

    static TeamPanel instance = null;
    public static boolean visible = false;
    /**
     * Set by requestRefresh(); nothing in this class clears or reads it.
     */
    public boolean needRefresh = false;

    public void update() {
    }

    public static TeamPanel getInstance() {
        if (instance == null) {
            instance = new TeamPanel();
        }
        return instance;
    }

    /**
     * Passing null makes the next getInstance() construct a new panel and reload its images.
     */
    public static void setInstance(TeamPanel instance) {
        TeamPanel.instance = instance;
    }

    public TeamPanel() {
        // If anything here throws, the rest of the constructor is skipped and tabRects and
        // buttonRects may stay null; onTouch checks for that, and errors in draw() are printed.
        try {
            this.iconCount = 9;
            this.icons = new Bitmap[this.iconCount];
            for (int i = 0; i < this.iconCount; i++) {

                this.icons[i] = elnofen.io.DrawHelper.loadImage(
                        "gamecopy/" + i + ".png");
            }

            // A quarter of the screen width less a 6-px margin: an 800-px screen gives 198.
            this.buttonSpacing = (elnofen.core.GameConstants.screenWidth - 6) / 4;

            this.tabRects = null;
            this.tabRects = new Rect[3];
            for (int i = 0; i < 3; i++) {
                this.tabRects[i] = new Rect();
            }
            this.buttonRects = null;
            this.buttonRects = new Rect[2];
            for (int i = 0; i < 2; i++) {
                this.buttonRects[i] = new Rect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void draw(Canvas g, Paint paint) {
        try {
            paint.setColor(
                    Color.rgb(226, 169,
                                                          98));
            // A full-screen fill, then an outline inset 2 px.
            elnofen.io.DrawHelper.getInstance().fillRect(g, paint, 0, 0,
                    elnofen.core.GameConstants.screenWidth,
                    elnofen.core.GameConstants.screenHeight);
            paint.setColor(
                    Color.rgb(255, 214,
                    164));
            elnofen.io.DrawHelper.getInstance().strokeRect(g, paint, 2, 2,
                    elnofen.core.GameConstants.screenWidth - 4,
                    elnofen.core.GameConstants.screenHeight - 4);
            g.drawBitmap(this.icons[1], 15.0F, 8.0F, paint);

            paint.setColor(Color.rgb(
                    245, 226, 169));
            // The tab strip spans y 80 to 140, with a lighter inner fill inset 5 px left and 4 px
            // top.
            elnofen.io.DrawHelper.getInstance().fillRect(g, paint, 15, 80, 560, 60);

            paint.setColor(Color.rgb(
                    255, 247, 224));
            elnofen.io.DrawHelper.getInstance().fillRect(g, paint, 20, 84, 542, 52);

            paint.setColor(Color.rgb(
                    156, 80, 30));
            elnofen.io.DrawHelper.getInstance().strokeRect(g, paint, 15, 80, 560, 60);
            paint.setTextSize(22.0F);
            for (int i = 0; i < 3; i++) {
                int rowY = 80 + 5;
                // Tabs sit 120 px apart from x 25: at 25, 145 and 265.
                int colX = i * 120 + 25;
                g.drawBitmap(this.icons[5], colX, rowY, paint);
                if (this.selectedTab == i) {
                    paint.setColor(-65536);
                } else {
                    paint.setColor(-16777216);
                }
                g.drawText(this.tabNames[i], colX + 33 + 5, rowY + 30,
                           paint);

                // The hit rectangle runs from colX - 5 to colX + 125, so neighbours overlap by 10
                // px (tab 0 ends at 150, tab 1 starts at 140); it is rebuilt every frame.
                this.tabRects[i].set(colX - 5, 80,
                                     colX + 25 + 100, 140);
            }
            paint.setTextSize(22.0F);
            paint.setColor(-65536);
            g.drawText("(只能队长操作)", 400.0F, 118.0F, paint);

            paint.setColor(Color.rgb(
                    161, 121, 70));
            // The status box is 260 by 65, anchored 270 px from the right edge.
            elnofen.io.DrawHelper.getInstance().fillRect(g, paint, elnofen.core.GameConstants.screenWidth - 270, 8,
                    260, 65);
            paint.setColor(Color.rgb(
                    156, 80, 30));
            elnofen.io.DrawHelper.getInstance().strokeRect(g, paint, elnofen.core.GameConstants.screenWidth - 270, 8, 260,
                    65);
            paint.setColor(-1);
            if (this.status != null) {
                g.drawText(this.status, elnofen.core.GameConstants.screenWidth - 265,
                           45.0F, paint);
            }
            paint.setColor(Color.rgb(
                    250, 228, 162));
            // The content area has an outer fill at (15, 145) and an inner fill at (25, 155); both
            // brown outlines are drawn after both fills, so the inner fill does not cover them.
            elnofen.io.DrawHelper.getInstance().fillRect(g, paint, 15, 145, 625, 240);
            paint.setColor(Color.rgb(
                    227, 192, 136));
            elnofen.io.DrawHelper.getInstance().fillRect(g, paint, 25, 155, 605, 220);
            paint.setColor(Color.rgb(
                    156, 80, 30));

            elnofen.io.DrawHelper.getInstance().strokeRect(g, paint, 25, 155, 605, 220);
            paint.setColor(Color.rgb(
                    156, 80, 30));

            elnofen.io.DrawHelper.getInstance().strokeRect(g, paint, 15, 145, 625, 240);
            paint.setColor(Color.rgb(
                    161, 121, 70));

            // The right-hand column is 190 px wide and starts 200 px from the right edge.
            elnofen.io.DrawHelper.getInstance().fillRect(g, paint, elnofen.core.GameConstants.screenWidth - 200, 145, 190,
                    240);
            paint.setColor(Color.rgb(
                    250, 228, 162));

            elnofen.io.DrawHelper.getInstance().fillRect(g, paint, elnofen.core.GameConstants.screenWidth - 195, 150, 180,
                    230);
            paint.setColor(Color.rgb(
                    156, 80, 30));
            elnofen.io.DrawHelper.getInstance().strokeRect(g, paint, elnofen.core.GameConstants.screenWidth - 200, 145, 190,
                    240);
            paint.setTextSize(22.0F);
            for (int i = 0; i < 2; i++) {
                // Buttons stack 100 px apart from y 190; each hit rectangle is 180 by 90 and
                // starts 10 px above and left of the icon.
                int rowY = 190 + i * 100;
                int colX = elnofen.core.GameConstants.screenWidth - 200 + 15;
                g.drawBitmap(this.icons[6], colX, rowY, paint);
                if (this.selectedButton == i) {
                    paint.setColor(-65536);
                } else {
                    paint.setColor(-16777216);
                }
                g.drawText(this.buttonNames[i], colX + 40, rowY + 30,
                           paint);

                this.buttonRects[i].set(colX - 10, rowY - 10,
                                        colX + 170, rowY + 80);
            }
            // Each slot has icon 4 at 85 px above the bottom and icon 3 27 px further right, 32 px
            // above the bottom.
            for (int i = 0; i < this.slotCount; i++) {
                int colX = this.buttonSpacing * i + 14;
                g.drawBitmap(this.icons[4], colX,
                             elnofen.core.GameConstants.screenHeight - 85, paint);
                g.drawBitmap(this.icons[3], colX + 27,
                             elnofen.core.GameConstants.screenHeight - 32, paint);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Nulls the icons and tabRects, but only when icons is non-null; buttonRects stay allocated.
     */
    public void release() {
        try {
            if (this.icons != null) {
                for (int i = 0; i < this.iconCount; i++) {
                    this.icons[i] = null;
                }
                if (this.tabRects != null) {
                    for (int i = 0; i < 3; i++) {
                        this.tabRects[i] = null;
                    }
                    this.tabRects = null;
                }
                this.icons = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void requestRefresh() {
        try {
            this.needRefresh = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onTouch(MotionEvent event) {
        try {
            switch (event.getAction()) {
            // Every rectangle is tested with no break, so in the 10-px overlap between tabs the
            // higher index wins; a down outside all rectangles keeps the previous choice.
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // The null checks cover rectangles that were never allocated or were cleared by
                // release().
                if (this.buttonRects != null) {
                    for (int i = 0; i < 2; i++) {
                        if (this.buttonRects[i].contains(x, y)) {
                            this.selectedButton = i;
                        }
                    }
                }
                if (this.tabRects != null) {
                    for (int i = 0; i < 3; i++) {
                        if (this.tabRects[i].contains(x, y)) {
                            this.selectedTab = i;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if ((this.selectedButton >= 0) && (this.selectedButton < 2)) {
                    switch (this.selectedButton) {
                    default:
                        break;
                    }
                }
                if (this.selectedTab >= 0 && this.selectedTab < 3) {
                    int tab = this.selectedTab;
                }
                break;
            default:
                break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
