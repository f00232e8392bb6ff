/*
 * Paged help viewer. onEnter loads one JPEG per entry in helpPageTitles from help/<i>.jpg and
 * builds a centred AlertBox frame. draw paints a black background, the frame, the current page's
 * title, its image centred on screen and a page counter. handleTouch turns a horizontal swipe into
 * a page change, or dispatches a new MenuScreen when the frame's close control is hit. onExit
 * recycles the frame and drops the image array, and pageIndex is clamped to 0..pageCount on every
 * swipe.
 */
package elnofen.login;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.dialog.AlertBox;
import elnofen.view.Scene;

public class HelpScreen implements Scene {

    /**
     * One bitmap per title, indexed like helpPageTitles; it is null before onEnter and after
     * onExit, which is why draw tests it first.
     */
    Bitmap[] helpImages = null;

    AlertBox helpOverlay = null;

    /**
     * Index of the last page (title count minus 1), not the number of pages; the counter in draw
     * adds 1 back.
     */
    int pageCount = 0;
    
    public int touchUpX;

    /**
     * X of the latest ACTION_DOWN, compared with touchUpX on ACTION_UP to decide the swipe
     * direction.
     */
    public int touchDownX;
    
    int pageIndex = 0;
    
    /**
     * Size of page 0's image, used to centre every page, so a page of another size is placed by
     * page 0's dimensions.
     */
    int imageWidth = 0;

    int imageHeight = 0;

    /**
     * There are 16 titles, and their count decides how many images onEnter loads, so help/0.jpg
     * through help/15.jpg are read.
     */
    final String[] helpPageTitles = { "帮助操作", "人物游走及NPC对话", "技能攻击", "背包物品", "关于采集",
            "角色属性", "技能升级", "装备操作", "任务领取窗口", "任务对话框", "任务自动寻路", "新手礼包使用", "系统游戏设置",
            "自动回红回蓝设置", "系统热键", "药品或技能热键" };

    @Override
    public void onEnter() {

        try {
            GameConstants.setCurrentState((byte) 9);
            helpImages = null;
            int len = helpPageTitles.length;
            pageCount = len-1;
            helpImages = new Bitmap[len];
            for (int i = 0; i < len; i++) {
                helpImages[i] = DrawHelper.loadImage("help/" + i + ".jpg");
            }
            helpOverlay = null;
            helpOverlay = new AlertBox();
            helpOverlay.layoutCentered(GameConstants.screenWidth,
                    GameConstants.screenHeight, true);

            // Read after the loop; if page 0 failed to load, getWidth throws and the catch leaves
            // both sizes at 0.
            imageWidth = helpImages[0].getWidth();
            imageHeight = helpImages[0].getHeight();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(Canvas g, Paint paint) {

        if (helpImages != null) {

            try {
                // 背景底色
                paint.setColor(0xFF000000);
                paint.setStyle(Paint.Style.FILL);
                g.drawRect(0, 0, GameConstants.screenWidth,
                        GameConstants.screenHeight, paint);
                if (helpOverlay != null) {
                    helpOverlay.draw(g, paint);
                }

                // 画标题
                paint.setTextSize(25);
                // The title is measured at the size 25 set just above, so x = (screenWidth - text
                // width) / 2 centres it, with its baseline at y 34.
                DrawHelper.getInstance().drawShadowText(
                                                helpPageTitles[pageIndex],
                                                 g, 
                                                paint,
                                                (int) (GameConstants.screenWidth - paint
                                                                .measureText(helpPageTitles[pageIndex])) / 2,
                                                34, 0xFFFFFFFF, 0xFF000000);

                // 绘图
                g.drawBitmap(helpImages[pageIndex],
                        (GameConstants.screenWidth - imageWidth) / 2,
                        (GameConstants.screenHeight - imageHeight) / 2, paint);

                // Shown 1-based: pageIndex 0 with 16 titles reads "1 / 16".
                String title = (pageIndex + 1) + " / " + (pageCount + 1);

                int titleX = (int) ((GameConstants.screenWidth - paint
                        .measureText(title)) / 2);

                int titleY = GameConstants.screenHeight -15 ;
                // Drawn 10 px right of the centred position, with its baseline 15 px above the
                // bottom edge.
                DrawHelper.getInstance().drawShadowText( title, 
                                                 g, paint,                                                
                        titleX + 10, titleY, 0xFFFFFFFF, 0xFF000000);

                titleY -= 40;
             
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void handleTouch(MotionEvent event) {
        try {

            // Tested before any swipe handling, so a touch on the close area leaves the help
            // screen instead of turning a page.
            if (helpOverlay != null && helpOverlay.isCloseHit(event)) {
            	NetGameActivity.instance.dispatchPacket(new MenuScreen());
                return;
            }

            switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                break;
            case MotionEvent.ACTION_UP:
                touchUpX = (int) event.getX();
                
                // Dragging right (up X greater than down X) goes back a page and dragging left
                // goes forward, clamped to 0..pageCount, while equal X changes nothing; e.g. down
                // at 400 and up at 250 on page 3 moves to page 4.
                if (touchUpX > touchDownX) {
                    pageIndex--;
                    if (pageIndex < 0) {
                        pageIndex = 0;
                    }

                } else if (touchUpX < touchDownX) {
                    pageIndex++;
                    if (pageIndex > pageCount) {
                        pageIndex = pageCount;
                    }
                }

                // Cleared after each release, so an ACTION_UP with no ACTION_DOWN before it
                // compares against 0 and, at any positive x, pages back.
                touchDownX = 0;
                touchUpX = 0;

                break;
            default:

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Recycles the frame and drops the array reference; the page bitmaps themselves are not
     * recycled here.
     */
    @Override
    public void onExit() {
        try {
            if (helpOverlay != null) {
                helpOverlay.recycle();
                helpOverlay = null;
            }
            if (helpImages != null) {
               
                helpImages = null;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    @Override
    public void release() {

    }

}
