/*
 * A singleton recharge prompt. show() lazily loads two button bitmaps, fills in the default title
 * and label, and places a box inset 200 by 140 pixels from the screen edges. draw() paints the
 * frame, the wrapped message and one centered button while the static visible flag is set.
 * onTouch() tracks the press state and acts on release. hide() clears the flag, drops every loaded
 * resource and the singleton, so the next getInstance() builds a fresh object.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.data2.TaskRequests;
import elnofen.io.DrawHelper;
import elnofen.io.TextRenderer;

public class RechargePanel
{
    private static RechargePanel instance = null;
    public static boolean visible;
    private Bitmap[] buttonImages = null;

    private String title = null;
    private int left;
    private int top;
    private int right;

    private String buttonLabel = null;
    private String message = null;

    private boolean pressed;

    private int bottom;
    private int buttonWidth;

    public static RechargePanel getInstance()
    {
	if (RechargePanel.instance == null)
	{
	    RechargePanel.instance = new RechargePanel();
	}
	return RechargePanel.instance;
    }

    public void draw(Canvas canvas, Paint paint)
    {
	if (!RechargePanel.visible)
	{
	    return;
	}
	try
	{
	    // The frame starts 44 pixels above top, so its title bar sits above the message area.
	    DialogFrame.getInstance().drawDialog(canvas, paint, this.left, this.top - 44, this.right, this.bottom, false, this.title);
	    TextRenderer.getInstance().drawWrappedText(this.message, canvas, paint, this.left, this.top, this.right, this.bottom, 1, 1, -1, -16777216);
	

	    int buttonW;
	    int buttonY;
	    // This is the horizontal offset that centers the button, not a width: with left 200, right
	    // 600 and a 120-pixel bitmap, (400 - 120) / 2 = 140, so the button starts at x 340.
	    buttonW = (this.right - this.left - this.buttonWidth) / 2;
	    buttonY = this.bottom - 50;
	    // Index 1 is the pressed image and index 0 the normal one.
	    canvas.drawBitmap(this.buttonImages[this.pressed ? 1 : 0], this.left + buttonW, buttonY, paint);
	    DrawHelper.getInstance().drawCenteredOutlinedText(this.buttonLabel, this.left + buttonW, buttonY, buttonImages[0].getWidth(), buttonImages[1].getHeight(), canvas,paint,-1, -16777216, 0);
	}
	catch (Exception e)
	{
	    if (RechargePanel.visible)
	    {
		e.printStackTrace();
	    }
	}
    }

    public void onTouch(MotionEvent event)
    {
	int x = (int) event.getX();
	int y = (int) event.getY();
	int action = event.getAction();
	
	if (DialogFrame.getInstance().isCloseClicked(x,y,action))
	{
	    this.hide();
	}

	switch (action)
	{
	    case MotionEvent.ACTION_DOWN:
	    case MotionEvent.ACTION_MOVE:
		// The press zone is the bottom 70 pixels of the box across its full width, which is wider
		// than the button itself.
		if (y > this.bottom - 70 && y < this.bottom && x > this.left && x < this.right)
		{
		    this.pressed = true;
		}
		else
		{
		    this.pressed = false;
		}
	    break;
	    case MotionEvent.ACTION_UP:
		// Release acts only if the last down or move landed inside the press zone.
		if (this.pressed)
		{
	    	// In debug mode a release sends a task reset and clears the shop's recharge hover
	    	// flag; otherwise it shows an alert message instead.
	    	if (GameConstants.isDebugMode)
	    	{
				TaskRequests.getInstance().sendTaskReset();
				ShopPanel2.getInstance().rechargeHover = false;
	    	}
	    	else
	    	{
	    		AlertDialog2.getInstance().showMessage((byte) 0, "提示", "功能未开启");
	    	}
		    this.pressed = false;
		    this.hide();
		}
	    break;
	}
    }

    public void show(String message)
    {
	try
	{
	    if (this.buttonImages == null)
	    {
		this.buttonImages = new Bitmap[2];
		this.buttonImages[0] = DrawHelper.loadImage("alert/6.png");
		this.buttonImages[1] = DrawHelper.loadImage("alert/7.png");
	    }
	    if (this.title == null)
	    {
		this.title = "\u5145\u503c\u63d0\u793a";
	    }
	    if (this.buttonLabel == null)
	    {
		this.buttonLabel = "\u5145\u503c";
	    }
	    // Refreshed on every show so draw() can center the button.
	    this.buttonWidth = this.buttonImages[0].getWidth();
	    this.message = message;
	    this.left = 200;
	    this.top = 140;
	    // The box is symmetric: right and bottom mirror the left and top insets against the screen
	    // size.
	    this.right = GameConstants.screenWidth - this.left;
	    this.bottom = GameConstants.screenHeight - this.top;
	    RechargePanel.visible = true;
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
    }

    public void hide()
    {
	RechargePanel.visible = false;
	this.buttonImages = null;
	this.title = null;
	this.message = null;
	this.buttonLabel = null;
	RechargePanel.instance = null;
    }
}
