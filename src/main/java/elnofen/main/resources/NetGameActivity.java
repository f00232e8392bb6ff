/*
 * Runs the game as one Android activity that stores a static reference to itself. It builds a
 * GameView and a ScreenHost, and it registers battery and, on mobile networks, phone-state
 * receivers. On a fresh start it shows the splash screen. When the process is recreated, onCreate
 * reads the byte saved under viewKey, rebuilds the matching screen through showScreen and
 * reconnects through handleStateEvent. onSaveInstanceState also keeps its bundle, and onRestart
 * uses that bundle to choose between restoring the state byte and rerunning onCreate. Most
 * lifecycle callbacks forward to gameManager only when AppState.appState is 15; onDestroy forwards
 * in state 13 as well.
 */
package elnofen.main.resources;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;

import elnofen.a.AppState;
import elnofen.a.ClientConfig;
import elnofen.a.ScreenHost;
import elnofen.core.DebugLog;
import elnofen.core.GameConstants;
import elnofen.data2.LoginManager;
import elnofen.net.NetClient;
import elnofen.device.SoundManager;
import elnofen.charcreate.CharacterSelectScreen;
import elnofen.login.AccountInputScreen;
import elnofen.login.HelpScreen;
import elnofen.login.LoginScreen;
import elnofen.login.MenuScreen;
import elnofen.charcreate.RoleCreateScreen;
import elnofen.ui.update.UpdateScreen;
import elnofen.ui.splash.SplashScreen;
import elnofen.h.server.ServerSelectScreen;
import elnofen.ui.update.StartupScreen;
import elnofen.view.GameView;
import elnofen.view.Scene;

public class NetGameActivity extends Activity {

	/**
	 * Set in onCreate and cleared in releaseResources. BatteryReceiver writes the battery fields
	 * through this reference.
	 */
	public static NetGameActivity instance = null;
	public static ScreenHost gameManager = null;
	public static boolean isPause = false;
	/**
	 * Filled by BatteryReceiver from EXTRA_VOLTAGE; it is -1 when the extra is missing.
	 */
	public int batteryVoltage;
	public int batteryTemperature;
	public boolean running;
	public GameView gameView = null;
	/**
	 * Holds the last bundle passed to onSaveInstanceState, and stays null until the first save.
	 */
	private Bundle outState = null;
	private BroadcastReceiver PSReceiver = null;
	/**
	 * Set by PhoneStateReceiver during a call. When true, the next mobile-network state event goes
	 * through handleReconnect once.
	 */
	boolean isReconnect = false;

	public static boolean isStateTwo() {
		return AppState.appState == 2;
	}

	private boolean isNetReady() {
		return NetClient.getInstance().connectDefault();
	}

	/**
	 * Clears the session id and packet counter before connecting, so the login starts a fresh
	 * session. It connects to whatever host LOGIN_HOST holds, on port 9000.
	 */
	private void sendLogin() {

		NetClient.sessionId = "";
		NetClient.packetSequence = 0;

		NetClient.getInstance().connect(GameConstants.LOGIN_HOST, 9000);
		// 发包
		LoginManager.getInstance().sendUserLogin(
				ClientConfig.CODES[AppState.loginType],
				LoginManager.getInstance().userNameValue,
				LoginManager.getInstance().passwordValue, "", "Nokia7610",
				"v1.0.8", 1001,
				AppState.appState, 2);
	}

	/**
	 * Registers at most once, because PSReceiver stays non-null after the first registration, and
	 * only when the network type is mobile.
	 */
	public void registerPhoneReceiver() {
		if (GameConstants.networkType == ConnectivityManager.TYPE_MOBILE
				&& PSReceiver == null) {
			PSReceiver = new PhoneStateReceiver(this);
			registerReceiver(PSReceiver, new IntentFilter(
					TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		}
	}

	public BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

	/**
	 * States 6, 7, 8 and 10 trigger a reconnect, and every other state does nothing. On mobile,
	 * the first event after isReconnect is set goes through handleReconnect and clears the flag,
	 * so later events only call isNetReady. Network types other than mobile and wifi take no
	 * action.
	 */
	public void handleStateEvent(byte currentState) {
		switch (currentState) {
		case 6:
		case 7:
		case 8:
		case 10:
			switch (GameConstants.networkType) {
			case ConnectivityManager.TYPE_MOBILE:
				// 手机卡模式
				if (isReconnect) {
					handleReconnect(currentState);
					isReconnect = false;
				} else {
					isNetReady();
				}
				break;

			case ConnectivityManager.TYPE_WIFI:
				// WIFI模式
				isNetReady();
				break;
			}
			break;
		}

	}

	/**
	 * A null scene is ignored. If gameView is still null, the scene is dropped and the saving flag
	 * stays unchanged.
	 */
	public void dispatchPacket(final Scene scene) {
		if (scene == null) {
			return;
		}
		if (gameView != null) {

			// 设置开启存储
			GameConstants.isSavingEnabled = true;
			gameView.setScene(scene);
		}
	}

	public boolean isOrigin(int x, int y) {
		return x == 0 && y == 0;
	}

	/**
	 * 初始页面启动页
	 */
	public void showFirstScreen() {
		try {
			dispatchPacket(new SplashScreen());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only state 10 does more than connect. It resets the index fields, loads the server list,
	 * points LOGIN_HOST at serverUrl and logs in again. LOGIN_HOST must be set before sendLogin,
	 * which connects to it.
	 */
	public void handleReconnect(byte currentState) {
		switch (currentState) {
		case 6:
			isNetReady();
			break;
		case 7:
		case 8:
			isNetReady();
			break;
		case 10:
			// 设置开启存储
			GameConstants.isSavingEnabled = true;
			GameConstants.NO_INDEX = -1;
			GameConstants.channelIndex = 0;
			LoginManager.getInstance().loadServer();
			// 从当前的服务器列表进行查询
			GameConstants.LOGIN_HOST = LoginManager.getInstance().serverUrl;
			sendLogin();

			break;
		}

	}

	/**
	 * The view is scaled down only when both dimensions are below 800x480. For 480x320, scaleX =
	 * min(0.6, 0.667) = 0.6, scaleY = (480 - 800*0.6)/2 = 0 and scale = (320 - 480*0.6)/2 = 16,
	 * and the method returns true. A size of 800x400 takes the else branch, because its width is
	 * not below 800.
	 */
	public boolean applyScreenSize(int width, int height) {
		// 设置游戏显示分辨率800X480
		GameConstants.isPaused = (width < 800) && (height < 480);

		if (GameConstants.isPaused) {
			GameConstants.screenWidth = 800;
			GameConstants.screenHeight = 480;
			GameConstants.scaleX = Math.min((float) (width / 800.0),
					(float) (height / 480.0));
			GameConstants.scaleY = (width - GameConstants.screenWidth
					* GameConstants.scaleX) / 2.0F;
			GameConstants.scale = (height - GameConstants.screenHeight
					* GameConstants.scaleX) / 2.0F;
		} else {
			// selectedTab and selectedSlot keep the real width and height. onCreate reads them to
			// center the view.
			GameConstants.selectedTab = width;
			GameConstants.selectedSlot = height;
			if (GameConstants.selectedSlot > 480) {
				GameConstants.isSoundOn = true;
			}
			GameConstants.screenWidth = GameConstants.selectedTab;
			GameConstants.screenHeight = 480;
			GameConstants.scaleX = 1.0F;

		}
		return GameConstants.isPaused;

	}

	public void showMainScreen() {
		NetClient.getInstance().reset();
		dispatchPacket(new MenuScreen());
	}

	/**
	 * Maps a state byte from 0 to 10 to a new screen; any other value keeps the current scene.
	 * This is the same byte that is saved under viewKey, the one each screen sets in onEnter.
	 */
	public void showScreen(byte state) {
		switch (state) {
		case 0:
			dispatchPacket(new SplashScreen());
			break;
		case 1:
			dispatchPacket(new StartupScreen());
			break;
		case 2:
			dispatchPacket(new MenuScreen());
			break;
		case 3:
			dispatchPacket(new UpdateScreen());
			break;
		case 4:
			dispatchPacket(new LoginScreen());
			break;
		case 5:
			dispatchPacket(new AccountInputScreen());
			break;
		case 6:
			dispatchPacket(new ServerSelectScreen());
			break;
		case 7:
			dispatchPacket(new CharacterSelectScreen());
			break;
		case 8:
			dispatchPacket(new RoleCreateScreen());
			break;
		case 9:
			dispatchPacket(new HelpScreen());
			break;
		case 10:
			// The game's data is gone with the process: the menu takes the results of the
			// login that handleStateEvent repeats.
			dispatchPacket(new MenuScreen());
			break;
		}
	}

	/**
	 * Forwards only the back key's down event to gameView. It always returns false and never calls
	 * super, so no key event reaches the window's default handling from here.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN)
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (gameView != null) {
					gameView.onBackPressed();
				}
				break;
			}
		return false;
	}

	/**
	 * Ends the process, as the quit dialogs do.
	 */
	public void quit() {
		// releaseResources runs first so that finish and receiver unregistering happen before
		// System.exit ends the process.
		releaseResources();
		SoundManager.getInstance().stopSound(-1);
		System.exit(0);
	}

	public void releaseResources() {
		// All steps share one try block. An exception in any step is printed, and the steps after
		// it are skipped.
		try {
			if (gameView != null) {
				gameView.destroyDrawingCache();
				gameView = null;
			}
			if (instance != null) {
				instance = null;
			}
			finish();
			if (PSReceiver != null) {
				unregisterReceiver(PSReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Assigned first because BatteryReceiver writes through instance and GameView is built
		// from it below.
		instance = this;
		// 注册电池接收器
		registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		gameManager = new ScreenHost(this, AppState.appState);
		GameConstants.updateNetworkType(this);
		registerPhoneReceiver();
		Display display = getWindowManager().getDefaultDisplay();
		applyScreenSize(display.getWidth(), display.getHeight());
		int minEdgeLength = Math.min(GameConstants.selectedSlot,
				GameConstants.selectedTab);
		// On a 1280x720 screen, min(720, 1280) = 720 is above 480, so selectedIndex = (720 -
		// 480)/2 = 120.
		if (minEdgeLength > 480) {
			// 居中
			GameConstants.selectedIndex = (GameConstants.selectedSlot - 480) / 2;

		}
		// An existing view is kept when onCreate runs again on the same object.
		if (gameView == null) {
			gameView = new GameView(instance);
		}
		// A null bundle means a fresh start or a rerun from onRestart. Otherwise the saved state
		// byte is restored and acted on.
		if (savedInstanceState == null) {
			DebugLog.logMessage("初始化~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
			// 第一次调用
			showFirstScreen();
			if (!AppState.isEnabled()) {
				// 初始化所有数据
				gameManager.onView(gameView);
			}
		} else {
			// 恢复保存的状态,当回收数据时调用
			GameConstants.setCurrentState(savedInstanceState.getByte("viewKey"));
			showScreen(GameConstants.getCurrentState());
			handleStateEvent(GameConstants.getCurrentState());
		}

		// In state 15 the view is not installed as content here.
		if (AppState.appState != 15) {
			setContentView(gameView);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The battery receiver is unregistered on every destroy, matching its registration in each
		// onCreate.
		unregisterReceiver(batteryReceiver);
		if (AppState.appState == 13 || AppState.appState == 15) {
			gameManager.onDestroy();
		}
	}

	@Override
	public void onPause() {
		isPause = true;
		SoundManager.getInstance().stopSound(-1);
		super.onPause();
		if (AppState.appState == 15) {
			gameManager.onPause();

		}

	}

	@Override
	public void onRestart() {
		super.onRestart();
		if (AppState.appState == 15) {
			gameManager.onRefresh();
		}

		// Without a saved bundle this reruns all of onCreate. The battery receiver is unregistered
		// first so onCreate registers it only once, and gameManager is replaced.
		if (this.outState != null) {
			// Only the state byte is restored from the kept bundle. The screen is not rebuilt, and
			// handleStateEvent reconnects for states 6, 7, 8 and 10.
			GameConstants.setCurrentState(this.outState.getByte("viewKey"));
			handleStateEvent(GameConstants.getCurrentState());
		} else {
			unregisterReceiver(batteryReceiver);
			onCreate(null);
		}
		SoundManager.getInstance().setSoundEnabled(1, true);
	}

	@Override
	public void onResume() {
		// In state 15, onUpdate runs before super.onResume and onResume runs after it.
		if (AppState.appState == 15) {
			gameManager.onUpdate();
		}
		super.onResume();
		if (AppState.appState == 15) {
			gameManager.onResume();

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads this key from a restored bundle, and onRestart reads it from the kept
		// copy.
		outState.putByte("viewKey", GameConstants.getCurrentState());
		// 添加当前的状态
		outState.putString("sessionID", NetClient.sessionId);
		outState.putInt("sequenceID", NetClient.packetSequence);
		this.outState = outState;
	}

	@Override
	public void onStart() {
		// Sound is re-enabled here and in onRestart, and it is stopped in onPause and onStop.
		SoundManager.getInstance().setSoundEnabled(1, true);
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		SoundManager.getInstance().stopSound(-1);

	}

}
