/*
 * Handles the UC SDK login result for a UcSdkScreen: a success records the login and the SDK
 * session id, then starts the game-server login or calls onEnter again.
 */
package elnofen.a;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;

import elnofen.core.DebugLog;
import elnofen.core.GameConstants;

class UcLoginCallback implements UCCallbackListener {
	
	final UcSdkScreen screen;
	
	/**
	 * The action passed to UcSdkScreen.onAction, not AppState.loginType.
	 */
	final int loginType;

	UcLoginCallback(UcSdkScreen screen, int loginType) {
		this.screen = screen;
		this.loginType = loginType;
	}

	public void handleLogin(int code, String msg) {
		if (code == 0) {
			this.screen.loggedIn = true;
			UcSdkScreen.sid = UCGameSDK.defaultSDK().getSid();
			DebugLog.logMessage("msg--->" + msg);
			// Action 0 goes on to the game login server; any other action calls onEnter, which,
			// now that loggedIn is true, opens the user center.
			if (loginType == 0) {
				this.screen.connectLogin();
				this.screen.onLoginSuccess();
			} else {
				this.screen.onEnter();
			}
		}
		// -200: the user left the login screen with the back key
		if (code == -200) {
			GameConstants.isSavingEnabled = false;
			DebugLog.logMessage("UC--->用户按了返回键！！");
		}
	}

	public void callback(int code, Object msg) {
		handleLogin(code, (String) msg);
	}
}
