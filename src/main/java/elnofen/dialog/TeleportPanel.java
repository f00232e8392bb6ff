/*
 * Lists dungeon progress entries (title labels[3], 副本进度) in a full-screen scrolling dialog. Each
 * row has two buttons: a left one showing the ingot reset cost and a right auto-path one. open
 * loads images and labels, resets both press indexes, shows the panel with a loading animation and
 * sends a request. setItems supplies the rows and turns on drawing and touch for the list. draw
 * sets the list top and bottom that touch handling reads and creates the scroll bar on the first
 * active draw. Touches go first to the close button, then the scroll bar, then the buttons.
 * Releasing the right button sends the row's tooltip value, and releasing the left one opens the
 * reset prompt.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;
import elnofen.core.GameConstants;
import elnofen.battle.sprite.Animation;
import elnofen.data2.GameData;
import elnofen.io.DrawHelper;
import elnofen.model.ItemInfo;

/**
 * 副本进度面板
 */
public class TeleportPanel {

    // -------------------------------------------------------------------------
    // Singleton
    // -------------------------------------------------------------------------
    private static TeleportPanel instance = null;

    /**
     * 是否正在加载
     */
    public boolean loading;
    /**
     * 标签数组
     */
    private String[] labels;
    /**
     * 列表边距
     */
    private int rightOffset;
    /**
     * 列表顶部位置
     */
    private int top;

    /**
     * 列表底部位置
     */
    private int bottom;
    /**
     * 每项高度
     */
    private int rowHeight;

    /**
     * 按下的自动寻路按钮所在行
     */
    private int resetIndex;

    /**
     * 按下的元宝重置按钮所在行
     */
    private int enterIndex;
    /**
     * 加载动画
     */
    private Animation loadingAnim = null;

    /**
     * 滚动区域
     */
    private ScrollBar scrollArea = null;
    /**
     * 项列表
     */
    private ItemInfo[] items = null;
    /**
     * 图片列表
     */
    private Bitmap[] bitmaps = null;
    /**
     * 是否激活
     */
    private boolean active;
    /**
     * 是否可见
     */
    public static boolean visible = false;

    // -------------------------------------------------------------------------
    // Accessors
    // -------------------------------------------------------------------------

    /**
     * 获取单例实例
     */
    public static TeleportPanel getInstance() {
        // Creates the panel lazily. close nulls instance, so a reopen after close starts fresh.
        if (instance == null) instance = new TeleportPanel();
        return instance;
    }

    // -------------------------------------------------------------------------
    // 触摸处理
    // -------------------------------------------------------------------------

    /**
     * 处理触摸
     */
    private void handleTouchAction(int x, int y, int action) {
        // Ignored until setItems has supplied a non-null array.
        if (!active) return;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Right button column: 120 pixels ending rightOffset from the screen edge, between
                // the top and bottom set by drawHeader. A hit here leaves enterIndex as it was.
                if (x > GameConstants.screenWidth - this.rightOffset - 120 && x < GameConstants.screenWidth - this.rightOffset && y > this.top && y < this.bottom) {
                    // For example, top 80, scroll offset 0 and y 170 give (170-80)/60 = 1, the
                    // second row.
                    int idx = (y - this.top + this.getScrollOffset()) / this.rowHeight;
                    if (idx < items.length) {
                        resetIndex = idx;
                        break;
                    }
                }
                // Left button column: screen width minus rightOffset minus 250 up to minus 180. It
                // does not overlap the right column, so at most one branch matches.
                if (x > GameConstants.screenWidth - this.rightOffset - 250 && x < GameConstants.screenWidth - this.rightOffset - 180 && y > this.top && y < this.bottom) {
                    int idx = (y - this.top + this.getScrollOffset()) / this.rowHeight;
                    if (idx < items.length) {
                        enterIndex = idx;
                        // Pressing the left button cancels any right-button press.
                        resetIndex = -1;
                        break;
                    }
                }
                // Outside both buttons, or below the last row, both presses clear.
                resetIndex = enterIndex = -1;
                break;
            case MotionEvent.ACTION_UP:
                // resetIndex tracks the right, auto-path button.
                if (resetIndex != -1) {
                    // Clearing enterIndex keeps a single release from also opening the reset
                    // prompt; clearing resetIndex makes the request fire once.
                    GameData.getInstance().sendByteStringWithScene((byte) 2, items[resetIndex].tooltip);
                    enterIndex = -1;
                    resetIndex = -1;
                }
                // enterIndex tracks the left reset button. It is skipped when the right button
                // already fired, since that branch cleared it.
                if (enterIndex != -1) {
                    // Passes the row's code and the current ingot cost from GameData to the
                    // prompt.
                    PromptDialog.getInstance().showResetPrompt(items[enterIndex].code, GameData.getInstance().infoCount);
                    enterIndex = -1;
                }
                break;
        }
    }


    // -------------------------------------------------------------------------
    // 绘制
    // -------------------------------------------------------------------------

    /**
     * 绘制列表
     */
    private void drawList(Canvas graphics, Paint paint, int x1, int y1, int x2, int y2) {
        if (!active) return;
        // Created once, on the first active draw, sized as item count times rowHeight against the
        // list height.
        if (scrollArea == null) {
            scrollArea = new ScrollBar(x2 + 20, y1 + 30, items.length * rowHeight, y2 - y1, y2 - y1 - 60);
        }
        scrollArea.draw(graphics, paint);

        paint.setTextSize(20);
        // Clips rows to the list area so they cannot scroll over the header, then restores the
        // full-screen clip.
        graphics.clipRect(x1, y1, x2, y2, Region.Op.REPLACE);
        for (int i = 0; i < items.length; i++) {
            // Rows step by rowHeight and move up by the scroll offset. x1 is fixed at 20 for the
            // header columns.
            drawItem(graphics, paint, 20, y1 + rowHeight * i - getScrollOffset(), x2, y1 + rowHeight * (i + 1) - getScrollOffset(), i);
        }
        graphics.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
    }

    /**
     * 绘制项
     */
    private void drawItem(Canvas graphics, Paint paint, int x1, int y1, int x2, int y2, int i) {
        try {
            // The columns at x 20, 220 and 370 line up with the header labels from drawHeader.
            DrawHelper.getInstance().drawShadowText(items[i].label, graphics, paint, x1, y1 + 40, Color.WHITE, Color.BLACK);
            DrawHelper.getInstance().drawShadowText(String.valueOf(items[i].count), graphics, paint, x1 + 200, y1 + 40, Color.WHITE, Color.BLACK);
            DrawHelper.getInstance().drawShadowText(items[i].iconName, graphics, paint, x1 + 350, y1 + 40, Color.WHITE, Color.BLACK);
            // The left button, 250 pixels in from the list edge, is pressed when enterIndex is
            // this row. Its caption is the ingot cost plus 元宝重置.
            graphics.drawBitmap(bitmaps[(enterIndex == i) ? 1 : 0], x2 - 250, y1 + 10, paint);
            DrawHelper.getInstance().drawCenteredOutlinedText(GameData.getInstance().infoCount + "元宝重置", x2 - 250, y1 + 10, 111, 42, graphics, paint, Color.WHITE, Color.BLACK, 0);
            // The right button, 120 pixels in, is pressed when resetIndex is this row. Its caption
            // is labels[4].
            graphics.drawBitmap(bitmaps[(resetIndex == i) ? 1 : 0], x2 - 120, y1 + 10, paint);
            DrawHelper.getInstance().drawCenteredOutlinedText(labels[4], x2 - 120, y1 + 10, 111, 42, graphics, paint, Color.WHITE, Color.BLACK, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制头部
     */
    private void drawHeader(Canvas graphics, Paint paint) {
        paint.setTextSize(20);
        // top and bottom are set every frame, and both touch handling and drawList depend on them.
        this.top = 80;
        this.bottom = GameConstants.screenHeight - 10;
        // The first two labels sit 200 pixels apart. The third is placed at 370 to match the third
        // row column.
        for (int i = 0; i < 2; i++) {
            DrawHelper.getInstance().drawShadowText(labels[i], graphics, paint, i * 200 + 20, this.top - 10, Color.WHITE, Color.BLACK);
        }
        DrawHelper.getInstance().drawShadowText(labels[2], graphics, paint, 370, this.top - 10, Color.WHITE, Color.BLACK);
        DialogFrame.getInstance().drawTopEdge(graphics, paint, 4, this.top - 4, GameConstants.screenWidth - 4);
        // The list is narrowed by rightOffset so the scroll bar fits at x2+20.
        drawList(graphics, paint, 0, this.top, GameConstants.screenWidth - 4 - this.rightOffset, this.bottom);
    }

    // -------------------------------------------------------------------------
    // 滚动代理
    // -------------------------------------------------------------------------

    /**
     * 滚动条分发触摸事件
     */
    private boolean dispatchScrollTouch(int x, int y, int action) {
        // Returns false until a scroll bar exists, which lets the buttons handle the touch.
        return scrollArea != null && scrollArea.onTouch(x, y, action);
    }

    /**
     * 取得加载动画
     */
    private Animation getLoadingAnim() {
        // Built on first use and released in close.
        if (loadingAnim == null) loadingAnim = new Animation("load", "loading.dat");
        return loadingAnim;
    }

    /**
     * 获取滚动进度
     */
    private int getScrollOffset() {
        // Returns 0 before the scroll bar exists.
        return scrollArea != null ? (int) scrollArea.getProgress() : 0;
    }

    // -------------------------------------------------------------------------
    // 公开API
    // -------------------------------------------------------------------------

    /**
     * 绘制面板
     */
    public void draw(Canvas graphics, Paint paint) {
        if (!visible) return;
        try {
            // labels is set only by open, so draw must follow open.
            DialogFrame.getInstance().drawDialog(graphics, paint, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight, false, labels[3]);
            drawHeader(graphics, paint);
            // The spinner shows at the screen centre until setItems clears loading.
            if (loading) getLoadingAnim().draw(graphics, paint, GameConstants.screenWidth >> 1, GameConstants.screenHeight >> 1, 0);
        } catch (Exception e) {
            // Exceptions are printed only while visible.
            if (visible) e.printStackTrace();
        }
    }

    /**
     * 处理触摸事件
     */
    public void onTouch(MotionEvent event) {
        try {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int action = event.getAction();
            // The close button wins over the scroll bar, and the scroll bar wins over the row
            // buttons.
            if (DialogFrame.getInstance().isCloseClicked(x, y, action)) {
                this.close();
            } else if (!dispatchScrollTouch(x, y, action)) {
                handleTouchAction(x, y, action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 放入的新item
     */
    public void setItems(ItemInfo[] items) {
        // A null array keeps the list inactive but still stops the loading animation.
        if (items != null) {
            this.items = items;
            this.active = true;
        }
        // Cleared in every case, so the spinner always stops after setItems.
        this.loading = false;
    }

    // -------------------------------------------------------------------------
    // 生命周期
    // -------------------------------------------------------------------------

    /**
     * 打开面板
     */
    public void open() {
        try {
            // Images and labels load once per instance, and close drops them.
            if (bitmaps == null) {
                bitmaps = new Bitmap[2];
                bitmaps[0] = DrawHelper.loadImage("alert/6.png");
                bitmaps[1] = DrawHelper.loadImage("alert/7.png");
            }
            if (labels == null) {
                labels = new String[]{"进入位置", "限制等级", "进度", "副本进度", "自动寻路"};
            }
            // Must be set before drawing, since the row and button maths use both values.
            this.rightOffset = 80;
            this.rowHeight = 60;
            this.resetIndex = -1;
            this.enterIndex = -1;
            // The list stays inactive and loading until setItems runs. The request is sent last.
            this.active = false;
            visible = true;
            this.loading = true;
            GameData.getInstance().sendEmpty1322();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭面板
     */
    public void close() {
        // Hiding first stops draw. The scroll bar is rebuilt from the new item count on the next
        // active draw.
        visible = false;
        if (loadingAnim != null) {
            loadingAnim.release(false);
            loadingAnim = null;
        }
        if (scrollArea != null) {
            scrollArea.release();
            scrollArea = null;
        }
        items = null;
        bitmaps = null;
        labels = null;
        // The next getInstance builds a new panel.
        instance = null;
    }
}
