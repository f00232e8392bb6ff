/*
 * Runs the talk and option dialog. open reads the pending talk data from GameData and picks a
 * mode. A named target gives mode 0, with a dimmed backdrop, a portrait, a title from the matching
 * scene sprite and a scrollbar. No name with options gives mode 1, a plain option list, and no
 * name and no options gives mode 2, which hands the text to AlertDialog2 and leaves this dialog
 * hidden. draw calls drawOptions and drawScrollbar, and these store the option and thumb hit
 * rectangles that onTouch reads, so taps match only what was last drawn.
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
import elnofen.battle.state.SceneManager;
import elnofen.battle.sprite.SpriteActor;
import elnofen.data2.GameData;
import elnofen.io.DrawHelper;
import elnofen.net.NetClient;

public class TalkDialog
{
	AlertBox menu = null;
	int x = 0, y = 0, width = 0, height = 0;
	Bitmap frame = null;
	Bitmap[] arrowIcons = null;
	Bitmap portrait = null;
	String[] lines = null;
	int lineCount;
	String[] optionNames = null;
	int optionCount;
	/**
	 * Index of the option under the current press, or -1; it is confirmed on release.
	 */
	int selectedOption = -1;
	/**
	 * Index of the first option row shown; open resets it to 0 and drags keep it between 0 and
	 * maxScroll.
	 */
	int scrollOffset = -1;
	/**
	 * dragOffset is the thumb's pixel offset down the track, from 0 to 150; dragStep is the pixels
	 * it moves per scrolled row.
	 */
	int dragOffset = 0, dragStep = 0;
	boolean dragging = false;
	/**
	 * Set by drawScrollbar to the hit area around the scrollbar thumb; a press inside it starts a
	 * drag.
	 */
	Rect closeRect = null;
	int lastX = 0, lastY = 0;
	int maxScroll = 0;
	/**
	 * Per-option tap areas, refreshed by drawOptions; rows scrolled out of view are emptied.
	 */
	Rect[] optionRects = null;
	public static boolean visible = false;
	final int rowHeight = 50;
	/**
	 * 0, 1 or 2 as chosen by open; -1 before the first open.
	 */
	byte mode = -1;
	static TalkDialog instance = null;
	String title = null;

	public TalkDialog()
	{
		try
		{
			menu = null;
			menu = new AlertBox();
			frame = DrawHelper.loadImage("talk/1.png");
			if (arrowIcons == null)
			{
				arrowIcons = new Bitmap[4];
				for (int i = 0; i < 4; i++)
				{
					this.arrowIcons[i] = DrawHelper.loadImage("alert/" + (11 + i) + ".png");
				}
			}
			if (closeRect == null)
			{
				closeRect = new Rect();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static TalkDialog getInstance()
	{
		if (instance == null) instance = new TalkDialog();
		return instance;
	}

	public void draw(Canvas canvas, Paint paint)
	{
		if (!visible) return;
		try
		{
			if (mode == 0)
			{
				paint.setColor(Color.argb(204, 34, 31, 31));
				DrawHelper.getInstance().fillRect(canvas, paint, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
				paint.setAlpha(255);
			}
			if (menu != null)
			{
				menu.draw(canvas, paint);
			}
			if (title != null)
			{
				paint.setTextSize(24);
				DrawHelper.getInstance().drawShadowText(title, canvas, paint, (int) (GameConstants.screenWidth - paint.measureText(title)) / 2, (int) (y + paint.getTextSize() + 4), Color.WHITE, Color.BLACK);
			}
			if (mode == 0)
			{
				drawPortraitLines(canvas, paint);
			}
			else
			{
				drawLines(canvas, paint);
			}
			drawOptions(canvas, paint);
			if (mode == 0)
			{
				drawScrollbar(canvas, paint);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void onTouch(MotionEvent event)
	{
		if (!visible) return;
		try
		{
			// A hit on the AlertBox close control hides the dialog before any drag or option
			// handling.
			if (menu.isCloseHit(event))
			{
				visible = false;
				return;
			}
			int ev = event.getAction();
			if (dragging)
			{
				switch (ev)
				{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					int x = (int) event.getX();
					int y = (int) event.getY();
					// lastY updates on every event, so each event is compared only with the
					// previous one: a step of at least 4 px scrolls one row. Example with 8
					// options: maxScroll is 3 and dragStep is 50, so three downward steps give
					// dragOffset 50, 100, 150 and scrollOffset 1, 2, 3; a fourth step clamps at
					// 150 without scrolling.
					if (lastY - y >= 4)
					{
						// Upward drag: the thumb moves up one step and the list one row back; once
						// the thumb is at 0, the row offset stops changing.
						dragOffset -= dragStep;
						if (dragOffset < 0)
						{
							dragOffset = 0;
						}
						else
						{
							scrollOffset--;
							if (scrollOffset < 0)
							{
								scrollOffset = 0;
							}
						}
					}
					if (lastY - y <= -4)
					{
						dragOffset += dragStep;
						if (dragOffset > 150)
						{
							dragOffset = 150;
						}
						else
						{
							scrollOffset++;
							// With 5 or fewer options maxScroll and dragStep are 0, so this clamp
							// and the one above hold scrollOffset at 0.
							if (scrollOffset > maxScroll)
							{
								scrollOffset = maxScroll;
							}
						}
					}
					lastX = x;
					lastY = y;
					break;

				case MotionEvent.ACTION_UP:
					dragging = false;
					break;
				}
			}
			else
			{
				switch (ev)
				{
				case MotionEvent.ACTION_DOWN:
					// press
					int x = (int) event.getX();
					int y = (int) event.getY();
					// Options are checked first and return early, so a press on an option never
					// starts a drag.
					if (optionCount > 0 && optionRects != null)
					{
						for (int i = 0; i < optionCount; i++)
						{
							if (optionRects[i] != null && optionRects[i].contains(x, y))
							{
								selectedOption = i;
								return;
							}
						}
					}
					if (closeRect != null && closeRect.contains(x, y))
					{
						dragging = true;
						lastX = x;
						lastY = y;
					}
					break;
				case MotionEvent.ACTION_UP:
					// Release confirms the pressed option wherever the finger lifts; the index is
					// checked against optionCount before talkOptions is read.
					if (selectedOption >= 0)
					{
						if (selectedOption < optionCount)
						{
							visible = false;
							NetClient.getInstance().buildPacket(GameData.getInstance().talkOptions[selectedOption].data);
						}
						selectedOption = -1;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void open()
	{
		try
		{
			String targetName = GameData.getInstance().talkTarget;
			// An empty target name means no speaking sprite: options make it a titled choice list,
			// otherwise the text goes to a plain alert.
			if (targetName.equalsIgnoreCase(""))
			{
				if (GameData.getInstance().talkOptionCount > 0)
				{
					title="挑战";
					mode = 1;
				}
				else
				{
					mode = 2;
					visible = false;
					AlertDialog2.getInstance().show((byte) 0, "提示", GameData.getInstance().talkText,
							3);
					return;
				}
			}
			else
			{
				mode = 0;
			}
			selectedOption = -1;
			// Scroll state is cleared before maxScroll and dragStep are set below; with 5 or fewer
			// options they stay 0 and nothing scrolls.
			resetScroll();
			optionCount = -1;
			optionCount = GameData.getInstance().talkOptionCount;
			if (optionCount > 0)
			{
				this.optionNames = null;
				this.optionNames = new String[optionCount];
				this.optionRects = null;
				this.optionRects = new Rect[optionCount];
				for (int i = 0; i < optionCount; i++)
				{
					optionNames[i] = GameData.getInstance().talkOptions[i].label;
					optionRects[i] = new Rect();
				}
				if (optionCount > 5)
				{
					maxScroll = optionCount - 5;
					// The 150 px thumb track is split evenly per extra row; 8 options give
					// maxScroll 3 and dragStep 50.
					dragStep = 150 / maxScroll;
				}
			}
			if (mode == 0)
			{
				Paint paint = new Paint();
				paint.setTextSize(22);
				lines = DrawHelper.getInstance().wrapText(GameData.getInstance().talkText, GameConstants.screenWidth / 2, paint);
				lineCount = lines.length;
				SpriteActor sprite = SceneManager.getInstance().findSpriteByName(targetName);
				// If the target sprite is not in the scene, the dialog stays hidden and x, y,
				// width and height keep their earlier values.
				if (sprite == null)
				{
					visible = false;
					return;
				}
				title = null;
				title = sprite.title;
				portrait = null;
				// A portrait is loaded only for icon codes containing T_; otherwise none is drawn.
				if (sprite.iconCode != null && sprite.iconCode.indexOf("T_") != -1)
				{
					portrait = DrawHelper.loadImage("talkhead/" + sprite.iconCode + ".png");
				}
				menu.layoutCentered(GameConstants.screenWidth / 2 + 90, GameConstants.screenHeight - 10, GameData.getInstance().talkCloseMode == 0);
				visible = true;
			}
			else if (mode == 1)
			{
				Paint paint = new Paint();
				paint.setTextSize(22);
				lines = DrawHelper.getInstance().wrapText(GameData.getInstance().talkText, GameConstants.screenWidth / 2 - 60, paint);
				lineCount = lines.length;
				// The box height is a 30 px margin plus 50 px for each text line and each option;
				// 2 lines and 3 options give 280.
				int h = 30 + (lineCount + optionCount) * 50;
				menu.layoutCentered(GameConstants.screenWidth / 2 - 50, h, GameData.getInstance().talkCloseMode == 0);
				visible = true;
			}
			// The layout is copied from the AlertBox after layoutCentered, so every draw and hit
			// test uses the box's final position.
			x = menu.offsetX;
			y = menu.offsetY;
			width = menu.width;
			height = menu.height;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void drawOptions(Canvas canvas, Paint paint)
	{
		try
		{
			int x = this.x;
			// The first option baseline is 230 px below the top in mode 0, or follows 50 px per
			// text line in mode 1.
			int py;
			if (mode == 0)
				py = this.y + 230;
			else if (mode == 1)
				py = this.y + 60 + lineCount * 50;
			else
				py = 0;
			// The option window is 250 px tall (5 rows of 50), or tall enough for every option in
			// mode 1, and starts 26 px above the first baseline.
			int clipH = (mode == 1 && optionCount > 5) ? optionCount * rowHeight : 250;
			canvas.clipRect(x, py - 26, width + x, py - 26 + clipH,
					Region.Op.REPLACE);
			if (optionCount > 0)
			{
				py -= scrollOffset * rowHeight;
				for (int i = 0; i < optionCount; i++)
				{
					paint.setTextSize(22);
					paint.setUnderlineText(true);
					if (selectedOption == i)
					{
						DrawHelper.getInstance().drawShadowText(optionNames[i], canvas, paint, (x + 10), 
								py, Color.YELLOW, Color.BLACK);
					}
					else
					{
						DrawHelper.getInstance().drawShadowText(optionNames[i], canvas, paint, (x + 10), 
								py, Color.CYAN, Color.BLACK);
					}
					if (optionRects != null && optionRects[i] != null)
					{
						// Only rows inside the clip window keep a tap area. Example in mode 0 with
						// 8 options and scrollOffset 2: clipH/rowHeight is 5, so rows 2 to 6 get
						// rectangles and rows 0, 1 and 7 are emptied.
						if (i < scrollOffset || i >= scrollOffset + clipH / rowHeight)
						{
							optionRects[i].setEmpty();
						}
						else
						{
							// The tap area runs from 5 px left of the box to 60 px short of its
							// right edge, and from 10 px above the baseline to the text size plus
							// 10 below it.
							optionRects[i].set((x - 5),
									(py - 10), (width + x - 60),
									(int) (py + paint.getTextSize() + 10));
						}
					}
					paint.setUnderlineText(false);
					py += 50;
				}
			}
			// The full-screen clip is restored so the scrollbar and later drawing are not cut to
			// the option window.
			canvas.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void resetScroll()
	{
		this.maxScroll = 0;
		this.dragStep = 0;
		scrollOffset = 0;
		dragOffset = 0;
	}

	public void drawLines(Canvas canvas, Paint paint)
	{
		try
		{
			int x = this.x + 4, py = y;
			if (lineCount > 0)
			{
				paint.setColor(Color.YELLOW);
				for (int i = 0; i < lineCount; i++)
				{
					paint.setTextSize(20);
					// Lines use 20 px text spaced 22 px apart, the first 65 px below the box top.
					if (lines != null && lines[i] != null) canvas.drawText(lines[i], (x), (py + 65 + i * 22), paint);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void drawPortraitLines(Canvas canvas, Paint paint)
	{
		try
		{
			int x = this.x + 4, py = y;
			if (lineCount > 0)
			{
				if (portrait != null) canvas.drawBitmap(portrait, (x - 20), py, paint);
				paint.setColor(Color.YELLOW);
				for (int i = 0; i < lineCount; i++)
				{
					paint.setTextSize(20);
					// The text is shifted 120 px right to clear the portrait drawn at x - 20.
					if (lines != null && lines[i] != null) canvas.drawText(lines[i], (x + 120), (py + 65 + i * 22), paint);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void release()
	{
		try
		{
			if (menu != null)
			{
				// Recycles the AlertBox and drops the singleton, so the next getInstance runs the
				// constructor and loads the images again.
				menu.recycle();
				menu = null;
			}
			frame = null;
			for (int i = 0; i < 4; i++)
			{
				this.arrowIcons[i] = null;
			}
			arrowIcons = null;
			closeRect = null;
			if (instance != null)
			{
				instance = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void drawScrollbar(Canvas canvas, Paint paint)
	{
		try
		{
			// The track sits 30 px in from the box's right edge and starts 250 px above its
			// bottom.
			int x = this.x + width - 30, y = this.y + height - 250;
			int py = 0;
			// The top cap is arrow image 1 drawn with transform code 3, followed by six 30 px
			// segments and an untransformed image 1 as the bottom cap at y + 204.
			DrawHelper.getInstance().drawTransformedBitmap(
					canvas, arrowIcons[1], 0, 0, 25, 24,
					3, (x - 4), y,
					paint);

			for (int i = 0; i < 6; i++)
			{
				py = y + 24 + i * 30;
				canvas.drawBitmap(arrowIcons[0], x, py, paint);
			}

			canvas.drawBitmap(arrowIcons[1], (x - 4), py + 30, paint);
			// scrollbar thumb, moved by dragOffset
			int thumbX = x - 2;
			// A dragOffset from 0 to 150 moves the thumb down the 180 px of segments.
			int thumbY = y + 24 + dragOffset;
			canvas.drawBitmap(arrowIcons[3], thumbX, thumbY, paint);
			if (closeRect != null)
			{
				// The thumb hit area pads the image position by 10 px up and left and spans 50 by
				// 60 px.
				closeRect.set(thumbX - 10, thumbY - 10, thumbX + 40, thumbY + 50);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
