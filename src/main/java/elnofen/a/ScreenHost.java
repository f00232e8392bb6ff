/*
 * Wraps one channel-specific screen and forwards every BaseScreen hook to it. The constructor
 * picks the delegate from the type through createScreen and then sets the shared static activity,
 * so the delegate's SDK calls and toasts have a context. showToast and connectLogin are final and
 * not forwarded.
 */
package elnofen.a;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import elnofen.dialog.ChargeItem;

public class ScreenHost extends BaseScreen implements ClientConfig {

	public ScreenHost(Activity activity, int type) {
		this.type = type;
		createScreen();
		this.screen = this.screen;
		// Runs after createScreen because screen is null until then; the field is static, so this
		// sets the activity for every screen.
		this.screen.activity = activity;
	}

	public void onEnter() {
		this.screen.onEnter();
	}
	
	public void onAction(int action) {
		this.screen.onAction(action);
	}
	
	public void draw(Canvas canvas, int width, int height,Paint paint) {
		this.screen.draw(canvas, width, height, paint);
	}
	
	public void onView(View view) {
		this.screen.onView(view);
	}
	
	public void onPayItem(ChargeItem item) {
		this.screen.onPayItem(item);
	}

	public void onExit() {
		this.screen.onExit();
	}

	public void onPause() {
		this.screen.onPause();
	}

	public void onResume() {
		this.screen.onResume();
	}

	public void onUpdate() {
		this.screen.onUpdate();
	}

	public void onDestroy() {
		this.screen.onDestroy();
	}

	public void onRefresh() {
		this.screen.onRefresh();
	}

	public void onBack() {
		this.screen.onBack();
	}

	public boolean isLocked() {
		return this.screen.isLocked();
	}

	// Chooses the screen that all calls are delegated to
	public void createScreen() {
		switch (type) {
		// Type 1 yields a UcSdkScreen, 13 a SecondaryScreen and 15 a TertiaryScreen, the same
		// three values that AppState.isEnabled treats as SDK channels.
		case VALUE_1:
			screen = new UcSdkScreen();
			break;
		case VALUE_13:
			screen = new SecondaryScreen();
			break;
		case VALUE_15:
			screen = new TertiaryScreen();
			break;
		default:
			// Channels without an SDK: every call is a no-op.
			screen = new BaseScreen() {
			};
			break;
		}
	}

}
