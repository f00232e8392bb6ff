/*
 * Shows a full-screen world map with tappable location markers and, when there are destinations, a
 * sliding, scrollable destination list. The lazily built singleton is opened by show, which sizes
 * the marker boxes from the current template. drawBackground recomputes those boxes each frame,
 * and handleTap uses them to pick a marker and send its request. loadMenuItems reads the marker
 * picked by handleTap and either opens the list, filled from GameData's npcs, or sends a direct
 * travel request for that marker. While the list is open, update copies the AlertBox's slide
 * geometry into the panel fields that drawMenu, drawScrollbar and handleMenuTouch all position
 * against.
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

public class WorldMapPanel
{
  /**
   * Static switch read by draw, onTouch and update; show sets it, and a release on the close
   * button clears it.
   */
  public static boolean visible;
  static WorldMapPanel instance = null;
  int lastSelectedIndex;
  /**
   * Thumb position in pixels along the scrollbar track, kept between 0 and 238.
   */
  private int scrollOffset;
  int mapX = 0;
  int mapY = 0;
  int mapWidth = 0;
  int mapHeight = 0;
  /**
   * Cycles 0 to 4 in update and shifts flagged markers down by that many pixels, so they bob.
   */
  int frameTick = 0;
  /**
   * Marker picked by the last press, or -1; kept after the release and cleared by loadMenuItems.
   */
  int selectedIndex = -1;
  Bitmap[] mapImages = null;
  Rect[] markerRects = null;
  /**
   * Stays -1 until show runs; marker loops run over this count rather than markerRects.length.
   */
  int markerCount = -1;
  /**
   * Close button area, 100 by 70 px from its image's top-left corner.
   */
  Rect toggleRect = null;
  /**
   * True while the destination list is open; it routes touches to handleMenuTouch instead of
   * handleTap.
   */
  boolean expanded = false;
  /**
   * Set by a press on the close button; the following release hides the panel.
   */
  boolean dragging = false;
  AlertBox legend = null;
  /**
   * List area copied from the legend in update: panelX and panelY are its offset, panelRight its
   * width and panelBottom its height, so the right and bottom edges are panelX + panelRight and
   * panelY + panelBottom.
   */
  int panelX = 0; int panelY = 0; int panelRight = 0; int panelBottom = 0;

  int itemCount = 0;
  /**
   * Row under the current press in the list, or -1.
   */
  int highlightedItem = -1;
  /**
   * True while the scroll thumb is being dragged.
   */
  boolean scrolling = false;
  Rect scrollThumbRect = null;
  /**
   * Largest value scrollRows can reach.
   */
  int maxScroll = 0;
  int lastTouchX = 0; int lastTouchY = 0;
  /**
   * Pixels the thumb moves per drag event.
   */
  int scrollStep = 0;
  String[] itemLabels = null;
  Rect[] itemRects = null;
  /**
   * False until the legend's slide-in finishes; the list title, rows and scrollbar are drawn only
   * once it is true.
   */
  boolean showMiniMap = false;
  String mapNameText = null; String positionText = null;
  Bitmap[] alertImages = null;
  /**
   * Rows scrolled off the top; each row is 35 px.
   */
  int scrollRows = 0;
  /**
   * Title over the list, taken from the last marker released on.
   */
  String tooltipText = null;

  /**
   * Loads the images, then centres the map using the size of mapImages[1]: for an 800 px wide
   * screen and a 600 px wide map, mapX is 100. The close button sits 30 px from the right edge and
   * 20 px from the bottom edge, measured by mapImages[3].
   */
  public WorldMapPanel() {
    try {
        alertImages = new Bitmap[4];
        alertImages[0] = DrawHelper.loadImage("alert/10.png");
        alertImages[1] = DrawHelper.loadImage("alert/11.png");
        alertImages[2] = DrawHelper.loadImage("alert/12.png");
        alertImages[3] = DrawHelper.loadImage("alert/14.png");

        mapImages = new Bitmap[4];
        mapImages[0] = DrawHelper.loadImage("worldmap/0.png");
        mapImages[1] = DrawHelper.loadImage("worldmap/1.jpg");
        mapImages[2] = DrawHelper.loadImage("worldmap/2.png");
        mapImages[3] = DrawHelper.loadImage("worldmap/4.png");

        this.mapWidth = mapImages[1].getWidth();
        this.mapHeight = mapImages[1].getHeight();
        this.mapX = (GameConstants.screenWidth - this.mapWidth) / 2;
        this.mapY = (GameConstants.screenHeight - this.mapHeight) / 2;

        this.toggleRect = null;
        this.toggleRect = new Rect();
        int toggleX = GameConstants.screenWidth - mapImages[3].getWidth() - 30;
        int toggleY = GameConstants.screenHeight - mapImages[3].getHeight() - 20;
        this.toggleRect.set(toggleX, toggleY, toggleX + 100, toggleY + 70);
        this.legend = new AlertBox();
        this.legend.initAndSlideIn(GameConstants.screenWidth / 2 - 30, GameConstants.screenHeight - 10, true);
        this.scrollThumbRect = new Rect();
    } catch (Exception e) { e.printStackTrace(); }
  }

  /**
   * Lazily creates the shared panel; after release clears it, the next call builds a new one and
   * reloads the images.
   */
  public static WorldMapPanel getInstance()
  {
    if (instance == null)
        instance = new WorldMapPanel();
    return instance;
  }

  public void draw(Canvas canvas, Paint paint) {
    try {
        if (visible) {
            drawBackground(canvas, paint);
            drawMap(canvas, paint);
        }
    } catch (Exception e) { e.printStackTrace(); } 
  }

  /**
   * Touches go to the list while it is open and to the map otherwise; nothing happens while the
   * panel is hidden.
   */
  public void onTouch(MotionEvent event) {
    try {
        if (visible)
            if (this.expanded)
                handleMenuTouch(event);
            else
                handleTap(event);
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  /**
   * Closes the list, sizes marker boxes from the template's skillCount and builds the two header
   * lines. visible is set last, so if anything earlier throws, visible keeps its old value.
   */
  public void show() {
    try {
        this.expanded = false;
        this.dragging = false;

        this.markerCount = GameData.getInstance().objectTemplate.skillCount;
        // With a count of zero or less the old markerRects array is kept, but every marker loop is
        // bounded by markerCount, so it is not read.
        if (this.markerCount > 0) {
            markerRects = null;
            markerRects = new Rect[this.markerCount];

            for (int i = 0; i < this.markerCount; i++)
                this.markerRects[i] = new Rect();
        }
        mapNameText = "所在地图:" + GameData.getInstance().objectTemplate.title;
        // Player coordinates are truncated to whole numbers.
        positionText = "当前坐标:" + (int) GameScene.getInstance().player.getPosX() + "," + (int) GameScene.getInstance().player.getPosY();
        visible = true;
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  /**
   * Draws the list layer only while expanded: the legend box always, and the title, rows and
   * scrollbar only once the slide-in has finished.
   */
  void drawMap(Canvas canvas, Paint paint)
  {
    try {
        if (this.expanded) {
            if (this.legend != null) {
                this.legend.draw(canvas, paint);
            }
            if (this.showMiniMap) {
                paint.setTextSize(25.0F);
                // The title is centred horizontally, 30 px below the panel top.
                DrawHelper.getInstance().drawShadowText(this.tooltipText, canvas, paint, (int)((GameConstants.screenWidth - paint.measureText(this.tooltipText)) / 2.0F), this.panelY + 30, Color.WHITE, Color.BLACK);
                drawMenu(canvas, paint);
                drawScrollbar(canvas, paint);
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  /**
   * A press on the close button arms dragging. Otherwise the first marker box containing the point
   * becomes selectedIndex, and a press on empty map keeps the previous selection.
   */
  public void handleTap(MotionEvent event) {
    try {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            int x = (int)event.getX();
            int y = (int)event.getY();

            if ((this.toggleRect != null) && (this.toggleRect.contains(x, y))) {
                this.dragging = true;
            }
            else if (this.markerRects != null) {
                for (int k = 0; k < this.markerCount; k++)
                    if (this.markerRects[k].contains(x, y)) {
                        this.selectedIndex = k;
                        break;
                    }
            }
            break;
        case MotionEvent.ACTION_UP:
            // A release after a press on the close button hides the panel and sends nothing.
            if (this.dragging) {
                this.dragging = false;
                visible = false;
                break;
            }
            // A release with a marker picked stores its name as the list title and sends its type
            // and description; selectedIndex stays set for loadMenuItems.
            if (this.selectedIndex != -1) {
                this.tooltipText = GameData.getInstance().objectTemplate.skills[this.selectedIndex].name;
                GameData.getInstance().sendByteStringWithScene(GameData.getInstance().objectTemplate.skills[this.selectedIndex].type, GameData.getInstance().objectTemplate.skills[this.selectedIndex].description);
            }
            break;
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
}

  /**
   * Drops the map images and the singleton; alertImages and the other fields are left as they are.
   */
  public void release()
  {
    try {
        for (int i = 0; i < 4; i++)
            this.mapImages[i] = null;

        this.mapImages = null;
        if (instance != null)
            instance = null;
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  /**
   * Lays rows 35 px apart, starting 50 px below the panel top and shifted up by scrollRows rows.
   * With scrollRows 2 the first row starts at panelY - 20 and is clipped, and row 2 starts at
   * panelY + 50.
   */
  void drawMenu(Canvas canvas, Paint paint)
  {
    int menuX = this.panelX + 5;
    int menuY = this.panelY + 50 - this.scrollRows * 35;
    paint.setTextSize(18.0F);
    paint.setColor(Color.WHITE);

    if (itemCount > 0) {
        // Clips to the list area so scrolled rows outside it are hidden. REPLACE overrides any
        // earlier clip, and the full-screen clip below restores drawing for later layers.
        canvas.clipRect(this.panelX + 4, this.panelY + 50, this.panelX + this.panelRight, this.panelY + this.panelBottom, Region.Op.REPLACE);

        for (int i = 0; i < this.itemCount; i++) {
            if ((this.itemRects != null) && (this.itemRects[i] != null)) {
                // Hit boxes are refreshed on every draw, so handleMenuTouch tests rows at their
                // scrolled positions.
                this.itemRects[i].set(menuX - 5, menuY - 5, menuX + 200, menuY + 35);
            }
            if (this.highlightedItem == i) {
                canvas.drawBitmap(this.alertImages[0], menuX, menuY, paint);
            }
            canvas.drawText(this.itemLabels[i], menuX, menuY + 20, paint);
            menuY += 35;
        }

        canvas.clipRect(0.0F, 0.0F, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
    }
  }

  /**
   * The close hit is tested first on every event and collapses the list. While the thumb is being
   * dragged, each down or move event moves the thumb one scrollStep and the list one row in the
   * finger's direction, whatever the distance moved. Otherwise a press starts a thumb drag or
   * highlights a row, and the release sends that row.
   */
  public void handleMenuTouch(MotionEvent event)
  {
    try {
        int action = event.getAction();
        if ((this.legend != null) && (this.legend.isCloseHit(event))) {
            this.expanded = false;
        } else if (this.scrolling) {
        	switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (this.maxScroll >= 0) {
                    int touchX = (int)event.getX();
                    int touchY = (int)event.getY();
                    int offsetDiff = this.lastTouchY - touchY;
                    // Finger moved up or stayed: thumb and list move back one step, and the row
                    // count changes only when the thumb did not hit the 0 clamp.
                    if (offsetDiff >= 0) {
                        this.scrollOffset -= this.scrollStep;
                        if (this.scrollOffset < 0) {
                            this.scrollOffset = 0;
                        } else {
                            this.scrollRows -= 1;
                            if (this.scrollRows < 0) {
                                this.scrollRows = 0;
                            }
                        }
                    }
                    offsetDiff = this.lastTouchY - touchY;
                    // Finger moved down or stayed. When Y is unchanged both branches run:
                    // mid-track they cancel, but at offset 0 the first clamps and this one then
                    // moves one step down.
                    if (offsetDiff <= 0) {
                        this.scrollOffset += this.scrollStep;
                        // 238 is the same track length loadMenuItems divides by maxScroll: with
                        // maxScroll 9 and step 26, nine steps move the thumb to 234 as scrollRows
                        // reaches 9.
                        if (this.scrollOffset > 238) {
                            this.scrollOffset = 238;
                        } else {
                            this.scrollRows += 1;
                            if (this.scrollRows > this.maxScroll) {
                                this.scrollRows = this.maxScroll;
                            }
                        }
                    }
                    // lastTouchY is set by the press on the thumb and by each move, so every move
                    // compares against the previous point of the same drag.
                    this.lastTouchX = touchX;
                    this.lastTouchY = touchY;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ending the drag returns touches to press-and-release row handling.
                this.scrolling = false;
            }
        } else {
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                int touchX = (int)event.getX();
                int touchY = (int)event.getY();
                if ((this.scrollThumbRect != null) && (this.scrollThumbRect.contains(touchX, touchY))) {
                    this.scrolling = true;
                    this.lastTouchX = touchX;
                    this.lastTouchY = touchY;
                }
                else if ((this.itemRects != null) && (touchY >= this.panelY + 50) && (touchY < this.panelY + this.panelBottom)) {
                    for (int j = 0; j < this.itemCount; j++)
                        if ((this.itemRects[j] != null) && (this.itemRects[j].contains(touchX, touchY))) {
                            this.highlightedItem = j;
                            lastSelectedIndex = highlightedItem;
                            break;
                        }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.highlightedItem != -1)
                {
                    // Sends the highlighted destination's iconPath with type 2; highlightedItem
                    // indexes npcs directly because loadMenuItems built one row per entry, in
                    // order.
                    GameData.getInstance().sendByteStringWithScene((byte)2, GameData.getInstance().npcs[this.highlightedItem].iconPath);
                    this.highlightedItem = -1;
                }
                
                break;
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  /**
   * Advances the marker bob and, while the list is open, polls the legend's slide; the panel
   * geometry is copied only once updateSlide reports true.
   */
  public void update()
  {
    try {
        if (visible) {
            this.frameTick += 1;
            if (this.frameTick > 4) {
                this.frameTick = 0;
            }
            if ((this.expanded) && (this.legend != null)) {
                this.showMiniMap = this.legend.updateSlide();
                if (this.showMiniMap) {
                    this.panelX = this.legend.offsetX;
                    this.panelY = this.legend.offsetY;
                    this.panelRight = this.legend.width;
                    this.panelBottom = this.legend.height;
                }
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  /**
   * Draws a vertical track 30 px in from the panel's right edge. It draws a top cap, nine 30 px
   * tiles and a bottom cap 270 px below the tiles' start, then the thumb at scrollOffset below the
   * track top. The thumb hit box is a 50 by 60 px area starting 10 px up and left of the thumb,
   * and it is set only here, so the thumb cannot be grabbed before the first draw.
   */
  void drawScrollbar(Canvas canvas, Paint paint) {
    try {
        if (itemCount > 0) {
            int scrollX = panelX + this.panelRight - 30;
            int scrollY = panelY + 83;

            DrawHelper.getInstance().drawTransformedBitmap(canvas, alertImages[2], 0, 0, 25, 24, 3, scrollX - 4, scrollY, paint);

            for (int i = 0; i < 9; i++) {
                int tileY = scrollY + 24 + i * 30;
                canvas.drawBitmap(alertImages[1], scrollX, tileY, paint);
            }
            canvas.drawBitmap(alertImages[2], scrollX - 4, scrollY + 24 + 270, paint);

            int thumbX = scrollX - 2;
            int thumbY = scrollY + 24 + scrollOffset;
            canvas.drawBitmap(alertImages[3], thumbX, thumbY, paint);

            if (scrollThumbRect != null)
                scrollThumbRect.set(thumbX - 10, thumbY - 10, thumbX + 40, thumbY + 50);
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  /**
   * Resets list state, then reads npcCount. If there are entries, it opens the list with a fresh
   * slide-in, builds one label and hit box per npc and recomputes scrolling. If there are none, it
   * sends the marker chosen in handleTap as comma-joined type, description, minLevel and maxLevel
   * with type 0, so a marker must be picked first or the lookup at -1 throws into the catch. Both
   * paths end by clearing selectedIndex.
   */
  public void loadMenuItems() {
    try {
        this.itemCount = 0;
        this.panelX = (this.panelY = this.panelRight = this.panelBottom = 0);
        this.scrollRows = 0;
        this.highlightedItem = -1;
        this.itemCount = GameData.getInstance().npcCount;
        
        if (itemCount > 0) {
            legend.startSlideIn();
            this.expanded = true;
            // The list is not drawn until update sees the slide finish.
            this.showMiniMap = false;

            this.itemLabels = new String[this.itemCount];
            this.itemRects = new Rect[this.itemCount];

            for (int i = 0; i < this.itemCount; i++) {
                StringBuffer sb = new StringBuffer();
                sb.append(GameData.getInstance().npcs[i].name);
                sb.append("  ( X:");
                sb.append(GameData.getInstance().npcs[i].x);
                sb.append(" , Y:");
                sb.append(GameData.getInstance().npcs[i].y);
                sb.append(" )");
                // A destination named Gate at 10, 20 becomes "Gate  ( X:10 , Y:20 )".
                this.itemLabels[i] = sb.toString();
                this.itemRects[i] = new Rect();
                sb.delete(0, sb.length());
            }
            // Each new list starts with the thumb at the top.
            this.scrollStep = (this.scrollOffset = this.maxScroll = 0);
            // 20 destinations give maxScroll 9 and scrollStep 238 / 9 = 26 px. With 11 or fewer,
            // maxScroll is 0 or below and scrollStep stays 0, so drags move nothing.
            this.maxScroll = (this.itemCount - 12 + 1);
            if (this.maxScroll > 0)
                this.scrollStep = (238 / this.maxScroll);
        }
        else {
            // No destination list: request travel to the selected map point directly
            StringBuffer sb = new StringBuffer();
            sb.append(GameData.getInstance().objectTemplate.skills[this.selectedIndex].type);
            sb.append(",");
            sb.append(GameData.getInstance().objectTemplate.skills[this.selectedIndex].description);
            sb.append(",");
            sb.append(GameData.getInstance().objectTemplate.skills[this.selectedIndex].minLevel);
            sb.append(",");
            sb.append(GameData.getInstance().objectTemplate.skills[this.selectedIndex].maxLevel);
            GameData.getInstance().sendByteStringWithScene((byte)0, sb.toString());
        }
        this.selectedIndex = -1;
    } catch (Exception e) { e.printStackTrace(); } 
  }

  /**
   * Paints a full-screen backdrop, the centred map, two header lines, the close button and every
   * marker. Both header lines start at the x computed from mapNameText's width, so the position
   * line shares the name line's left edge.
   */
  void drawBackground(Canvas canvas, Paint paint) {
    try {
        paint.setColor(Color.rgb(215, 213, 198));
        DrawHelper.getInstance().fillRoundRect(canvas, paint, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight, 6, 6);
        canvas.drawBitmap(this.mapImages[1], this.mapX, this.mapY, paint);
        paint.setTextSize(20.0F);
        DrawHelper.getInstance().drawShadowText(this.mapNameText, canvas, paint, (int)(GameConstants.screenWidth - paint.measureText(this.mapNameText)) - 20, this.mapY + 30, Color.rgb(89, 21, 32), Color.rgb(254, 222, 181));
        DrawHelper.getInstance().drawShadowText(this.positionText, canvas, paint, (int)(GameConstants.screenWidth - paint.measureText(this.mapNameText)) - 20, this.mapY + 55, Color.rgb(89, 21, 32), Color.rgb(254, 222, 181));
        if (this.toggleRect != null)
            canvas.drawBitmap(this.mapImages[3], this.toggleRect.left, this.toggleRect.top, paint);
        for (int i = 0; i < this.markerCount; i++) {
            // Marker positions are the map origin plus the template entry's level and power
            // values.
            int markerX = this.mapX + GameData.getInstance().objectTemplate.skills[i].level;
            int markerY = this.mapY + GameData.getInstance().objectTemplate.skills[i].power;

            if (GameData.getInstance().objectTemplate.skills[i].flag == 1) {
                // Flagged markers are drawn 17 px left of and 37 px above the point, shifted down
                // by frameTick.
                canvas.drawBitmap(this.mapImages[0], markerX - 17, markerY + this.frameTick - 37, paint);
            }
            if (this.selectedIndex == i) {
                canvas.drawBitmap(this.mapImages[2], markerX - 54, markerY - 60, paint);
            }
            if (this.markerRects[i] != null)
                this.markerRects[i].set(markerX - 40, markerY - 40, markerX + 50, markerY + 50);
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
  }
}
