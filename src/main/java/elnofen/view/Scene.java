package elnofen.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

//定义场景
public interface Scene {
	//进入场景
	public abstract void onEnter();
	//进入渲染场景
	public abstract void draw(Canvas g, Paint p);
	//释放资源
	public abstract void release();
	//退出场景
	public abstract void onExit();
	//处理事件
	public abstract void handleTouch(MotionEvent e);
}
