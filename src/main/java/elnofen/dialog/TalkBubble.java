/*
 * Shows a two-sided conversation overlay: each page pairs a speech block on the left with a reply
 * block on the right, and a tap advances to the next page. A '&'-separated string from loadText or
 * showText is split into pages and word-wrapped into leftLines and rightLines, and setPage then
 * sizes the scroll state for the current page. draw paints a dim overlay, TalkDialog3's frame and
 * both text columns, and clips each column to show only part of its lines. onTouch either drags a
 * column's scroll thumb or, on a plain tap, moves through the pages and finally opens a task
 * dialog chosen by type. The static showing flag gates drawing, and the draw methods and loaders
 * also clear it.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.battle.sprite.SpriteActor;
import elnofen.data2.DialogController;
import elnofen.data2.GameData;
import elnofen.io.DrawHelper;

public class TalkBubble
{
	/**
	 * Built lazily by getInstance; release sets it back to null, so the next getInstance call
	 * builds a fresh bubble.
	 */
	static TalkBubble instance = null;
	SpriteActor leftSprite = null;
	SpriteActor rightSprite = null;

	/**
	 * Wrap width passed to wrapText and used as the left clip width; it is TalkDialog3's box width
	 * minus 150.
	 */
	int textWidth = 0;
	public int baseX = 0;
	public int baseY = 0;
	/**
	 * Set by an ACTION_DOWN inside leftTouchArea and cleared by the next ACTION_UP; while it is
	 * set, taps do not turn the page.
	 */
	public boolean draggingLeft;
	public Rect leftTouchArea = null;
	/**
	 * Pixel offset of the left scroll thumb along its track, kept within 0..112.
	 */
	public int leftScrollOffset = 0;
	int lastLeftX = 0;
	int lastLeftY = 0;
	/**
	 * Number of lines beyond the six that fit; zero or negative means the column does not scroll.
	 */
	int maxLeftScroll = 0;
	/**
	 * Index of the first visible left line, kept within 0..maxLeftScroll; drawLeft shifts the text
	 * up by this many line heights.
	 */
	int leftLineIndex = 0;
	int leftScrollStep = 0;

	public int rightBaseX = 0;
	public int rightBaseY = 0;
	public boolean draggingRight;
	public Rect rightTouchArea = null;
	public int rightScrollOffset = 0;
	int lastRightX = 0;
	int lastRightY = 0;
	int maxRightScroll = 0;
	int rightLineIndex = 0;
	int rightScrollStep = 0;

	/**
	 * Number of pages, taken as half the count of '&' segments and rounded down.
	 */
	int optionCount = 0;
	/**
	 * Page being shown; it indexes both leftLines and rightLines.
	 */
	int currentIndex = 0;
	String[][] leftLines = null;
	int leftLineCount = 0;
	String[][] rightLines = null;
	int rightLineCount = 0;
	/**
	 * Decides what opens once the last page is passed: 1 opens TaskDialog, 3 opens TaskDialog2,
	 * and any other value only stays on the last page.
	 */
	public byte type;
	byte targetId = 0;

	Bitmap arrowBitmap = null;
	// 闪烁图标帧号
	int blinkFrame = 0;
	// 是否显示气泡
	public static boolean showing;
	// 首次结束对话时同时提示消息并打开任务
	public static boolean firstPrompt = true;
	/**
	 * Index 0 is the scroll track and index 1 is the thumb drawn along it; both columns use them.
	 */
	Bitmap[] frameBitmaps = null;
	final int MAX_FRAMES = 2;

	// 气泡框大小
	public int boxWidth;
	public int boxHeight;

	public static TalkBubble getInstance()
	{
		if (TalkBubble.instance == null)
			TalkBubble.instance = new TalkBubble();
		return TalkBubble.instance;
	}

	public static void setInstance(TalkBubble instance)
	{
		TalkBubble.instance = instance;
	}

	/**
	 * Calls TalkDialog3 reset before reading its positions and box size, so the bubble's layout
	 * follows TalkDialog3's current geometry. An exception is only printed and leaves the later
	 * fields unset.
	 */
	public TalkBubble()
	{
		try
		{
			TalkDialog3.getInstance().reset();
			this.textWidth = TalkDialog3.getInstance().boxWidth - 150;

			this.baseX = TalkDialog3.getInstance().leftX;
			this.baseY = TalkDialog3.getInstance().leftY;

			this.rightBaseX = TalkDialog3.getInstance().rightX;
			this.rightBaseY = TalkDialog3.getInstance().rightY;

			boxWidth = TalkDialog3.getInstance().boxWidth;
			boxHeight = TalkDialog3.getInstance().boxHeight;

			arrowBitmap = DrawHelper.loadImage("talk/5.png");
			frameBitmaps = new Bitmap[MAX_FRAMES];
			// Loads talk/8.png into slot 0 and talk/9.png into slot 1.
			for (int i = 0; i < MAX_FRAMES; i++)
			{
				// 滚动条图片
				String btnName = "talk/" + (i + 8) + ".png";
				frameBitmaps[i] = DrawHelper.loadImage(btnName);
			}
			leftTouchArea = null;
			leftTouchArea = new Rect();
			rightTouchArea = null;
			rightTouchArea = new Rect();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Ignores an index past the last page; otherwise it recomputes the scroll limits and steps for
	 * that page's two columns.
	 */
	public void setPage(int index)
	{

		if (index > optionCount - 1)
			return;

		// Zeroing the steps first means a page with six lines or fewer keeps a step of 0, even
		// when the previous page scrolled.
		resetScroll();
		leftLineCount = 0;
		leftLineCount = leftLines[index].length;

		// 超过6行时按滚动条长度112计算每次滚动的步长
		maxLeftScroll = leftLineCount - 6;
		// For example, 10 lines give maxLeftScroll 4 and a step of 112 / 4 = 28 pixels. With 6
		// lines or fewer, the step stays 0 and dragging does nothing.
		if (maxLeftScroll > 0)
			leftScrollStep = 112 / maxLeftScroll;

		rightLineCount = 0;
		rightLineCount = rightLines[index].length;
		maxRightScroll = rightLineCount - 6;
		if (maxRightScroll > 0)
			rightScrollStep = 112 / maxRightScroll;

	}

	/**
	 * Reads the '&'-separated text of programs[targetID]. With two or more segments it builds
	 * pages and shows the bubble; with one segment it skips the bubble and opens the task dialog
	 * for type 1 or 3 at once.
	 */
	public void loadText(int targetID, byte type)
	{
		try
		{
			targetId = (byte) targetID;
			currentIndex = 0;
			String str = GameData.getInstance().programs[targetID].version;
			String[] checkArr = str.split("&");

			int len = checkArr.length;
			if (len <= 1)
			{
				TalkBubble.showing = false;
			}
			else
			{
				TalkBubble.showing = true;
			}

			if (TalkBubble.showing)
			{
				optionCount = 0;
				// For example, "a&b&c&d" gives 4 segments and 2 pages: page 0 is (a, b) and page 1
				// is (c, d).
				optionCount = len >> 1;

				leftLines = null;
				leftLines = new String[optionCount][];

				rightLines = null;
				rightLines = new String[optionCount][];

				Paint mPaint = new Paint();
				mPaint.setTextSize(19.0F);

				int index = 0;
				for (int i = 0; i < len; i++)
				{
					str = checkArr[i];

					// Side is chosen by the segment's position i, not by a count of the kept
					// segments, so a skipped odd segment does not advance index.
					if (str == null || str.length() == 0)
						continue;

					if (i % 2 == 0)
					{
						leftLines[index] = DrawHelper.getInstance().wrapText(str, this.textWidth, mPaint);
					}
					else
					{
						rightLines[index] = DrawHelper.getInstance().wrapText(str, this.textWidth, mPaint);
						index++;

					}

					// Keeps writes inside the arrays; with 5 segments and 2 pages, segment 4 lands
					// on page 1's left side.
					if (index > optionCount - 1)
						index = optionCount - 1;

				}
				this.type = type;
				// Always opens on page 0 with its scroll reset.
				setPage(currentIndex);
			}
			else
			{
				// A single segment means there is nothing to page through, so the follow-up dialog
				// opens right away.
				int talkType = type;
				switch (talkType)
				{
					case 1:
						currentIndex = 0;
						TalkBubble.showing = false;
						TaskDialog.getInstance().loadTask(targetId);
					break;
					case 3:

						currentIndex = 0;
						TaskDialog2.getInstance().show(targetId);
						TalkBubble.showing = false;
					break;

				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void draw(Canvas c, Paint paint)
	{
		try
		{
			if (TalkBubble.showing)
			{
				// Hides the bubble instead of drawing it while TalkDialog3 reports it is not
				// ready.
				if (!TalkDialog3.getInstance().isReady())
				{
					TalkBubble.showing = false;
					return;
				}
				paint.setColor(Color.argb(204, 34, 31, 31));

				DrawHelper.getInstance().fillRoundRect(c, paint, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight, 6, 6);

				// Restores full opacity after the translucent overlay so that the frame and text
				// draw solid.
				paint.setAlpha(255);
				TalkDialog3.getInstance().draw(c, paint);

				drawLeft(c, paint);

				drawRight(c, paint);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Each event goes to exactly one of three modes: dragging the left thumb, dragging the right
	 * thumb, or tap handling. The ACTION_UP that ends a drag therefore never turns the page.
	 */
	public void onTouch(MotionEvent event)
	{
		try
		{
			int action = event.getAction();
			// 处理滚动的情况
			if (draggingLeft)
			{
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
					{
						int x = (int) event.getX();
						int y = (int) event.getY();

						// When y equals the last y, neither branch below runs.
						if (leftScrollStep != 0)
						{
							// A finger moving up scrolls back one step. For example, with a step
							// of 28 and an offset of 28, the offset becomes 0 and the line index
							// drops by one; from 0 it stays at 0 and the index is left as it is.
							if (lastLeftY - y > 0)
							{
								leftScrollOffset -= leftScrollStep;
								if (leftScrollOffset < 0)
								{
									leftScrollOffset = 0;
								}
								else
								{
									leftLineIndex--;
									if (leftLineIndex < 0)
										leftLineIndex = 0;
								}
							}
							// A finger moving down scrolls forward; once the offset would pass 112
							// it is pinned there and the line index stops growing.
							if (lastLeftY - y < 0)
							{
								leftScrollOffset += leftScrollStep;
								if (leftScrollOffset > 112)
								{
									leftScrollOffset = 112;

								}
								else
								{
									leftLineIndex++;
									if (leftLineIndex > maxLeftScroll)
									{
										leftLineIndex = maxLeftScroll;
									}
								}

							}
							// The reference point only moves while the column can scroll, so each
							// move is compared with the previous event.
							lastLeftX = x;
							lastLeftY = y;
						}

						break;
					}
					case MotionEvent.ACTION_UP:
					{

						draggingLeft = false;
						break;
					}
				}
			}
			else if (draggingRight)
			{
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
					{
						int x = (int) event.getX();
						int y = (int) event.getY();
						// Mirrors the left-column logic using the right column's fields.
						if (rightScrollStep != 0)
						{
							if (lastRightY - y > 0)
							{
								rightScrollOffset -= rightScrollStep;
								if (rightScrollOffset < 0)
								{
									rightScrollOffset = 0;
								}
								else
								{
									rightLineIndex--;
									if (rightLineIndex < 0)
										rightLineIndex = 0;
								}
							}
							if (lastRightY - y < 0)
							{
								rightScrollOffset += rightScrollStep;
								if (rightScrollOffset > 112)
								{
									rightScrollOffset = 112;

								}
								else
								{
									rightLineIndex++;
									if (rightLineIndex > maxRightScroll)
									{
										rightLineIndex = maxRightScroll;
									}
								}

							}
							lastRightX = x;
							lastRightY = y;
						}

						break;
					}
					case MotionEvent.ACTION_UP:
					{

						draggingRight = false;
						break;
					}
				}

			}
			else
			{
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
					{
						int x = (int) event.getX();
						int y = (int) event.getY();

						// Both areas can contain the point, but the left drag takes precedence on
						// later events because it is tested first.
						if (leftTouchArea.contains(x, y))
						{

							draggingLeft = true;
							lastLeftX = x;
							lastLeftY = y;
						}
						if (rightTouchArea.contains(x, y))
						{
							draggingRight = true;
							lastRightX = x;
							lastRightY = y;
						}
						break;
					}
					// A plain tap advances one page; passing the last page hands off to the dialog
					// that type selects.
					case MotionEvent.ACTION_UP:
					{

						currentIndex++;

						if (currentIndex > optionCount - 1)
						{
							switch (this.type)
							{
								case 1:
									currentIndex = 0;
									TalkBubble.showing = false;
									// On the first end with pending result text, it shows the
									// message, clears the text and opens the task. Later ends with
									// text only show the message. With no text, it only opens the
									// task.
									if (firstPrompt && !"".equals(DialogController.getInstance().resultText))
									{
										DialogController.getInstance().showMessage();
										DialogController.getInstance().resultText = "";
										TaskDialog.getInstance().loadTask(targetId);
										firstPrompt = false;
									}
									else if (!"".equals(DialogController.getInstance().resultText))
									{
										DialogController.getInstance().showMessage();
										DialogController.getInstance().resultText = "";
									}
									else
									{

										TaskDialog.getInstance().loadTask(targetId);
									}

								break;
								case 3:
									currentIndex = 0;
									TalkBubble.showing = false;
									TaskDialog2.getInstance().show(targetId);
								break;

							}

						}

						else
						{
							setPage(currentIndex);
						}

						break;
					}
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Same parsing as loadText, but for a supplied string and always with type 1, so the follow-up
	 * is TaskDialog for the last targetId loaded.
	 */
	public void showText(String str)
	{
		try
		{

			currentIndex = 0;
			String[] checkArr = str.split("&");

			int len = checkArr.length;
			if (len <= 1)
			{
				TalkBubble.showing = false;
			}
			else
			{
				TalkBubble.showing = true;
			}

			if (TalkBubble.showing)
			{
				optionCount = 0;
				optionCount = len >> 1;

				leftLines = null;
				leftLines = new String[optionCount][];

				rightLines = null;
				rightLines = new String[optionCount][];

				Paint mPaint = new Paint();
				mPaint.setTextSize(19.0F);

				int index = 0;
				for (int i = 0; i < len; i++)
				{
					str = checkArr[i];

					if (str == null || str.length() == 0)
						continue;

					if (i % 2 == 0)
					{
						leftLines[index] = DrawHelper.getInstance().wrapText(str, this.textWidth, mPaint);
					}
					else
					{
						rightLines[index] = DrawHelper.getInstance().wrapText(str, this.textWidth, mPaint);
						index++;

					}

					if (index > optionCount - 1)
						index = optionCount - 1;

				}
				this.type = 1;
				setPage(currentIndex);
			}
			else
			{
				// Fixed at 1, so only the TaskDialog branch can run here.
				int type = 1;
				switch (type)
				{
					case 1:
						currentIndex = 0;
						TalkBubble.showing = false;
						TaskDialog.getInstance().loadTask(targetId);
					break;
					case 3:

						currentIndex = 0;
						TaskDialog2.getInstance().show(targetId);
						TalkBubble.showing = false;
					break;

				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void resetScroll()
	{
		maxLeftScroll = 0;
		leftLineIndex = 0;
		leftScrollStep = 0;
		leftScrollOffset = 0;
		maxRightScroll = 0;
		rightLineIndex = 0;
		rightScrollStep = 0;
		rightScrollOffset = 0;

	}

	// 语句框
	public void drawLeft(Canvas g, Paint mPaint)
	{
		// Draws the current page's left lines starting 130 px right of baseX, with the scroll
		// track beside them. With no lines it hides the bubble.
		try
		{
			if (leftLineCount > 0)
			{

				mPaint.setColor(Color.WHITE);
				mPaint.setTextSize(18.0F);

				int x = baseX + 130;
				int y = baseY;
				g.drawBitmap(frameBitmaps[0], x - 5, y + 17, mPaint);

				// The thumb moves down the track by leftScrollOffset, from 0 to 112 px.
				g.drawBitmap(frameBitmaps[1], x - 4, y + 17 + leftScrollOffset, mPaint);
				if (leftTouchArea != null)
					leftTouchArea.set(x - 15, y + 7, x + 40, y + 40);

				// REPLACE swaps the clip for a window 123 px tall, so lines scrolled out of it are
				// cut off.
				g.clipRect(x, y + 17, x + textWidth, y + 17 + 123, Region.Op.REPLACE);
				x += 17;
				// At text size 18 each line takes 20 px.
				int lh = (int) (mPaint.getTextSize() + 2);

				// For example, with leftLineIndex 2 the first baseline is baseY + 34 - 40 = baseY
				// - 6, which puts the first two lines above the clip.
				y += 34 - leftLineIndex * lh;

				for (int i = 0; i < leftLineCount; i++)
				{
					if (currentIndex > optionCount - 1)
						return;
					g.drawText(leftLines[currentIndex][i], x, y, mPaint);
					y += lh;
				}
				g.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);

			}
			else
			{
				TalkBubble.showing = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	// 回收资源
	public void release()
	{
		// Recycles TalkDialog3's resources and drops the bitmap array and the singleton, so
		// getInstance builds a new bubble that reloads them.
		try
		{

			TalkDialog3.getInstance().recycle();
			if (this.frameBitmaps != null)
			{
				for (int i = 0; i < MAX_FRAMES; i++)
				{
					frameBitmaps[i] = null;
				}
				frameBitmaps = null;
			}
			if (instance != null)
				instance = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	// 回复框
	public void drawRight(Canvas g, Paint mPaint)
	{
		try
		{
			// Draws the right column 20 px right of rightBaseX with its track 300 px further
			// right, then draws the tap arrow and the blinking dots.
			if (rightLineCount > 0)
			{
				int x = rightBaseX + 20;
				int y = rightBaseY + 34;

				g.drawBitmap(frameBitmaps[0], x + 300, y - 17, mPaint);
				g.drawBitmap(frameBitmaps[1], x + 301, y - 17 + rightScrollOffset, mPaint);
				if (rightTouchArea != null)
					rightTouchArea.set(x + 290, y - 29 + rightScrollOffset, x + 330, y + 20 + rightScrollOffset);

				mPaint.setColor(Color.WHITE);
				mPaint.setTextSize(18.0F);
				int lh = (int) (mPaint.getTextSize() + 2);

				// Shifts the text up by one 20 px line for each line scrolled, the same way
				// drawLeft does.
				int textY = y - rightLineIndex * lh;
				// The window spans from 17 px above the first baseline to 140 px below it, and is
				// boxWidth wide.
				g.clipRect(x, y - 17, x + boxWidth, y + 140, Region.Op.REPLACE);
				for (int i = 0; i < rightLineCount; i++)
				{
					if (currentIndex > optionCount)
						return;
					g.drawText(rightLines[currentIndex][i], x, textY, mPaint);
					textY += lh;
				}
				g.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);

				// 点击区域箭头
				g.drawBitmap(arrowBitmap, rightBaseX + 35, rightBaseY + 108, mPaint);
				// 点击区域的... (update advances blinkFrame)
				mPaint.setColor(Color.BLACK);
				// Draws only the first blinkFrame characters of "...", so frame 0 draws nothing
				// and frame 3 draws all three dots.
				g.drawText("...", 0, blinkFrame, rightBaseX + 42, rightBaseY + 120, mPaint);
			}
			else
			{
				TalkBubble.showing = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Called once per tick while the bubble shows. blinkFrame cycles 1, 2, 3, 0, so the number of
	 * dots drawn under the arrow grows from one to three and then blanks.
	 */
	public void update()
	{
		if (blinkFrame++ > 2)
		{
			blinkFrame = 0;
		}
	}
}
