/*
 * Shows a ranking dialog: a column of twelve category tabs on the left, a five-column list of up
 * to ten visible entries from GameData on the right, and a draggable scrollbar thumb at the far
 * right. show() reads the entry count from GameData and builds one hit rectangle per row. draw()
 * then paints the box, title, tabs, list and scrollbar, and each pass records the tab, row and
 * thumb rectangles that onTouch() tests on later events. Tapping a tab sends its index through
 * GameData, and tapping an already selected row on tabs 5 to 11 sends that entry through
 * WorldRequests.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;
import elnofen.core.GameConstants;
import elnofen.data2.GameData;
import elnofen.data2.WorldRequests;
import elnofen.io.DrawHelper;

public class RankPanel
{
    /**
     * Shared by all instances; show() sets it and a touch the AlertBox consumes clears it.
     */
    public static boolean visible = false;

    /**
     * Created lazily by getInstance() and cleared by recycle(), so the first getInstance() after a
     * recycle builds a new panel and loads its images again.
     */
    static RankPanel instance = null;

    /**
     * Returns the shared panel, building it on first use; the constructor reads GameConstants
     * screen sizes, so those must be set before the first call.
     */
    public static RankPanel getInstance()
    {
        if (instance == null)
        {
            instance = new RankPanel();
        }
        return instance;
    }

    //AlertBox
    AlertBox list = null;
    /**
     * originX, originY, panelWidth and panelHeight are copied from the AlertBox after
     * layoutCentered() has positioned it, and every draw method measures from originX and originY.
     */
    int originX = 0;
    int originY = 0;
    int panelWidth = 0;
    int panelHeight = 0;
    String title = "排行榜";
    /**
     * Holds alert/10.png to alert/14.png; index 0 marks the selected tab, 1 is a scrollbar track
     * segment, 2 is the scrollbar end button and 4 is the thumb.
     */
    Bitmap[] icons = null;
    Bitmap selectBitmap = null;
    /**
     * Five columns match the five labels in each headers row, with column 0 reserved for the rank
     * number.
     */
    final int columns = 5;

    //滚动条等
    int scrollY = 0;
    /**
     * Pixel offset of the right-hand thumb below its start position, kept between 0 and 270 by
     * onTouch().
     */
    int scrollOffset = 0;
    Rect listScrollbarRect = null;
    Rect thumbRect = null;
    int scrollStep = 0;
    boolean dragging = false;
    int lastTouchX = 0, lastTouchY = 0;
    /**
     * maxScrollIndex is the largest first visible row, and scrollIndex is the current first
     * visible row that drawRankList() starts from.
     */
    int maxScrollIndex = 0;
    int scrollIndex = 0;

	/*储存表格0-11
    0帮派排名
	1财富排名
	2格斗排名
	3等级排名
	4总装备评分排名
	5武器排名
	6头盔排名
	7衣服排名
	8项链
	9手镯
	10鞋子
	11戒指
    */
    final String[][] headers = new String[][]{
            {"帮派排名", "帮派名称", "帮派等级", "帮派经验", "帮主名称"},
            {"财富排名", "玩家名称", "拥有金钱", "公会名称", "获得称号"},
            {"格斗排名", "玩家名称", "格斗数量", "帮派名称", "获得称号"},
            {"等级排名", "玩家名称", "玩家等级", "帮派名称", "获得称号"},
            {"装备总评", "玩家名称", "玩家等级", "装备评分", "帮派名称"},
            {"武器排名", "玩家名称", "武器名称", "武器评分", "帮派名称"},
            {"头盔排名", "玩家名称", "头盔名称", "头盔评分", "帮派名称"},
            {"衣服排名", "玩家名称", "衣服名称", "衣服评分", "帮派名称"},
            {"项链排名", "玩家名称", "项链名称", "项链评分", "帮派名称"},
            {"手镯排名", "玩家名称", "手镯名称", "手镯评分", "帮派名称"},
            {"鞋子排名", "玩家名称", "鞋子名称", "鞋子评分", "帮派名称"},
            {"戒指排名", "玩家名称", "戒指名称", "戒指评分", "帮派名称"}
    };
    /**
     * Set to headers.length, so there is one tab per header row.
     */
    int tabCount = 0;
    int columnX = 0;
    int columnY = 0;
    /**
     * A byte because the same value is sent as the request packet when a tab is picked.
     */
    byte selectedTab = 0;
    Rect[] tabRects = null;

    /**
     * Derived in the constructor as (screenWidth - 240) / 5; for example a 1280-pixel-wide screen
     * gives 208 pixels per column.
     */
    int columnWidth = 0;

    //列表;
    int rowCount = 0;
    /**
     * Neither show() nor a tab change resets this, so the highlight keeps its index when a new
     * list arrives.
     */
    int selectedRow = 0;
    Rect[] rowRects = null;
    int rowX = 0;
    int rowY = 0;
    /**
     * Used only as the vertical spacing between tabs; for example a 720-pixel-high screen gives
     * (720 - 80) / 12 = 53. List rows use a fixed 35 pixels instead.
     */
    int rowHeight = 0;

    // 构造函数
    public RankPanel()
    {
        try
        {
            list = new AlertBox();//初始化面板AlertBox
            // Positions the box before its offsets and size are read on the next lines.
            list.layoutCentered(GameConstants.screenWidth, GameConstants.screenHeight, true);
            originX = list.offsetX;
            originY = list.offsetY;
            panelWidth = list.width;
            panelHeight = list.height;
            icons = null;//加载按钮图片
            icons = new Bitmap[5];
            for (int i = 0; i < 5; i++)
            {
                icons[i] = DrawHelper.loadImage("alert/" + (i + 10) + ".png");
            }
            selectBitmap = null;
            selectBitmap = DrawHelper.loadImage("alert/18.png");
            thumbRect = null;// 滚动条
            thumbRect = new Rect();
            listScrollbarRect = null;// 列表中的滚动条
            listScrollbarRect = new Rect();
            tabCount = headers.length;
            columnWidth = (GameConstants.screenWidth - 240) / columns;
            tabRects = null;
            if (tabRects == null)
            {
                tabRects = new Rect[tabCount];
                for (int i = 0; i < tabCount; i++)
                {
                    tabRects[i] = new Rect();
                }
            }
            rowHeight = (GameConstants.screenHeight - 80) / 12;
            selectedTab = 0;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void draw(Canvas canvas, Paint paint)
    {
        try
        {
            // Nothing is drawn while hidden. The scrollbar is drawn last, which also refreshes
            // thumbRect for the next touch.
            if (visible)
            {
                if (list != null)
                {
                    list.draw(canvas, paint);
                }

                paint.setTextSize(25);
                // The title is centred on the screen by subtracting its measured width at the text
                // size of 25 just set, then halving the rest.
                DrawHelper.getInstance().drawShadowText("排行榜",
                        canvas, paint, (int) ((GameConstants.screenWidth - paint
                                .measureText("排行榜")) / 2), originY
                                + 30, 0xffffffff, 0xff000000);
                drawTabs(canvas, paint);//绘制排行分类按钮
                drawRankList(canvas, paint);//绘制排行列表
                drawRightScrollbar(canvas, paint);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void onTouch(MotionEvent event)
    {
        if (visible)
        {
            try
            {
                // Holds the action code, which is compared with ACTION_DOWN, ACTION_MOVE and
                // ACTION_UP below.
                int count = event.getAction();
                // A touch that the AlertBox reports as handled closes the panel, and no other
                // handling runs for that event.
                if (list != null && (list).isCloseHit(event))
                {
                    visible = false;
                }
                else if (dragging)
                {
                    // During a drag both DOWN and MOVE step the thumb, and only UP ends the drag.
                    switch (count)
                    {
                        case android.view.MotionEvent.ACTION_DOWN:
                        case android.view.MotionEvent.ACTION_MOVE:
                            // scrollStep stays 0 until show() sees more than ten rows, so
                            // dragging a short list moves nothing.
                            if (scrollStep > 0)
                            {
                                int pointerX = (int) event.getX();
                                int pointerY = (int) event.getY();
                                // Each event moves one fixed step whatever the finger distance; an
                                // upward move, or no vertical change at all, moves the thumb up by
                                // scrollStep and the list back one row.
                                if (lastTouchY - pointerY >= 0)
                                {
                                    scrollOffset -= scrollStep;
                                    // When the offset would drop below 0 it is clamped, and
                                    // scrollIndex is left unchanged for that event.
                                    if (scrollOffset < 0)
                                    {
                                        scrollOffset = 0;
                                    }
                                    else
                                    {
                                        scrollIndex--;
                                        if (scrollIndex < 0)
                                        {
                                            scrollIndex = 0;
                                        }
                                    }
                                }
                                if (lastTouchY - pointerY < 0)
                                {
                                    scrollOffset += scrollStep;
                                    // 270 is the same track length show() divides to get
                                    // scrollStep; with 30 rows and a step of 13, twenty downward
                                    // steps reach offset 260 and scrollIndex 20, and the next step
                                    // is clamped to 270 without moving the list.
                                    if (scrollOffset > 270)
                                    {
                                        scrollOffset = 270;
                                    }
                                    else
                                    {
                                        scrollIndex++;
                                        if (scrollIndex > maxScrollIndex)
                                        {
                                            scrollIndex = maxScrollIndex;
                                        }
                                    }
                                }
                                // Stored after every step so the next event's direction is judged
                                // against this point.
                                lastTouchX = pointerX;
                                lastTouchY = pointerY;
                            }
                            break;
                        case android.view.MotionEvent.ACTION_UP:
                            dragging = false;
                            break;
                    }
                }
                else
                {
                    switch (count)
                    {
                        case android.view.MotionEvent.ACTION_DOWN:
                            int pointerX = (int) event.getX();
                            int pointerY = (int) event.getY();
                            // A press on the thumb only starts a drag; tabs and rows are not
                            // tested for that touch.
                            if (thumbRect != null && thumbRect.contains(pointerX, pointerY))
                            {
                                dragging = true;
                                lastTouchX = pointerX;
                                lastTouchY = pointerY;
                            }
                            else
                            {
                                // A tab hit sets rowCount to 0, so the list shows the empty
                                // message and ignores row taps until show() runs again with new
                                // data.
                                for (byte i = 0; i < tabCount; i++)
                                {
                                    if ((tabRects[i] != null) &&
                                            tabRects[i].contains(pointerX, pointerY))
                                    {
                                        selectedTab = i;
                                        rowCount = 0;
                                        GameData.getInstance().sendBytePacket(selectedTab);
                                    }
                                }
                                // Because a tab hit has just cleared rowCount, a touch that lands
                                // on a tab never also selects a row.
                                if (rowCount > 0)
                                {
                                    for (byte i = 0; i < rowCount; i++)
                                    {
                                        if (rowRects[i] != null &&
                                                rowRects[i].contains(pointerX, pointerY))
                                        {
                                            // The first tap on a row only highlights it; a second
                                            // tap on the highlighted row sends the entry's id, as
                                            // a string, and its hint, but only for tabs 5 to 11,
                                            // the weapon to ring categories in headers.
                                            if (selectedRow == i)
                                            {
                                                if (selectedTab > 4 && selectedTab < 12)
                                                {
                                                    (WorldRequests.getInstance()).sendNameVisible(String.valueOf(GameData.getInstance().rankList[i].id), GameData.getInstance().rankList[i].hint, false);
                                                }
                                            }
                                            else
                                            {
                                                selectedRow = i;
                                            }
                                            // Stops at the first row whose rectangle contains the
                                            // touch.
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public void show()
    {
        try
        {
            rowCount = 0;
            // rankCount is read when show() runs, so the list reflects whatever GameData holds at
            // that moment.
            rowCount = GameData.getInstance().rankCount;
            scrollIndex = 0;
            scrollOffset = 0;
            if (rowCount > 0)
            {

                // drawRankList() indexes GameData.rankList with the same row index, so rankList
                // must hold at least rowCount entries.
                rowRects = new Rect[rowCount];
                for (int i = 0; i < rowCount; i++)
                {
                    rowRects[i] = new Rect();
                }

                // Ten rows are visible at once. For example, 30 rows give a
                // maxScrollIndex of 20 and a scrollStep of 270 / 20 = 13.
                maxScrollIndex = rowCount - 10;
                // With ten rows or fewer, scrollStep keeps its previous value.
                if (maxScrollIndex > 0)
                    scrollStep = 270 / maxScrollIndex;
            }

            // The panel opens even with zero rows, and drawRankList() then shows the empty-list
            // message.
            visible = true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 绘制上半部按钮
     */
    public void drawTabs(Canvas canvas, Paint paint)
    {
        try
        {

            // The tab column starts 5 pixels inside the box and 50 pixels below its top, under the
            // title.
            int x = originX + 5;
            int y = originY + 50;

            //绘制灰色边框
            DialogFrame.getInstance().drawTintedPanel(canvas, paint, x, y, 205, GameConstants.screenHeight - 10, 0xff000000);


            //绘制标题及按钮
            paint.setTextSize(22);

            columnX = x;
            columnY = y + 10;
            for (int i = 0; i < tabCount; i++)
            {
                if (selectedTab == i)
                {
                    // The clip is replaced with the tab area so the highlight image is cut to 170
                    // by 42 pixels, then reset to the full screen; REPLACE discards any earlier
                    // clip.
                    canvas.clipRect(columnX, columnY, columnX + 170, columnY + 42, Region.Op.REPLACE);
                    canvas.drawBitmap(icons[0], columnX, columnY + 4, paint);
                    canvas.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
                }
                // Rectangles are recorded while drawing, so touches use the layout of the last
                // frame; before the first draw every tab rectangle is empty.
                tabRects[i]
                        .set(columnX - 5,
                                columnY - 1,
                                columnX + 170, columnY
                                        + 45);
                // The x expression simplifies to columnX + (170 - width) / 2, centring the label
                // in the 170-pixel tab.
                DrawHelper.getInstance().drawShadowText(headers[i][0],
                        canvas,
                        paint,
                        (int) (columnX
                                + 170 - (170 + paint
                                .measureText(headers[i][0])) / 2),
                        (columnY + 26), 0xffffffff, 0xff000000);
                columnY += rowHeight;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void recycle()
    {
        try
        {
            // Only the array references are dropped here; the AlertBox is given its own recycle()
            // call.
            if (icons != null)
            {
                for (int i = 0; i < 5; i++)
                {
                    if (icons[i] != null)
                    {
                        icons[i] = null;
                    }
                }
                icons = null;

            }
            if (list != null)
            {
                list.recycle();
                list = null;
            }
            // Clearing the singleton makes the next getInstance() build a new panel; the static
            // visible flag keeps its value.
            if (instance != null)
            {
                instance = null;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 绘制中间部分的滚动条
     */
    public void drawScrollbar(Canvas canvas, Paint paint)
    {
        try
        {
            // The track starts 175 pixels right of the box origin, with the top button drawn
            // through drawTransformedBitmap and the thumb placed by scrollY.
            int x = originX + 175;
            int y = originY + 70;
            //绘制滚动条上方按钮
            DrawHelper.getInstance().drawTransformedBitmap(canvas,
                    icons[2],
                    0,
                    0,
                    25,
                    24,
                    3,
                    x - 4,
                    y, paint);

            //绘制滚动条
            for (int i = 0; i < 11; i++)
            {
                // The += 24 inside the call moves down before drawing and the 6 after it adds a
                // gap, so segments sit 30 pixels apart, eleven in all.
                canvas.drawBitmap(icons[1], x, y += 24, paint);
                y += 6;
            }
            //绘制出底下按钮
            canvas.drawBitmap(icons[2], x - 4, y += 24, paint);

            //绘制滚动条前景
            x -= 2;
            // The thumb position is recomputed from scratch, independent of where the track loop
            // ended.
            y = originY + 94 + scrollY;
            canvas.drawBitmap(icons[4], x, y, paint);
            if (listScrollbarRect != null)
            {
                listScrollbarRect
                        .set(x - 10, y - 10, x + 40, y + 50);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 绘制列表及标题
     */
    public void drawRankList(Canvas canvas, Paint paint)
    {
        try
        {
            //起始坐标
            int x = originX + 210;
            int y = originY + 50;

            //绘制灰色边框
            DialogFrame.getInstance().drawTintedPanel(canvas, paint, x, y, GameConstants.screenWidth - 10, GameConstants.screenHeight - 10, 0xff000000);


            //绘制元素标题
            paint.setTextSize(20);
            for (int i = 0; i < columns; i++)
            {
                // Header labels for the current tab start 5 pixels into each column, one
                // columnWidth apart.
                DrawHelper.getInstance().drawShadowText(headers[selectedTab][i], canvas, paint, x + 5 + columnWidth * i, y + 30, 0xffffffff, 0xff000000);
            }

            //绘制信息列表灰色背景边框
            x += 4;
            y += 40;

            DialogFrame.getInstance().drawTopEdge(canvas, paint, x, y, GameConstants.screenWidth - 18);


            //绘制标题及列表子项
            paint.setColor(Color.WHITE);
            rowX = x + 6;//界面开始绘制X点
            rowY = y + 30;//界面开始绘制Y点

            if (rowCount > 0)
            {
                for (int i = 0; i < rowCount; i++)
                {
                    // Only rows scrollIndex to scrollIndex + 9 are drawn; the others get empty
                    // rectangles so a tap cannot select an off-screen row. With scrollIndex 3,
                    // rows 3 to 12 appear, starting at the top.
                    if (i < scrollIndex || i >= scrollIndex + 10)
                    {
                        rowRects[i].setEmpty();
                        continue;
                    }
                    if (selectedRow == i)
                    {
                        canvas.clipRect(rowX, rowY - 22, rowX + GameConstants.screenWidth - 275, rowY + 42, Region.Op.REPLACE);
                        canvas.drawBitmap(selectBitmap, rowX, rowY - 22, paint);
                        canvas.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
                    }
                    // The hit area spans 27 pixels above the text baseline to 8 below it, across
                    // the list width.
                    rowRects[i].set(rowX, rowY - 27, rowX + GameConstants.screenWidth - 275, rowY + 8);
                    for (int j = 0; j < columns; j++)
                    {
                        int leftSpace = 0;//左侧空格
                        // Each cell's text x works out to leftSpace + (columnWidth - textWidth) /
                        // 2, centring it in a column shifted 30 pixels left; with columnWidth 208
                        // and text 40 pixels wide, x is leftSpace + 84.
                        leftSpace = rowX + columnWidth * j - 30;
                        if (j == 0)
                        {
                            // The rank number comes from the row position, i + 1, not from the
                            // entry data.
                            canvas.drawText(String.valueOf(i + 1),
                                    leftSpace + columnWidth -
                                            (columnWidth + paint.measureText(String.valueOf(i + 1))) / 2,
                                    rowY, paint);
                        }
                        else if (j == 1)
                        {
                            canvas.drawText(GameData.getInstance().rankList[i].title,
                                    leftSpace + columnWidth -
                                            (columnWidth + paint.measureText(GameData.getInstance().rankList[i].title)) / 2,
                                    rowY, paint);
                        }
                        else if (j == 2)
                        {
                            canvas.drawText(GameData.getInstance().rankList[i].subtitle,
                                    leftSpace + columnWidth -
                                            (columnWidth + paint.measureText(GameData.getInstance().rankList[i].subtitle)) / 2,
                                    rowY, paint);
                        }
                        else if (j == 3)
                        {
                            canvas.drawText(GameData.getInstance().rankList[i].body,
                                    leftSpace + columnWidth -
                                            (columnWidth + paint.measureText(GameData.getInstance().rankList[i].body)) / 2,
                                    rowY, paint);
                        }
                        else if (j == 4)
                        {
                            canvas.drawText(GameData.getInstance().rankList[i].footer,
                                    leftSpace + columnWidth -
                                            (columnWidth + paint.measureText(GameData.getInstance().rankList[i].footer)) / 2,
                                    rowY, paint);
                        }
                    }
                    // Rows are a fixed 35 pixels apart, so ten visible rows take 350 pixels.
                    rowY += 35;
                }
            }
            else
            {
                // Shown whenever rowCount is 0, including right after a tab tap and before show()
                // is called with the new data.
                DrawHelper.getInstance().drawShadowText("暂无列表信息", canvas, paint, rowX, rowY, 0xffffffff, 0xff000000);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //界面最右侧分出列表的独立滚动条
    public void drawRightScrollbar(Canvas canvas, Paint paint)
    {
        try
        {
            // This track sits 40 pixels from the right edge and has ten segments 30 pixels apart;
            // the thumb starts 134 pixels below the box top and moves down by scrollOffset.
            int x = GameConstants.screenWidth - 40;
            int y = originY + 110;

            //绘制滚动条上方按钮
            DrawHelper.getInstance().drawTransformedBitmap(canvas, icons[2], 0, 0, 25, 24, 3, x - 4, y, paint);
            //绘制滚动条
            for (int i = 0; i < 10; i++)
            {
                canvas.drawBitmap(icons[1], x, y += 24, paint);
                y += 6;
            }
            //绘制出底下按钮
            canvas.drawBitmap(icons[2], x - 4, y += 24, paint);

            //绘制滚动条前景
            x -= 2;
            y = originY + 134 + scrollOffset;
            canvas.drawBitmap(icons[4], x, y, paint);
            if (thumbRect != null)
            {
                // thumbRect is a 50 by 60 pixel area starting 10 pixels above and left of the
                // thumb image, and it is the rectangle onTouch() tests to start a drag.
                thumbRect.set(x - 10, y - 10, x + 40, y + 50);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
