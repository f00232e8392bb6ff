/*
 * Channel screen for the UC game SDK. onView must run first: it sets the ids and starts SDK init,
 * whose callback marks the screen initialized. onAction then logs in through the SDK, or goes
 * straight to the game server when already logged in, and onPayItem opens SDK payment, whose
 * callback reports the order. The static ids are shared by every instance.
 */
package elnofen.a;

import android.view.View;

import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLayoutMode;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import elnofen.core.DebugLog;
import elnofen.core.GameConstants;
import elnofen.battle.state.GameScene;
import elnofen.data2.LoginManager;
import elnofen.dialog.ChargeItem;

public class UcSdkScreen extends BaseScreen {
	
	public boolean debugMode = false;
	public boolean initialized = false;
	public boolean loggedIn = false;
	
	public static String sid;
	public static int cpId = 0;
	public static int gameId = 0;
	public static int serverId = 0;
	public static int sdkMode = 0;

	public UcSdkScreen() {
	}

	/**
	 * When logged in this opens the user center; otherwise onAction(1) logs in, and the login
	 * callback calls onEnter again for action 1, which then opens the user center.
	 */
	public void onEnter() {
		if (loggedIn) {
			try {
				UCGameSDK.defaultSDK().enterUserCenter(activity, new UcUserCenterCallback(this));
			} catch (UCCallbackListenerNullException e) {
			}
		} else {
			onAction(1);
		}
	}

	public void onAction(int action) {
		// Until SDK init has succeeded every action is ignored.
		if (this.initialized) {
			GameConstants.isSavingEnabled = false;
			// Action 0 with an existing login skips the SDK login and goes straight to the game
			// server.
			if (loggedIn && action == 0) {
				connectLogin();
				onLoginSuccess();
			} else {
				try {
					UCGameSDK.defaultSDK().login(activity, new UcLoginCallback(this, action));
				} catch (UCCallbackListenerNullException e) {
				}
			}
		}
	}

	public void onView(View view) {
		this.initParams();

		GameParamInfo gameParamInfo = new GameParamInfo();
		gameParamInfo.setCpId(UcSdkScreen.cpId);
		gameParamInfo.setGameId(UcSdkScreen.gameId);
		gameParamInfo.setServerId(UcSdkScreen.serverId);

		try {
			UCGameSDK.defaultSDK().setFullScreen(true);

			UCGameSDK.defaultSDK().setLoginLayoutMode(activity,
					UCLayoutMode.FullSize);

			UCGameSDK.defaultSDK().initSDK(activity, UCLogLevel.DEBUG,
					debugMode, gameParamInfo, new UcInitCallback(this));
		} catch (UCCallbackListenerNullException le) {

		}
	}
	
	public void onPayItem(ChargeItem item) {
		PaymentInfo pinfo = new PaymentInfo();
		pinfo.setRoleName(GameScene.getInstance().player.getName());
		pinfo.setAllowContinuousPay(true);
		pinfo.setServerId(UcSdkScreen.serverId);
		// Float.parseFloat throws if the fee is null or not a number.
		pinfo.setAmount(Float.parseFloat(item.getFee()));
		pinfo.setAmount(Float.parseFloat(item.getFee()));
		try {

			UCGameSDK.defaultSDK().pay(activity, pinfo, new UcPayCallback(this));
		} catch (UCCallbackListenerNullException le) {

		}
	}

	// uc init param
	public void initParams() {
		// Resets the login flag, so a repeated onView requires a new SDK login.
		loggedIn = false;
		if (debugMode) {
			UcSdkScreen.cpId = 746;
			UcSdkScreen.gameId = 75754;
			UcSdkScreen.serverId = 1184;
			UcSdkScreen.sdkMode = 2;
		} else {
			UcSdkScreen.cpId = 771;
			UcSdkScreen.gameId = 104958;
			UcSdkScreen.serverId = 1232;
			UcSdkScreen.sdkMode = 2;
		}
	}
	
	public void onLoginSuccess() {
		// The session id is read from the SDK again here, and this local shadows the static field.
		String sid = UCGameSDK.defaultSDK().getSid();
		DebugLog.logMessage("UC--->登录成功");
		GameConstants.loginType = 2;
		// CODES is indexed by AppState.loginType, 4 by default and within the table's seven
		// entries; AppState.appState goes in as the channel.
		LoginManager.getInstance().sendUserLogin(
				ClientConfig.CODES[AppState.loginType], sid, "test",
				"", "Nokia7610",
				"v1.0.8", 1001,
				AppState.appState, 2);
	}


}
