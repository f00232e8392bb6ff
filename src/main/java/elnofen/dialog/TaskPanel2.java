/*
 * Lists daily tasks (title labels[3], 日常任务) in a full-screen dialog, with one scrolling row per
 * task and an auto-path button on each row. open loads the two button images and the labels,
 * resets touch state, shows the panel with a loading animation and sends a request. setTasks
 * supplies the rows and turns on list drawing and row touches, both of which do nothing until
 * then. draw renders the frame, header and list; drawHeader sets the top and bottom that touch
 * handling reads, and drawList creates the scroll bar on the first active draw. onTouch checks the
 * close button first, then the scroll bar, then the row buttons, and close releases the animation
 * and scroll bar and drops the instance.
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
import elnofen.data2.RoleSession;
import elnofen.io.DrawHelper;
import elnofen.model.ChatMessage;

/**
 * 日常任务面板
 */
public class TaskPanel2 {

    // -------------------------------------------------------------------------
    // Singleton
    // -------------------------------------------------------------------------
    private static TaskPanel2 instance = null;

    /**
     * 是否可见
     */
    public static boolean visible = false;
    /**
     * 是否加载
     */
    private boolean loading;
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
    private int selectedIndex;
    /**
     * 加载动画
     */
    private Animation loadingAnim = null;
    /**
     * 滚动器
     */
    private ScrollBar scrollArea = null;
    /**
     * 项列表
     */
    private ChatMessage[] tasks = null;
    /**
     * 图片列表
     */
    private Bitmap[] bitmaps = null;
    /**
     * 是否激活
     */
    private boolean active;

    // -------------------------------------------------------------------------
    // Accessors
    // -------------------------------------------------------------------------

    /**
     * 取得实例
     *
     * @return 单例
     */
    public static TaskPanel2 getInstance() {
        // Creates the panel lazily. close nulls instance, so each reopen after close starts from a
        // new object with no tasks.
        if (instance == null) {
            instance = new TaskPanel2();
        }
        return instance;
    }

    // -------------------------------------------------------------------------
    // 触摸处理
    // -------------------------------------------------------------------------

    /**
     * 处理触摸逻辑
     *
     * @param x      x坐标
     * @param y      y坐标
     * @param action 动作
     */
    private void handleTouchAction(int x, int y, int action) {
        // Nothing responds until setTasks has supplied a non-null array.
        if (!active) return;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The button column is 120 pixels wide and ends rightOffset from the screen's
                // right edge. Only rows between top and bottom count, and drawHeader sets those,
                // so a draw must come first.
                if (x > GameConstants.screenWidth - this.rightOffset - 120 && x < GameConstants.screenWidth - this.rightOffset && y > this.top && y < this.bottom) {
                    // The row index adds the scroll offset to the distance below top. For example,
                    // top 80, offset 30 and y 200 give (200-80+30)/60 = 2.
                    int idx = (y - this.top + this.getScrollOffset()) / this.rowHeight;
                    // A touch below the last row falls through to the clear below. The break keeps
                    // a valid index.
                    if (idx < tasks.length) {
                        selectedIndex = idx;
                        break;
                    }
                }
                // Moving off the buttons cancels the press, so a later release sends nothing.
                selectedIndex = -1;
                break;
            case MotionEvent.ACTION_UP:
                // A request goes out only on release after a press or move onto a button. It sends
                // scene byte 2 with the task's time field, then clears the press so one release
                // sends once.
                if (selectedIndex != -1) {
                    GameData.getInstance().sendByteStringWithScene((byte) 2, tasks[selectedIndex].time);
                    selectedIndex = -1;
                }
                break;
            default:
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
        if (scrollArea == null) {
            // Created once, on the first active draw, sized as task count times rowHeight against
            // the list height. Later draws and setTasks calls keep it.
            scrollArea = new ScrollBar(x2 + 20, y1 + 30, tasks.length * rowHeight, y2 - y1, y2 - y1 - 60);
        }
        this.scrollArea.draw(graphics, paint);

        paint.setTextSize(20);
        // Rows are clipped to the list area so scrolled rows cannot paint over the header. The
        // clip is then reset to the full screen for later drawing.
        graphics.clipRect(x1, y1, x2, y2, Region.Op.REPLACE);
        for (int i = 0; i < this.tasks.length; i++) {
            // Each row starts rowHeight lower than the one before and moves up by the scroll
            // offset. x1 is fixed at 20 to match the header columns.
            this.drawItem(graphics, paint, 20, y1 + rowHeight * i - this.getScrollOffset(), x2, y1 + rowHeight * (i + 1) - this.getScrollOffset(), i);
        }
        graphics.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
    }

    /**
     * 绘制项
     */
    private void drawItem(Canvas graphics, Paint paint, int x1, int y1, int x2, int y2, int i) {
        try {
            // The columns at x 20, 220 and 420 line up with the three header labels from
            // drawHeader.
            DrawHelper.getInstance().drawShadowText(this.tasks[i].sender, graphics, paint, x1, y1 + 40, Color.WHITE, Color.BLACK);
            DrawHelper.getInstance().drawShadowText(String.valueOf(this.tasks[i].channelId), graphics, paint, x1 + 200, y1 + 40, Color.WHITE, Color.BLACK);
            DrawHelper.getInstance().drawShadowText(this.tasks[i].content, graphics, paint, x1 + 400, y1 + 40, Color.WHITE, Color.BLACK);
            // Image 1 marks the row whose button is pressed. The button sits 120 pixels left of
            // the list's right edge, with labels[4] centred in a 111 by 42 box.
            graphics.drawBitmap(bitmaps[(selectedIndex == i) ? 1 : 0], x2 - 120, y1 + 10, paint);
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
        // top and bottom are set on every frame, and drawList and handleTouchAction rely on them.
        top = 80;
        bottom = GameConstants.screenHeight - 10;
        for (int i = 0; i < 3; i++) {
            DrawHelper.getInstance().drawShadowText(labels[i], graphics, paint, i * 200 + 20, top - 10, Color.WHITE, Color.BLACK);
        }
        // Draws a separator just above the list. The list then runs from top to bottom, narrowed
        // by rightOffset so the scroll bar fits at x2+20.
        DialogFrame.getInstance().drawTopEdge(graphics, paint, 4, top - 4, GameConstants.screenWidth - 4);
        this.drawList(graphics, paint, 0, top, GameConstants.screenWidth - 4 - rightOffset, bottom);
    }

    // -------------------------------------------------------------------------
    // 滚动代理
    // -------------------------------------------------------------------------

    /**
     * 滚动条分发触摸事件
     *
     * @param x      x坐标
     * @param y      y坐标
     * @param action 动作
     * @return 是否被滚动条处理
     */
    private boolean dispatchScrollTouch(int x, int y, int action) {
        // Returns false until a scroll bar exists, which lets the row buttons handle the touch.
        return this.scrollArea != null && this.scrollArea.onTouch(x, y, action);
    }

    /**
     * 取得加载动画
     *
     * @return 加载动画
     */
    private Animation getLoadingAnim() {
        if (loadingAnim == null) {
            // Created on first use while loading, and released in close.
            loadingAnim = new Animation("load", "loading.dat");
        }
        return loadingAnim;
    }

    /**
     * 获取滚动进度
     *
     * @return 滚动进度
     */
    private int getScrollOffset() {
        // Returns 0 until the scroll bar exists, so early draws and touches use unscrolled rows.
        return scrollArea != null ? (int) scrollArea.getProgress() : 0;
    }

    // -------------------------------------------------------------------------
    // 公开API
    // -------------------------------------------------------------------------

    /**
     * 绘制带有标题的面板内容
     *
     * @param graphics 画布
     * @param paint    画笔
     */
    public void draw(Canvas graphics, Paint paint) {
        if (!visible) return;
        try {
            // labels[3] is the dialog title. Only open sets labels, so draw must follow open.
            DialogFrame.getInstance().drawDialog(graphics, paint, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight, false, labels[3]);
            this.drawHeader(graphics, paint);
            // Drawn at the screen centre, over the dialog, until setTasks clears loading.
            if (this.loading) {
                getLoadingAnim().draw(graphics, paint, GameConstants.screenWidth >> 1, GameConstants.screenHeight >> 1, 0);
            }
        } catch (Exception e) {
            if (visible) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理触摸事件
     *
     * @param event 触摸事件
     */
    public void onTouch(MotionEvent event) {
        try {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int action = event.getAction();
            // The close button takes priority. A touch the scroll bar consumes never reaches the
            // row buttons.
            if (DialogFrame.getInstance().isCloseClicked(x, y, action)) {
                this.close();
            } else if (!this.dispatchScrollTouch(x, y, action)) {
                this.handleTouchAction(x, y, action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置任务列表
     *
     * @param tasks 任务数组
     */
    public void setTasks(ChatMessage[] tasks) {
        // A null array leaves the panel inactive but still stops the loading animation, so an
        // empty dialog shows.
        if (tasks != null) {
            this.tasks = tasks;
            active = true;
        }
        loading = false;
    }

    // -------------------------------------------------------------------------
    // 生命周期
    // -------------------------------------------------------------------------

    /**
     * 打开面板
     */
    public void open() {
        try {
            // Images and labels load once per instance, and close nulls them.
            if (bitmaps == null) {
                bitmaps = new Bitmap[2];
                bitmaps[0] = DrawHelper.loadImage("alert/6.png");
                bitmaps[1] = DrawHelper.loadImage("alert/7.png");
            }
            if (labels == null) {
                labels = new String[]{"名称", "限制等级", "进度", "日常任务", "自动寻路"};
            }
            // Must be set before the first draw, since drawList and the touch maths offset by
            // rightOffset and divide by rowHeight.
            this.rightOffset = 80;
            this.rowHeight = 60;
            selectedIndex = -1;
            // The panel stays inactive and loading until setTasks runs. The request is sent last.
            active = false;
            visible = true;
            loading = true;
            RoleSession.getInstance().sendFlagRequestD();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭面板
     */
    public void close() {
        // Hiding first stops draw from touching released objects. The scroll bar is rebuilt, with
        // the new task count, on the next active draw.
        visible = false;
        if (loadingAnim != null) {
            loadingAnim.release(false);
            loadingAnim = null;
        }
        if (scrollArea != null) {
            scrollArea.release();
            scrollArea = null;
        }
        tasks = null;
        bitmaps = null;
        labels = null;
        // The next getInstance returns a new panel.
        instance = null;
    }
}
