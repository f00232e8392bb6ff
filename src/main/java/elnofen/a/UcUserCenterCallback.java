/*
 * Handles the result of opening the UC user center; code -11 shows a toast asking the user to log
 * in first.
 */
package elnofen.a;

import cn.uc.gamesdk.UCCallbackListener;

class UcUserCenterCallback implements UCCallbackListener {

	final UcSdkScreen screen;
	
	UcUserCenterCallback(UcSdkScreen screen) {
		this.screen = screen;
	}

	public void handleCheckLogin(int code, String arg1) {
		// The first test adds nothing, so the branch runs only for -11.
		if (code != -10 && code == -11) {//没有登录
			this.screen.showToast("没有登录，需要先登录");
		}
	}

	public void callback(int code, Object msg) {
		handleCheckLogin(code, (String) msg);
	}
}
