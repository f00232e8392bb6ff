package elnofen.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.core.GameConstants;
import elnofen.battle.sprite.Animation;
import elnofen.data2.DialogController;

public class TaskResultPopup {
	static TaskResultPopup instance = null;
	public static boolean visible  = false;
	Animation resultPanel = null;
	int frameCounter = 0;
 
	public TaskResultPopup() {
		try {
			resultPanel = null;
			resultPanel = new Animation("task", "m_taskresult.dat");
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public static TaskResultPopup getInstance() {
		if (instance == null)
			instance = new TaskResultPopup();
		return instance;
	}
	 
	public void draw(Canvas canvas, Paint paint) {
		try {
			if (TaskResultPopup.visible == false)
				return;
			int x = GameConstants.screenWidth / 2;
			int y = 220;
			resultPanel.draw(canvas, paint, x, y, 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void show() {
		try {	
			visible = true;
				frameCounter = 0;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Releases the animation and drops the shared instance, so the next getInstance() loads it
	 * again.
	 */
	public void hide() {
		try {
			 visible = false; 
			 if(resultPanel!=null){
				 resultPanel.release(true);
				 resultPanel = null;
			 }if(instance!=null)
				 instance = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
 
	// closes the popup after a fixed number of frames and moves on to the pending dialog
	public void update() {
		try {
			if(visible == false)return;
		
			// The post-increment closes the popup on the 11th update after show(). An empty
			// lastText runs the task path search; otherwise that text is shown.
			if (frameCounter++ == 10) {
				visible = false;
				if(DialogController.getInstance().lastText.equals("")){
					DialogController.getInstance().dealTaskFind();
				}
				else
					TalkBubble.getInstance().showText(DialogController.getInstance().lastText);
			} 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
