/*
 * Receives the UC SDK init result for a UcSdkScreen; code 0 marks the screen initialized, which
 * onAction requires before it will log in.
 */
package elnofen.a;

import cn.uc.gamesdk.UCCallbackListener;

import elnofen.core.DebugLog;

class UcInitCallback implements UCCallbackListener {

	final UcSdkScreen screen;
	
	UcInitCallback(UcSdkScreen screen) {
		this.screen = screen;
	}

	public void handleResult(int code, String msg) {
		DebugLog.logMessage("msg:" + msg);
		switch (code) {
		case 0:
			this.screen.initialized = true;
			DebugLog.logMessage("初始化成功,可以执行后续的登录充值操作");
			break;
		// Any other code leaves initialized false, so later onAction calls do nothing.
		default:
			break;
		}
	}

	public void callback(int code, Object msg) {
		handleResult(code, (String) msg);
	}
}
