/*
 * Shows a timed splash image before the startup scene. onEnter loads and centres two drawables,
 * reads the role id and eleven system flags through RoleSession, and sets the display length from
 * AppState.appState. Each release call advances frameCount, which draw also reads to choose which
 * image to show. Once the count passes displayTime, release hands a new StartupScreen to
 * dispatchPacket.
 */
package elnofen.ui.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.a.AppState;
import elnofen.core.GameConstants;
import elnofen.data2.RoleSession;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;
import elnofen.io.DrawHelper;
import elnofen.ui.update.StartupScreen;
import elnofen.view.Scene;

public class SplashScreen implements Scene {

    /**
     * Number of release calls to wait before leaving. It stays 0 if onEnter throws before setting
     * it, and then the scene leaves on the second release call.
     */
    int displayTime;
    Bitmap logoBitmap = null;
    Bitmap djBitmap = null;
    int frameCount = 0;
    int djX = 0;
    int djY = 0;
    int logoX = 0;
    int logoY = 0;

    /**
     * Process scene entry initialization 处理场景进入初始化
     */
    @Override
    public void onEnter() {
        try {
            GameConstants.setCurrentState((byte) 0);
            logoBitmap = BitmapFactory.decodeResource(NetGameActivity.instance.getResources(), R.drawable.logo);
            djBitmap = BitmapFactory.decodeResource(NetGameActivity.instance.getResources(), R.drawable.dj);
            // Centring uses integer division. For example, a screen width of 800 and a bitmap
            // width of 201 give (800 - 201) / 2 = 299.
            djX = (GameConstants.screenWidth - djBitmap.getWidth()) / 2;
            djY = (GameConstants.screenHeight - djBitmap.getHeight()) / 2;
            logoX = (GameConstants.screenWidth - logoBitmap.getWidth()) / 2;
            logoY = (GameConstants.screenHeight - logoBitmap.getHeight()) / 2;
            RoleSession.getInstance().loadRoleId();
            // Loads flag indices 0 to 10. Each call uses the role id converted to a string, and
            // that id is read after loadRoleId has run.
            for (int i = 0; i < 11; i++) {
                RoleSession.getInstance().loadSystemFlag(String.valueOf(RoleSession.getInstance().readRoleId), i);
            }
            // When appState is 2, the splash runs 10 counts longer, which leaves room for the
            // 30-count dj image before the logo.
            if (AppState.appState == 2) {
                displayTime = 90;
            } else {
                displayTime = 80;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle rendering 处理渲染
     */
    @Override
    public void draw(Canvas g, Paint p) {
        try {
            DrawHelper.getInstance().fillRect(g, p, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
            // The dj image on white is shown only while appState is 2 and fewer than 30 release
            // calls have run. In every other case the logo is drawn.
            if (AppState.appState == 2 && frameCount < 30) {
                g.drawColor(0xffffffff);
                g.drawBitmap(djBitmap, djX, djY, p);
            } else {
                p.setColor(Color.rgb(0xbf, 0, 0));
                g.drawBitmap(logoBitmap, logoX, logoY, p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle touch event 处理触摸事件
     */
    @Override
    public void handleTouch(MotionEvent arg0) {
    }

    /**
     * Release resources 释放资源
     */
    @Override
    public void onExit() {
        try {
            // Drops the bitmap references so that the scene holds no images after it exits.
            logoBitmap = null;
            djBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle main logic processing 处理主要逻辑
     */
    @Override
    public void release() {
        try {
            // The post-increment compares the old count. With displayTime 80, the first dispatch
            // happens on the 82nd call, when frameCount was 81, and the condition stays true on
            // every later call.
            if (frameCount++ > displayTime) {
                NetGameActivity.instance.dispatchPacket(new StartupScreen());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
