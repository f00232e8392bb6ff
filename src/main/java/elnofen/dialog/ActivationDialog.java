/*
 * Shows an activation-code dialog drawn straight onto the game canvas. show centres a 460x350 box
 * and loads the button images, and draw paints the frame, the wrapped message, an input box with
 * the typed text, and a confirm button. onTouchEvent gives the input box first claim on each
 * touch; releasing on it opens a native Android text-entry dialog, whose listeners write the code
 * back into inputText. Releasing on the confirm button sends activationId and the code through
 * GameData, then resets. reset clears all state, including the singleton, so show must run before
 * draw or touch handling can use buttonRect again.
 */
package elnofen.dialog;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import elnofen.core.GameConstants;
import elnofen.data2.GameData;
import elnofen.io.DrawHelper;
import elnofen.io.TextRenderer;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;

public class ActivationDialog{

	public static boolean showing = false;
	/**
	 * Created lazily by getInstance and set back to null by reset, so each showing after a reset
	 * starts from a new object.
	 */
	private static ActivationDialog instance = null;
	private int activationId;
	/**
	 * Dialog bounds in screen pixels, set by show; right and bottom mirror left and top so the box
	 * stays centred.
	 */
	private int left, top, right, bottom;
	/**
	 * True while a touch is held over the confirm button area; it selects the pressed button image
	 * and lets ACTION_UP submit.
	 */
	private boolean buttonPressed;
	LayoutInflater inflater = null;
	private Bitmap[] buttonBitmaps = null;
	private Rect buttonRect = null;
	/**
	 * True while a touch is held over the input box; it turns the box outline yellow and makes
	 * ACTION_UP open the text-entry dialog.
	 */
	private boolean submitPressed;
	private String title = null;
	private String message = null;
	/**
	 * Package-visible so PositiveClickListener can store the typed code here; a null or empty
	 * value blocks submission.
	 */
	String inputText = null;
	private String buttonLabel = null;
	
	// The singleton instance
	public static ActivationDialog getInstance() {
		if (instance == null) {
			instance = new ActivationDialog();
		}
		return instance;
	}
	
	public void show(int activationId , String title, String message) {
		try {
			// The button images load once per instance; reset drops them, so the next show reloads
			// them.
			if (buttonBitmaps == null) {
				buttonBitmaps = new Bitmap[2];
				buttonBitmaps[0] = DrawHelper.loadImage("alert/6.png");
				buttonBitmaps[1] = DrawHelper.loadImage("alert/7.png");
			}

			buttonLabel = "提交";
			this.activationId = activationId;
			this.title = title;
			this.message = message;

			// Centres the box; on an 800x480 screen, left = 170, top = 65, right = 630 and bottom
			// = 415.
			left = (GameConstants.screenWidth - 460) >> 1;
			top = (GameConstants.screenHeight - 350) >> 1;
			right = GameConstants.screenWidth - left;
			bottom = GameConstants.screenHeight - top;
			
			// The input box spans the dialog width less 20 px on each side and is 50 px tall,
			// starting 215 px below top; in the example above it covers y 280 to 330. Its top also
			// bounds the wrapped message.
			buttonRect = new Rect(left + 20, top + 175 + 40, right - 20,
					(top + 175 + 40) + 50);
			showing = true;
		} catch (Exception e) {
			// On any failure, all state is cleared so draw and touch handling stay inactive.
			reset();
			e.printStackTrace();
		}
	}

	/**
	 * Paints only while showing: the frame and title via DialogFrame, the message wrapped between
	 * top+60 and the input box, then the input box and typed text, and last the confirm button,
	 * centred horizontally with its top 55 px above bottom.
	 */
	public void draw(Canvas canvas, Paint paint) {
		if (showing) {
			try {
				DialogFrame.getInstance().drawDialog(
						canvas,
						paint,
						left,
						top,
						right,
						bottom,
						false, title);

				paint.setTextSize(18);
				TextRenderer.getInstance().drawWrappedText(message, canvas, paint, left+20, top+60, right-20, buttonRect.top, 1, 1, 0xFFFFFFFF, 0xFF000000);
				
				// Draw the user input box.
				paint.setColor(Color.rgb(53, 56, 61));
				DrawHelper.getInstance().fillRoundRect(canvas, paint,
						buttonRect.left, buttonRect.top, buttonRect.width(),
						buttonRect.height(), 8, 8);

				// This outline colour stays on the paint, so the typed text below is drawn in the
				// same yellow or white.
				paint.setColor(submitPressed ? 0xFFFFFF00 : Color.WHITE);
				DrawHelper.getInstance().strokeRoundRect(
						canvas,
						paint,
						buttonRect.left + 3,
						buttonRect.top + 2,
						(buttonRect.width() - 3) - 2,
						(buttonRect.height() - 3) - 2,
						8, 8);
				if(inputText != null){
					canvas.drawText(inputText, buttonRect.left + 11,
							buttonRect.top + 30, paint);
				}
				//绘制confirm按钮
				DrawHelper.getInstance().drawBitmapWithText(
						buttonBitmaps[buttonPressed ? 1 : 0], buttonLabel,
						(GameConstants.screenWidth - buttonBitmaps[0].getWidth()) >> 1,
						bottom - 55,
						canvas, paint, 0xFFFFFFFF, 0xFF000000, 0);
				
			} catch (Exception e) {
				// The dialog is being closed.
				if (showing)
					e.printStackTrace();
			}
		}
	}

	/**
	 * A release on the close button resets the dialog. The input box then gets the event first,
	 * and the confirm button sees it only when the input box does not consume it.
	 */
	public void onTouchEvent(MotionEvent event) {
		try {
			int eventX = (int) event.getX();
			int eventY = (int) event.getY();
			int eventAction = event.getAction();

			if (DialogFrame.getInstance().isCloseClicked(eventX, eventY,
					eventAction)) {
				reset();
			}

			if (!handleSubmitButtonTouch(eventX, eventY, eventAction))
				handleConfirmTouch(eventX, eventY, eventAction);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	

	/**
	 * Scan for any interactions with the user input box, and if the user
	 * touches it, a dialog will be opened to take the user's input.
	 */
	private boolean handleSubmitButtonTouch(int eventX, int eventY,
			int eventAction) {
		// ACTION_UP does not recheck the position: a move out of the box already cleared
		// submitPressed, so a release opens the input dialog only when the touch stayed inside.
		switch (eventAction) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (buttonRect.contains(eventX, eventY)) {
				submitPressed = true;
				return true;
			}
			submitPressed = false;
			break;
		case MotionEvent.ACTION_UP:
			if (submitPressed) {
				showInputDialog();
				submitPressed = false;
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Scan for any interactions with the confirmation button.
	 */
	private void handleConfirmTouch(int eventX, int eventY, int eventAction) {
		switch (eventAction) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The hit area is inset 100 px from both sides and covers the last 60 px of the
			// dialog; with left 170, right 630 and bottom 415 that is x 271 to 529 and y 356 to
			// 414.
			if (eventX > left + 100 && eventX < right - 100
					&& eventY > bottom - 60 && eventY < bottom)
				buttonPressed = true;
			else
				buttonPressed = false;
			break;
		case MotionEvent.ACTION_UP: {
			if (buttonPressed) {
				// An empty or missing code shows an alert and keeps the dialog open; otherwise the
				// code is sent with activationId and the dialog is reset.
				if (inputText != null && inputText.length() > 0) {
					//发送请求
					GameData.getInstance().sendIntText(activationId, inputText);
					reset();
				} else {
					AlertDialog2.getInstance().showMessage((byte) 0, "提示", "激活码不可为空");
					buttonPressed = false;
				}
			}
		}
			break;
		}
	}
	
	public void showInputDialog() {
		// The inflater is cached until a click listener or reset clears it.
		if(inflater == null){
			inflater = LayoutInflater.from(NetGameActivity.instance);
		}
        final View textEntryView = inflater.inflate(R.layout.dialog, null);
        final EditText input = (EditText)textEntryView.findViewById(R.id.text);

		final AlertDialog.Builder alert = new AlertDialog.Builder(
				NetGameActivity.instance);

		alert.setTitle("请输入激活码");
        alert.setView(textEntryView);
        
        // 设置一个PositiveButton
        alert.setPositiveButton("确定", new PositiveClickListener(this, input));
        // 设置一个NegativeButton
        alert.setNegativeButton("取消", new NegativeClickListener(this));
        // Not cancelable, so the text-entry dialog closes only through its two buttons, whose
        // listeners write back into this object.
        alert.setCancelable(false);
        alert.show();
	}
	
	/**
	 * Clears the shared showing flag, all strings and images, and the singleton reference; draw
	 * stops at once, and getInstance then builds a new object that needs show again.
	 */
	public void reset() {
		showing = false;
		inflater = null;
		buttonRect = null;
		title = null;
		message = null;
		inputText = null;
		buttonLabel = null;
		if (buttonBitmaps != null) {
			for (int i = 0; i < buttonBitmaps.length; i++) {
				if (buttonBitmaps[i] != null)
					buttonBitmaps[i] = null;
			}
			buttonBitmaps = null;
		}
		instance = null;
	}
}
