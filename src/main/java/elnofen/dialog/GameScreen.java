/*
 * Methods a game screen provides to load, draw onto a Canvas, handle touch events and release.
 */
package elnofen.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

// 各种对话框接口
public interface GameScreen 
{
	public void load();
	public void draw(Canvas canvas, Paint paint);
	public void handleTouch(MotionEvent ev);
	public void release();
}
