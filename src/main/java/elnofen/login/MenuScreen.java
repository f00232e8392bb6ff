/*
 * Main menu scene that draws a row of four image buttons over MainMenuPanel's background,
 * highlights the button under the finger and runs that button's action on release.
 * AppState.appState picks the action table: 18 uses handleLoginTap, 1 and 15 use
 * handleSelectionCancel, 13 uses handleSelectionDown, and any other value uses handleSelectionUp.
 * Each table switches on menuState and then dispatches a new Scene through NetGameActivity, calls
 * gameManager, connects and logs in, or opens the exit prompt. As LoginManager's listener it turns
 * login results into moves to character select, the game or server select, and release advances
 * the counters that drawDecorations paints.
 */
package elnofen.login;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.a.AppState;
import elnofen.a.ClientConfig;
import elnofen.charcreate.CharacterSelectScreen;
import elnofen.core.DebugLog;
import elnofen.core.GameConstants;
import elnofen.data2.GameData;
import elnofen.data2.LoginManager;
import elnofen.data2.RoleListener;
import elnofen.data2.RoleSession;
import elnofen.dialog.AlertDialog2;
import elnofen.dialog.MainMenuPanel;
import elnofen.game.screen.GameScreen;
import elnofen.h.server.ServerSelectScreen;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.net.NetClient;
import elnofen.view.Scene;

public class MenuScreen implements RoleListener, Scene {
   
    /**
     * Created on the first getInstance call; the constructor is public, so screens built with new
     * MenuScreen(), like the one HelpScreen dispatches, are separate objects from this one.
     */
    static MenuScreen instance; 
  
    /**
     * Index of the highlighted button; -1 means none. Which action an index triggers depends on
     * AppState.appState.
     */
    int menuState = 0;

    int hoverIndex = 0;

    /**
     * Left x of the button being drawn; draw resets it to itemOffsetX and adds itemWidth after
     * each button.
     */
    int cursorX = 0;

    int pendingIndex = 0;

    /**
     * Half an itemWidth, used as the left margin of the first button.
     */
    int itemOffsetX = 0;

    /**
     * Top of the button row: the highlight backing (index 15) is centred vertically and then moved
     * 100 px down.
     */
    int itemY = 0;

    /**
     * Nineteen menu images, used by draw as follows: 0-3 highlighted labels, 7-10 normal labels, 5
     * and 12 alternate labels for button 1, 14 normal backing, 15 highlighted backing, 16 the top
     * banner; slots 17 and 18 load 27.png and 26.png instead of their own index.
     */
    Bitmap[] menuBitmaps = null;
    
    Bitmap versionBitmap = null;

    /**
     * Stays -1 until onEnter sets 4, so the draw and touch loops run zero times before the screen
     * is loaded.
     */
    int menuItemCount = -1;

    int itemWidth = 0;

    /**
     * Frame counts that size the animation arrays; butterflyFrame and sparrowFrame cycle through
     * 0..count-1.
     */
    int butterflyFrameCount = 4;

    Bitmap[] butterflyBitmaps = null;

    int sparrowFrameCount = 4;

    Bitmap[] sparrowBitmaps = null;

    /**
     * birdBitmaps[0] is drawn twice as the two clouds, and birdBitmaps[1] as the bird.
     */
    int birdCount = 2;

    Bitmap[] birdBitmaps = null;

    /**
     * Margins that centre an 800x480 layout on the real screen; they go negative on a smaller
     * screen.
     */
    int offsetX = 0;

    int offsetY = 0;

    /**
     * Button hit boxes, rewritten on every draw; before the first draw they are empty Rects whose
     * contains() is false, so touches select nothing.
     */
    Rect[] itemRects = null;

    /**
     * Counts release calls; once it passes 2 (every third call) the bird and frame animation steps
     * and the count restarts.
     */
    int animTick = 0;

    int flapTick = 0;

    /**
     * Vertical offset of the bird, kept at 0 or above; a larger value draws it lower.
     */
    int birdY = 0;

    int cloudX = 0;

    int cloudX2 = 0;

    int butterflyFrame = 0;

    int sparrowFrame = 0;

    public MenuScreen() {

    }

    /**
     * Default action table: button 0 opens LoginScreen, 1 AccountInputScreen, 2 HelpScreen and 3
     * the exit prompt, while -1 matches no case and does nothing.
     */
    private void handleSelectionUp(MotionEvent event) {

        switch (menuState) {
        case 0:
        	NetGameActivity.instance.dispatchPacket(new LoginScreen());
            break;
        case 1:
        	NetGameActivity.instance.dispatchPacket(new AccountInputScreen());
            break;
        case 2:
        	NetGameActivity.instance.dispatchPacket(new HelpScreen());;
            break;
        case 3:
            confirmExit();
            break;
        }
    }

    /**
     * Table for appState 13: buttons 0 and 1 call gameManager.onAction(0) and
     * gameManager.onEnter() instead of opening login screens, and 2 and 3 act as in the default
     * table.
     */
    private void handleSelectionDown(MotionEvent event) {

        switch (menuState) {
        case 0:
            NetGameActivity.gameManager.onAction(0); 
            break;
        case 1:
        	 NetGameActivity.gameManager.onEnter(); 
            break;
        case 2:
        	NetGameActivity.instance.dispatchPacket(new HelpScreen());
            break;
        case 3:
            confirmExit();
            break;

        }
    }

    /**
     * Creates the shared instance on its first call; the check is not synchronized.
     */
    public static MenuScreen getInstance() {
        if (instance == null) {
            instance = new MenuScreen();
        }
        return instance;
    }

    /**
     * Same mapping as handleSelectionDown, reached for appState 1 and 15.
     */
    private void handleSelectionCancel(MotionEvent event) {
        switch (menuState) {
        case 0:
        	  NetGameActivity.gameManager.onAction(0); 
            break;
        case 1:
            NetGameActivity.gameManager.onEnter(); 
            break;
        case 2:
        	NetGameActivity.instance.dispatchPacket(new HelpScreen());
            break;
        case 3:
            confirmExit();
        	break;

        }
    }

    /**
     * Table for appState 18, where the cases are shifted by one against the other tables: button 0
     * is a quick login, and 1 to 4 open login, account input, help and the exit prompt.
     */
    private void handleLoginTap(MotionEvent event) {
        switch (menuState) {
        case 0:
        	
            // Set before connecting; it is cleared again when tryAutoLogin fails and in
            // onNamedResult.
            GameConstants.isSavingEnabled = true;

            if (GameConstants.channelIndex == 0) {
            	GameConstants.channelIndex = 0;
                enterGame();
                // Connects first, so the auto-login attempt goes over a fresh session. A false
                // result only shows a warning and ends the wait, and the connection stays open.
                boolean success = LoginManager.getInstance().tryAutoLogin(this);
                if (!success) {
                    AlertDialog2.getInstance().showMessage((byte) 0, "警告",
                                    "您未成功登陆过游戏,无法快速登陆!");
                    GameConstants.isSavingEnabled = false;
                }
            } else {
                // On other channels, after connecting, a session request with type byte 4 and an
                // empty first string is sent instead of the auto-login.
                enterGame();
                LoginManager.getInstance().sendSessionRequest((byte) 4,
                        "", "Nokia7610", "v1.0.8", 1001, AppState.appState,
                        2);
            }
            break;
        case 1:
        	NetGameActivity.instance.dispatchPacket(new LoginScreen());
            break;
        case 2:
        	NetGameActivity.instance.dispatchPacket(new AccountInputScreen());
            break;
        case 3:
        	NetGameActivity.instance.dispatchPacket(new HelpScreen());
            break;
        case 4:
            confirmExit();
            break;

        }
    }

    /**
     * Registers this screen as LoginManager's listener, clears the highlight, builds four empty
     * hit boxes, loads all the art and derives the button layout; an exception is printed and
     * leaves the fields after it unset.
     */
    @Override
    public void onEnter() {

        try {
            GameConstants.setCurrentState((byte) 2);
            
            LoginManager.getInstance().loadGameUserState();
           
            LoginManager.getInstance().setListener(this);
                    
            	menuState = -1;
                 menuItemCount = 4;
                
                itemRects = null;
                itemRects = new Rect[menuItemCount];
            for (int i = 0; i < menuItemCount; i++) {
                itemRects[i] = new Rect();
            }
            menuBitmaps = new Bitmap[19];
            MainMenuPanel.getInstance().enterMode((byte) -2);
        
            for (int i = 0; i < menuBitmaps.length; i++) {
                if (i == 17) {
                    menuBitmaps[i] = DrawHelper.loadImage("menu/27.png");
                } else if (i == 18) {
                    menuBitmaps[i] = DrawHelper.loadImage("menu/26.png");
                } else {
                    menuBitmaps[i] = DrawHelper.loadImage("menu/" + i + ".png");
                }
            }
            versionBitmap = DrawHelper.loadImage("menu/version.png");
           
            butterflyBitmaps = new Bitmap[butterflyFrameCount];
            for (int i = 0; i < butterflyFrameCount; i++) {
                butterflyBitmaps[i] = DrawHelper.loadImage("menu/bfly" + i
                        + ".png");
            }
            sparrowBitmaps = new Bitmap[sparrowFrameCount];
            for (int i = 0; i < sparrowFrameCount; i++) {
                sparrowBitmaps[i] = DrawHelper.loadImage("menu/sfly" + i
                        + ".png");
            }
            birdBitmaps = new Bitmap[birdCount];
            for (int i = 0; i < birdCount; i++) {
                birdBitmaps[i] = DrawHelper.loadImage("menu/" + (29 + i) + ".png");
            }
            // Worked example: on an 800 px wide screen with a 160 px wide backing, itemWidth =
            // (800 - 160) / 4 = 160 and itemOffsetX = 80, so buttons start at x 80, 240, 400 and
            // 560.
            itemWidth = (GameConstants.screenWidth - menuBitmaps[15].getWidth()) / menuItemCount;
            itemOffsetX = itemWidth / 2;
            // E.g. a 190 px tall backing on a 480 px screen gives (480 - 190) / 2 + 100 = 245.
            itemY = (GameConstants.screenHeight - menuBitmaps[15].getHeight()) / 2 + 100;

            RoleSession.getInstance().reset();
         
            // E.g. an 854x480 screen gives offsetX 27 and offsetY 0.
            offsetX = (GameConstants.screenWidth - 800) / 2;
            offsetY = (GameConstants.screenHeight - 480) / 2;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEvent(byte event) {
       switch (event) {
       
       }
    }

    /**
     * Any named result from LoginManager is shown as a notice with its message, whatever the
     * errorCode, and saving is turned off.
     */
    @Override
    public void onNamedResult(byte errorCode, String message) {    
        	AlertDialog2.getInstance().showMessage((byte) 0, "提示", message);	
        GameConstants.isSavingEnabled = false;
    }

    @Override
    public void onResult(int resultCode) {

        // Codes not listed here are ignored, and the screen stays as it is.
        switch (resultCode) {
        
        case 61110:	
        	LoginManager.getInstance().loadLogin(AppState.loginType);
        	break;   
        case 61201:		
        	NetGameActivity.instance.dispatchPacket(new CharacterSelectScreen());
        	break;
        	
        case 61301:      
            // A nonzero GameData result reconnects through enterGame, with a new session id and
            // sequence 0, and stays on this screen.
            if (GameData.getInstance().resultCode == 0) {
            	NetGameActivity.instance.dispatchPacket(new GameScreen());
            } else {
                enterGame();
            }
            break;
        case 61104:
        	// Reset before the switch, so ServerSelectScreen gets the client in its reset state.
        	NetClient.getInstance().reset();
        	NetGameActivity.instance.dispatchPacket(new ServerSelectScreen());
        	break;
        }
    }

    @Override
    public void draw(Canvas g, Paint paint) {

        try {
            MainMenuPanel.getInstance().draw(g,paint);

            // The banner is centred by halving the leftover width with >> 1, 50 px from the top;
            // the version image below sits at a fixed 510,192 that does not use offsetX.
            if (menuBitmaps != null && menuBitmaps[16] != null) g.drawBitmap(menuBitmaps[16],
                                    (GameConstants.screenWidth - menuBitmaps[16].getWidth()) >> 1,
                                    50, paint);
            if (versionBitmap != null){
            	g.drawBitmap(versionBitmap, 510, 192, paint);
            }
            
            // Each frame restarts the row at itemOffsetX and rewrites itemRects as it goes, so the
            // hit boxes always match the layout just drawn.
            cursorX = itemOffsetX;

            // 绘制菜单
            for (int i = 0; i < menuItemCount; i++) {
              // Stops at the first missing label image, so that button and every later one get
              // neither drawing nor a hit box.
              if (menuBitmaps==null || menuBitmaps[i]==null) break;
              // Each box is itemWidth wide and a fixed 190 px tall from itemY, whatever the image
              // size.
              if(itemRects != null && itemRects[i]!= null) itemRects[i].set(cursorX, itemY, cursorX + itemWidth, itemY + 190);

                // A highlighted button draws backing 15 10 px lower and label i at (+13, +32); the
                // others draw backing 14 at itemY and label i + 7 at (+13, +22).
                if (i == menuState) {
                    
                    if (menuBitmaps != null && menuBitmaps[15] != null)
                        g.drawBitmap(menuBitmaps[15], cursorX, itemY + 10, paint);

                    if (menuBitmaps != null && menuBitmaps[i] != null) {

                        // The only case is 4, the count onEnter sets; with any other count the
                        // backings are drawn without labels.
                        switch (menuItemCount) {

                        case 4:
                            // On a channel with an SDK (not AppState.isEnabled()), button 1 opens its
                            // user centre and uses the alternate art in both states.
                            if (i == 1 && !AppState.isEnabled()) {
                                g.drawBitmap(menuBitmaps[5], cursorX + 13, itemY + 32,
                                                                                paint);
                            } else {
                                g.drawBitmap(menuBitmaps[i], cursorX + 13, itemY + 32,
                                                                                paint);
                            }
                            break;

                        
                        }

                    }

                } else {
                    // 按钮底色2
                    if (menuBitmaps != null && menuBitmaps[14] != null)
                        g.drawBitmap(menuBitmaps[14], cursorX, itemY, paint);
                    if (menuBitmaps != null && menuBitmaps[i + 7] != null) {

                        switch (menuItemCount) {

                        case 4:

                            // The normal-state alternate label 12 keeps the +32 offset of the
                            // highlighted state rather than +22.
                            if (i == 1 && !AppState.isEnabled()) {
                                g.drawBitmap(menuBitmaps[12], cursorX + 13, itemY + 32,
                                                                                paint);
                            } else {
                                g.drawBitmap(menuBitmaps[i + 7], cursorX + 13, itemY + 22,
                                                                                paint);
                            }
                            break;
                          
                        }

                    }

                }

                cursorX += itemWidth;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }

    }

    @Override
    public void handleTouch(MotionEvent event) {
        try {
            switch (event.getAction()) {
            // DOWN and MOVE only move the highlight to the box under the finger; outside every box
            // the previous highlight stays.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            int  touchX = (int) event.getX();
            int  touchY = (int) event.getY();

                for (int i = 0; i < menuItemCount; i++) {
                    if (itemRects !=null && itemRects[i] != null
                                                    && itemRects[i].contains(touchX, touchY)) {
                        menuState = i;
                        break;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                // Cleared before the hit test, so releasing outside every box leaves -1, which
                // matches no case in any action table.
                menuState = -1;

                for (int i = 0; i < menuItemCount; i++) {
                    if (itemRects !=null && itemRects[i]!= null
                                    && itemRects[i].contains(touchX, touchY)) {
                        menuState = i;
                        break;
                    }
                }

                // When DebugLog.logLevel is 1 and the release is on button 0 or 1, isOrigin is
                // asked about the battery voltage and temperature, and its result is also stored
                // in running. If it is true, a message saying emulator login is not supported is
                // shown, its button and cancel both end the app, and the break skips the action
                // and the reset of menuState.
                if (DebugLog.logLevel ==1 && (menuState==0 || menuState==1)) {
               if(NetGameActivity.instance.running = NetGameActivity.instance.isOrigin(NetGameActivity.instance.batteryVoltage, NetGameActivity.instance.batteryTemperature)){
                  AlertDialog.Builder dialog=new AlertDialog.Builder(NetGameActivity.instance);
                  dialog.setTitle("龙之三国").setMessage("本游戏不支持模拟器登陆！");
                  dialog.setPositiveButton("退出", new ExitConfirmListener(this));
                  dialog.setOnCancelListener(new ExitCancelListener(this));
                  dialog.create().show();
                  break;
                }
               }

                switch (AppState.appState) {
                case 18:                   
                    handleLoginTap(event);
                    break;
                case 1:               
                case 15:
                    handleSelectionCancel(event);
                    break;
                case 13:
                    handleSelectionDown(event);
                    break;  
                default:
                    handleSelectionUp(event);
                    break;
                }
                // After the action the highlight is cleared, so nothing stays selected on return
                // to this screen.
                if(menuState>=0) menuState=-1;

                break;
            default:
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener and credentials must be stored before sendUserLogin so the result can reach
     * this screen. AppState.loginType must be a valid index into ClientConfig.CODES.
     */
    public void connectToServer(String password, String userName) {
      // Opens a fresh connection, with the session id cleared and sequence 0, before the listener
      // and credentials are stored; channelIndex becomes 2, while handleLoginTap takes the
      // auto-login path on 0.
      enterGame();
        LoginManager.getInstance().setListener(this);
        LoginManager.getInstance().userNameValue = userName;
        LoginManager.getInstance().passwordValue = password;
        LoginManager.getInstance().savePassword = true;
        GameConstants.channelIndex = 2;
        LoginManager.getInstance().sendUserLogin(
                        ClientConfig.CODES[AppState.loginType],
                        userName, password, "", "Nokia7610", "v1.0.8", 1001,
                        AppState.appState, 2);
    }

    

    /**
     * Nulls every loaded bitmap slot rather than the arrays and releases MainMenuPanel; without an
     * earlier onEnter, menuBitmaps is null and the exception is caught before anything is
     * released.
     */
    @Override
    public void onExit() {
        try {
            for (int i = menuBitmaps.length - 1; i >= 0; i--) {
                menuBitmaps[i] = null;
            }
            for (int i = 0; i < butterflyFrameCount; i++) {
                butterflyBitmaps[i] = null;
            }
            for (int i = 0; i < sparrowFrameCount; i++) {
                sparrowBitmaps[i] = null;
            }
            for (int i = 0; i < birdCount; i++) {
                birdBitmaps[i] = null;
            }
            versionBitmap =null;
            MainMenuPanel.getInstance().release();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Paints the state that release advances, placed from the right edge inside the centred
     * 800x480 area; the same cloud image is drawn twice, at offsetY + 100 and offsetY + 290.
     */
    void drawDecorations(Canvas g, Paint paint) {
        try {

            if (butterflyBitmaps != null && butterflyBitmaps[butterflyFrame] != null) {
                g.drawBitmap(butterflyBitmaps[butterflyFrame], (GameConstants.screenWidth
                                                                        - offsetX - 80),
                                                                offsetY + 100, paint);
            }
            if (sparrowBitmaps != null && sparrowBitmaps[sparrowFrame] != null) {
                g.drawBitmap(sparrowBitmaps[sparrowFrame], (GameConstants.screenWidth
                        - offsetX - 40), offsetY + 120, paint);
            }
            if (birdBitmaps != null && birdBitmaps[1] != null) {
                g
                        .drawBitmap(birdBitmaps[1], (GameConstants.screenWidth - offsetX
                                                        - 220),
                                                80 + birdY + offsetY, paint);
            }
            if (birdBitmaps != null && birdBitmaps[0] != null) {
                // 云朵1右移
                g.drawBitmap(birdBitmaps[0], cloudX, offsetY + 100, paint);
                // 云朵2右移
                g.drawBitmap(birdBitmaps[0], cloudX2, offsetY + 290, paint);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Advances animation state on each call instead of freeing anything: the clouds move on every
     * call, and the bird and the frames move every third call.
     */
    @Override
    public void release() {
        try {
            // 设置一个计数器
            animTick++;

            // 移动中的云朵
            // 云朵1右移
            cloudX += 2;

            // 到达右边界
            if (cloudX > GameConstants.screenWidth + 430) {

                cloudX = -630;

            }

            // 云朵2右移
            cloudX2 += 4;

            // 到达右边界
            if (cloudX2 > GameConstants.screenWidth + 430) {

                cloudX2 = -630;

            }
            // 鸟
            // 定期更新
            if (animTick > 2) {

                // Starting at birdY 0, flapTick 1 to 4 lowers the bird to 4, flapTick 5 holds it,
                // 6 to 9 raise it back to 0, and at 10 it would go below 0, so it is pinned to 0
                // and flapTick restarts.
                flapTick++;
                // 飞翔中的鸟
                if (flapTick > 5) {
                    // 最高点
                    birdY--;
                    if (birdY < 0) {
                        birdY = 0;
                        flapTick = 0;
                    }
                }

                // 下滑
                if (flapTick < 5) {
                    // 滑翔状态
                    birdY++;
                }

                // 飞舞的蝴蝶和麻雀
                // 切换蝴蝶帧
                butterflyFrame++;
                // Both frame indices wrap to 0 after count - 1, e.g. 3 becomes 0 with four frames.
                if (butterflyFrame > butterflyFrameCount - 1) {

                    butterflyFrame = 0;
                }
                // 切换麻雀帧
                sparrowFrame++;
                if (sparrowFrame > sparrowFrameCount - 1) {

                    sparrowFrame = 0;
                }

                // 重置定时器
                animTick = 0;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   
    /**
     * Clears NetClient's static session id and packet sequence before connecting to LOGIN_HOST on
     * port 9000, so each login attempt from this screen starts a new numbered session; it returns
     * the result of connect.
     */
    public boolean enterGame() {
        NetClient.sessionId = "";
         NetClient.packetSequence = 0;
         return NetClient.getInstance().connect(GameConstants.LOGIN_HOST, 9000);
    }

    /**
     * The yes button quits through QuitConfirmListener; for appState 2 or 6 the other button
     * becomes the more-games action instead of a plain dismiss.
     */
    public void confirmExit() {
        try {
            AlertDialog.Builder dialog=new AlertDialog.Builder(NetGameActivity.instance);
            dialog.setTitle("龙之三国").setMessage("是否退出游戏?");
            dialog.setPositiveButton("是", new QuitConfirmListener(this));
            if(AppState.appState==2 || AppState.appState==6){      
                dialog.setNegativeButton("更多游戏", new MoreGamesListener(this));
            }else{
                dialog.setNegativeButton("否", new DismissListener(this));
            }
          
            dialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
