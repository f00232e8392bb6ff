/*
 * Draws a feedback panel with a text area and a send button, and turns taps on them into an input
 * dialog or a send of the typed text. getInstance makes one shared instance, and the static
 * visible flag gates both draw and onTouch. draw recomputes the two hit rectangles each frame, so
 * onTouch relies on draw having run since the panel was shown. Typed text comes back through the
 * confirm listener, which fills inputText and wrappedLines. The inflater field marks an open
 * dialog and is cleared by either dialog button.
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
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;
import elnofen.io.DrawHelper;

// Customer service panel: a text area that opens an input dialog and a send button.
public class FeedbackPanel {
	/**
	 * Shared instance; releaseBitmaps clears it so the next getInstance builds and loads a fresh
	 * panel.
	 */
	static FeedbackPanel instance = null;
	public static boolean visible = false;
	Bitmap[] bitmaps = null;
	/**
	 * Used as both the number of button images and the number of hit rectangles.
	 */
	final int imageCount = 2;
	/**
	 * Frame whose centred layout gives left, top, width and height, copied once in the
	 * constructor.
	 */
	AlertBox bounds = null;
	int left = 0;
	int top = 0;
	int width = 0;
	int height = 0;
	Rect[] buttonRects = null;
	/**
	 * Number of wrapped lines to draw; the send path sets it to -1, which fails the
	 * greater-than-zero check and brings back the placeholder text.
	 */
	int lineCount = 0;
	/**
	 * Index of the rectangle touched on ACTION_DOWN, or -1 when none.
	 */
	int pressedButton = -1;
	String inputText = null;
	String[] wrappedLines = null;
	LayoutInflater inflater = null;

	public FeedbackPanel() {
		try {
			bitmaps = new Bitmap[imageCount];
			buttonRects = new Rect[imageCount];
			for (int i = 0; i < imageCount; i++) {
				buttonRects[i] = new Rect();
				// Loads alert/6.png and alert/7.png; draw uses the second one as the send button's
				// pressed image.
				bitmaps[i] = DrawHelper.loadImage("alert/" + (i + 6) + ".png");
			}
			bounds = new AlertBox();
			bounds.layoutCentered(420, 470, true);
			left = bounds.offsetX;
			top = bounds.offsetY;
			width = bounds.width;
			height = bounds.height;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static FeedbackPanel getInstance() {
		if (instance == null) {
			instance = new FeedbackPanel();
		}
		return instance;
	}

	public void draw(Canvas canvas, Paint vPaint) {
		try {
			if (!visible) {
				return;
			}
			if (bounds != null) {
				bounds.draw(canvas, vPaint);
			}
			vPaint.setTextSize(25);
			// Centres the title horizontally on the whole screen, not just on the panel.
			DrawHelper.getInstance().drawShadowText("联系客服", canvas, vPaint,
					(int) ((GameConstants.screenWidth - vPaint
							.measureText("联系客服")) / 2), top + 30, 0xffffffff,
					0xff000000);
			vPaint.setColor(Color.argb(200, 0, 0, 0));
			DrawHelper.getInstance().fillRoundRect(canvas, vPaint, left + 5,
					top + 46, width - 10, height - 110, 6, 6);
			// Index 0 is the text area, index 1 the send button.
			buttonRects[0].set(left, top + 46, left + width, top + height - 150);
			vPaint.setAlpha(255);
			vPaint.setTextSize(20);
			vPaint.setColor(Color.WHITE);
			// Rows are 27 pixels apart from top+70, so the third line is drawn at top+124.
			if (lineCount > 0) {
				for (int i = 0; i < lineCount; i++) {
					canvas.drawText(wrappedLines[i], left + 6,
							top + 70 + i * 27, vPaint);
				}
			} else {
				vPaint.setColor(Color.rgb(133, 126, 124));
				canvas.drawText("点击输入建议内容", left + 7, top + 70, vPaint);
			}
			int x = left + width - 116;
			int y = top + height - 50;
			if (pressedButton == 1) {
				canvas.drawBitmap(bitmaps[1], x, y, vPaint);
			} else {
				canvas.drawBitmap(bitmaps[0], x, y, vPaint);
			}
			// The send hit box starts 5 pixels before the image origin and reaches x+130 and y+60.
			buttonRects[1].set(x - 5, y - 5, x + 130, y + 60);
			DrawHelper.getInstance().drawShadowText("发送", canvas, vPaint,
					(int) ((x + 111) - (111 + vPaint.measureText("发送")) / 2),
					y + 27, 0xffffffff, 0xff000000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTouch(MotionEvent vEvent) {
		try {
			if (!visible) {
				return;
			}
			// The close test runs before the action switch, so any action on the close area hides
			// the panel.
			if (bounds != null && bounds.isCloseHit(vEvent)) {
				visible = false;
				return;
			}
			int x;
			int y;
			switch (vEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x = (int) vEvent.getX();
				y = (int) vEvent.getY();
				for (int i = 0; i < imageCount; i++) {
					// If the point lies in both rectangles, the later index wins.
					if (buttonRects[i].contains(x, y)) {
						pressedButton = i;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// The action fires on release wherever the finger lifts, as long as a rectangle
				// was hit on press.
				if (pressedButton != -1) {
					switch (pressedButton) {
					case 0:
						showInputDialog();
						break;
					case 1:
						// With no text entered yet, send opens the input dialog instead of
						// sending.
						if (wrappedLines == null) {
							showInputDialog();
						} else {
							GameData.getInstance().sendStringStr(inputText);
							visible = false;
						}
						// Clears the text after either branch so the next draw shows the
						// placeholder.
						wrappedLines = null;
						lineCount = -1;
						break;
					}
				}
				pressedButton = -1;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onUpdate() {

	}

	/**
	 * Drops the button images and the shared instance, so getInstance must rebuild and reload
	 * everything.
	 */
	public void releaseBitmaps() {
		try {
			if (bitmaps != null) {
				for (int i = 0; i < imageCount; i++) {
					bitmaps[i] = null;
				}
				bitmaps = null;
			}
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showInputDialog() {
		// A non-null inflater means a dialog is already open.
		if (inflater == null) {
			// NetGameActivity.instance serves as the context for both the inflater and the dialog.
			this.inflater = LayoutInflater.from(NetGameActivity.instance);
			View view = inflater.inflate(R.layout.commoninput, null);
			EditText textInput = (EditText) view.findViewById(R.id.comtext);
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					NetGameActivity.instance);
			dialogBuilder.setTitle("输入信息");
			dialogBuilder.setView(view);
			dialogBuilder.setPositiveButton("确定",
					new FeedbackConfirmListener(this, textInput));
			dialogBuilder.setNegativeButton("取消",
					new FeedbackCancelListener(this));
			// The dialog cannot be dismissed by cancelling; it closes only through its two
			// buttons, and each clears inflater. Otherwise inflater would stay set and block later
			// dialogs.
			dialogBuilder.setCancelable(false);
			dialogBuilder.show();
		}
	}
}
