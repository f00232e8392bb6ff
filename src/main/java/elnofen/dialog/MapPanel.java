/*
 * Runs a full-screen map panel as a lazily built singleton whose static visible flag gates
 * drawing, frame ticks and touches. show() fills the location texts, sends the scene's name and id
 * through GameData, and sizes the marker rectangles; loadNpcs() fills the NPC list separately.
 * draw() lays out the frame, title, scrollable map with markers, and a right panel with info, NPC
 * rows and a scroll track. Along the way it writes the hit rectangles (mapRect, markerRects,
 * npcRects, toggleRect) that onTouch() tests, so taps only land after a draw. Closing through the
 * frame hides the panel and release() drops the singleton.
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
import elnofen.battle.state.GameScene;
import elnofen.data2.GameData;
import elnofen.io.DrawHelper;

/**
 * 地图/导航面板
 * 显示世界地图、地图标记、NPC列表
 */
public class MapPanel {

	/**
	 * Gates draw, advanceFrame and onTouch. Only show() sets it true, and it goes false when
	 * the AlertBox consumes a touch.
	 */
	public static boolean visible = false;
	static MapPanel instance = null;

	AlertBox data = null;
	int mapLeft = 0;
	int mapTop = 0;
	int mapRight = 0;
	int mapBottom = 0;
	String title = "场景地图";
	Bitmap[] images = null;
	/**
	 * Slots read by the draw code: 0 panel strip, 3 NPC header, 5 selected row, 6 track segment, 7
	 * track cap, 8 thumb, 9 divider, 10 marker, 11 map, 12 selected-marker mark.
	 */
	final int imageCount = 13;

	// 右侧面板
	int panelX = 0;
	int panelY = 0;
	int panelInnerWidth = 0;
	int listOffsetY = 0;
	int panelWidth = 0;
	Rect toggleRect = null;
	/**
	 * Thumb offset in pixels along the track, kept within 0..178 by onTouch.
	 */
	int scrollPosition = 0;

	// NPC列表
	String[] npcNames = null;
	int npcCount = 0;
	int pressedIndex = -1;
	int selectedIndex = -1;
	int lastIndex = -1;
	Rect[] npcRects = null;
	int scrollStep = 0;
	boolean draggingList = false;
	int touchX = 0;
	int touchY = 0;
	/**
	 * Set to npcCount - 8 by loadNpcs; below zero the list cannot scroll.
	 */
	int maxScroll = -1;
	/**
	 * First visible NPC row; drawNpcList shifts the rows up 35 px per step.
	 */
	int scrollRow = 0;
	int listStartY = 0;

	// 信息显示
	String locationText = null;
	String positionText = null;

	// 地图拖拽
	boolean draggingMap = false;
	Rect mapRect = null;
	int dragStartX = 0;
	int dragStartY = 0;
	int mapMinX = 0;
	int mapMinY = 0;
	int mapOffsetX = 0;
	int mapOffsetY = 0;
	int mapImageWidth = 0;
	int mapImageHeight = 0;

	// 地图标记
	Rect[] markerRects = null;
	int pressedMarker = -1;
	int selectedMarker = -1;
	int touchDownX = 0;
	int touchDownY = 0;
	int markerCount = -1;
	/**
	 * Cycles 0..4 and is added to each marker icon's y, giving a small bob.
	 */
	int pulseFrame = 0;

	public MapPanel() {
		try {
			data = null;
			data = new AlertBox();
			data.layoutCentered(GameConstants.screenWidth,
					GameConstants.screenHeight, true);
			mapLeft = data.offsetX;
			mapTop = data.offsetY;
			mapRight = data.offsetX + data.width;
			mapBottom = data.offsetY + data.height;
			images = new Bitmap[imageCount];
			images[0] = DrawHelper.loadImage("alert/3.png");
			images[1] = DrawHelper.loadImage("alert/6.png");
			images[2] = DrawHelper.loadImage("alert/7.png");
			images[3] = DrawHelper.loadImage("alert/8.png");
			images[4] = DrawHelper.loadImage("alert/9.png");
			images[5] = DrawHelper.loadImage("alert/10.png");
			images[6] = DrawHelper.loadImage("alert/11.png");
			images[7] = DrawHelper.loadImage("alert/12.png");
			images[8] = DrawHelper.loadImage("alert/14.png");
			images[9] = DrawHelper.loadImage("alert/2.png");
			images[10] = DrawHelper.loadImage("worldmap/0.png");
			images[11] = DrawHelper.loadImage("worldmap/1.jpg");
			images[12] = DrawHelper.loadImage("worldmap/2.png");
			panelWidth = 310;
			panelX = GameConstants.screenWidth - panelWidth;
			panelInnerWidth = panelWidth - 14;
			// 296 / 2 - 26 = 122: the info box height and the offset of the NPC list below it.
			listOffsetY = panelInnerWidth / 2 - 26;
			panelY = mapTop + 44;
			toggleRect = null;
			toggleRect = new Rect();
			mapImageWidth = images[11].getWidth();
			mapImageHeight = images[11].getHeight();
			mapOffsetX = 0;
			mapOffsetY = 40;
			// Map offsets run from mapMinX up to 0 on x, and from mapMinY + 50 up to 45 on y. With
			// an 800x480 screen and a 1000x800 map: tmpX = (800 - 310 - 1000) / 2 = -255, so
			// mapMinX = -510. tmpY = (480 - 50 - 800) / 2 = -185, so mapMinY = -370 and the drag
			// code stops y at -320.
			int tmpX = (GameConstants.screenWidth - panelWidth - mapImageWidth) / 2;
			int tmpY = (GameConstants.screenHeight - 50 - mapImageHeight) / 2;
			mapMinX = tmpX * 2;
			mapMinY = tmpY * 2;
			mapRect = null;
			mapRect = new Rect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static MapPanel getInstance() {
		if (instance == null) {
			instance = new MapPanel();
		}
		return instance;
	}

	public void draw(Canvas canvas, Paint paint) {
		try {
			if (!visible)
				return;
			if (data != null) {
				data.draw(canvas, paint);
			}
			paint.setTextSize(25.0F);
			DrawHelper.getInstance()
					.drawShadowText(title, canvas, paint,
							(int) ((GameConstants.screenWidth - paint
									.measureText(title)) / 2.0F), mapTop + 30,
							-1, -16777216);
			drawMap(canvas, paint);
			// 217 copies of image 0, stepped 2 px, cover 434 px down the right panel from mapTop +
			// 42.
			int step = 0;
			for (int i = 0; i < 217; i++) {
				canvas.drawBitmap(images[0], panelX, step + mapTop + 42, paint);
				step += 2;
			}
			drawInfo(canvas, paint);
			drawNpcList(canvas, paint);
			drawScrollTrack(canvas, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show() {
		try {
			selectedMarker = -1;
			selectedIndex = -1;
			locationText = "所在地图:"
					+ GameData.getInstance().objectTemplate.title;
			positionText = "当前坐标:"
					+ "( "
					+ (int) GameScene.getInstance().player.getPosX()
					+ " , "
					+ (int) GameScene.getInstance().player.getPosY()
					+ " )";
			GameData.getInstance().sendDualText(
					GameData.getInstance().objectTemplate.name,
					String.valueOf(GameData.getInstance().sceneId));
			// Marker rectangles are rebuilt only when the scene has markers; drawMap fills in
			// their bounds.
			markerCount = GameData.getInstance().objectTemplate.skillCount;
			if (markerCount > 0) {
				markerRects = null;
				markerRects = new Rect[markerCount];
				for (int i = 0; i < markerCount; i++) {
					markerRects[i] = new Rect();
				}
			}
			visible = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing instance makes the next getInstance() build a new panel with freshly loaded images;
	 * the static visible flag is left as it is.
	 */
	public void release() {
		try {
			if (data != null) {
				data.recycle();
				data = null;
			}
			if (images != null) {
				for (int i = 0; i < 13; i++) {
					images[i] = null;
				}
				images = null;
			}
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void advanceFrame() {
		try {
			if (!visible)
				return;
			pulseFrame++;
			if (pulseFrame > 4) {
				pulseFrame = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTouch(MotionEvent event) {
		try {
			if (!visible)
				return;
			int action = event.getAction();
			// Touch priority: list drag, then map drag, then the AlertBox frame, then taps on NPCs
			// and markers.
			if (draggingList) {
				switch (action) {
				default:
					break;
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					// maxScroll is negative with fewer than 8 NPCs, so those lists ignore drags.
					if (maxScroll >= 0) {
						int tx = (int) event.getX();
						int ty = (int) event.getY();
						// Each event moves one fixed step, whatever the finger distance. A zero
						// delta moves nothing.
						if (touchY - ty > 0) {
							scrollPosition -= scrollStep;
							if (scrollPosition < 0) {
								scrollPosition = 0;
							} else {
								scrollRow--;
								if (scrollRow < 0) {
									scrollRow = 0;
								}
							}
						}
						// The row only advances when the position was not clamped. With 20 NPCs
						// (step 14), twelve downward moves reach position 168 and row 12; a
						// thirteenth gives 182, clamped to 178, and the row stays.
						if (touchY - ty < 0) {
							scrollPosition += scrollStep;
							if (scrollPosition > 178) {
								scrollPosition = 178;
							} else {
								scrollRow++;
								if (scrollRow > maxScroll) {
									scrollRow = maxScroll;
								}
							}
						}
						touchX = tx;
						touchY = ty;
					}
					break;
				case MotionEvent.ACTION_UP:
					draggingList = false;
					break;
				}
			} else if (draggingMap) {
				switch (action) {
				default:
					break;
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					int tx = (int) event.getX();
					int ty = (int) event.getY();
					// Each event shifts the map 15 px per axis in the finger's direction. A zero
					// delta on an axis runs both branches, -15 then +15, leaving it unchanged
					// unless a clamp hit in between.
					if (dragStartY - ty >= 0) {
						mapOffsetY -= 15;
						if (mapOffsetY <= mapMinY + 50) {
							mapOffsetY = mapMinY + 50;
						}
					}
					if (dragStartY - ty <= 0) {
						mapOffsetY += 15;
						if (mapOffsetY > 45) {
							mapOffsetY = 45;
						}
					}
					if (dragStartX - tx >= 0) {
						mapOffsetX -= 15;
						if (mapOffsetX <= mapMinX) {
							mapOffsetX = mapMinX;
						}
					}
					if (dragStartX - tx <= 0) {
						mapOffsetX += 15;
						if (mapOffsetX > 0) {
							mapOffsetX = 0;
						}
					}
					dragStartX = tx;
					dragStartY = ty;
					break;
				case MotionEvent.ACTION_UP:
					draggingMap = false;
					break;
				}
			} else if (data != null && data.isCloseHit(event)) {
				visible = false;
				release();
			} else {
				touchSwitch: switch (action) {
				default:
					break;
				case MotionEvent.ACTION_DOWN: {
					int tx = (int) event.getX();
					int ty = (int) event.getY();
					touchDownX = tx;
					touchDownY = ty;
					if (toggleRect != null && toggleRect.contains(tx, ty)) {
						draggingList = true;
						touchX = tx;
						touchY = ty;
					} else {
						// Rects exist for rows scrolled out of the clip too, so only presses below
						// y 200 and above the bottom edge count. The labelled break skips the
						// marker test once a row matches.
						if (npcRects != null && ty > 200
								&& ty < GameConstants.screenHeight - 4) {
							for (int i = 0; i < npcCount; i++) {
								if (npcRects[i] != null
										&& npcRects[i].contains(tx, ty)) {
									pressedIndex = i;
									selectedIndex = pressedIndex;
									break touchSwitch;
								}
							}
						}
						if (markerRects != null) {
							for (int i = 0; i < markerCount; i++) {
								if (markerRects[i] != null
										&& markerRects[i].contains(tx, ty)) {
									pressedMarker = i;
									break;
								}
							}
						}
					}
					break;
				}
				case MotionEvent.ACTION_UP:
					// A pressed row acts on release: its iconPath is sent with code 2.
					if (pressedIndex != -1) {
						GameData.getInstance().sendByteStringWithScene((byte) 2,
								GameData.getInstance().npcs[pressedIndex].iconPath);
						pressedIndex = -1;
					}
					if (pressedMarker != -1) {
						// npcCount -1 hides the NPC rows and scroll track and shows the empty
						// message until loadNpcs runs again. The request sent is icon, model,
						// minLevel and maxLevel joined by commas.
						npcCount = -1;
						StringBuffer sb = new StringBuffer();
						sb.append(GameData.getInstance().objectTemplate.skills[pressedMarker].icon)
								.append(",")
								.append(GameData.getInstance().objectTemplate.skills[pressedMarker].model)
								.append(",")
								.append(GameData.getInstance().objectTemplate.skills[pressedMarker].minLevel)
								.append(",")
								.append(GameData.getInstance().objectTemplate.skills[pressedMarker].maxLevel);
						GameData.getInstance()
								.sendByteStringWithScene((byte) 0, sb.toString());
						GameData.getInstance().sendDualText(
								GameData.getInstance().objectTemplate.skills[pressedMarker].icon,
								GameData.getInstance().objectTemplate.skills[pressedMarker].model);
						selectedMarker = pressedMarker;
					}
					pressedMarker = -1;
					break;
				case MotionEvent.ACTION_MOVE: {
					int tx = (int) event.getX();
					int ty = (int) event.getY();
					// The anchor follows every move of 15 px or less, so the threshold compares
					// consecutive events, not the distance from the press. A jump over 15 px
					// inside the map starts a map drag and cancels the marker press.
					if (mapRect.contains(tx, ty)
							&& (tx - touchDownX > 15 || tx - touchDownX < -15
									|| ty - touchDownY > 15 || ty
									- touchDownY < -15)) {
						draggingMap = true;
						pressedMarker = -1;
						dragStartX = tx;
						dragStartY = ty;
					} else {
						touchDownX = tx;
						touchDownY = ty;
					}
					break;
				}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawMap(Canvas canvas, Paint paint) {
		try {
			// The map is clipped to the area left of the panel, and mapRect gets the same bounds
			// for drag detection. The final REPLACE restores a full-screen clip for later drawing.
			canvas.clipRect(mapLeft + 4, mapTop + 45, mapLeft + panelX,
					mapTop + GameConstants.screenHeight - 5, Region.Op.REPLACE);
			if (mapRect != null) {
				mapRect.set(mapLeft + 4, mapTop + 45, mapLeft + panelX,
						mapTop + GameConstants.screenHeight - 5);
			}
			canvas.drawBitmap(images[11], mapOffsetX, mapOffsetY, paint);
			for (int i = 0; i < markerCount; i++) {
				// A marker's level and power act as its x and y on the map image. Each hit box
				// spans 90 px, from 40 before to 50 after that point, and is set even when type is
				// not 1 and no icon is drawn.
				int mx = mapOffsetX + GameData.getInstance().objectTemplate.skills[i].level;
				int my = mapOffsetY + GameData.getInstance().objectTemplate.skills[i].power;
				if (GameData.getInstance().objectTemplate.skills[i].type == 1) {
					canvas.drawBitmap(images[10], mx - 17, my + pulseFrame
							- 37, paint);
				}
				if (selectedMarker == i) {
					canvas.drawBitmap(images[12], mx - 54, my - 60, paint);
				}
				if (markerRects[i] != null) {
					markerRects[i].set(mx - 40, my - 40, mx + 50, my + 50);
				}
			}
			canvas.clipRect(0.0F, 0.0F, GameConstants.screenWidth,
					GameConstants.screenHeight, Region.Op.REPLACE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载NPC列表
	 */
	public void loadNpcs() {
		try {
			npcCount = 0;
			npcCount = GameData
					.getInstance().npcCount;
			// With no NPCs the old names and rects stay, but drawing and touch both gate on
			// npcCount.
			if (npcCount > 0) {
				npcNames = new String[npcCount];
				for (int i = 0; i < npcCount; i++) {
					// Rows read like "name  ( X:12 , Y:34 )", with coordinates cast to int.
					npcNames[i] = GameData
							.getInstance().npcs[i].name
							+ "  ( X:"
							+ (int) GameData
									.getInstance().npcs[i].x
							+ " , Y:"
							+ (int) GameData
									.getInstance().npcs[i].y + " )";
				}
				npcRects = null;
				npcRects = new Rect[npcCount];
				for (int i = 0; i < npcCount; i++) {
					npcRects[i] = new Rect();
				}
				scrollStep = 0;
				scrollPosition = 0;
				scrollRow = 0;
				maxScroll = -1;
				// Eight rows are visible. For 20 NPCs, maxScroll = 12 and scrollStep = 178 / 12 =
				// 14. With exactly 8 NPCs the step stays 0.
				maxScroll = npcCount - 8;
				if (maxScroll > 0) {
					scrollStep = 178 / maxScroll;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawInfo(Canvas canvas, Paint paint) {
		try {
			paint.setTextSize(20.0F);
			// The translucent box is filled first; setAlpha(255) then makes the paint opaque for
			// the text.
			paint.setColor(Color.argb(100, 0, 0, 0));
			DrawHelper.getInstance().fillRoundRect(canvas, paint,
					panelX + 7, panelY, panelInnerWidth, listOffsetY, 5, 5);
			paint.setAlpha(255);
			int x = panelX + 7;
			int y = panelY + 25;
			DrawHelper
					.getInstance()
					.drawShadowText(locationText, canvas, paint, x, y,
							-1, -16777216);
			DrawHelper
					.getInstance()
					.drawShadowText(positionText, canvas, paint, x, y + 35,
							-1, -16777216);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawNpcList(Canvas canvas, Paint paint) {
		try {
			int y = panelY + listOffsetY + 5;
			int x = panelX + 7;
			canvas.drawBitmap(images[3], x, y, paint);
			paint.setTextSize(20.0F);
			int textY = y + 22;
			// Centres the label in an 83 px span: x + 83 - (83 + w) / 2 = x + (83 - w) / 2.
			DrawHelper.getInstance().drawShadowText("NPC", canvas, paint,
					(int) (x + 83 - (83.0F + paint.measureText("NPC")) / 2.0F),
					textY, -1, -16777216);
			int lineY = textY + 4;
			int lineX = 0;
			for (int i = 0; i < 151; i++) {
				canvas.drawBitmap(images[9], x + lineX - 3, lineY, paint);
				lineX += 2;
			}
			if (npcCount > 0) {
				paint.setTextSize(18.0F);
				paint.setColor(-1);
				// At a 480 px screen height the clip is 280 px tall, exactly 8 rows of 35 px,
				// matching the 8 visible rows loadNpcs assumes. Taller screens add the extra
				// height.
				canvas.clipRect(x, lineY, x + panelWidth, lineY + 280
						+ (GameConstants.screenHeight - 480), Region.Op.REPLACE);
				listStartY = lineY + 4 - scrollRow * 35;
				for (int i = 0; i < npcCount; i++) {
					// Each rect is 40 px tall while rows step 35 px, so neighbours overlap by 5 px
					// and onTouch takes the first match.
					npcRects[i].set(x - 5, listStartY - 5, x + 200,
							listStartY + 35);
					if (selectedIndex == i) {
						canvas.drawBitmap(images[5], x, listStartY, paint);
					}
					canvas.drawText(npcNames[i], x, listStartY + 20, paint);
					listStartY += 35;
				}
				canvas.clipRect(0.0F, 0.0F, GameConstants.screenWidth,
						GameConstants.screenHeight, Region.Op.REPLACE);
			} else {
				paint.setTextSize(18.0F);
				paint.setColor(-1);
				canvas.drawText("暂无NPC!", panelX + 7, panelY + listOffsetY + 60,
						paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawScrollTrack(Canvas canvas, Paint paint) {
		try {
			if (npcCount > 0) {
				int x = panelX + panelInnerWidth - 15;
				// The track has a cap at y, seven 30 px segments from y + 24 and a cap at y + 234.
				// The thumb starts at y + 24 and moves down by scrollPosition, at most to y + 202.
				int y = panelY + listOffsetY + 43;
				DrawHelper.getInstance().drawTransformedBitmap(canvas,
						images[7], 0, 0, 25, 24, 3, x - 4, y, paint);
				int lineY = 0;
				for (int i = 0; i < 7; i++) {
					lineY = y + 24 + i * 30;
					canvas.drawBitmap(images[6], x, lineY, paint);
				}
				canvas.drawBitmap(images[7], x - 4, lineY + 30, paint);
				int scrollX = x - 2;
				int scrollY = y + 24 + scrollPosition;
				canvas.drawBitmap(images[8], scrollX, scrollY, paint);
				// toggleRect pads the thumb 10 px left and up and is the grab area that starts a
				// list drag.
				if (toggleRect != null) {
					toggleRect.set(scrollX - 10, scrollY - 10, scrollX + 40,
							scrollY + 50);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
