/*
 * Shows a pop-up list of payload options over a scroll image, highlights the row under the finger
 * and sends the chosen option's payload through NetClient. show must run before draw: it loads the
 * background, sets the letter prefixes, computes the menu origin and resets the hit rectangles and
 * the selection. draw lazily builds one hit rectangle per option, and onTouch tests those
 * rectangles. Releasing on a selected row sends its payload and calls hide, which drops all state,
 * including the singleton, so the next getInstance starts fresh.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;
import elnofen.io.TextRenderer;
import elnofen.model.PayloadBlob;
import elnofen.net.NetClient;

public class ChannelMenu {
	private static ChannelMenu instance = null;

	/**
	 * Static flag that show sets and hide clears; draw prints caught exceptions only while it is
	 * true.
	 */
	public static boolean visible = false;
	
	private int imageWidth;
	private int imageHeight;

	/**
	 * Index of the highlighted option, or -1 when no row is under the finger.
	 */
	private byte selectedIndex;

	private PayloadBlob[] options = null;
	private Bitmap background = null;

	private Rect[] hitRects = null;
	private String[] labels = null;

	private String title = null;

	private int menuX;
	private int menuY;

	private int offsetX;
	private int offsetY;

	private ChannelMenu() {
	}

	public static ChannelMenu getInstance() {
		if (instance == null) {
			instance = new ChannelMenu();
		}
		return instance;
	}

	public void draw(Canvas canvas, Paint paint) {
		try {
			canvas.drawBitmap(background, (GameConstants.screenWidth - imageWidth) / 2,
					(GameConstants.screenHeight - imageHeight) / 2, paint);
			paint.setTextSize(18f);
			paint.setColor(Color.rgb(243, 192, 23));

			TextRenderer.getInstance().drawWrappedText(title, canvas, paint, menuX, menuY,
					GameConstants.screenWidth - menuX, menuY + 40, 0, 1);
			if (options != null) {
				// Hit rectangles are built on the first draw after show. Rows start 48 px below
				// menuY, are 40 px apart and 36 px tall, so row 2 spans menuY + 128 to menuY +
				// 164.
				if (hitRects == null) {
					hitRects = new Rect[options.length];
				}
				paint.setTextSize(16f);
				for (int i = 0; i < options.length; i++) {
					if (hitRects[i] == null) {
						hitRects[i] = new Rect(menuX, menuY + 48 + i * 40, GameConstants.screenWidth - menuX,
								menuY + 48 + i * 40 + 36);
					}
					if (selectedIndex == i) {
						paint.setColor(0xffff0000);
					} else {
						paint.setColor(Color.rgb(54, 243, 23));
					}
					// Each row's text is its letter prefix followed by the option name, wrapped
					// inside that row's hit rectangle.
					TextRenderer.getInstance().drawWrappedText(labels[i] + options[i].name, canvas, paint,
							hitRects[i].left, hitRects[i].top, hitRects[i].right, hitRects[i].bottom,
							0, 1);
				}
			}
		} catch (Exception e) {
			if (visible) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * touch event
	 */
	public void onTouch(MotionEvent event) {
		if (hitRects != null) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// The labelled switch lets a hit leave the whole switch at once, skipping the reset to
			// -1 that follows the loop.
			touch: switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE: {
				int size = hitRects.length;
				for (int i = 0; i < size; i++) {
					if (hitRects[i].contains(x, y)) {
						selectedIndex = (byte) i;
						break touch;
					}
				}
				// nothing under the finger
				selectedIndex = -1;
			}
				break;
			case MotionEvent.ACTION_UP: {
				// On release, a selection inside options sends that option's payload and closes
				// the menu; any other index only clears the selection.
				if (selectedIndex != -1) {
					if (options != null && options.length > selectedIndex) {
						NetClient.getInstance().buildPacket(options[selectedIndex].payload);
						hide();
					} else {
						selectedIndex = -1;
					}
				}
			}
				break;
			}
		}
	}

	public void show(String title, PayloadBlob[] items) {
		try {
			this.title = title;
			this.options = items;

			// The background is loaded once per instance; hide nulls it, so the next show loads it
			// again.
			if (background == null) {
				this.background = DrawHelper.loadImage("alert/scrol.png");
			}
			if (labels == null) {
				labels = new String[] { "A、", "B、", "C、", "D、", "E、", "F、", "G、" };
			}
			imageWidth = background.getWidth();
			imageHeight = background.getHeight();
			offsetX = 60;
			offsetY = 92;
			// The menu origin is the top-left of the centred image plus fixed offsets. For
			// example, screen width 800 and image width 400 give menuX = 200 + 60 = 260.
			menuX = (GameConstants.screenWidth - imageWidth) / 2 + offsetX;
			menuY = (GameConstants.screenHeight - imageHeight) / 2 + offsetY;
			// Dropping the old rectangles makes the next draw rebuild them for the new options.
			hitRects = null;
			selectedIndex = -1;
			visible = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hide() {
		visible = false;
		if (background != null) {
			background = null;
		}
		options = null;
		hitRects = null;
		labels = null;
		title = null;
		// Clearing the singleton makes the next getInstance create a new menu with no leftover
		// state.
		instance = null;
	}
}
