/*
 * Scene that forwards its lifecycle to the ChargeManager singleton: onEnter reloads it, draw and
 * handleTouch pass straight through to it, and onExit clears it, while release and onIndexSelected
 * are empty.
 */
package elnofen.login;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.dialog.ChargeManager;
import elnofen.dialog.IndexListener;
import elnofen.view.Scene;

public class DelegatingScreen implements IndexListener, Scene {

	@Override
	public void onEnter() {
        
		ChargeManager.getInstance().reload();
	
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		ChargeManager.getInstance().draw(canvas,paint);
		
	}

	@Override
	public void release() {
	
		
	}

	@Override
	public void handleTouch(MotionEvent event) {
		ChargeManager.getInstance().onTouch(event);
		
	}

	@Override
	public void onExit() {
		ChargeManager.getInstance().clear();
		
	}

	@Override
	public void onIndexSelected(int index) {
		

	}

}
