/*
 * Shows a scrollable detail panel for one task. show(taskId) reads the title, description and
 * objective texts from GameData and wraps them to the panel width. It also sorts the task's steps
 * into plain reward lines and selectable item rewards, and loads an icon for each item. draw()
 * stacks objectives, description, rewards and items in a clipped area shifted up by scrollRow
 * rows, then paints the scroll bar. drawItems records each item's hit rectangle and, on the first
 * draw with items after show(), the scroll limit and step that onTouch uses while the thumb is
 * dragged. The static visible flag gates both drawing and touch handling.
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
import elnofen.battle.state.GameScene;
import elnofen.data2.GameData;
import elnofen.data2.WorldRequests;
import elnofen.io.DrawHelper;
import elnofen.model.ShopGoodsEntry;

public class TaskDialog2 {
	static TaskDialog2 instance = null;
	public static boolean visible  = false;
	
	/**
	 * Copied from ConfirmButton's box once it has been positioned; width sets both the text wrap
	 * width (width - 80) and the right edge of the content clip.
	 */
	int originX = 0;
	int originY = 0;
	int width = 0;
	public Vector itemList = new Vector();// TextTriple: name = shown text, value = item id, description = icon name
	Vector rewardList = new Vector();// TextEntry: text and value
	Bitmap itemIcons[] = null;
	Bitmap defaultIcon = null; 
	
	public int itemCount = 0;
	int rewardCount = 0;
	/**
	 * Pixels per content row, the unit of scrolling: scrollRow 2 shifts the content up by 48px.
	 */
	int lineHeight = 24;

	/**
	 * Row index into GameData.programTexts; column 1 of that row is sent to GameScene on confirm.
	 */
	public byte taskIndex = 0;
	
	String title = null;
	String[] descLines = null; //描述
	int descLineCount = 0;
	String[] objectiveLines = null; //目的
	/**
	 * show() replaces this with the wrapped line count, and draw() reserves at least 3 rows for it
	 * whatever the value.
	 */
	int objectiveLineCount = -1;
	ShopGoodsEntry[] taskEntries = null;
	/**
	 * Index into itemList of the highlighted item, whose parsed id is sent on confirm.
	 */
	public int selectedIndex = -1;
	
	/**
	 * One per item. drawItems fills them each frame and onTouch hit-tests against them, so before
	 * the first draw they are empty and match no touch.
	 */
	Rect[] itemRects = null;
	/**
	 * Scroll bar images: 0 is a track segment, 1 the end cap, 3 the thumb.
	 */
	Bitmap icons[] = null;

	/**
	 * Thumb offset in pixels along the track, kept in 0..240; scrollStep is the pixels it moves
	 * per content row.
	 */
	int scrollOffset = 0;
	int scrollStep = 0;
	boolean dragging = false;
	// hit area of the scroll bar thumb
	Rect closeRect = null;
	int touchX = 0, touchY = 0;
	/**
	 * maxScroll is the largest allowed scrollRow, and scrollRow is how many rows the content is
	 * shifted up.
	 */
	int maxScroll = 0, scrollRow = 0;
	/**
	 * Set by resetScroll and cleared by drawItems once it has measured the content.
	 */
	private boolean layoutPending;

	public TaskDialog2() {
		try {
			// The button is positioned before its box is read, so the origin and width below
			// follow that position.
			ConfirmButton.getInstance().setPosition(490, 470);
			originX = ConfirmButton.getInstance().boxX;
			originY = ConfirmButton.getInstance().boxY;
			width = ConfirmButton.getInstance().buttonX;

			icons = null;
			icons = new Bitmap[4];
			for (int i = 0; i < 4; i++) 
				icons[i] = DrawHelper.loadImage("alert/" + (i + 11) + ".png");
			closeRect = null;
			closeRect = new Rect();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Lazily creates the shared dialog; recycle() clears it, so the next call builds a fresh one.
	 */
	public static TaskDialog2 getInstance(){
		if (instance == null)
			instance = new TaskDialog2();
		return instance;
	} 
	public static void setInstance(TaskDialog2 instance) {
		TaskDialog2.instance = instance;
	}
	
	public void show(byte _taskId) {
		try {
			// Scrolling is reset first so the next drawItems measures the new content from row 0.
			resetScroll();
			selectedIndex = 0;
			if(this.itemList!=null)
				itemList.removeAllElements();
			if(rewardList!=null)
				rewardList.removeAllElements();
			taskIndex = _taskId;
			visible = true;
			if(rewardList!=null)
				rewardList.removeAllElements();
			this.title = null;
			this.title = GameData.getInstance().programTexts[_taskId][2];
			// Wraps at size 18, the same size the body lines are drawn with, so measured and drawn
			// widths agree.
			Paint fp = new Paint();
			fp.setTextSize(18);
			this.descLines = null;
			this.descLines = DrawHelper.getInstance().wrapText(
					GameData.getInstance().programTexts[_taskId][7], width - 80, fp);
			this.descLineCount = this.descLines.length;
			this.objectiveLines = null;
			this.objectiveLines = DrawHelper.getInstance().wrapText(
					GameData.getInstance().programTexts[_taskId][8], width - 80, fp);
			objectiveLineCount = objectiveLines.length;
			taskEntries = null;
			taskEntries = GameData.getInstance().programs[_taskId].steps;
			// Step types 0, 4 and 7 become reward lines (description and price) and type 1 becomes
			// an item; any other type is ignored. An item name such as "42&ring" gives id "42",
			// icon name "ring" and image item/ring_1.png.
			byte taskRewardType =(byte)taskEntries.length;
			for (byte i = 0; i < taskRewardType; i ++) {
				switch (taskEntries[i].type) {
					case 0:
					case 4:
					case 7:
						TextEntry entry = new TextEntry();
						
						entry.text = taskEntries[i].description;
						entry.value = taskEntries[i].price;
						rewardList.addElement(entry);
						break;
					case 1:
						TextTriple triple = new TextTriple();
						String[] array = taskEntries[i].name.split("&");
						triple.value = array[0];
						triple.description = array[1];
						triple.name = taskEntries[i].description;
						this.itemList.addElement(triple);
						break;
					default:
						break;
				}
				
			}
			itemCount = 0;
			this.itemCount = this.itemList.size();
			rewardCount = 0;
			this.rewardCount = this.rewardList.size();
			defaultIcon = null;
			// Drawn in place of any item whose own icon did not load.
			defaultIcon = DrawHelper.loadImage("item/default.png");
			itemIcons = null;
			itemIcons = new Bitmap[this.itemCount];
			itemRects = null;
			itemRects = new Rect[this.itemCount];
			for (int i = 0; i < this.itemCount; i++) {
				itemRects[i] = new Rect();
				TextTriple t = (TextTriple) this.itemList.elementAt(i);
				itemIcons[i] = DrawHelper
						.loadImage("item/" + t.description + "_1.png");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void draw(Canvas canvas, Paint paint) {
		try {
			if (TaskDialog2.visible == false)
				return;
			// Alpha 204 of 255 dims the whole screen behind the panel.
			paint.setColor(Color.argb(204, 34 , 31 , 31));
			
			DrawHelper.getInstance().fillRoundRect(canvas, paint,0, 0,GameConstants.screenWidth,GameConstants.screenHeight,6,6);
			paint.setAlpha(255);

			ConfirmButton.getInstance().draw(canvas, paint);
			drawTitle(canvas, paint);

			int startX = originX + 10;
			int startY = originY + 65 - scrollRow * lineHeight;
			// The clip spans originY + 43 to 14 rows below originY + 65. REPLACE discards any
			// earlier clip, and the full-screen clip below restores drawing for the scroll bar and
			// label.
			canvas.clipRect(originX + 10, originY + 43, originX + width - 40,
					originY + 65 + lineHeight * 14,
					android.graphics.Region.Op.REPLACE);
			drawObjectives(canvas, paint, startX, startY);
			// Objectives get at least 3 rows (72px) and the description at least 5 (120px),
			// growing with their wrapped line counts.
			startY += lineHeight * Math.max(3, objectiveLineCount);
			drawDescription(canvas, paint, startX, startY);
			startY += lineHeight * Math.max(5, descLineCount);
			drawRewards(canvas, paint, startX, startY);
			// The reward block takes a heading row plus one row per reward and a 5px gap: 2
			// rewards add 77px.
			startY += (rewardCount + 1) * lineHeight + 5;
			drawItems(canvas, paint, startX, startY);

			canvas.clipRect(0, 0, GameConstants.screenWidth,
					GameConstants.screenHeight,
					android.graphics.Region.Op.REPLACE);
			
			drawScrollBar(canvas, paint);
			
			DrawHelper.getInstance().drawShadowText("完成", canvas, paint,
					(int) ((GameConstants.screenWidth - paint
							.measureText("完成")) / 2), GameConstants.screenHeight
							- originY - 23, Color.YELLOW, Color.BLACK);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void drawObjectives(Canvas canvas, Paint paint, int x, int y) {
		try {
			paint.setTextSize(22);
			DrawHelper.getInstance().drawShadowText("任务目的", canvas, paint, x, y,
					Color.GREEN, Color.BLACK);
			paint.setColor(Color.WHITE);
			paint.setTextSize(18);
			for (int i = 0; i < this.objectiveLineCount; ++i) {
				// Lines are drawn 20px apart, although the layout reserves 24px per line.
				canvas.drawText(objectiveLines[i], x + 20, y + 24 + i
						* (lineHeight - 4), paint);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void onTouch(MotionEvent e) {
		try {
			if (TaskDialog2.visible == false)
				return;
			int action = e.getAction();
			// The button sees every event, even during a drag, but its result is acted on only on
			// ACTION_UP outside a drag.
			byte buttonIndex = ConfirmButton.getInstance().onTouch(e);

			// Each event that moves the finger 4px or more moves one row. A finger moving up
			// scrolls back toward the top and a finger moving down scrolls further. At the 0 or
			// 240 offset limit the row is left unchanged.
			if (dragging) {
				switch (action) {
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_DOWN:
					int tx = (int) e.getX();
					int ty = (int) e.getY();
					if (touchY - ty >= 4) {
						scrollOffset -= scrollStep;
						if (scrollOffset < 0) {
							scrollOffset = 0;
						} else {
							scrollRow--;
							if (scrollRow < 0)
								scrollRow = 0;
						}
					}
					if (touchY - ty <= -4) {
						scrollOffset += scrollStep;
						if (scrollOffset > 240) {
							scrollOffset = 240;
						} else {
							scrollRow++;
							if (scrollRow > maxScroll)
								scrollRow = maxScroll;
						}
					}
					// Stored on every event, so the 4px threshold is measured between consecutive
					// events, not from where the drag began.
					touchX = tx;
					touchY = ty;
					break;
				case MotionEvent.ACTION_UP:
					dragging = false;
					break;
				}
				// Returning here keeps drag events from also selecting items or pressing the
				// button.
				return;
			}

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				int tX = (int) e.getX();
				int tY = (int) e.getY();
				// Every item under the touch is selected and announced in turn, so the last
				// matching one stays selected.
				for (int i = 0; i < this.itemCount; ++i) {
					if (itemRects[i].contains(tX, tY)) {
						this.selectedIndex = i;
						TextTriple t = (TextTriple) this.itemList
								.elementAt(this.selectedIndex);
						WorldRequests.getInstance().sendNameVisible(t.value, "", true);
					}
				}
				// A press inside the thumb's hit area starts a drag.
				if (closeRect != null)
					if (closeRect.contains(tX, tY)) {
						dragging = true;
						touchX = tX;
						touchY = tY;
					}
				break;
			case MotionEvent.ACTION_UP:

				// Index 0 only closes the dialog. Index 1 passes the task text and the selected
				// item id (0 if there are no items) to GameScene, then closes.
				if (buttonIndex != -1) {
					switch (buttonIndex) {
					case 0:
						TaskDialog2.visible = false;
						break;
					case 1:
						int itemID = 0;
						if (this.itemCount > 0 && this.selectedIndex >= 0) {
							TextTriple t = (TextTriple) this.itemList
									.elementAt(this.selectedIndex);
							// A non-numeric id throws here; the catch below absorbs it and the
							// dialog stays visible.
							itemID = Integer.parseInt(t.value);
						}
						
						GameScene.getInstance().updateMessageOrNone(GameData.getInstance().programTexts[taskIndex][1], itemID);
						TaskDialog2.visible = false;
						
						break;
					default:
						break;
					}
				}
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void release() {
	}
	
	public void drawScrollBar(Canvas canvas, Paint paint) {
		try {
			// The top cap sits at y, the nine segments start 24px below it, and the bottom cap
			// sits 294px below y. The thumb is drawn at y + 24 + scrollOffset.
			int x = originX + width - 30;
			int y = originY + 90;
			int lastX = 0, lastY = 0;
			DrawHelper.getInstance().drawTransformedBitmap(canvas, icons[1],
					0, 0, 25, 24, 3, x - 4, y, paint);
			// 9 track segments of 30px give the 270px track; drawItems divides the thumb's 240px
			// travel into scroll steps.
			for (int i = 0; i < 9; ++i) {
				lastX = x + 0;
				lastY = y + 24 + i * 30;
				canvas.drawBitmap(icons[0], lastX, lastY, paint);
			}
			canvas.drawBitmap(icons[1], x - 4, lastY + 30, paint);

			canvas.drawBitmap(icons[3], x - 2, y + 24 + scrollOffset, paint);
			// Rebuilt every frame so the hit area follows the thumb: 10px wider on the left and
			// 50px wide, 10px above it and 60px tall.
			if (closeRect != null)
				closeRect.set(x - 2  - 10, y + 24 + scrollOffset - 10,  x - 2   + 40, y + 24 + scrollOffset + 50);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void drawDescription(Canvas canvas, Paint paint, int x, int y) {
		try {
			paint.setTextSize(22);
			DrawHelper.getInstance().drawShadowText("任务描述", canvas, paint, x, y,
					Color.GREEN, Color.BLACK);
			paint.setTextSize(18);
			paint.setColor(Color.WHITE);

			for (int i = 0; i < this.descLineCount; ++i) {
				canvas.drawText(descLines[i], x + 20, y + 24 + i
						* (lineHeight - 4), paint);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * With step and limit both 0, a drag changes nothing until drawItems measures the content
	 * again.
	 */
	public void resetScroll() {
		maxScroll = 0;
		scrollStep = 0;
		scrollRow = 0;
		scrollOffset = 0;
		layoutPending = true;
	}

	public void drawTitle(Canvas canvas, Paint paint) {
		try {
			paint.setTextSize(25);
			DrawHelper.getInstance().drawShadowText(title, canvas, paint,
					(int) ((GameConstants.screenWidth - paint
							.measureText(title)) / 2), originY + 33, Color.WHITE,
					Color.BLACK);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void drawItems(Canvas canvas, Paint paint, int x, int y) {
		try {
			if (this.itemCount > 0) {
				paint.setTextSize(22);
				DrawHelper.getInstance().drawShadowText("物品奖励", canvas, paint, x, y,
						Color.GREEN, Color.BLACK);
				paint.setTextSize(18);
				int lastY = y + 10;

				for (int i = 0; i < this.itemCount; ++i) {
					TextTriple t = (TextTriple) this.itemList.elementAt(i);
					// Only the selected item's name is drawn in yellow.
					if (this.selectedIndex == i) {
						paint.setColor(Color.YELLOW);
						canvas.drawText(t.name, x + 50, lastY + 33, paint);
					} else {
						paint.setColor(Color.WHITE);
						canvas.drawText(t.name, x + 50, lastY + 33, paint);
					}
					if (itemIcons[i] != null) {
						canvas.drawBitmap(itemIcons[i], x, lastY, paint);
					} else {
						canvas.drawBitmap(defaultIcon, x, lastY, paint);
					}
					// The touch area covers the icon and its name start, from 10px above the icon
					// to 55px below it; rows are 55px apart.
					itemRects[i].set(x, lastY - 10, x + 80, lastY + 55);
					lastY += 55;
				}
				// the first layout after show() decides how far the content can scroll
				if (layoutPending) {
					// Measured while scrollRow is still 0 (just reset), so it reflects the full
					// content height. For example, 480px gives level 20, maxScroll 8 and a step of
					// 240/8 = 30px.
					int level = (lastY - (originY + 65)) / lineHeight;
					// Up to 12 rows fit without scrolling, leaving maxScroll and scrollStep at 0.
					if (level > 12) {
						level -= 12;
						maxScroll = level;
						scrollStep = 240 / maxScroll;
					}
					layoutPending = false;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Drops the image and rect arrays and the shared instance, so later use must go through
	 * getInstance again. itemRects is cleared by the same loop because show() sizes both arrays to
	 * itemCount.
	 */
	public void recycle(){
		try{
			ConfirmButton.getInstance().release();

			if(this.itemIcons!=null){
				for(int i=0;i<itemIcons.length;i++){
					itemIcons[i] = null;
					itemRects[i] = null;
				}
				itemIcons = null;
				itemRects = null;
			}
			if(icons!=null){
				for(int i=0;i<4;i++)
					icons[i] = null;
				icons = null;
			}
			if(instance!=null)
				instance = null;
		}catch(Exception e){e.printStackTrace();}
	}
	
	public void drawRewards(Canvas canvas, Paint paint, int x, int y) {
		try {
			if (rewardCount > 0) {
				paint.setTextSize(22);
				DrawHelper.getInstance().drawShadowText("任务奖励", canvas, paint, x, y,
						Color.GREEN, Color.BLACK);
				paint.setColor(Color.WHITE);
				for (int i = 0; i < rewardCount; ++i) {
					paint.setTextSize(18);
					TextEntry entry = (TextEntry) rewardList.elementAt(i);
					// A reward with value 500 reads "text : 500"; a value of 0 shows the text
					// alone.
					StringBuffer buffer = new StringBuffer();
					if(entry!=null){
						buffer.append(entry.text);
						if(entry.value!=0){
							buffer.append(" : ");
							buffer.append(entry.value);
						}
					}
					canvas.drawText(buffer.toString(),
								x + 20, y + 24 + i * lineHeight, paint);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
