/*
 * Shows a full-screen guild list overlay: a scrollable table read from ServerRequests buffs, a
 * detail pane with a wrapped intro for the chosen entry, a search box and a join button. open()
 * must run first; it reads the entry count, builds one hit box per row, sets the scroll range and
 * makes the panel visible. Each draw() paints the parts in a fixed order and also records the hit
 * boxes for buttons, search box, scroll thumb and rows, so onTouch tests positions from the last
 * frame. onTouch either drags the thumb or, on a release, acts on the button pressed earlier.
 * Search text comes back through SearchOkListener into searchText.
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
import elnofen.data2.ServerRequests;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;

public class GuildPanel3
{
	/**
	 * Stays null until the search dialog's OK button stores text; drawSearchBar shows a
	 * placeholder while it is null, and a sent search sets it back to null.
	 */
	String searchText = null;
	Bitmap[] bitmaps = null;
	final int bitmapCount = 14;
	int originX = 0;
	int originY = 0;
	int panelWidth = 0;
	int panelHalfWidth = 0;
	int panelCenterX = 0;
	final String[] columnTitles = new String[] { "排名", "名称", "声望",
			"等级" };
	int columnWidth = 0;
	int halfWidth = GameConstants.screenWidth / 2;
	int panelHeight = GameConstants.screenHeight - 46;
	/**
	 * Index into buttonRects touched on ACTION_DOWN (0 search, 1 join) or -1; drawing picks the
	 * pressed image from it, and ACTION_UP acts on it and resets it.
	 */
	int pressedButton = -1;
	/**
	 * Filled by drawSearchBar (index 0) and drawDetail (index 1) during drawing, so both stay
	 * empty until the first frame.
	 */
	Rect[] buttonRects = null;
	Rect searchRect = null;
	final String[] detailLabels = new String[] { "名称：", "时间：",
			"帮主：", "人数：" };
	int labelSpacing = 0;
	int columnX = 0;
	int rowY = 0;
	final int rowHeight = 40;
	/**
	 * One hit box per listed entry, created in open and moved by drawRows on every frame.
	 */
	Rect[] rowRects = null;
	String[] introLines = null;
	int introLineCount = 0;
	private int guildCount = 0;

	/**
	 * Thumb position in pixels along the track, kept between 0 and 240 by onTouch.
	 */
	int scrollOffset = 0;
	int scrollStep = 0;
	/**
	 * Rows scrolled past; drawRows shifts the list up 40 px per row.
	 */
	int scrollRow = 0;
	/**
	 * Entries beyond the eight that fit, or 0 when eight or fewer are listed; upper bound for
	 * scrollRow.
	 */
	int maxScrollRows = 0;
	boolean dragging = false;
	Rect scrollRect = null;
	int touchX = 0;
	int touchY = 0;
	/**
	 * Non-null while the search dialog is open, which blocks a second dialog; both dialog
	 * listeners set it back to null.
	 */
	LayoutInflater inflater = null;
	static GuildPanel3 instance = null;
	public static boolean visible = false;
	AlertBox listView = null;
	/**
	 * Index of the chosen entry in ServerRequests buffs, or -1 for none; open and a join request
	 * reset it.
	 */
	private int selectedIndex;

	/**
	 * Lazily creates the shared panel; after release clears it, the next call builds a new one and
	 * reloads the images.
	 */
	public static GuildPanel3 getInstance()
	{
		if(instance == null)
		{
			instance = new GuildPanel3();
		}

		return instance;
	}

	public GuildPanel3()
	{
		try
		{
			bitmaps = new Bitmap[bitmapCount];

			// Slots 0 and 1 load alert/2 and alert/3; every other slot i loads alert/(i+4), e.g.
			// slot 2 gives alert/6.png and slot 13 gives alert/17.png.
			for(int i = 0; i < bitmapCount; i++)
			{
				if(i == 0)
				{
					bitmaps[i] = DrawHelper.loadImage("alert/2.png");
				} else if(i == 1)
				{
					bitmaps[i] = DrawHelper.loadImage("alert/3.png");
				} else
				{
					bitmaps[i] = DrawHelper.loadImage("alert/" + (i + 4)
							+ ".png");
				}
			}

			buttonRects = null;
			buttonRects = new Rect[2];

			for(int i = 0; i < 2; i++)
			{
				buttonRects[i] = new Rect();
			}

			searchRect = null;
			searchRect = new Rect();
			listView = null;
			// The box is laid out over the whole screen; its offsets become originX and originY,
			// the origin for all later drawing.
			listView = new AlertBox();
			listView.layoutCentered(GameConstants.screenWidth,
					GameConstants.screenHeight, true);
			originX = listView.offsetX;
			originY = listView.offsetY;
			panelWidth = GameConstants.screenWidth;
			panelCenterX = GameConstants.screenWidth / 2;
			// halfWidth is set by its field initializer before this body runs; with a screen width
			// of 800 it is 400, giving columns 100 px wide.
			columnWidth = halfWidth / 4;
			// Integer steps: a screen height of 480 gives panelHeight 434, then 217, then a
			// spacing of 43.
			labelSpacing = panelHeight / 2 / 5;
			scrollRect = null;
			scrollRect = new Rect();
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void resetScroll()
	{
		maxScrollRows = 0;
		scrollStep = 0;
		scrollRow = 0;
		scrollOffset = 0;
	}

	public void draw(Canvas canvas, Paint paint)
	{
		try
		{
			// The static flag gates drawing; the order below matters because later steps draw over
			// earlier ones and each records its own hit boxes.
			if(!visible) return;
			drawBackground(canvas, paint);
			paint.setTextSize(25F);
			// Centers the title across the screen: with width 800 and text 100 px wide it starts
			// at x 350.
			DrawHelper.getInstance().drawShadowText("帮派列表", canvas, paint,
					(int) ((GameConstants.screenWidth - paint
							.measureText("帮派列表")) / 2F), originY + 30, 0XFFFFFFFF, 0XFF000000);
			drawHeaders(canvas, paint);
			drawDetail(canvas, paint);
			drawRows(canvas, paint);
			drawScrollBar(canvas, paint);
			drawSearchBar(canvas, paint);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void drawBackground(Canvas canvas, Paint paint)
	{
		try
		{
			paint.setColor(Color.argb(173, 85, 106, 120));
			DrawHelper.getInstance().fillRect(canvas, paint, 0, 0,
					GameConstants.screenWidth, GameConstants.screenHeight);
			paint.setAlpha(255);

			// Tiles the image 2 px apart, screenWidth/2 copies, so the offsets span the full
			// screen width.
			for(int i = 0; i < panelCenterX; i++)
			{
				canvas.drawBitmap(bitmaps[0], originX + i * 2, originY + 76,
						paint);
			}

			listView.draw(canvas, paint);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void drawHeaders(Canvas canvas, Paint paint)
	{
		try
		{
			paint.setTextSize(20F);
			paint.setColor(0XFFFFFFFF);

			for(int i = 0; i < 4; i++)
			{
				canvas.drawText(columnTitles[i], originX + 10 + columnWidth
						* i, originY + 68, paint);
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void drawDetail(Canvas canvas, Paint paint)
	{
		try
		{
			// With no selection the pane and the join button are skipped; buttonRects[1] then
			// keeps its last bounds, so a press there still reaches the selection check in
			// onTouch.
			if(selectedIndex < 0) return;
			int x = GameConstants.screenWidth / 2 + 7;
			int y = originY + 50;
			canvas.drawBitmap(bitmaps[11], x - 7, y, paint);
			paint.setTextSize(20F);
			// Equals x plus (403 - text width)/2, centering the heading over a 403 px span; a 80
			// px heading starts at x + 161.
			DrawHelper.getInstance().drawShadowText("帮派详情", canvas, paint,
					(int) (x + 403 - (403F + paint.measureText("帮派详情")) / 2F), y + 21,
					0XFFFFFFFF, 0XFF000000);
			int rowY = 0;

			// Stacks 198 copies 2 px apart, covering 396 px of offsets below the heading.
			for(int i = 0; i < 198; i++)
			{
				canvas.drawBitmap(bitmaps[1], x - 5, y + rowY + 31, paint);
				rowY += 2;
			}

			paint.setColor(0XFFFFFFFF);

			for(int i = 0; i < 4; i++)
			{
				// Label rows sit at y + 60 plus multiples of labelSpacing; with spacing 43 they
				// fall at 60, 103, 146 and 189 below y.
				rowY = y + 60 + labelSpacing * i;
				canvas.drawText(detailLabels[i], x + 3, rowY, paint);

				if(selectedIndex >= 0)
				{
					switch(i)
					{
						case 0:
						{
							canvas.drawText(
									ServerRequests.getInstance().buffs[selectedIndex].name,
									x + 90, rowY, paint);
							break;
						}
						case 1:
						{
							canvas.drawText(
									ServerRequests.getInstance().buffs[selectedIndex].iconPath,
									x + 90, rowY, paint);
							break;
						}
						case 2:
						{
							canvas.drawText(
									ServerRequests.getInstance().buffs[selectedIndex].modelPath,
									x + 90, rowY, paint);
							break;
						}
						case 3:
						{
							canvas.drawText(
									String.valueOf(ServerRequests.getInstance().buffs[selectedIndex].stock),
									x + 90, rowY, paint);
							break;
						}
					}
				}
			}

			rowY += 20;
			canvas.drawBitmap(bitmaps[6], x + 3, rowY, paint);
			DrawHelper.getInstance().drawShadowText("帮派简介", canvas, paint,
					(int) (halfWidth + x - (halfWidth + paint
							.measureText("帮派简介")) / 2F), rowY + 20,
					0XFFFFFFFF, 0XFF000000);
			rowY += 56;
			paint.setTextSize(21F);

			for(int i = 0; i < introLineCount; i++)
			{
				canvas.drawText(introLines[i], x + 6, rowY + i * 25, paint);
			}

			x = originX + halfWidth;
			y = originY + panelHeight;
			// Centers a 111 px button in the right half: with halfWidth 400 the offset is 400 -
			// 511/2 = 145 past the half.
			x += halfWidth - (halfWidth + 111) / 2;

			if(pressedButton == 1)
			{
				canvas.drawBitmap(bitmaps[3], x, y, paint);
			} else
			{
				canvas.drawBitmap(bitmaps[2], x, y, paint);
			}

			paint.setTextSize(20F);
			DrawHelper.getInstance().drawShadowText("申请加入", canvas, paint,
					(int) (x + 111 - (111F + paint.measureText("申请加入")) / 2F),
					y + 26, 0XFFFFFFFF, 0XFF000000);
			Rect rect = buttonRects[1];
			// The hit box reaches 10 px left of and above the image, but its right edge is the
			// image edge.
			rect.set((x - 10), (y - 10), (x + 111), (y + 45));
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void drawRows(Canvas canvas, Paint paint)
	{
		try
		{
			paint.setTextSize(19F);
			// Clips to the list window: 320 px tall, which fits eight 40 px rows, and halfWidth -
			// 50 wide.
			canvas.clipRect(originX, originY + 84, originX + (halfWidth - 50),
					originY + 84 + 320, android.graphics.Region.Op.REPLACE);
			columnX = originX + 8;
			// With scrollRow 2 the first row starts 80 px above the clip top and is not visible.
			rowY = originY + 84 - scrollRow * 40;
			paint.setColor(0XFFFFFFFF);
			String text = null;

			for(int i = 0; i < guildCount; i++)
			{
				// Every row gets a box, visible or not, spanning rowY - 5 to rowY + 36.
				rowRects[i].set(columnX, rowY - 5, columnX + (halfWidth - 50),
						rowY + 40 - 4);

				if(selectedIndex == i)
				{
					canvas.drawBitmap(bitmaps[6], columnX, rowY, paint);
				}

				// A guild row in ShopItemInfo: type is the rank, price the guild id, iconPath the
				// creation time, modelPath the leader, description the intro, extra the reputation,
				// stock the member count and limit the level.
				text = String.valueOf(ServerRequests.getInstance().buffs[i].type);
				canvas.drawText(text, columnX + 4, rowY + 22, paint);
				text = (ServerRequests.getInstance().buffs[i]).name;
				// Works out to columnX + 1.5 columns - width/2 - 30; with columns of 100 and a 60
				// px name that is columnX + 90.
				canvas.drawText(
						text,
						(columnX + (columnWidth * 2) - (paint
								.measureText(text) + columnWidth) / 2F - 30F),
						rowY + 22, paint);
				text = (ServerRequests.getInstance().buffs[i]).extra;
				canvas.drawText(
						text,
						(columnX + (columnWidth * 3) - (paint
								.measureText(text) + columnWidth) / 2F - 30F),
						rowY + 22, paint);
				text = String.valueOf(ServerRequests.getInstance().buffs[i].limit);
				canvas.drawText(text, columnX + 4 + columnWidth * 3, rowY + 22,
						paint);
				rowY += 40;
			}

			// Restores a full-screen clip so later steps are not cut to the list window.
			canvas.clipRect(0F, 0F, GameConstants.screenWidth,
					GameConstants.screenHeight,
					android.graphics.Region.Op.REPLACE);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void drawScrollBar(Canvas canvas, Paint paint)
	{
		try
		{
			int x = GameConstants.screenWidth / 2 - 26;
			int y = originY + 90;
			DrawHelper.getInstance().drawTransformedBitmap(canvas,
					bitmaps[8], 0, 0, 25, 24, 3, x - 4, y, paint);
			int barY = 0;

			// Nine 30 px track segments from y + 24; the bottom cap lands 30 px after the last, at
			// y + 294.
			for(int i = 0; i < 9; i++)
			{
				barY = y + 24 + i * 30;
				canvas.drawBitmap(bitmaps[7], x, barY, paint);
			}

			canvas.drawBitmap(bitmaps[8], x - 4, barY + 30, paint);
			x -= 2;
			// The thumb moves down the track by scrollOffset, 0 to 240 px.
			y = originY + 90 + 24 + scrollOffset;
			canvas.drawBitmap(bitmaps[10], x, y, paint);
			// Thumb hit box is 50 by 60 px, shifted 10 px up and left of the image.
			scrollRect.set(x - 10, y - 10, (x + 50 - 10),
					(y + 60 - 10));
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void drawSearchBar(Canvas canvas, Paint paint)
	{
		try
		{
			int x = originX + 5;
			int y = originY + panelHeight;
			paint.setColor(Color.argb(100, 0, 0, 0));
			DrawHelper.getInstance().fillRoundRect(canvas, paint, x, y,
					(halfWidth - 116), 41, 4, 4);
			paint.setAlpha(255);
			// Clips the text to the rounded box (halfWidth - 116 by 41 px) so long input does not
			// spill out.
			canvas.clipRect(x, y, halfWidth + x - 116, y + 41,
					android.graphics.Region.Op.REPLACE);
			paint.setColor(0XFFFFFFFF);

			if(searchText != null)
			{
				canvas.drawText(searchText, x, y + 25, paint);
			} else
			{
				paint.setColor(Color.rgb(133, 126, 124));
				canvas.drawText("点击输入搜索内容", x + 5, y + 25, paint);
			}

			canvas.clipRect(0F, 0F, GameConstants.screenWidth,
					GameConstants.screenHeight,
					android.graphics.Region.Op.REPLACE);
			// The touch box is a fixed 280 by 54 px whatever the drawn box width.
			searchRect.set((x - 10), (y - 10), (x + 280
					- 10), (y + 54 - 10));
			// Places the search button just right of the text box.
			x += halfWidth - 115;

			if(pressedButton == 0)
			{
				canvas.drawBitmap(bitmaps[3], x, y, paint);
			} else
			{
				canvas.drawBitmap(bitmaps[2], x, y, paint);
			}

			paint.setTextSize(20F);
			DrawHelper.getInstance().drawShadowText("搜索", canvas, paint,
					(int) (x + 111 - (111F + paint.measureText("搜索")) / 2F),
					y + 26, 0XFFFFFFFF, 0XFF000000);
			Rect rect = buttonRects[0];
			rect.set((x - 10), (y - 10), (x + 111), (y + 45));
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The dialog cannot be cancelled, so only its two buttons close it, and each clears inflater
	 * so this method can open it again.
	 */
	public void showSearchInput()
	{
		if(inflater == null)
		{
			inflater = LayoutInflater.from(NetGameActivity.instance);
			final View nameView = inflater.inflate(R.layout.input, null);
			final EditText text = (EditText) nameView.findViewById(R.id.text);
			AlertDialog.Builder alert = new AlertDialog.Builder(
					NetGameActivity.instance);
			alert.setTitle("输入信息");
			alert.setView(nameView);

			alert.setPositiveButton("确定", new SearchOkListener(this, text));

			alert.setNegativeButton("取消", new SearchCancelListener(this));

			alert.setCancelable(false);
			alert.show();
		}
	}

	public void onTouch(MotionEvent motionEvent)
	{
		try
		{
			if(!visible) return;
			int action = motionEvent.getAction();

			// Drag mode lasts from a touch on the thumb until ACTION_UP.
			if(dragging)
			{
				switch(action)
				{
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_DOWN:
					{
						int posX = (int) motionEvent.getX();
						int posY = (int) motionEvent.getY();

						// Each move event shifts one step, however far the finger went; with 12
						// entries the step is 60, so four downward events take the offset from 0
						// to 240 and scrollRow from 0 to 4.
						if((touchY - posY) > 0)
						{
							scrollOffset -= scrollStep;

							// The row only changes while the offset stays in range, so a clamped
							// event leaves scrollRow as it was.
							if(scrollOffset < 0)
							{
								scrollOffset = 0;
							} else
							{
								scrollRow--;

								if(scrollRow < 0)
								{
									scrollRow = 0;
								}
							}
						}

						if((touchY - posY) < 0)
						{
							scrollOffset += scrollStep;

							if(scrollOffset > 240)
							{
								scrollOffset = 240;
							} else
							{
								scrollRow++;

								if(scrollRow > maxScrollRows)
								{
									scrollRow = maxScrollRows;
								}
							}
						}

						// The last position is kept for the next event's direction test.
						touchX = posX;
						touchY = posY;
						break;
					}

					case MotionEvent.ACTION_UP:
					{
						dragging = false;
						break;
					}
				}
			} else
			{
				// The close control is checked before anything else and ends handling of this
				// event.
				if(listView.isCloseHit(motionEvent))
				{
					visible = false;
					return;
				}

				switch(action)
				{
					case MotionEvent.ACTION_DOWN:
					{
						int posX = (int) motionEvent.getX();
						int posY = (int) motionEvent.getY();
						Rect rect = null;

						// The first box containing the point wins; the checks below still run for
						// the same touch.
						for(int i = 0; i < 2; i++)
						{
							rect = buttonRects[i];

							if(rect.contains(posX, posY))
							{
								pressedButton = i;
								break;
							}
						}

						// Search box, thumb and rows are tested in that order, and only the first
						// hit is handled.
						if(searchRect.contains(posX, posY))
						{
							showSearchInput();
						} else if(scrollRect != null && scrollRect.contains(posX, posY))
						{
							dragging = true;
							touchX = posX;
							touchY = posY;
						} else
						{
							final Paint paint = new Paint();

							if(rowRects != null)
							{
								for(int i = 0; i < guildCount; i++)
								{
									// Limits picks to the visible band, since boxes of
									// scrolled-out rows still hold positions outside it.
									if(posY >= originY + 84 && posY < originY + 84 + 320 && rowRects[i].contains(posX, posY))
									{
										selectedIndex = i;

										if(selectedIndex != -1)
										{
											paint.setTextSize(21F);
											// Wraps at text size 21, the size drawDetail uses for
											// the intro lines, to the width of the right pane
											// minus 20.
											introLines = DrawHelper.getInstance()
													.wrapText(
															ServerRequests.getInstance().buffs[selectedIndex].description,
															(GameConstants.screenWidth - halfWidth - 20),
															paint);
											introLineCount = introLines.length;
										}
									}
								}
							}
						}

						rect = null;
						break;
					}

					case MotionEvent.ACTION_UP:
					{
						// Acts on the button pressed at ACTION_DOWN, wherever the finger is
						// lifted.
						switch(pressedButton)
						{
							case 0:
							{
								if(searchText != null && searchText.length() > 0)
								{
									// After sending, searchText goes back to null, so the
									// placeholder shows again.
									ServerRequests.getInstance().sendLabeledPair((byte) 3, "0", searchText);
									searchText = null;
								} else
								{
									AlertDialog2.getInstance().showMessage((byte) 0, "警告", "输入检索名称");
								}
								break;
							}
							case 1:
							{
								if(selectedIndex < 0)
								{
									AlertDialog2
											.getInstance()
											.showMessage(
													(byte) 0,
													"警告",
													"您至少选一个帮派!");
									break;
								}
								ServerRequests.getInstance().sendId(ServerRequests.getInstance().buffs[selectedIndex].price);
								// Clearing the selection hides the detail pane after the join
								// request is sent.
								selectedIndex = -1;
								break;
							}
						}

						pressedButton = -1;
						break;
					}
				}
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Drops the images, the box and the shared instance; getInstance afterwards builds a fresh
	 * panel.
	 */
	public void release()
	{
		try
		{
			for(int i = 0; i < bitmapCount; i++)
			{
				bitmaps[i] = null;
			}

			bitmaps = null;

			if(listView != null)
			{
				listView.recycle();
				listView = null;
			}

			if(instance != null)
			{
				instance = null;
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void open()
	{
		try
		{
			// Resets the selection and scroll state before a new list is loaded.
			guildCount = -1;
			selectedIndex = -1;
			resetScroll();
			if(rowRects != null)
			{
				// This local shadows the field and holds the old array's length.
				int guildCount = rowRects.length;

				for(int i = 0; i < guildCount; i++)
				{
					rowRects[i] = null;
				}

				rowRects = null;
			}

			guildCount = ServerRequests.getInstance().score;

			// A count of zero or less returns before visible is set and leaves rowRects null.
			if(guildCount <= 0) return;
			rowRects = new Rect[guildCount];

			for(int i = 0; i < guildCount; i++)
			{
				rowRects[i] = new Rect();
			}

			// 12 entries give maxScrollRows 4 and a step of 240/4 = 60 px per row.
			if(guildCount > 8)
			{
				maxScrollRows = guildCount - 8;
				scrollStep = 240 / maxScrollRows;
			}

			visible = true;
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
