/*
 * Runs a modal talk dialog that shows a speaker name, an optional portrait, wrapped text and a
 * scrollable list of options, where the last option closes the dialog. show fills the text,
 * options and scroll state and sets the static visible flag; while that flag is set, draw paints
 * the dimmed screen, panel, text, options and scrollbar each frame. Option indices line up with
 * GameData.programs and programTexts, and chooseOption dispatches on the chosen program's kind.
 * onTouch tests against optionRects and scrollRect, which drawOptions and drawScrollbar rebuild,
 * so hit areas come from the most recent frame.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.battle.sprite.SpriteActor;
import elnofen.core.GameConstants;
import elnofen.data2.DialogController;
import elnofen.data2.GameData;
import elnofen.data2.ServerRequests;
import elnofen.io.DrawHelper;

public class TalkDialog2
{
	
	/**
	 * A single shared instance. release clears it, so the next getInstance rebuilds the panel and
	 * reloads every bitmap.
	 */
	static TalkDialog2 instance = null;
	/**
	 * Static, so it is shared across instances; draw and onTouch do nothing while it is false, and
	 * closing, choosing an option or having no text or options clears it.
	 */
	public static boolean visible = false;
	
	Bitmap[] talkIcons = null;
	Bitmap[] alertIcons = null;
	
	Bitmap portrait = null;
	
	AlertBox panel = null;
	int panelX = 0;
	int panelY = 0;
	int panelWidth = 0;
	int panelHeight = 0;
	
	String[] textLines = null;
	int lineCount = 0;
	
	String[] options = null;
	int optionCount = 0;
	/**
	 * Holds the option pressed at touch down until release, or -1 when none is pressed; it also
	 * indexes GameData.programs and programTexts.
	 */
	int selectedIndex = -1;
	
	/**
	 * The first option row in view; drawOptions shifts rows up by this many item heights.
	 */
	int scrollIndex = -1;
	/**
	 * The thumb's pixel offset down the track, kept between 0 and 150 by onTouch.
	 */
	int scrollOffset = 0;
	int scrollStep = 0;
	boolean dragging = false;
	Rect scrollRect = null;
	int lastTouchX = 0;
	int lastTouchY = 0;
	/**
	 * Counts the options beyond the five that fit, which is the highest scrollIndex; for example,
	 * 8 options give 3.
	 */
	int maxScroll = 0;
	
	Rect[] optionRects = null;
	/**
	 * With the 250-pixel clip in drawOptions, 250 / 50 = 5 rows fit, which matches the five-option
	 * threshold in show.
	 */
	final int itemHeight = 50;
	
	String speakerName = null;
	
	public TalkDialog2()
	{
		try
		{
			panel = null;
			panel = new AlertBox();
			// The panel's position and size are copied once here, and all later layout is computed
			// from these copies.
			panel.layoutCentered(440, 470, true);
			panelX = panel.offsetX;
			panelY = panel.offsetY;
			panelWidth = panel.width;
			panelHeight = panel.height;
			talkIcons = null;
			talkIcons = new Bitmap[7];
			for (int a = 0; a < 7; a++)
			{
				talkIcons[a] = DrawHelper.loadImage("talk/" + String.valueOf(a + 1) + ".png");
			}
			alertIcons = null;
			alertIcons = new Bitmap[4];
			for (int a = 0; a < 4; a++)
			{
				alertIcons[a] = DrawHelper.loadImage("alert/" + String.valueOf(a + 11) + ".png");
			}
			scrollRect = null;
			scrollRect = new Rect();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static TalkDialog2 getInstance()
	{
		if (instance == null)
		{
			instance = new TalkDialog2();
		}
		return instance;
	}
	
	public void draw(Canvas canvas, Paint paint)
	{
		try
		{
			if (visible)
			{
				paint.setColor(Color.argb(204, 34, 31, 31));
				DrawHelper.getInstance().fillRoundRect(canvas, paint, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight, 6, 6);
				// Restores full opacity after the translucent overlay so the panel and text are
				// drawn opaque.
				paint.setAlpha(255);
				if (panel != null)
				{
					panel.draw(canvas, paint);
				}
				if (speakerName != null)
				{
					paint.setTextSize(24f);
					float width = paint.measureText(speakerName);
					// Centers the name horizontally, with its baseline one text height plus 4
					// pixels below the panel top.
					DrawHelper.getInstance().drawShadowText(speakerName, canvas, paint, (int) (GameConstants.screenWidth - width) / 2, (int) (panelY + paint.getTextSize() + 4.0f), Color.WHITE, Color.BLACK);
				}
				// drawOptions resets the clip to the full screen before returning, so the
				// scrollbar drawn next is not cut off.
				drawLines(canvas, paint);
				drawOptions(canvas, paint);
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
		try
		{
			if (visible)
			{
				// The close button is tested before anything else; a hit there hides the dialog
				// without sending any option.
				if (panel.isCloseHit(event))
				{
					visible = false;
				}
				else
				{
					boolean flag = false;
					int x = 0;
					int y = 0;
					int action = event.getAction();
					// While the thumb is held, every move event is used for scrolling, and options
					// are not tested.
					if (dragging)
					{
						switch (action)
						{
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_MOVE:
								x = (int) event.getX();
								y = (int) event.getY();
								// 拖动
								if (lastTouchY - y >= 4)
								{
									scrollOffset -= scrollStep;
									if (scrollOffset < 0)
									{
										scrollOffset = 0;
									}
									else
									{
										scrollIndex--;
										if (scrollIndex < 0)
										{
											scrollIndex = 0;
										}
									}
								}
								if (lastTouchY - y <= -4)
								{
									scrollOffset += scrollStep;
									// 150 matches the travel that show divides by maxScroll; for
									// example, with maxScroll 3 the step is 50, and three steps
									// reach 150.
									if (scrollOffset > 150)
									{
										scrollOffset = 150;
									}
									else
									{
										scrollIndex++;
										if (scrollIndex > maxScroll)
										{
											scrollIndex = maxScroll;
										}
									}
								}
								lastTouchX = x;
								lastTouchY = y;
								break;
							case MotionEvent.ACTION_UP:
								dragging = false;
								break;
							case MotionEvent.ACTION_CANCEL:
							{
								dragging = false;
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
								x = (int) event.getX();
								y = (int) event.getY();
								// The first rect containing the point wins, and a hit on an option
								// skips the thumb test.
								if (optionCount > 0)
								{
									if (optionRects != null)
									{
										for (int i = 0; i < optionCount; i++)
										{
											if (optionRects[i] != null)
											{
												if (optionRects[i].contains(x, y))
												{
													selectedIndex = i;
													flag = true;
													break;
												}
											}
										}
									}
								}
								if (!flag)
								{
									if (scrollRect != null)
									{
										if (scrollRect.contains(x, y))
										{
											dragging = true;
											lastTouchX = x;
											lastTouchY = y;
										}
									}
								}
								flag = false;
								break;
							}
							// Acts on the option pressed at touch down, wherever the finger lifts.
							// Every option except the last goes to chooseOption, and the last one
							// just closes the dialog.
							case MotionEvent.ACTION_UP:
								if (selectedIndex >= 0)
								{
									if (selectedIndex < optionCount - 1)
									{
										chooseOption();
									}
									else if (selectedIndex == optionCount - 1)
									{
										// close dialog
										visible = false;
									}
									selectedIndex = -1;
								}
								break;
							case MotionEvent.ACTION_CANCEL:
							{
								break;
							}
							case MotionEvent.ACTION_MOVE:
							{
								break;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void show(SpriteActor sourceActor, SpriteActor targetActor, String title, String[] opt)
	{
		try
		{
			resetScroll();
			if (sourceActor != null && targetActor != null && title != null && title != null && !title.equalsIgnoreCase("") && title != "" && opt != null)
			{
				int size = opt.length;
				TalkDialog3.getInstance().setLines(sourceActor, targetActor);
				// 只有一项，自动点击
				if (size >= 2)
				{
					selectedIndex = 0;
					// Only programs[0] is inspected here, because selectedIndex was just set to 0.
					byte type = GameData.getInstance().programs[selectedIndex].kind;
					byte subType = 0;
					if (type < 0)
					{
						subType = Byte.parseByte(GameData.getInstance().programTexts[selectedIndex][3]);
					}
					
					if ((type == 31 || type == 32 || type == 35) && (size == 2))
					{
						visible = false;
						DialogController.getInstance().sendIdFromList(selectedIndex);
						return;
					}
					else if (type != 1 && type != 3 && type != 12 && type == -1 && subType != 0 && subType != 4)
					{
						if (size == 2)
						{
							visible = false;
							chooseOption();
							return;
						}
					}
				}
				
				selectedIndex = -1;
				portrait = null;
				speakerName = sourceActor.title;
				if (sourceActor.iconCode != null)
				{
					// A portrait is loaded only for icon codes containing "T_"; otherwise portrait
					// stays null and no image is drawn.
					if (sourceActor.iconCode.indexOf("T_") != -1)
					{
						portrait = DrawHelper.loadImage("talkhead/" + sourceActor.iconCode + ".png");
					}
				}
				
				Paint paint = new Paint();
				paint.setTextSize(22);
				
				// Leaves 130 pixels of the panel width for the portrait column; wrapping is
				// measured at size 22, while drawLines draws at size 20.
				textLines = DrawHelper.getInstance().wrapText(title, panelWidth - 130 , paint);
				
				lineCount = textLines.length;
				if (opt != null)
				{
					options = opt;
					optionCount = options.length;
					if (optionCount > 0)
					{
						optionRects = null;
						optionRects = new Rect[optionCount];
						for (int i = 0; i < optionCount; i++)
						{
							optionRects[i] = new Rect();
						}
						// Scrolling is enabled only above five options; for example, 7 options
						// give maxScroll 2 and scrollStep 75. With five or fewer, resetScroll has
						// already left both at 0.
						if (optionCount > 5)
						{
							maxScroll = optionCount - 5;
							scrollStep = 150 / maxScroll;
						}
					}
				}
				visible = true;
			}
			else
			{
				visible = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void noOp()
	{
	}
	
	public void drawLines(Canvas canvas, Paint paint)
	{
		try
		{
			int x = panelX + 4;
			int y = panelY;
			// With no text lines, the dialog hides itself during the next frame.
			if (lineCount > 0)
			{
				if (portrait != null)
				{
					canvas.drawBitmap(portrait, x - 20, y, paint);
				}
				paint.setColor(Color.YELLOW);
				for (int i = 0; i < lineCount; i++)
				{
					paint.setTextSize(20f);
					if(textLines != null && textLines[i] != null)
					{
						// Lines start 65 pixels below the panel top, 22 pixels apart, and 120
						// pixels in from the panel edge, clearing the portrait.
						canvas.drawText(textLines[i], x + 120, y + 65 + i * 22, paint);
					}
				}
			}
			else
			{
				visible = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void resetScroll()
	{
		maxScroll = 0;
		scrollStep = 0;
		scrollIndex = 0;
		scrollOffset = 0;
	}
	
	public void drawOptions(Canvas canvas, Paint paint)
	{
		try
		{
			int x = panelX + 15;
			int y = panelY + 230;
			
			// Clips to a window 250 pixels high that starts 26 pixels above the first baseline, so
			// scrolled-out rows are not painted.
			canvas.clipRect(x, y - 26, panelWidth + x, y - 26 + 250, Region.Op.REPLACE);
			if (optionCount > 0)
			{
				
				// For example, scrollIndex 2 moves the first row up by 100 pixels.
				y = y - (scrollIndex * itemHeight );		
				
				for (int i = 0; i < optionCount; i++)
				{
					paint.setTextSize(22);
					if (selectedIndex == i)
					{
						DrawHelper.getInstance().drawShadowText(options[i], canvas, paint, x + 35, y, Color.YELLOW, Color.BLACK);
					}
					else
					{
						DrawHelper.getInstance().drawShadowText(options[i], canvas, paint, x + 35, y, Color.CYAN, Color.BLACK);
					}
					
					int icon_y = (int) paint.getTextSize() + 2;
					
					// The last row always uses the closing icon; the other rows pick an icon from
					// the program kind and, for kind -1, from the subtype in programTexts[i][3].
					if (i == optionCount - 1)
					{
						canvas.drawBitmap(talkIcons[1], x, y - paint.getTextSize() - 3.0f, paint);
					}
					else
					{
						byte type = GameData.getInstance().programs[i].kind;
						switch (type)
						{
							case -1:
								byte cmdType = Byte.parseByte(GameData.getInstance().programTexts[i][3]);
								switch (cmdType)
								{
									case 0:
									case 4:
										canvas.drawBitmap(talkIcons[3], x, y - icon_y, paint);
										break;
									case 1:
									case 3:
										canvas.drawBitmap(talkIcons[2], x, y - icon_y, paint);
										break;
									default:
										break;
								}
								break;
							case 0:
								canvas.drawBitmap(talkIcons[5], x, y - icon_y, paint);
								break;
							case 1:
								canvas.drawBitmap(talkIcons[6], x, y - icon_y, paint);
								break;
							default:
								break;
						}
					}
					// The hit box runs from 10 pixels above the baseline to 10 pixels below the
					// text height, and stops 60 pixels short of the panel width.
					optionRects[i].set(x - 5, y - 10, panelWidth + x - 60, (int) (y + paint.getTextSize() + 10.0f));
					// Only rows scrollIndex through scrollIndex + 4 keep a hit box; for example,
					// scrollIndex 2 leaves rows 2 to 6 tappable.
					if (i < scrollIndex || i >= scrollIndex + 250 / itemHeight)
					{
						optionRects[i].setEmpty();
					}
					y += itemHeight;
				}
			}
			else
			{
				visible = false;
			}
			// Restores the full-screen clip for everything drawn afterwards.
			canvas.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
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
			// Hides the dialog before dropping resources, so draw and onTouch stop using them; the
			// panel is recycled, while the icons are only dereferenced.
			visible = false;
			for (int a = 0; a < 7; a++)
			{
				talkIcons[a] = null;
			}
			talkIcons = null;
			if (alertIcons != null)
			{
				for (int a = 0; a < 4; a++)
				{
					alertIcons[a] = null;
				}
				alertIcons = null;
			}
			if (panel != null)
			{
				panel.recycle();
				panel = null;
			}
			portrait = null;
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
			int segmentY = 0;
			int x = panelX + panelWidth - 30;
			// The track sits 30 pixels in from the panel's right edge and 250 pixels above its
			// bottom.
			int y = panelY + panelHeight - 250;
			
			// top cap, then six track segments and the bottom cap
			DrawHelper.getInstance().drawTransformedBitmap(canvas, alertIcons[1], 0, 0, 25, 24, 3, x - 4, y, paint);
			for (int i = 0; i < 6; i++)
			{
				segmentY = y + 24 + i * 30;
				canvas.drawBitmap(alertIcons[0], x, segmentY, paint);				
			}
			canvas.drawBitmap(alertIcons[1], x - 4, segmentY + 30, paint);
			
			x = x - 2;
			// Places the thumb below the 24-pixel top cap, offset by scrollOffset.
			y = y + 24 + scrollOffset;
			canvas.drawBitmap(alertIcons[3], x, y, paint);
			if (scrollRect != null)
			{
				// The grab area reaches 10 pixels beyond the thumb, and onTouch tests it on the
				// next down event.
				scrollRect.set(x - 10, y - 10, x + 40, y + 50);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects selectedIndex to be a valid index into GameData.programs and dispatches on that
	 * program's kind. Kind 0 sends the id and then packet 1413. Kind -1 passes subtypes 1 and 3 to
	 * TalkBubble and leaves the dialog open for other subtypes. Kinds 4 and 5 send labeled pairs
	 * with codes 5 and 3. Any other kind sends the id, and kind 3 also turns on saving.
	 */
	public void chooseOption()
	{
		byte type = GameData.getInstance().programs[selectedIndex].kind;
		switch (type)
		{
			case (byte) 0:
				DialogController.getInstance().sendIdFromList(selectedIndex);
				
				visible = false;
				selectedIndex = -1;
				DialogController.getInstance().sendPacket1413();
				break;
			
			case -1: // choice more opt
				byte cmdType = Byte.parseByte(GameData.getInstance().programTexts[selectedIndex][3]);
				switch (cmdType)
				{
					case 1:
						TalkBubble.getInstance().loadText(selectedIndex, cmdType);
						visible = false;
						selectedIndex = -1;
						break;
					
					case 3:
						TalkBubble.getInstance().loadText(selectedIndex, cmdType);
						visible = false;
						selectedIndex = -1;
						break;
					
					default:
						break;
				}
				break;
			case 4:
				ServerRequests.getInstance().sendLabeledPair((byte) 5, "0", "");
				visible = false;
				return;
			case 5:
				ServerRequests.getInstance().sendLabeledPair((byte) 3, "0", "");
				visible = false;
				break;
			default:
				if (type == 3)
				{
					GameConstants.isSavingEnabled = true;
				}				
				DialogController.getInstance().sendIdFromList(selectedIndex);
				visible = false;
				break;
		}
	}
	
}
