/*
 * Base for the channel screens: every hook has an empty default, so a subclass overrides only what
 * its channel needs. The activity field is static and shared by all screens; ScreenHost sets it,
 * and showToast and the SDK calls read it.
 */
package elnofen.a;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.Toast;

import elnofen.core.GameConstants;
import elnofen.net.NetClient;
import elnofen.dialog.ChargeItem;

public abstract class BaseScreen {
	
	public BaseScreen screen;
	public static Activity activity;

	public int type;
	public Bitmap bitmap;
	// The game server chosen in ServerSelectScreen, for the channel SDK.
	public int serverPort;
	public String serverAddress = "";

	public void onEnter() {

	}

	public boolean isLocked() {
		return false;
	}

	public void onExit() {

	}

	public void onAction(int action) {

	}

	public void onPause() {

	}

	public void onResume() {

	}

	public void onUpdate() {

	}

	public void onDestroy() {

	}

	public void onRefresh() {

	}

	public void onBack() {

	}

	public void onPayItem(ChargeItem chargeItem) {

	}

	public void draw(Canvas canvas, int width, int height, Paint paint) {

	}

	public void onView(View view) {

	}

	public final void showToast(String message) {
		// Without an activity there is no context, so the message is dropped.
		if (activity != null) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Clears the session id and packet counter before connecting, so the new login connection
	 * starts a fresh session; returns whether connecting to port 9000 on the login host succeeded.
	 */
	public final boolean connectLogin() {
		NetClient.sessionId = "";
		NetClient.packetSequence = 0;
		boolean flag = NetClient.getInstance().connect(
				GameConstants.LOGIN_HOST, 9000);
		return flag;
	}
}
