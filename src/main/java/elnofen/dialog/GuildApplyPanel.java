/*
 * Shows the players applying to join the guild as a four-column table, with a draggable scroll bar
 * and a pop-up action menu, held as a singleton. refreshList takes the row count from
 * ServerRequests.buffCount, and drawRows reads each row from ServerRequests.skills at the same
 * index. Each draw pass stores row, menu-button and scroll-thumb positions in rowRects,
 * buttonRects and listBounds, and onTouchEvent hit-tests those stored rectangles. setLayout
 * supplies position and size and derives the column width. Menu actions send the selected
 * applicant's id from getSelectedId to the server or open a message dialog.
 */
package elnofen.dialog;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import elnofen.core.GameConstants;
import elnofen.data2.RoleSession;
import elnofen.data2.ServerRequests;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;

/** 加入帮派 */
public class GuildApplyPanel{
	public GuildApplyPanel() {
		try {
			if (highlightBitmap != null) {
				highlightBitmap = null;
			}
			// Bitmap roles as drawn below: highlightBitmap marks the selected row; index 0 is a
			// scroll track segment, 1 the track's end cap, 3 the thumb, 4 a menu button background
			// and 5 its pressed overlay.
			highlightBitmap = DrawHelper.loadImage("alert/18.png");
			bitmaps = null;
			bitmaps = new Bitmap[6];
			bitmaps[0] = DrawHelper.loadImage("alert/11.png");
			bitmaps[1] = DrawHelper.loadImage("alert/12.png");
			bitmaps[2] = DrawHelper.loadImage("alert/13.png");
			bitmaps[3] = DrawHelper.loadImage("alert/14.png");
			bitmaps[4] = DrawHelper.loadImage("alert/6.png");
			bitmaps[5] = DrawHelper.loadImage("alert/7.png");
			listBounds = null;
			listBounds = new Rect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	int columnWidth = 100;
	static GuildApplyPanel instance = null;
	public static GuildApplyPanel getInstance() {
		if (instance == null) {
			instance = new GuildApplyPanel();
		}
		return instance;
	}

	public void release() {
		try {
			// Resets selection and counts and drops the bitmaps, rectangles and singleton; the
			// next getInstance builds a new panel with freshly loaded bitmaps.
			selectedIndex = -1;
			rowCount = -1;
			buttonCount = -1;
			pageIndex = 0;
			hoverIndex = 0;
			int length = bitmaps.length;
			for(int i = 0; i < length; ++i)
				bitmaps[i] = null;
			bitmaps = null;
			if (rowRects != null) {
				length = rowRects.length;
				for(int i = 0; i < length; ++i)
					rowRects[i] = null;
				rowRects = null;
			}
			if (buttonRects != null) {
				length = buttonRects.length;
				for(int i = 0; i < length; ++i)
					buttonRects[i] = null;
				buttonRects = null;
			}
			if (instance != null)
				instance = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	int posX;
	int posY;
	int width;
	int height;
	int rowHeight = 40;
	int pageIndex;
	int hoverIndex;
	int selectedIndex;
	int columnCount;
	final String[] columnTitles = new String[] { "名称", "等级", "职业", "申请时间" };
	Rect[] rowRects;
	int rowCount;
	/* 列表滚动属性 */
	int scrollY;
	/**
	 * scrollY is the thumb offset in pixels (0 to 240) and scrollRow the first visible row (0 to
	 * maxScroll); scrollStep is the thumb travel per row.
	 */
	int scrollStep;
	boolean scrolling;
	Rect listBounds;
	/**
	 * Last touch position of a drag, compared with each move event to pick the scroll direction.
	 */
	int touchX;
	int touchY;
	int maxScroll;
	int scrollRow;
	public void setLayout(int x, int y, int w, int h) {
		try {
			pendingSelect = 0;
			posX = x;
			posY = y;
			width = w;
			height = h;
			columnCount = columnTitles.length;
			// The columns share the width less 30 px; e.g. width 430 gives (430 - 30) / 4 = 100.
			columnWidth = (width - 30) / columnCount;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** 绘制功能菜单 */
	public void drawMenu(Canvas canvas, Paint paint) {
		try {
			if (menuOpen) {
				// The menu box sits at x = posX + width / 2 + 104 and y = posY + 60, 114 px wide
				// and 45 px tall per button; five buttons make it 225 px high.
				int menuX = posX + 65;
				int menuY = posY - 70;
				paint.setColor(Color.argb(201, 24, 29, 32));
				DrawHelper.getInstance().fillRoundRect(canvas, paint, width / 2 + menuX + 39, menuY + 130, 114, buttonCount * 45, 4, 4);
				paint.setAlpha(255);
				paint.setColor(Color.WHITE);
				DrawHelper.getInstance().strokeRoundRect(canvas, paint, width / 2 + menuX + 39, menuY + 130, 114, buttonCount * 45, 4, 4);
				for(int i = 0; i < buttonCount; ++i) {
					int textY = menuY + 160 + i * 44;
					// Button rects are recomputed on every draw, 110 by 42 px and 44 px apart, and
					// handleMenuTouch hit-tests them.
					buttonRects[i].set(width / 2 + menuX + 40, textY - 27, width / 2 + menuX + 150, textY + 15);
					canvas.drawBitmap(bitmaps[4], width / 2 + menuX + 40, textY - 27, paint);
					if (pressedButton == i) {
						canvas.drawBitmap(bitmaps[5], width / 2 + menuX + 40, textY - 27, paint);
					}

					paint.setColor(Color.WHITE);
					canvas.drawText(buttonLabels[i], menuX + 94 + (width - paint.measureText(buttonLabels[i])) / (float)2, (float)textY, paint);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	final String[] buttonLabels = new String[] { "查看信息", "批准进帮", "拒绝进帮", "发送消息", "关闭菜单" };
	int pressedButton = -1;
	boolean menuOpen;
	int buttonCount;
	Rect[] buttonRects;
	public void openMenu() {
		try {
			pressedButton = -1;
			int length;
			int i;
			if (buttonRects != null) {
				length = buttonRects.length;
				for(i = 0; i < length; ++i)
					buttonRects[i] = null;
				buttonRects = null;
			}

			// One fresh Rect per label must exist before drawMenu and handleMenuTouch index
			// buttonRects; menuOpen then sends every touch to the menu.
			buttonCount = buttonLabels.length;
			buttonRects = new Rect[buttonCount];
			for(i = 0; i < buttonCount; ++i)
				buttonRects[i] = new Rect();
			menuOpen = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refreshList() {
		// Scroll state is reset first, so maxScroll and scrollStep stay 0 when the new list fits
		// in 8 rows.
		resetScroll();
		pageIndex = 0;
		selectedIndex = -1;
		rowCount = 0;
		// buffCount is read and then zeroed, so a later refresh with no new data shows an empty
		// list.
		rowCount = ServerRequests.getInstance().buffCount;
		ServerRequests.getInstance().buffCount = 0;
		if (rowRects != null) {
			int length = rowRects.length;
			for(int i = 0; i < length; ++i)
				rowRects[i] = null;
			rowRects = null;
		}
		if (rowCount > 0) {
			rowRects = new Rect[rowCount];
			for(int i = 0; i < rowCount; ++i) {
				rowRects[i] = new Rect();
			}
			// At most 8 rows are visible. For example, 12 rows give maxScroll 4 and scrollStep 240
			// / 4 = 60 px of thumb travel per row. maxScroll is at least 1 here, so the division
			// is defined.
			if(rowCount>8){
				maxScroll = rowCount - 8;
				int trackLength = 270 - 30;
				scrollStep = trackLength / maxScroll;
			}
		}
	}

	public void resetScroll() {
		maxScroll = 0;
		scrollStep = 0;
		scrollRow = 0;
		scrollY = 0;
	}

	public void onTouchEvent(MotionEvent event) {
		try {
			int action = event.getAction();
			if (menuOpen) {
				handleMenuTouch(event);
			} else {
				int x;
				int y;
				// While a drag is active every event goes here until touch-up ends it; each move
				// event shifts one row in the move's direction, however far the finger moved.
				if (scrolling) {
					switch (action) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						x = (int) event.getX();
						y = (int) event.getY();
						// A finger moving up scrolls back toward the first row; when the thumb
						// reaches 0 it is clamped there and scrollRow is left as is.
						if (touchY - y > 0) {
							scrollY -= scrollStep;
							if (scrollY < 0) {
								scrollY = 0;
							} else {
								--scrollRow;
								if (scrollRow < 0) {
									scrollRow = 0;
								}
							}
						}

						// With 12 rows (step 60, maxScroll 4), four downward moves give scrollY
						// 60, 120, 180, 240 and scrollRow 1 to 4; a fifth reaches 300, is clamped
						// to 240 and leaves scrollRow at 4. With 8 rows or fewer, step and
						// maxScroll are 0, so both stay 0.
						if (touchY - y < 0) {
							scrollY += scrollStep;
							if (scrollY > 270 - 30) {
								scrollY = 270 - 30;
							} else {
								++scrollRow;
								if (scrollRow > maxScroll) {
									scrollRow = maxScroll;
								}
							}
						}

						touchX = x;
						touchY = y;
						return;
					case MotionEvent.ACTION_UP:
						scrolling = false;
						return;
					}
				}

				if (MotionEvent.ACTION_DOWN== action) {
					x = (int) event.getX();
					y = (int) event.getY();
					// A touch-down on the thumb area starts a drag and is not also taken as a row
					// tap.
					if (listBounds != null && listBounds.contains(x, y)) {
						touchX = x;
						touchY = y;
						scrolling = true;
						return;
					}

					// Row taps only count inside the 8 visible rows.
					if (y >= posY + 15
							&& y < posY + 15 + rowHeight * 8
							&& rowRects != null
							&& rowCount > 0) {
						for(int i = 0; i < rowCount; ++i) {
							// Rows are hit-tested where drawRows last placed them, scroll offset
							// included.
							if (rowRects[i].contains(x, y)) {
								selectedIndex = i;
								// The request sent on selection uses the same arguments whichever
								// row was picked.
								ServerRequests.getInstance().sendLabeledPair((byte) (1), String.valueOf(0), "");
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawPanel(Canvas canvas, Paint paint) {
		try {
			int y = posY;
			paint.setColor(Color.argb(80, 0, 0, 0));
			DrawHelper.getInstance().fillRoundRect(canvas, paint, posX - 5, posY - 25, width - 10, GameConstants.screenHeight - posY + 21, 6, 6);
			paint.setAlpha(255);
			paint.setTextSize(20);
			for(int i = 0; i < columnCount; ++i) {
				int textX = posX + columnWidth * i;
				DrawHelper.getInstance().drawShadowText(columnTitles[i], canvas, paint, textX, y, Color.WHITE,
						Color.BLACK);
			}
			y += 10;
			paint.setColor(Color.rgb(194, 146, 46));
			canvas.drawLine(posX, y, posX + width - 20, y, paint);
			// Rows start 15 px below posY, matching the band onTouchEvent accepts for row taps;
			// the scroll bar sits 45 px in from the right edge, and the menu is drawn last so it
			// covers the list.
			drawRows(canvas, paint, posX, y + 5);
			drawFrame(canvas, paint, posX + width - 45, y + 8);
			if (menuOpen) {
				drawMenu(canvas, paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	int pendingSelect;
	public void handleMenuTouch(MotionEvent event) {
		try {
			Rect rect;
			int touchX;
			int touchY;
			switch (event.getAction()) {
			// Touch-down only records which button is under the finger; the action runs on
			// touch-up.
			case MotionEvent.ACTION_DOWN:
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				for(int i = 0; i < buttonCount; ++i) {
					rect = buttonRects[i];
					if (rect.contains(touchX, touchY)) {
						pressedButton = i;
						break;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Each action targets the selected applicant's id, which is -1 when no row is
				// selected.
				switch (pressedButton) {
				case 0:
					RoleSession.getInstance().sendIndexRequest(getSelectedId());
					break;
				case 1:
					ServerRequests.getInstance().sendSlot((byte) 0, (byte) 0, getSelectedId());
					break;
				case 2:
					ServerRequests.getInstance().sendSlot((byte) 0, (byte) 1, getSelectedId());
					break;
				case 3:
					showInputDialog();
					break;
				case 4:
				default:
					break;
				}

				// The menu closes after any button, the close button (index 4) included; a
				// touch-up with no button pressed leaves it open.
				if(pressedButton>=0){
					pressedButton = -1;
					menuOpen = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void drawRows(Canvas canvas, Paint paint, int posX, int posY) {
		try {
			// Rows start scrollRow * 40 px above the band; e.g. scrollRow 2 puts row 0 at posY -
			// 80, where the clip hides it.
			int rowY = posY - scrollRow * rowHeight;
			if (rowCount > 0) {
				// Region.Op.REPLACE swaps any earlier clip for the 8-row band, and the full-screen
				// clip set after the loop undoes it for later drawing.
				canvas.clipRect(this.posX, posY, this.posX + width - 50,
						posY + rowHeight * 8, Region.Op.REPLACE);
				for (int i = 0; i < rowCount; ++i) {
					if (rowRects[i] != null) {
						// Row touch areas are 36 px tall within each 40 px row, leaving a 4 px
						// gap; the text baseline is 22 px below the row top.
						rowRects[i].set(posX, rowY, width + posX - 50, rowY + 36);
					}
					if (selectedIndex == i) {
						canvas.drawBitmap(highlightBitmap, this.posX + 4, rowY,
								paint);
					}
					paint.setColor(Color.WHITE);
					// Row i reads entry i of the skills array, so that array must hold at least
					// rowCount entries. In an applicant row, count is the level, iconPath the class and
					// description the application time.
					canvas.drawText(ServerRequests.getInstance().skills[i].name, posX + 2, rowY + 40 - 18,
							paint);
					canvas.drawText(String.valueOf(ServerRequests.getInstance().skills[i].count), posX + 2
							+ columnWidth, rowY + 40 - 18, paint);
					canvas.drawText(ServerRequests.getInstance().skills[i].iconPath, posX + 2 + columnWidth * 2, rowY
							+ 40 - 18, paint);
					canvas.drawText(ServerRequests.getInstance().skills[i].description, posX + 2 + columnWidth * 3, rowY
									+ 40 - 18,
							paint);
					rowY += rowHeight;
				}
				canvas.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight,
						Region.Op.REPLACE);
			} else {
				paint.setColor(Color.WHITE);
				canvas.drawText("暂时无人申请加入帮派", posX + 2, rowY + 144, paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Draws the scroll bar track and its thumb, and updates the thumb's touch area. */
	public void drawFrame(Canvas canvas, Paint paint, int x, int y) {
		try {
			DrawHelper drawHelper = DrawHelper.getInstance();
			Bitmap sbarBg = bitmaps[1];
			int th = 30;
			int corner = 10;
			int tw = 25;
			drawHelper.drawTransformedBitmap(canvas, sbarBg, 0, 0, tw, 24, 3, x-4, y, paint);

			int startX = x;
			// The track is a top cap, nine 30 px segments (270 px) and a bottom cap; the thumb
			// moves over 270 - 30 = 240 px below the top cap, which is scrollY's range.
			int startY = y + corner+14;
			for(int i = 0; i < 9; ++i) {
				int startTmpY = startY + i*th;
				canvas.drawBitmap(bitmaps[0], startX, startTmpY, paint);
			}

			startY = y + corner + 14 + th * 9;
			canvas.drawBitmap(sbarBg, startX-4, startY, paint);
			int barX = x-2;
			int barY = y+14 + corner + scrollY;
			canvas.drawBitmap(bitmaps[3], barX, barY, paint);
			// The thumb's touch area spans from 10 px left of and above its corner to 40 px right
			// of and 50 px below it.
			listBounds.set(barX-10, barY-10, barX+40, barY+50);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getSelectedId() {
		// Row indices map straight to skills indices, so the id is that of the entry drawn in the
		// selected row.
		return selectedIndex < 0 ? -1 : ServerRequests.getInstance().skills[this.selectedIndex].id;
	}

	LayoutInflater	inflater = null;
	public void showInputDialog() {
		// As in the create form, a non-null inflater marks an open dialog; ApplyInputListener and
		// ApplyCancelListener clear it, and the dialog can't be cancelled any other way.
		if (this.inflater == null) {
			this.inflater = LayoutInflater.from(NetGameActivity.instance);
			View view = this.inflater.inflate(R.layout.input, null);
			EditText text = (EditText) view.findViewById(R.id.text);
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(NetGameActivity.instance);
			alertDialog.setTitle("输入信息");
			alertDialog.setView(view);
			alertDialog.setPositiveButton("确定", new ApplyInputListener(this, text));
			alertDialog.setNegativeButton("取消", new ApplyCancelListener(this));
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
	}

	Bitmap	highlightBitmap = null;
	Bitmap[] bitmaps = null;

}
