/*
 * Shows a popup box with optional title lines above a row of option buttons and returns the byte
 * bound to the option the user releases on. show() checks that the labels and values have equal
 * length, loads the two button images, places a 160 px tall box at the given point (pulled back to
 * stay 4 px inside the screen) or centers it, and spaces the items evenly. handleTouch hides the
 * box for touches outside it, tracks the item under the finger on down and move, and on release
 * returns that item's value and hides the box. hide() clears all state, including the shared
 * instance.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;

//选择选项的提示框
public class OptionBar
{
	private static OptionBar instance = null;
	private int left;
	private int top;
	private int right;
	private int bottom;
	private int gap;
	private int itemWidth;
	private int itemHeight;
	private byte selectedItem;
	public static boolean visible = false;
	private Bitmap[] icons = null;
	private String[] titleLines = null;
	private String[] items = null;
	private byte[] values = null;

	public static OptionBar getInstance()
	{
		if(instance == null) instance = new OptionBar();
		return instance;
	}

	/**
	 * Returns -1 whenever no option is chosen by this event.
	 */
	public byte handleTouch(MotionEvent motionEvent)
	{
		if(!visible) return -1;

		int x = (int) motionEvent.getX();
		int y = (int) motionEvent.getY();

		// Edges count as inside; any event outside the box, release included, closes it.
		if((x < left) || (x > right) || (y < top) || (y > bottom))
		{
			hide();
			return -1;
		}

		switch(motionEvent.getAction())
		{
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_DOWN:
			{
				// The touch band starts 8 px above the drawn buttons and runs to the box bottom,
				// with half a gap of margin on each side.
				if((y > (bottom - 20 - itemHeight)) && (y < bottom)
						&& (x > left + gap / 2) && (x < right - gap / 2))
				{
					// With items 100 px wide and a gap of 20, x = left + 150 gives (150 - 10) /
					// 120 = 1, the second item; points right of the last slot are pulled back to
					// the last item.
					selectedItem = (byte) ((x - left - gap / 2) / (itemWidth + gap));
					selectedItem = (byte) (selectedItem < items.length ? selectedItem
							: items.length - 1);
				} else
				{
					selectedItem = -1;
				}
				break;
			}

			case MotionEvent.ACTION_UP:
			{
				// A release with no item under the finger keeps the box open.
				if(selectedItem != -1)
				{
					// The value is read before hide(), which sets values to null.
					byte value = values[selectedItem];
					hide();
					return value;
				}
				break;
			}
		}

		return -1;
	}

	public void draw(Canvas canvas, Paint paint)
	{
		if(!visible) return;
		try
		{
			DialogFrame.getInstance().drawPanel(canvas, paint, left, top,
					right, bottom);
			paint.setTextSize(18F);
			paint.setColor(0XFFFFFFFF);

			if(titleLines != null)
			{
				for(int i = 0; i < titleLines.length; i++)
				{
					canvas.drawText(titleLines[i], left + 16, top
							+ (18) + 16 + i * 22, paint);
				}
			}

			paint.setTextSize(16F);

			for(byte i = 0; i < items.length; i = (byte) (i + 1))
			{
				// The selected item uses the second image, the others the first.
				canvas.drawBitmap(icons[selectedItem == i ? 1 : 0], left
						+ gap + (itemWidth + gap) * i, bottom
						- 12 - itemHeight, paint);
				DrawHelper.getInstance().drawCenteredOutlinedText(
						items[i],
						(left + gap + (itemWidth + gap) * i),
						(bottom - 12 - itemHeight),
						itemWidth,
						itemHeight,
						canvas,
						paint,
						0XFFFFFFFF,
						0XFF000000,
						0);
			}
		} catch(Exception e)
		{
			// Errors are printed only while the box is still shown.
			if(visible)
			{
				e.printStackTrace();
			}
		}
	}

	public void show(String[] titles, String[] labels, byte[] itemValues,
			int posX, int posY)
	{
		try
		{
			if((labels != null)
					&& (itemValues != null)
					&& (labels.length == itemValues.length))
			{
				titleLines = titles;
				items = labels;
				values = itemValues;

				if(icons == null)
				{
					icons = new Bitmap[2];
					icons[0] = DrawHelper.loadImage("alert/19.png");
					icons[1] = DrawHelper.loadImage("alert/20.png");
				}

				itemWidth = icons[0].getWidth();
				itemHeight = icons[0].getHeight();
				// The width fits three items plus 80 px, whatever the item count.
				int width = itemWidth * 3 + 80;

				if((posX == -1) || (posY == -1))
				{
					// Shift binds looser than subtraction, so this halves screenWidth - width; 800
					// and 380 give 210.
					left = GameConstants.screenWidth - width >> 1;
					top = GameConstants.screenHeight - 160 >> 1;
				} else
				{
					left = (posX + width > GameConstants.screenWidth - 4) ? (GameConstants.screenWidth - width - 4)
							: posX;
					top = (posY + 160 > GameConstants.screenHeight - 4) ? (GameConstants.screenHeight - 160 - 4)
							: posY;
				}

				right = width + left;
				bottom = top + 160;
				// Splits the spare width into items + 1 gaps; 380 px with three 100 px items gives
				// gaps of 20.
				gap = (right - left - (items.length) * itemWidth)
						/ (items.length + 1);
				selectedItem = -1;
				visible = true;
			} else
			{
				// Missing or mismatched labels and values close the box instead of showing it.
				hide();
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void hide()
	{
		visible = false;
		icons = null;
		titleLines = null;
		items = null;
		values = null;
		// Clearing the instance makes the next getInstance create a new box, which reloads the
		// images.
		instance = null;
	}
}
