// Stand-in for the UC game SDK (sign-in, user centre and billing of the UC channel). No registry
// serves that SDK, and a sign-in and billing service is not rebuilt: this class keeps only the
// members the game calls and bills nothing. initSDK answers success; login signs the user in
// with a session id it makes for the user (the game's login server takes that id as the
// account); the user centre answers success for a signed-in user, else "not logged in"; pay
// says in a toast that it is not open and refuses with a non-zero code, never yielding an order.
// Each answer goes to the listener at once, on the caller's thread.
package cn.uc.gamesdk;

import android.app.Activity;
import android.widget.Toast;

import java.util.UUID;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

public class UCGameSDK {

	/** The request was served. */
	public static final int SUCCESS = 0;
	/** Called before initSDK. */
	public static final int NO_INIT = -1;
	/** The user centre needs a signed-in user. */
	public static final int NO_LOGIN = -11;
	/** Payment refused: this stand-in bills nothing. */
	public static final int PAY_FAILED = -500;

	private static UCGameSDK sdk;

	private GameParamInfo gameParams;
	/** The signed-in user's session id, made at the first sign-in; null before. */
	private String sid;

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
		if (gameParams == null) {
			listener.callback(NO_INIT, "UC SDK not initialised");
			return;
		}
		if (sid == null) {
			sid = "uc" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		}
		listener.callback(SUCCESS, "signed in");
	}

	public String getSid() {
		return sid;
	}

	public void enterUserCenter(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		checkListener(listener);
		listener.callback(sid == null ? NO_LOGIN : SUCCESS, "");
	}

	public void pay(Activity activity, PaymentInfo payment, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		checkListener(listener);
		// in place of the SDK's pay screen, which tells the user the payment did not go through
		Toast.makeText(activity, "UC支付未开放，未扣款", Toast.LENGTH_SHORT).show();
		listener.callback(PAY_FAILED, null);
	}

	private static void checkListener(UCCallbackListener<?> listener)
			throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}
}
