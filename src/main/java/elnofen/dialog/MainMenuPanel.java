/*
 * Draws a singleton main-menu screen in one of two layouts, chosen by enterMode. Mode -1 shows a
 * centered background with one image button at the lower right, and its touch area is stored in
 * buttonRect for hitTest. A non-negative mode draws a framed panel titled by menuItems[mode].
 * setPressed switches the button between its normal and pressed images, and release drops the
 * bitmaps and the singleton, so the next getInstance builds a fresh panel.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;

public class MainMenuPanel
{
	static MainMenuPanel instance = null;	
	// 主菜单界面
	Bitmap[] images = null; // 按钮图片
	/**
	 * -1 selects the icon-button layout; 0 to 4 index menuItems as the panel title.
	 */
	byte mode =-1;	
	int panelWidth  = -1;
	int panelHeight = -1;	// 宽高
	public int panelX = -1;		    //绘制的X坐标
	public int panelY = -1;			//绘制的Y坐标
	boolean pressed=false;   // 单击
	final String menuItems[] = { 
		                               "用户登录",
		                               "用户注册",
	                                   "选择服务器列表",
	                                   "创建角色",	                                 
	                                   "选择角色",
	                                 };
	// 登录界面
	Rect buttonRect = new Rect();
	boolean loaded = true;                                 
	public static MainMenuPanel getInstance()
	{
		if (instance == null)
			instance = new MainMenuPanel();
		return instance;
	}
	public static void setInstance(MainMenuPanel instance)
	{
		MainMenuPanel.instance = instance;
	}
	//进入
	public void enterMode(byte mode) {
		try {
			this.mode = mode;
			if (this.mode < 0) {
				// Negative modes load four images: the background, the icon, and then the normal
				// and pressed button images that draw picks from.
				images = new Bitmap[4];
				images[0] = DrawHelper.loadImage("menu/17.jpg");//背景1
				images[1] = DrawHelper.loadImage("menu/18.png");//图标
				images[2] = DrawHelper.loadImage("menu/20.png");
				images[3] = DrawHelper.loadImage("menu/21.png");
			} else {
				images = new Bitmap[5];
				for (int i = 0; i < images.length; i++) {
					if (i == 0) {
						images[i] = DrawHelper.loadImage("menu/17.jpg");
					} else {
						// Index i loads menu/(i+17).png, so indices 1 to 4 map to 18 to 21.
						images[i] = DrawHelper.loadImage("menu/"+ (i + 17) + ".png");
					}
				}
				// For example, on an 800x480 screen the panel is 720x440 at (40, 20); geometry is
				// only set here, so in mode -1 panelX and panelY keep earlier values, starting at
				// -1.
				panelWidth  = GameConstants.screenWidth - 80;
				panelHeight = GameConstants.screenHeight- 40;
				panelX = (GameConstants.screenWidth - panelWidth) / 2;	
				panelY = (GameConstants.screenHeight- panelHeight) / 2;
			}	
			loaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//绘制
	public void draw(Canvas canvas, Paint paint) 
	{
		if (images == null) {
			return;
		}

		paint.setColor(0XFF000000);
		DrawHelper.getInstance().fillRect(canvas, paint, 0, 0,
				GameConstants.screenWidth, GameConstants.screenHeight);
		if (images != null) {
			if (images[0] != null) {
				int centerX = (GameConstants.screenWidth - images[0].getWidth()) / 2;
				int centerY = (GameConstants.screenHeight - images[0].getHeight()) / 2;
				canvas.drawBitmap(images[0], centerX, centerY, paint);
			}
		}
		if (mode ==-1) {
			if (images[1] == null)
				return;
			// Anchors the button at the lower-right corner, inset by panelX and panelY.
			int offsetX = GameConstants.screenWidth - panelX - images[1].getWidth();
			int offsetY = GameConstants.screenHeight- panelY - images[1].getHeight();
			canvas.drawBitmap(images[1], offsetX, offsetY, paint);
			if (pressed)
				canvas.drawBitmap(images[3], offsetX, offsetY, paint);
			else 
				canvas.drawBitmap(images[2], offsetX, offsetY, paint);
				// This line is outside the if/else, so it runs on every mode -1 draw and pads the
				// image area by 20 px on each side.
				buttonRect.set(offsetX - 20, offsetY - 20, offsetX + 100 + 20, offsetY+ 100 + 20);
		}
				
		if (mode >= 0) {
			// The translucent fill reaches 4 px past the panel, then three nested 1 px outlines
			// are stroked at 1, 2 and 3 px out: white innermost, then black twice.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.argb(150, 102, 113, 109));
			canvas.drawRect(panelX - 4, panelY - 4, panelX + panelWidth + 8,
					panelY + panelHeight + 8, paint);
			paint.setAlpha(255);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFFFFFFFF);
			canvas.drawRect(panelX - 1, panelY - 1, panelX + panelWidth + 2,
					panelY + panelHeight + 2, paint);
			paint.setColor(0XFF000000);
			canvas.drawRect(panelX - 2, panelY - 2, panelX + panelWidth + 4,
					panelY + panelHeight + 4, paint);
			canvas.drawRect(panelX - 3, panelY - 3, panelX + panelWidth + 6,
					panelY + panelHeight + 6, paint);
			paint.setColor(Color.rgb(156, 168, 164));						
		// 绘制矩形		
			DrawHelper.getInstance().fillRect(canvas, paint, panelX + 10,panelY + 10, panelWidth - 20, 45);			
			paint.setTextSize(30f);
			paint.setStyle(Paint.Style.FILL);
		    // menuItems[mode] needs mode 0 to 4; a larger mode throws here, and draw has no catch.
		    float fontSize = paint.measureText(menuItems[mode]);
			DrawHelper.getInstance().drawShadowText(menuItems[mode], canvas,
					paint, (int) (GameConstants.screenWidth - fontSize) / 2, panelY + 45, 0xFFFFFFFF,
					Color.rgb(46, 81, 61));
			//绘制线条			
			paint.setColor(Color.rgb(30,109,139));
			canvas.drawLine(panelX + 10, panelY + 56,  panelX+panelWidth - 20, panelY + 56, paint);
			paint.setColor(Color.rgb(61, 110, 114));
			canvas.drawLine(panelX + 11, panelY + 57, panelX+panelWidth - 18, panelY + 57, paint);
		            
			if (images != null) {
				if (images[2] != null) 
				{
					// Draws images[2] through drawTransformedBitmap 10 px inside the top-left
					// corner, and plainly at the matching spot on the top right.
					DrawHelper.getInstance()
							.drawTransformedBitmap(
									canvas,
									images[2],
									0,
									0,
									images[2].getWidth(),
									images[2].getHeight(),
									2,
									panelX + 10 , panelY + 10, paint);
					canvas.drawBitmap(images[2],GameConstants.screenWidth - (panelX + 10)- images[2].getWidth(), panelY + 10, paint);
					  
					if (images[1] != null) {
						// The lower-right button swaps between images[3] and images[4] on pressed,
						// placed using images[1]'s width for both its x and y inset.
						if (pressed) {
							if (images[4] != null && images[1] != null)
								canvas.drawBitmap(images[4],GameConstants.screenWidth - panelX - images[1].getWidth(),GameConstants.screenHeight- panelY - images[1].getWidth(), paint);
						} else {
							if (images[3] != null && images[1] != null)
								canvas.drawBitmap(images[3],GameConstants.screenWidth - panelX - images[1].getWidth(),GameConstants.screenHeight- panelY - images[1].getWidth(), paint);
						}
					}
				}
			}
		}
	}
	public void setPressed(boolean t) // 设置按下与否
	{
		this.pressed = t;
	}
	/**
	 * Tests against buttonRect as last set by a mode -1 draw; before any such draw the rect is
	 * empty and no point hits.
	 */
	public boolean hitTest(int x, int y) // 判断是否击中
	{
		if (buttonRect.contains(x, y))
			return true;
		return false;
	}
	/**
	 * Sets loaded to false, nulls each bitmap slot and clears the singleton, so the next
	 * getInstance returns a new panel that needs enterMode again.
	 */
	public void release()
	{
		try
		{
			loaded = false;
			if (images != null)
			{
				for (int i = images.length - 1; i >= 0; i--)
				{
					images[i] = null;
				}
			}
			if (instance != null)
			{
				instance = null;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Needs enterMode to have loaded a non-null images[1]; the result is the x of the mode -1
	 * button.
	 */
	public int getButtonX()
	{
		return (GameConstants.screenWidth - panelX - images[1].getWidth());
	}
}
