/*
 * Shows a scrollable task panel over a dimmed screen. loadTask pulls the title, wrapped purpose
 * and description text, and the task's step entries from GameData, and sorts the steps into text
 * rewards and item rewards with icons. draw then stacks the purpose, description, reward and item
 * sections inside a clipped area shifted up by scrollLine rows, and adds the scroll bar and accept
 * label. drawItems works out the scroll range on the first draw after reset, and onTouch either
 * drags the thumb or acts on ConfirmButton's result when the finger is lifted. loadTask must run
 * before draw, which relies on the text and arrays it fills.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;

import java.util.Vector;

import elnofen.core.GameConstants;
import elnofen.data2.DialogController;
import elnofen.data2.GameData;
import elnofen.model.ShopGoodsEntry;
import elnofen.io.DrawHelper;

public class TaskDialog
{
	/**
	 * Lazily built by getInstance; dispose clears it, so the next getInstance builds a new dialog
	 * and reloads its images.
	 */
	static TaskDialog	instance			= null;
	/**
	 * Static flag that gates both draw and onTouch; loadTask sets it and either button result
	 * clears it.
	 */
	public static boolean visible			= false;
	public int				 panelX				 = 0;
	int							 panelY				 = 0;
	int							 panelWidth		 = 0;
	Vector						rewards			 = new Vector();
	Vector						items			 = new Vector();
	Bitmap[]					 itemIcons		 = null;
	Bitmap						defaultIcon	 = null;
	int						  itemCount		 = 0;
	int						  rewardCount	 = 0;
	Rect[]						itemRects		 = null;
	int						  lineHeight	 = 24;
	public byte				  taskIndex		 = 0;
	String						title			 = null;
	String[]					 descLines		 = null;
	int						  descLineCount	 = 0;
	String[]					 purposeLines	 = null;
	/**
	 * Stays -1 until loadTask sets it to the wrapped line count.
	 */
	int						  purposeLineCount = -1;
	ShopGoodsEntry[]			 taskEntries	 = null;
	Bitmap[]					 buttonImages	 = null;
	/**
	 * Thumb position in pixels along the track, kept within 0..240; scrollStep is how many pixels
	 * it moves per content row.
	 */
	int						  scrollOffset	 = 0;
	int						  scrollStep	 = 0;
	boolean					 dragging		 = false;
	Rect						scrollThumb	 = null;
	int						  lastTouchX;
	int						  lastTouchY;
	int						  maxScrollLine	 = 0;
	/**
	 * Number of rows the content is shifted up, clamped to 0..maxScrollLine.
	 */
	int						  scrollLine	 = 0;
	/**
	 * Set by reset so the next drawItems recomputes maxScrollLine and scrollStep once.
	 */
	boolean					 needsLayout	 = false;

	public TaskDialog()
	{
		try
		{
			// The panel geometry is copied from the button after it is positioned, so panelWidth
			// comes from its buttonX.
			ConfirmButton.getInstance().setPosition(490, 470);
			panelX = ConfirmButton.getInstance().boxX;
			panelY = ConfirmButton.getInstance().boxY;
			panelWidth = ConfirmButton.getInstance().buttonX;
			buttonImages = null;
			buttonImages = new Bitmap[4];
			// Loads alert/11.png to alert/14.png; drawScrollBar uses index 0 as a track segment, 1
			// as the track end cap and 3 as the thumb.
			for (int i = 0; i < 4; i++)
				buttonImages[i] = DrawHelper.loadImage("alert/" + (i + 11) + ".png");

			scrollThumb = null;
			scrollThumb = new Rect();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static TaskDialog getInstance()
	{
		if (instance == null)
			instance = new TaskDialog();

		return instance;
	}

	public static void setInstance(TaskDialog instance)
	{
		TaskDialog.instance = instance;
	}

	public void loadTask(byte index)
	{
		try
		{
			// Zeroes the scroll state so each newly loaded task starts at the top.
			reset();
			taskIndex = index;
			visible = true;
			if (items != null)
				items.removeAllElements();

			if (rewards != null)
				rewards.removeAllElements();

			title = null;
			title = GameData.getInstance().programTexts[index][2];
			Paint p = new Paint();
			p.setTextSize(18.0F);
			descLines = null;
			// Text is wrapped to panelWidth - 80 at 18 px, the same size the draw methods use;
			// programTexts row slots 2, 7 and 8 give the title, description and purpose.
			descLines = DrawHelper.getInstance().wrapText(GameData.getInstance().programTexts[index][7], panelWidth - 80, p);
			descLineCount = descLines.length;
			purposeLines = null;
			purposeLines = DrawHelper.getInstance().wrapText(GameData.getInstance().programTexts[index][8], panelWidth - 80, p);
			purposeLineCount = purposeLines.length;
			taskEntries = null;
			taskEntries = GameData.getInstance().programs[index].steps;
			byte shopLen = (byte)taskEntries.length;

			for (int i = 0; i < shopLen; i++)
				switch (taskEntries[i].type)
				{
				// Types 0, 4 and 7 become text rewards with the price as their value, type 1
				// becomes an item, and any other type is skipped.
				case 0:
				case 4:
				case 7:
					TextEntry reward = new TextEntry();
					reward.text = taskEntries[i].description;
					reward.value = taskEntries[i].price;
					rewards.addElement(reward);
					break;

				case 1:
					TextTriple itm = new TextTriple();
					// the name is stored as "<id>&<icon>"
					String[] fields = taskEntries[i].name.split("&");

					// For example, the name "12&x" gives value "12" and description "x", which
					// later loads item/x_1.png; a name without "&" throws here, and the catch ends
					// the rest of loading.
					itm.value = fields[0];
					itm.description = fields[1];
					itm.name = taskEntries[i].description;
					items.addElement(itm);
					break;
				}

			itemCount = 0;
			itemCount = items.size();
			rewardCount = 0;
			rewardCount = rewards.size();
			// Drops the previous task's icons and rects before new arrays are sized to this task's
			// itemCount.
			if (itemIcons != null)
			{
				for (int i = 0; i < itemIcons.length; i++)
					if (itemIcons[i] != null)
					{
						itemIcons[i] = null;
						itemRects[i] = null;
					}

				itemIcons = null;
				itemRects = null;
			}

			defaultIcon = null;
			defaultIcon = DrawHelper.loadImage("item/default.png");
			itemIcons = new Bitmap[itemCount];
			itemRects = new Rect[itemCount];
			for (int i = 0; i < itemCount; i++)
			{
				itemRects[i] = new Rect();
				TextTriple itm = (TextTriple)items.elementAt(i);
				// A failed load leaves a null slot, and drawItems draws defaultIcon in its place.
				itemIcons[i] = DrawHelper.loadImage("item/" + itm.description + "_1.png");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void draw(Canvas canvas, Paint paint)
	{
		try
		{
			if (visible)
			{
				// Alpha 204 of 255 dims the whole screen; setAlpha(255) restores full opacity for
				// what follows.
				paint.setColor(Color.argb(204, 34, 31, 31));
				DrawHelper.getInstance().fillRoundRect(canvas, paint, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight, 6, 6);
				paint.setAlpha(255);
				ConfirmButton.getInstance().draw(canvas, paint);
				drawTitle(canvas, paint);
				int offsetX = panelX + 10;
				// Content starts scrollLine rows higher; for example, scrollLine 2 lifts every
				// section by 48 px.
				int drawY = panelY + 65 - scrollLine * lineHeight;
				// REPLACE discards any earlier clip, so the full-screen clip below must be
				// restored before the scroll bar and label are drawn.
				canvas.clipRect(panelX + 10, panelY + 43, panelX + panelWidth - 40, panelY + 65 + lineHeight * 14,
						Region.Op.REPLACE);
				 drawPurpose(canvas, paint, offsetX, drawY);
				// The section heights are at least 3 lines for purpose and 5 for description,
				// growing with the wrapped line counts, and rewardCount + 1 for rewards.
				drawY += Math.max(3, purposeLineCount) * lineHeight;
				drawDescription(canvas, paint, offsetX, drawY);
				drawY += Math.max(5, descLineCount) * lineHeight;
				drawRewards(canvas, paint, offsetX, drawY);
				drawY += (rewardCount + 1) * lineHeight;
				drawItems(canvas, paint, offsetX, drawY);
				canvas.clipRect(0.0F, 0.0F, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
				drawScrollBar(canvas, paint);
				String buttonText = "接受";
				float textWidth = paint.measureText(buttonText);
				// Centres the label horizontally, and btnY places it as far above the bottom edge
				// as panelY is below the top, less 23 px.
				int textX = (int)((GameConstants.screenWidth - textWidth) / 2.0F);
				int btnY = GameConstants.screenHeight - panelY - 23;
				// -256 is opaque yellow and -16777216 opaque black, used for the text and its
				// shadow.
				DrawHelper.getInstance().drawShadowText(buttonText, canvas, paint, textX, btnY, -256, -16777216);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void drawPurpose(Canvas canvas, Paint paint, int offsetX, int drawY)
	{
		try
		{
			paint.setTextSize(22.0F);
			DrawHelper.getInstance().drawShadowText("任务目的", canvas, paint, offsetX, drawY, -16711936, -16777216);
			paint.setColor(-1);
			paint.setTextSize(18.0F);

			for (int i = 0; i < purposeLineCount; i++)
			{
				paint.setTextSize(18.0F);
				// Lines are drawn 20 px apart, while draw reserves lineHeight (24) per line, so
				// each section keeps some slack below it.
				canvas.drawText(purposeLines[i], offsetX + 20, drawY + 24 + i * 20, paint);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onTouch(MotionEvent event)
	{
		try
		{
			if (visible)
			{
				int action = event.getAction();
				byte btnResult = ConfirmButton.getInstance().onTouch(event);
				// Action values follow MotionEvent: 0 is down, 1 is up, 2 is move. While dragging,
				// each down or move event is compared with the last y, and a movement of 4 px or
				// more moves one row. For example, moving up 5 px gives y_diff 5, which pulls the
				// thumb back by scrollStep and lowers scrollLine by 1.
				if (dragging)
					switch (action)
					{
					case 1:
						dragging = false;
						break;

					case 0:
					case 2:
						int x = (int)event.getX();
						int y = (int)event.getY();
						int y_diff = lastTouchY - y;
						if (y_diff >= 4)
						{
							scrollOffset -= scrollStep;
							if (scrollOffset < 0)
								scrollOffset = 0;
							else
							{
								scrollLine--;
								if (scrollLine < 0)
									scrollLine = 0;
							}
						}


						if (y_diff <= -4)
						{
							scrollOffset += scrollStep;
							// 240 is the thumb's full travel, matching the 240 / maxScrollLine
							// used to derive scrollStep.
							if (scrollOffset > 240)
								scrollOffset = 240;
							else
							{
								scrollLine++;
								if (scrollLine > maxScrollLine)
									scrollLine = maxScrollLine;
							}
						}


						lastTouchX = x;
						lastTouchY = y;
						break;
					}
				else
					switch (action)
					{
					case 1:
						// -1 means no button was hit; 0 just closes, and 1 sends taskIndex to
						// DialogController before closing.
						if (btnResult != -1)
							switch (btnResult)
							{
							case 0:
								visible = false;
								break;

							case 1:
								DialogController.getInstance().sendIdFromList((int)taskIndex);
								visible = false;
								break;
							}

						break;

					case 0:
						int px = (int)event.getX();
						int py = (int)event.getY();
						// Dragging starts only when the finger goes down inside the rect that the
						// last drawScrollBar set around the thumb.
						if (scrollThumb != null && scrollThumb.contains(px, py))
						{
							dragging = true;
							lastTouchX = px;
							lastTouchY = py;
						}
						break;
					}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onPause()
	{
	}

	public void drawScrollBar(Canvas canvas, Paint paint)
	{
		try
		{
			int posX = panelX + panelWidth - 30;
			int posY = panelY + 90;
			// The top cap is drawn with transform code 3, then nine 30 px segments follow, so the
			// track covers 270 px below posY + 24 before the plain bottom cap.
			DrawHelper.getInstance().drawTransformedBitmap(canvas, buttonImages[1], 0, 0, 25, 24, 3, posX - 4, posY,
					paint);
			int drawY = 0;
			for (int i = 0; i < 9; i++)
			{
				drawY = posY + 24 + i * 30;
				canvas.drawBitmap(buttonImages[0], posX, drawY, paint);
			}

			canvas.drawBitmap(buttonImages[1], posX - 4, drawY + 30, paint);
			// The thumb sits scrollOffset pixels down the track, so it travels between posY + 24
			// and posY + 264.
			canvas.drawBitmap(buttonImages[3], posX - 2, posY + 24 + scrollOffset, paint);
			// touch area around the thumb, larger than the image itself
			if (scrollThumb != null)
				scrollThumb.set(posX - 12, posY + 24 + scrollOffset - 10, posX + 40 - 2, posY + 24 + scrollOffset + 50);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void drawDescription(Canvas canvas, Paint paint, int offsetX, int drawY)
	{
		try
		{
			if (descLineCount > 0)
			{
				paint.setTextSize(22.0F);
				DrawHelper.getInstance().drawShadowText("任务描述", canvas, paint, offsetX, drawY, -16711936, -16777216);
				paint.setTextSize(18.0F);
				paint.setColor(-1);

				for (int i = 0; i < descLineCount; i++)
					canvas.drawText(descLines[i], offsetX + 20, drawY + 24 + i * 20, paint);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void reset()
	{
		scrollLine = scrollOffset = scrollStep = maxScrollLine = 0;
		needsLayout = true;
	}

	public void drawTitle(Canvas canvas, Paint paint)
	{
		try
		{
			paint.setTextSize(25.0F);
			// Holds the title's measured width, used to centre it.
			float buttonY = paint.measureText(title);
			int textX = (int)((GameConstants.screenWidth - buttonY) / 2.0F);
			int textY = panelY + 33;
			DrawHelper.getInstance().drawShadowText(title, canvas, paint, textX, textY, -1, -16777216);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void drawItems(Canvas canvas, Paint paint, int offsetX, int drawY)
	{
		try
		{
			if (itemCount > 0)
			{
				paint.setTextSize(22.0F);
				DrawHelper.getInstance().drawShadowText("物品奖励", canvas, paint, offsetX, drawY, -16711936, -16777216);
				paint.setTextSize(18.0F);
				paint.setColor(-1);
				// Each item row is 55 px tall, with the icon at the left edge and the name 50 px
				// to the right on a baseline 33 px down.
				drawY += 10;

				for (int i = 0; i < itemCount; i++)
				{
					TextTriple itm = (TextTriple)items.elementAt(i);
					canvas.drawText(itm.name, offsetX + 50, drawY + 33, paint);
					if (itemIcons[i] != null)
						canvas.drawBitmap(itemIcons[i], offsetX, drawY, paint);
					else
						canvas.drawBitmap(defaultIcon, offsetX, drawY, paint);

					if (itemRects[i] != null)
						itemRects[i].set(offsetX, drawY - 10, offsetX + 80, drawY + 55);

					drawY += 55;
				}

				// once per task: lines beyond the 12 visible ones become scrollable
				if (needsLayout)
				{
					// Converts everything drawn since the content top into rows; for example,
					// ending 408 px below panelY + 65 gives 17 rows, so maxScrollLine is 5 and
					// scrollStep is 48. When a task has no items, this block never runs and the
					// range stays 0.
					int pxDiff = (drawY - (panelY + 65)) / lineHeight;
					if (pxDiff > 12)
					{
						maxScrollLine = pxDiff - 12;
						// Only reached when pxDiff > 12, so maxScrollLine is at least 1 and the
						// division is safe. For example, pxDiff 15 gives maxScrollLine 3 and
						// scrollStep 80 pixels of thumb travel per line.
						scrollStep = 240 / maxScrollLine;
					}

					needsLayout = false;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void dispose()
	{
		try
		{
			// Releases the shared button first, then drops the dialog's own bitmaps.
			ConfirmButton.getInstance().release();
			int i;
			if (itemIcons != null)
			{
				for (i = 0; i < itemIcons.length; i++)
					itemIcons[i] = null;

				itemIcons = null;
			}

			if (buttonImages != null)
			{
				for (i = 0; i < 4; i++)
					buttonImages[i] = null;

				buttonImages = null;
			}

			defaultIcon = null;
			if (instance != null)
				instance = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void drawRewards(Canvas canvas, Paint paint, int offsetX, int drawY)
	{
		try
		{
			if (rewardCount > 0)
			{
				paint.setTextSize(22.0F);
				DrawHelper.getInstance().drawShadowText("任务奖励", canvas, paint, offsetX, drawY, -16711936, -16777216);
				paint.setColor(-1);

				for (int i = 0; i < rewardCount; i++)
				{
					paint.setTextSize(18.0F);
					TextEntry data = (TextEntry)rewards.elementAt(i);
					StringBuffer buf = new StringBuffer();
					if (data != null)
					{
						buf.append(data.text);
						// A zero value is left out, so the line reads "text" rather than "text :
						// 0".
						if (data.value != 0)
						{
							buf.append(" : ");
							buf.append(data.value);
						}
					}

					// Rewards are 24 px apart, which fits the rewardCount + 1 rows that draw
					// reserves (one header row plus one row per reward).
					canvas.drawText(buf.toString(), offsetX + 20, drawY + 24 + i * 24, paint);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
