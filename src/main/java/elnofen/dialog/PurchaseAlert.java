/*
 * Runs a modal purchase prompt. show lays it out and loads the button images; draw paints the
 * framed dialog, the wrapped message and a centered button; onTouch tracks a press on the bottom
 * strip. Releasing a press opens the shop's first tab and hides the dialog. hide also discards the
 * singleton, so each prompt starts from a fresh object and show must run before draw.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;
import elnofen.io.TextRenderer;

public class PurchaseAlert
{
	public static boolean			visible	= false;
	private static PurchaseAlert	instance	= null;

	private Bitmap[]				icons		= null;
	private String					message		= null;
	private String					title		= null;
	private String					buttonText	= null;
	/**
	 * Dialog bounds set by show; buttonWidth is the normal button image's width, used to centre
	 * the button horizontally.
	 */
	private int						left, top, right, bottom, buttonWidth;

	private boolean					pressed		= false;

	public PurchaseAlert()
	{
	}

	public static PurchaseAlert getInstance()
	{
		if (instance == null) instance = new PurchaseAlert();
		return instance;
	}

	public void draw(Canvas canvas, Paint paint)
	{
		if (!visible) return;
		try
		{
			// The frame starts 44 px above the text area to leave space for the title row.
			DialogFrame.getInstance().drawDialog(canvas, paint, left, top - 44, right, bottom, false, title);
			TextRenderer.getInstance().drawWrappedText(message, canvas, paint, left, top, right, bottom, 1, 1, Color.WHITE, Color.BLACK);
			
			canvas.drawBitmap(icons[pressed ? 1 : 0], left + (right - left - buttonWidth) / 2, bottom - 50, paint);
			DrawHelper.getInstance().drawCenteredOutlinedText(buttonText, left + (right - left - buttonWidth) / 2, bottom - 50, icons[0].getWidth(), icons[1].getHeight(), canvas, paint, Color.WHITE, Color.BLACK, 0);
		}
		catch (Exception e)
		{
			if (visible) e.printStackTrace();
		}
	}

	public void onTouch(MotionEvent event)
	{
		int x = (int) event.getX();
		int y = (int) event.getY();
		int ev = event.getAction();
		
		if(DialogFrame.getInstance().isCloseClicked(x, y, ev)) {
			hide();
		}
		
		switch (ev)
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The press zone is the 70 px strip above the bottom edge across the full dialog
			// width, not just the button image. Example: on a 720 px tall screen bottom is 580, so
			// y from 511 to 579 counts.
			if (y > bottom - 70 && y < bottom && x > left && x < right)
			{
				pressed = true;
			}
			else
			{
				pressed = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pressed)
			{
				ShopPanel2.getInstance().requestFirstTab();
				pressed = false;
				hide();
			}

			break;
		}
	}
	
	public void show(String text)
	{
		try
		{
			if (icons == null)
			{
				icons = new Bitmap[2];
				icons[0] = DrawHelper.loadImage("alert/6.png");
				icons[1] = DrawHelper.loadImage("alert/7.png");
			}
			if (title == null) title = "购买提示";
			if (buttonText == null) buttonText = "购买";
			buttonWidth = icons[0].getWidth();
			message = text;
			left = 200;
			top = 140;
			// Fixed insets of 200 px at the sides and 140 px at top and bottom; a 1280 x 720
			// screen gives bounds from 200,140 to 1080,580.
			right = GameConstants.screenWidth - left;
			bottom = GameConstants.screenHeight - top;
			visible = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void hide()
	{
		visible = false;
		icons = null;
		title = null;
		message = null;
		buttonText = null;
		instance = null;
	}
}
