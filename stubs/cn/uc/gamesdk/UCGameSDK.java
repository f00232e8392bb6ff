// Stand-in for the UC game SDK (sign-in, user centre and billing of the UC channel). No registry
// serves that SDK, and a sign-in and billing service is not rebuilt: this class keeps only the
// members the game calls, signs nobody in and bills nothing. initSDK answers success, login and
// pay refuse with a non-zero code (pay never yields an order), and the user centre answers "not
// logged in". Each answer goes to the listener at once, on the caller's thread.
package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

public class UCGameSDK {

	/** The request was served. */
	public static final int SUCCESS = 0;
	/** Called before initSDK. */
	public static final int NO_INIT = -1;
	/** Sign-in refused: this stand-in has no accounts. */
	public static final int LOGIN_FAILED = -10;
	/** The user centre needs a signed-in user, and nobody ever is. */
	public static final int NO_LOGIN = -11;
	/** Payment refused: this stand-in bills nothing. */
	public static final int PAY_FAILED = -500;

	private static UCGameSDK sdk;

	private GameParamInfo gameParams;

	public static UCGameSDK defaultSDK() {
		if (sdk == null) {
			sdk = new UCGameSDK();
		}
		return sdk;
	}

	/** The stand-in shows no screens of its own, so the screen mode changes nothing. */
	public void setFullScreen(boolean fullScreen) {
	}

	/** The stand-in shows no login screen, so the layout mode changes nothing. */
	public void setLoginLayoutMode(Activity activity, UCLayoutMode mode) {
	}

	public void initSDK(Activity activity, UCLogLevel logLevel, boolean debugMode,
			GameParamInfo params, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		checkListener(listener);
		gameParams = params;
		listener.callback(SUCCESS, "");
	}

	public void login(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		checkListener(listener);
		listener.callback(gameParams == null ? NO_INIT : LOGIN_FAILED, "UC sign-in is not available");
	}

	/** No sign-in ever succeeds, so there is no session id. */
	public String getSid() {
		return null;
	}

	public void enterUserCenter(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		checkListener(listener);
		listener.callback(NO_LOGIN, "not logged in");
	}

	public void pay(Activity activity, PaymentInfo payment, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		checkListener(listener);
		listener.callback(PAY_FAILED, null);
	}

	private static void checkListener(UCCallbackListener<?> listener)
			throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}
}
