/*
 * Draws an inventory-style item grid with a tab strip and footer, plus a detail popup of option
 * buttons, and reuses it across eight mode values that change popup placement and what an option
 * does. initWithMode loads the bitmaps, fixes the grid at 6 by 5 and sends the tab selection;
 * setItems then supplies the items and their icons. Each frame, draw records the grid bounds that
 * the touch handlers later read, then paints the grid, the popup and the move-mode panel.
 * onTouchEvent routes a touch through the overlay, move mode, the popup, the tabs, the sort
 * button, the role slots and then the grid. A release on an occupied cell calls openAt, which
 * positions the popup and picks the row group of menuLayout that a later option tap dispatches on.
 */
package elnofen.dialog;

import android.app.AlertDialog.Builder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Region.Op;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import elnofen.battle.state.GameScene;
import elnofen.core.GameConstants;
import elnofen.data2.WorldRequests;
import elnofen.io.DrawHelper;
import elnofen.io.TextRenderer;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;
import elnofen.model.PetInfo;

/**
 * All panel state is held in instance fields of one lazily created object, while the visibility
 * flag is static so it can be tested without fetching the instance.
 */
public class ItemPanel {
    /** Panel modes */
    public static final byte MODE_BAG = 0;
    /**
     * These values are the cases switched on in openAt, handleTouch, show, close and
     * clearSelection; drawBackground and handleButtonTouch compare mode against the literals 3, 4,
     * 5 and 7 to decide whether the sort button exists.
     */
    public static final byte MODE_SHOP = 1;
    public static final byte MODE_TRADE = 2;
    public static final byte MODE_ENHANCE = 3;
    public static final byte MODE_MAIL = 4;
    public static final byte MODE_STORAGE = 5;
    /**
     * In openAt and handleTouch this value falls into the default branch, so the popup keeps its
     * previous position and an option tap dispatches nothing.
     */
    public static final byte MODE_UNUSED = 6;
    /**
     * initDefaults enters this mode after installing its own two labels and a one-row option
     * layout.
     */
    public static final byte MODE_CHAT = 7;
    /** Whether the panel is shown */
    public static boolean visible;
    /**
     * Set back to null by release, so the next getInstance call builds a new panel with all fields
     * at their defaults.
     */
    private static ItemPanel inst = null;
    /** Items of the current bag tab */
    public PetInfo[] items = null;
    /** Currently selected item for detail display */
    public PetInfo selectedItem = null;
    /** Item icon bitmaps matching the items array */
    public Bitmap[] itemIcons = null;
    /** Tab background bitmaps (unselected / selected) */
    private Bitmap[] tabImages = null;
    /** Button background bitmaps (normal / pressed) */
    private Bitmap[] buttonImages = null;
    /** Popup option button bitmaps (normal / pressed) */
    private Bitmap[] sliderImages = null;
    /** Grid cell background bitmap */
    private Bitmap cellBackground = null;
    /** Background of locked cells */
    private Bitmap cellEmpty = null;
    /** Panel border tile used for header/footer strips */
    private Bitmap borderTile = null;
    /** Frame drawn around the currently hovered cell */
    public Bitmap selectedFrame = null;
    /** Labels of the popup menu options */
    private String[] tabLabels = null;
    /** Storage tab names (bag1, bag2, bag3) */
    private String[] slotLabels = null;
    /** Stat display labels (gold ingot amount prefix, silver amount prefix) */
    private String[] statLabels = null;
    /** Sort button label text */
    private String buttonLabel = null;
    /** 3D byte array: menuLayout[actionType][row][column] = option index */
    private byte[][][] menuLayout = (byte[][][])null;
    /** Color for item name display (rank-based color) */
    private int textColor;
    /** Name of the currently selected item */
    private String itemName;
    /** Bitmap icon of the currently selected item */
    private Bitmap itemIcon;
    /** Level/rank text for the currently selected item */
    private String levelText;

    /** X offset for the detail popup panel */
    public int panelX;
    /** Y offset for the detail popup panel */
    public int panelY;
    /** Width of the detail popup panel */
    public int panelWidth;
    /** Height of the detail popup panel */
    public int panelHeight;
    /** Gap between grid cells horizontally */
    private int cellGapX;
    /** Gap between grid cells vertically */
    private int cellGapY;
    /** Left edge of the item grid area */
    private int gridLeft;
    /** Top edge of the item grid area */
    private int gridTop;
    /** Right edge of the item grid area */
    private int gridRight;
    /** Bottom edge of the item grid area */
    private int gridBottom;
    /** Current mode, one of the MODE_ constants */
    private byte mode;
    /** Number of grid columns */
    private byte columnCount;
    /** Number of visible grid rows */
    private byte rowCount;
    /** Number of unlocked columns (cells beyond these show a locked background) */
    private byte unlockedColumns;
    /** Number of unlocked rows */
    private byte unlockedRows;
    /** Index of the item currently selected for an action */
    public byte selectedIndex;
    /** Currently highlighted tab index */
    private byte selectedTab = 0;
    /** Row index of selected option in the detail popup */
    private int selectedRow;
    /** Height of the tab strip and of the footer strip */
    private int headerHeight = 0;
    /** Currently highlighted grid cell index (-1 = none) */
    public byte hoverCell = -1;
    /** Option group of the menu layout used by the detail popup (-1 = chosen when the popup opens) */
    public byte actionType = 0;
    /** Column index of selected option in the detail popup */
    private int selectedColumn;
    /** Whether the detail popup panel is visible */
    public boolean open;
    /** Whether the sort button is currently pressed */
    private boolean sortButtonDown;
    /** Whether the move mode is active (for moving an item to another bag tab) */
    private boolean moveMode;
    /** Whether the popup shows level and classes of the shop item */
    boolean showStats;
    /** Whether an item list has been set */
    private boolean itemsLoaded;
    /**
     * initWithMode resets this to 0 on every mode change.
     */
    public int pageOffset;
    public int extraValue;
    /** Highlighted target tab button in move mode (-1 = none) */
    private byte sliderValue = -1;

    /** Position the detail popup next to a grid cell, keeping it inside the screen width (chat mode). */
    private void placePopupScreen(int cellIndex) {
      // Chat mode always uses option group 0, which is the single group that initDefaults
      // installs.
      this.actionType = 0;
      // Cell indices are row-major: with 6 columns, index 14 gives row 2 and column 2.
      int row = cellIndex / this.columnCount;
      int col = cellIndex % this.columnCount;
      int gridX = this.gridLeft + this.cellGapX;
      // cellGapX and the cell size come from the most recent drawItemGrid call, so a popup placed
      // before the first draw uses zero gaps.
      int cellX = col * (this.cellGapX + this.cellBackground.getWidth()) + gridX;
      // The popup goes to the right of the cell unless it would pass the screen edge; for example,
      // with screen width 800, cellX 600, cell width 60 and panelWidth 230, 890 exceeds 800, so
      // panelX becomes 370, on the cell's left.
      if (this.cellBackground.getWidth() + cellX + this.panelWidth > GameConstants.screenWidth) {
         this.panelX = cellX - this.panelWidth;
      } else {
         this.panelX = cellX + this.cellBackground.getWidth();
      }

      // Rows begin below the tab strip, so the strip height is added before the row offset.
      int gridY = this.gridTop + this.headerHeight + this.cellGapY;
      int cellY = row * (this.cellGapY + this.cellBackground.getHeight()) + gridY;
      // If the popup would reach into the footer strip, its bottom is aligned 4 px below the
      // cell's bottom; otherwise its top starts 4 px above the cell's top.
      if (this.panelHeight + cellY > this.gridBottom - this.headerHeight) {
         this.panelY = cellY + this.cellBackground.getHeight() + 4 - this.panelHeight;
      } else {
         cellY -= 4;
         this.panelY = cellY;
      }

   }

   /** Handle touch in move mode — update slider value or dispatch the move action */
   private boolean handleSliderTouch(int touchX, int touchY, int action) {
      // While move mode is active, every event is consumed; only a press or drag inside the button
      // strip keeps move mode running, and any other event ends it.
      boolean consumed;
      if(this.moveMode) {
         switch(action) {
         case MotionEvent.ACTION_DOWN:
         case MotionEvent.ACTION_MOVE:
            // The target buttons occupy the bottom 65 px of the popup rectangle; the earlier
            // bounds checks keep the hit inside the popup.
            if(touchX > this.panelX && touchX < this.panelX + this.panelWidth && touchY > this.panelY && touchY < this.panelY + this.panelHeight && touchY > this.panelY + this.panelHeight - 65) {
               // The current tab has no button, so the width is split among the other labels; with
               // three labels and panelWidth 230 each zone is 115 px, and an x offset of 120 gives
               // sliderValue 1.
               int buttonWidth = this.panelWidth / (this.slotLabels.length - 1);
               this.sliderValue = (byte)((touchX - this.panelX) / buttonWidth);
               consumed = true;
               return consumed;
            }
            break;
         case MotionEvent.ACTION_UP:
            // This is the 45 by 45 px top-right corner where drawSlider draws the close bitmap, at
            // right minus 39; a release there cancels the move without sending.
            if(touchX > this.panelX + this.panelWidth - 45 && touchX < this.panelX + this.panelWidth && touchY > this.panelY && touchY < this.panelY + 45) {
               this.sliderValue = -1;
               this.moveMode = false;
               consumed = true;
               return consumed;
            }

            // A release outside the close box with a target highlighted sends the request, even if
            // the finger has left the strip.
            if(this.sliderValue != -1) {
               // the current tab has no button, so buttons from it on stand for the next tab
               byte n = this.sliderValue;
               if(n < this.selectedTab) {
                  ;
               } else {
                  ++n;
               }

               // The request carries the item's name, the tab it is on and the target tab; for
               // example, with selectedTab 1, button 0 targets tab 0 and button 1 targets tab 2.
               WorldRequests.getInstance().sendNameFlags(this.selectedItem.name, this.selectedTab, n);
            }
            break;
         default:
            break;
         }

         // The release path and any other event end move mode here, and the event is still
         // consumed.
         this.sliderValue = -1;
         this.moveMode = false;
         consumed = true;
         return consumed;
      }

      consumed = false;
      return consumed;
   }

   /** Position the detail popup next to a grid cell, keeping it inside the grid (storage mode). */
   private void placePopup(int cellIndex) {
      // Same placement as the chat-mode variant, except the right-side check uses the grid's right
      // edge, so the popup flips left sooner and stays inside the panel.
      this.actionType = 0;
      int row = cellIndex / this.columnCount;
      int col = cellIndex % this.columnCount;
      int gridX = this.gridLeft + this.cellGapX;
      int cellX = col * (this.cellGapX + this.cellBackground.getWidth()) + gridX;
      if (this.cellBackground.getWidth() + cellX + this.panelWidth > this.gridRight) {
         this.panelX = cellX - this.panelWidth;
      } else {
         this.panelX = cellX + this.cellBackground.getWidth();
      }

      int gridY = this.gridTop + this.headerHeight + this.cellGapY;
      int cellY = row * (this.cellGapY + this.cellBackground.getHeight()) + gridY;
      if (this.panelHeight + cellY > this.gridBottom - this.headerHeight) {
         this.panelY = cellY + this.cellBackground.getHeight() + 4 - this.panelHeight;
      } else {
         cellY -= 4;
         this.panelY = cellY;
      }

   }

   /** Draw the move-mode slider panel with storage tab options */
   private void drawSlider(Canvas ca, Paint pt, int left, int top, int right, int bottom) {
      // The move panel is drawn over the same rectangle as the detail popup, because draw passes
      // both the same panel bounds.
      if (this.moveMode) {
         DialogFrame.getInstance().drawPanel(ca, pt, left, top, right, bottom);
         ca.drawBitmap(DialogFrame.getInstance().closeBitmap, (float)(right - 39), (float)(top + 5), pt);
         // Two buttons share the width with three equal gaps, which matches three tab labels minus
         // the current one.
         int padding = (right - left - this.sliderImages[0].getWidth() * 2) / 3;
         pt.setTextSize(18.0F);
         pt.setStyle(Style.FILL);
         // visibleIndex counts only the buttons actually drawn, so it lines up with the
         // sliderValue that handleSliderTouch computes from the same skipped-tab layout.
         int visibleIndex = 0;

         for(int n = 0; n < this.slotLabels.length; ++n) {
            if(this.selectedTab != n) {
               // The button whose visible index equals sliderValue uses the pressed bitmap;
               // buttons sit 20 px above the panel bottom, inside the 65 px strip that
               // handleSliderTouch tests.
               ca.drawBitmap(this.sliderImages[this.sliderValue == visibleIndex?1:0], (float)(left + padding + (padding + this.sliderImages[0].getWidth()) * visibleIndex), (float)(bottom - this.sliderImages[0].getHeight() - 20), pt);
               DrawHelper.getInstance().drawCenteredOutlinedText(this.slotLabels[n], left + padding + (padding + this.sliderImages[0].getWidth()) * visibleIndex, bottom - this.sliderImages[0].getHeight() - 20, this.sliderImages[0].getWidth(), this.sliderImages[0].getHeight(), ca, pt, -1, -16777216, 0);
               ++visibleIndex;
            }
         }

         pt.setTextSize(16.0F);
         pt.setStyle(Style.FILL);
         pt.setColor(-1);
         // The prompt embeds itemName and is placed from the panelX and panelY fields, which equal
         // left and top here because draw passes the panel bounds.
         ca.drawText("\u5c06\u3010" + this.itemName + "\u3011\u79fb\u52a8\u5230\uff1a", panelX + 20, panelY + 40, pt);
      }
   }

   /** Find the item at a specific grid cell index and set it as selected.
    *  Uses grade (row) and quality (column) of the items to find it. */
   private boolean selectItemAt(byte cellIndex) {
      // An item's grid position is stored on the item itself, with grade as the row and quality as
      // the column, so the cell index is split the same way the grid draws it.
      boolean found = false;
      if (itemsLoaded) {
         for (byte i = 0; i < items.length; ++i) {
            // Items whose camp count is zero or below are treated as absent, matching
            // drawItemGrid, which does not draw them.
            if (cellIndex / columnCount == items[i].grade && cellIndex % columnCount == items[i].quality
               && items[i].camp > 0) {
               selectedItem = items[i];
               selectedIndex = i;
               // A hit also fills the popup text: a rank color from stage, the name from
               // modelPath, the icon at the same array index, and a level line built from a fixed
               // prefix and exp.
               textColor = DrawHelper.getInstance().getRankColor(selectedItem.stage);
               itemName = selectedItem.modelPath;
               itemIcon = itemIcons[i];
               levelText = "\u7b49\u7ea7\uff1a" + selectedItem.exp;
               return true;
            }
         }
      }

      // On a miss, or while no item list is loaded, the selection is cleared and false is
      // returned, which makes handleGridTouch drop the hover.
      selectedItem = null;
      return found;
   }

   /** Handle a tap on the tab strip; switching tabs sends the new tab selection. */
   private boolean handleTabTouch(int touchX, int touchY, int action) {
      boolean consumed = true;
      // Only a release inside the tab strip, the top headerHeight pixels of the grid area, can
      // switch tabs.
      if (action == MotionEvent.ACTION_UP && touchX > gridLeft && touchX < gridRight && touchY > gridTop && touchY < gridTop + headerHeight) {
         // The tab index is the x offset divided by the tab bitmap width; with 100 px tabs, an
         // offset of 230 selects tab 2.
         byte tab = (byte)((touchX - gridLeft) / tabImages[0].getWidth());
         // Tapping the current tab, or past the last label, returns false so the event goes on to
         // the later handlers; a switch makes onTouchEvent close the popup.
         if (tab < slotLabels.length && tab != selectedTab) {
            selectedTab = tab;
            sendTabSelect();
            return consumed;
         }
      }

      return false;
   }

   /** Determine the menu action type and position the detail popup from a grid cell index (mail mode). */
   private void positionMenu(int cellIndex) {
      // handleGridTouch sets actionType to -1 before openAt, so -1 marks a tap that came from the
      // grid; that case uses group 0 beside the cell, and any other value uses group 1 at
      // MailView's attachX and attachY.
      if (actionType == -1) {
         actionType = 0;
         int row = cellIndex / columnCount;
         int col = cellIndex % columnCount;
         int cellX = gridLeft + cellGapX + col * (cellGapX + cellBackground.getWidth());
         // The grid-tap placement checks against the screen width rather than the grid's right
         // edge, as in the chat-mode variant.
         if (cellX + cellBackground.getWidth() + panelWidth > GameConstants.screenWidth) {
            panelX = cellX - panelWidth;
         } else {
            panelX = cellX + cellBackground.getWidth();
         }

         int cellY = gridTop + headerHeight + cellGapY + row * (cellBackground.getHeight() + cellGapY);
         if (cellY + panelHeight > gridBottom - headerHeight) {
            panelY = cellY + cellBackground.getHeight() + 4 - panelHeight;
         } else {
            cellY -= 4;
            panelY = cellY;
         }
      } else {
         actionType = 1;
         panelX = MailView.getInstance().attachX;
         panelY = MailView.getInstance().attachY;
      }
   }

   /** Draw the tab strip, grid background, items, and sort button. */
   private void drawBackground(Canvas canvas, Paint paint, int left, int top, int right, int bottom) {
      // The clip is replaced with the panel rectangle so the repeated tiles cannot spill outside;
      // draw restores a full-screen clip afterwards.
      int tileWidth = borderTile.getWidth();
      canvas.clipRect(left, top, right, bottom, Op.REPLACE);
      // The border tile is repeated across the width at two heights, the bottom of the tab strip
      // and the top of the footer, separating the three bands.
      for (int i = left; i < right; i += tileWidth) {
         canvas.drawBitmap(borderTile, i, top + headerHeight, paint);
         canvas.drawBitmap(borderTile, i, bottom - headerHeight, paint);
      }

      paint.setTextSize(18.0F);
      // One tab is drawn per slot label, side by side from the left edge; the selected tab uses
      // the second bitmap, and the text is shifted 4 px down inside its tab.
      for (int i = 0; i < slotLabels.length; ++i) {
         canvas.drawBitmap(tabImages[selectedTab == i ? 1 : 0],
            left + tabImages[0].getWidth() * i,
            top + headerHeight - tabImages[0].getHeight(), paint);
         DrawHelper.getInstance().drawCenteredOutlinedText(slotLabels[i],
            left + tabImages[0].getWidth() * i,
            top + headerHeight - tabImages[0].getHeight() + 4,
            tabImages[0].getWidth(), tabImages[0].getHeight(), canvas, paint, -1, -16777216, 0);
      }

      // The grid is given only the area between the two strips, so drawItemGrid computes its gaps
      // from that height.
      drawItemGrid(canvas, paint, left, top + headerHeight, right, bottom - headerHeight);
      // The sort button appears only in modes 0, 1, 2 and 6, the same set that handleButtonTouch
      // accepts.
      if (mode != 3 && mode != 4 && mode != 7 && mode != 5) {
         // The bitmap is placed from gridRight and its label from right; draw passes the same
         // value for both, so they line up.
         canvas.drawBitmap(getButtonImages()[sortButtonDown ? 1 : 0],
            gridRight - getButtonImages()[0].getWidth() - 20,
            gridBottom - headerHeight + (headerHeight - getButtonImages()[0].getHeight()) / 2 + 4, paint);
         DrawHelper.getInstance().drawCenteredOutlinedText(buttonLabel,
            right - getButtonImages()[0].getWidth() - 20,
            bottom - headerHeight + (headerHeight - getButtonImages()[0].getHeight()) / 2 + 4,
            getButtonImages()[0].getWidth(), getButtonImages()[0].getHeight(), canvas, paint, -1, -16777216, 0);
      }

      // The footer shows each stat label 120 px apart, with its value 50 px to the right, a third
      // of the strip height above the bottom; the first label shows player attribute 25 and the
      // second attribute 24.
      paint.setColor(-1);
      paint.setTextSize(16.0F);
      for (int i = 0; i < statLabels.length; ++i) {
         canvas.drawText(statLabels[i], left + 20 + i * 120, bottom - headerHeight / 3, paint);
         canvas.drawText(i == 0
            ? String.valueOf(GameScene.getInstance().player.getAttribute(25))
            : String.valueOf(GameScene.getInstance().player.getAttribute(24)),
            left + 20 + i * 120 + 50, bottom - headerHeight / 3, paint);
      }
   }

   /** Handle sort-button touch events (modes that show the sort button). */
   private boolean handleButtonTouch(int touchX, int touchY, int action) {
      boolean consumed = true;
      // The mode set must match drawBackground, or presses would hit a button that is not drawn.
      if (mode != 3 && mode != 4 && mode != 7 && mode != 5) {
         switch (action) {
            case MotionEvent.ACTION_DOWN:
               // The press zone is the whole footer height and extends 40 px left of the button,
               // which is drawn 20 px in from gridRight.
               if (touchX > gridRight - getButtonImages()[0].getWidth() - 40 && touchX < gridRight
                  && touchY > gridBottom - headerHeight && touchY < gridBottom) {
                  sortButtonDown = true;
                  return consumed;
               }
               break;
            case MotionEvent.ACTION_UP:
               // A release only counts after a press started on the button; the release zone
               // starts at the button's top, not at the top of the footer.
               if (sortButtonDown) {
                  if (touchX > gridRight - getButtonImages()[0].getWidth() - 40 && touchX < gridRight
                     && touchY > gridBottom - headerHeight + (headerHeight - getButtonImages()[0].getHeight()) / 2 + 4
                     && touchY < gridBottom) {
                     // The sort request carries the fixed first value 0 and the current tab.
                     WorldRequests.getInstance().sendOrderPair((byte)0, selectedTab);
                  }

                  // Once a press was recorded, the release is consumed whether or not it landed on
                  // the button, so a slide-off cancels without reaching other handlers.
                  sortButtonDown = false;
                  return consumed;
               }

               // A release without a recorded press clears the flag and, like every other action,
               // ends in the false return below.
               sortButtonDown = false;
         }
      }

      return false;
   }

   /** Position the detail popup from a grid cell in enhance mode. */
   private void positionMenuByTool(int cellIndex) {
      // For a grid tap, the option group comes from EnhanceView.checkPlaceable for the selected
      // item; for any other actionType, group 2 is used at EnhanceView's popupX and popupY.
      if (actionType == -1) {
         actionType = EnhanceView.getInstance().checkPlaceable(selectedItem);
         int row = cellIndex / columnCount;
         int col = cellIndex % columnCount;
         int cellX = gridLeft + cellGapX + col * (cellGapX + cellBackground.getWidth());
         if (cellX + cellBackground.getWidth() + panelWidth > gridRight) {
            panelX = cellX - panelWidth;
         } else {
            panelX = cellX + cellBackground.getWidth();
         }

         int cellY = gridTop + headerHeight + cellGapY + row * (cellBackground.getHeight() + cellGapY);
         if (cellY + panelHeight > gridBottom - headerHeight) {
            panelY = cellY + cellBackground.getHeight() + 4 - panelHeight;
         } else {
            cellY -= 4;
            panelY = cellY;
         }
      } else {
         actionType = 2;
         panelX = EnhanceView.getInstance().popupX;
         panelY = EnhanceView.getInstance().popupY;
      }
   }

   /** Draw the grid cells (backgrounds, items, frames, counts, cooldown overlays). */
   private void drawItemGrid(Canvas canvas, Paint paint, int left, int top, int right, int bottom) {
      // Gaps are recomputed on every frame so the cells spread evenly: the free space is split
      // into columnCount plus one gaps, so a width of 500 with 60 px cells and 6 columns gives
      // (500 - 360) / 7 = 20.
      cellGapX = (right - left - cellBackground.getWidth() * columnCount) / (columnCount + 1);
      cellGapY = (bottom - top - cellBackground.getHeight() * rowCount) / (rowCount + 1);

      for (int row = 0; row < rowCount; ++row) {
         for (int col = 0; col < columnCount; ++col) {
            // Cells at or beyond the unlocked counts that setItems takes from WorldRequests are
            // drawn with the locked bitmap.
            if (col < unlockedColumns && row < unlockedRows) {
               canvas.drawBitmap(cellBackground,
                  cellGapX + left + col * (cellGapX + cellBackground.getWidth()),
                  cellGapY + top + row * (cellGapY + cellBackground.getHeight()), paint);
            } else {
               canvas.drawBitmap(cellEmpty,
                  cellGapX + left + col * (cellGapX + cellBackground.getWidth()),
                  cellGapY + top + row * (cellGapY + cellBackground.getHeight()), paint);
            }
         }
      }

      try {
         // Items are drawn only after setItems has finished filling both arrays, which it signals
         // through itemsLoaded.
         if (itemsLoaded && itemIcons != null && items != null) {
            // draw all items using quality (col) and grade (row)
            for (int i = 0; i < items.length; ++i) {
               // Entries that are null or have a camp count of zero or below leave their cell
               // empty, as selectItemAt also ignores them.
               if (items[i] != null && items[i].camp > 0) {
                  byte col = items[i].quality;
                  byte row = items[i].grade;
                  if (itemIcons[i] != null) {
                     canvas.drawBitmap(itemIcons[i],
                        cellGapX + left + col * (cellGapX + cellBackground.getWidth()),
                        cellGapY + top + row * (cellGapY + cellBackground.getHeight()), paint);
                  }

                  // The hover frame is drawn 4 px up and left of the cell, and only where an item
                  // is placed.
                  if (hoverCell == col + columnCount * row) {
                     canvas.drawBitmap(selectedFrame,
                        cellGapX + left + col * (cellGapX + cellBackground.getWidth()) - 4,
                        cellGapY + top + row * (cellGapY + cellBackground.getHeight()) - 4, paint);
                  }

                  // The count text (camp) is drawn in yellow near the cell's bottom-left corner;
                  // the paint color set here also carries over to later drawing.
                  paint.setColor(-256);
                  canvas.drawText(String.valueOf(items[i].camp),
                     cellGapX + left + col * (cellGapX + cellBackground.getWidth()) + 2,
                     cellGapY + top + row * (cellGapY + cellBackground.getHeight()) + cellBackground.getHeight() - 5, paint);

                  // A non-negative hp is used as a row index into GameScene cooldowns, each row
                  // holding a start and an end time in milliseconds.
                  if (items[i].hp >= 0) {
                     int cellX = cellGapX + left + col * (cellGapX + cellBackground.getWidth());
                     int cellY = cellGapY + top + row * (cellGapY + cellBackground.getHeight());
                     long nowMs = System.currentTimeMillis();

                     if (nowMs >= GameScene.getInstance().cooldowns[items[i].hp][0]
                        && nowMs <= GameScene.getInstance().cooldowns[items[i].hp][1]) {
                        paint.setColor(-16777216);
                        // The dark cover's top moves down by up to 47 px as the cooldown runs:
                        // with start 1000, end 3000 and now 2000, 47 * 1000 / 2000 = 23, so the
                        // cover spans from 23 px below the cell top to the cell bottom.
                        int coverHeight = (int)(47L * (nowMs - GameScene.getInstance().cooldowns[items[i].hp][0])
                           / (GameScene.getInstance().cooldowns[items[i].hp][1]
                              - GameScene.getInstance().cooldowns[items[i].hp][0]));
                        // The cover is half-transparent, and alpha is restored to 255 so later
                        // drawing with this paint is opaque.
                        paint.setAlpha(130);
                        canvas.drawRect(cellX, cellY + coverHeight, cellX + cellBackground.getWidth(),
                           cellY + cellBackground.getHeight(), paint);
                        paint.setAlpha(255);
                     }
                  }
               }
            }
         }
      } catch (Exception ex) {
         // Failures while drawing items are swallowed so the frame continues; a trace is printed
         // only when items were loaded.
         if (itemsLoaded) {
            ex.printStackTrace();
         }
      }
   }

   /** Handle touch on the RoleSlotPanel slots (bag mode). */
   private boolean handleItemTouch(int touchX, int touchY, int action) {
      // Bag mode only: touches on RoleSlotPanel's equipment slots are consumed here before the
      // grid sees them.
      boolean flag = true;
      switch(action) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
         // A press or drag counts when RoleSlotPanel's hit test finds a slot; that call also
         // updates RoleSlotPanel's hover state.
         if(RoleSlotPanel.getInstance().hitTestSlot(touchX, touchY, action) != -1) {
            return flag;
         }
         break;
      case MotionEvent.ACTION_UP:
         // A release with a hovered slot opens the popup for that slot's item with option group 2;
         // the level line uses a different fixed prefix and the item's tier.
         if(RoleSlotPanel.getInstance().hoverSlot != -1) {
            this.actionType = 2;
            this.selectedItem = RoleSlotPanel.getInstance().roleItems[RoleSlotPanel.getInstance().hoverSlot];
            this.textColor = DrawHelper.getInstance().getRankColor(this.selectedItem.stage);
            this.itemName = this.selectedItem.modelPath;
            this.itemIcon = RoleSlotPanel.getInstance().itemBitmaps[RoleSlotPanel.getInstance().hoverSlot];
            this.levelText = "\u9700\u6c42\u7b49\u7ea7\uff1a" + this.selectedItem.tier;
            // With actionType 2, positionMenuByItem ignores this index and places the popup at
            // RoleSlotPanel's target coordinates.
            this.openAt(RoleSlotPanel.getInstance().hoverSlot);
            return flag;
         }
      }

      return false;
   }

   /** Determine the action type and position the detail popup from a grid cell in bag mode. */
   private void positionMenuByItem(int cellIndex) {
      // A grid tap picks the option group from the item's type, then places the popup beside the
      // cell, clamped to the grid's right edge.
      if(this.actionType == -1) {
         // Types 0 and 3 use group 1 when the item's colors entry at the host's direction index is
         // 1, and group 6 otherwise; type 1 uses 0, type 12 uses 5, and other types use 3 when
         // flag is 3 and 4 otherwise.
         switch(this.selectedItem.type) {
         case 0:
         case 3:
            if(this.selectedItem.colors[RoleInfoPanel2.getInstance().host.direction] == 1) {
               this.actionType = 1;
            } else {
               this.actionType = 6;
            }
            break;
         case 1:
            this.actionType = 0;
            break;
         case 12:
            this.actionType = 5;
            break;
         default:
            if(this.selectedItem.flag == 3) {
               this.actionType = 3;
            } else {
               this.actionType = 4;
            }
            break;
         }

         int row = cellIndex / this.columnCount;
         int col = cellIndex % this.columnCount;
         int cellX = this.gridLeft + this.cellGapX + col * (this.cellGapX + this.cellBackground.getWidth());
         if(cellX + this.cellBackground.getWidth() + this.panelWidth > this.gridRight) {
            this.panelX = cellX - this.panelWidth;
         } else {
            this.panelX = cellX + this.cellBackground.getWidth();
         }

         int cellY = this.gridTop + this.headerHeight + this.cellGapY + row * (this.cellGapY + this.cellBackground.getHeight());
         if(cellY + this.panelHeight > this.gridBottom - this.headerHeight) {
            this.panelY = cellY + this.cellBackground.getHeight() + 4 - this.panelHeight;
         } else {
            cellY -= 4;
            this.panelY = cellY;
         }
      } else {
         // Any other actionType, such as the 2 set by handleItemTouch, places the popup at
         // RoleSlotPanel's target position.
         this.panelX = RoleSlotPanel.getInstance().targetX;
         this.panelY = RoleSlotPanel.getInstance().targetY;
      }
   }

   /** Main grid touch handler — selects the touched item and opens its detail popup. */
   private boolean handleGridTouch(int touchX, int touchY, int action) {
      boolean consumed = false;
      switch (action) {
         case MotionEvent.ACTION_DOWN:
         case MotionEvent.ACTION_MOVE:
            if (touchX > gridLeft && touchX < gridRight
               && touchY > gridTop + headerHeight && touchY < gridBottom - headerHeight) {
               // The column and row are the offsets divided by the gap-plus-cell pitch and are
               // clamped to the last column and row; with gap 20 and 60 px cells, an x offset of
               // 175 gives column 2.
               int col = (touchX - gridLeft) / (cellGapX + cellBackground.getWidth());
               int row = (touchY - gridTop - headerHeight) / (cellGapY + cellBackground.getHeight());
               hoverCell = (byte)((col >= columnCount ? columnCount - 1 : col)
                  + (row >= rowCount ? rowCount - 1 : row) * columnCount);
               // Pressing an occupied cell closes any open popup and clears the mode's selection;
               // an empty cell clears the hover, and either way a press inside the grid is
               // consumed.
               if (selectItemAt(hoverCell)) {
                  clearSelection();
                  close();
               } else {
                  hoverCell = -1;
               }
               return true;
            }
            break;
         case MotionEvent.ACTION_UP:
            // A release inside the grid with a hovered cell opens the popup; the -1 tells the
            // mode's positioning routine that the tap came from the grid.
            if (hoverCell != -1 && touchX > gridLeft && touchX < gridRight
               && touchY > gridTop + headerHeight && touchY < gridBottom - headerHeight) {
               actionType = -1;
               openAt(hoverCell);
               return true;
            }
            break;
      }

      // Any other event clears the hover and the open flag directly, without close, so the
      // mode-specific flags that close resets are left unchanged.
      hoverCell = -1;
      open = false;
      return consumed;
   }

   /** Determine the action type and position the detail popup from a grid cell in shop mode. */
   private void positionMenuByQueue(int cellIndex) {
      // A grid tap places the popup beside the cell, clamped to the grid's right edge; any other
      // actionType uses ShopPanel's cursor, as described below.
      if (actionType == -1) {
         switch (selectedItem.type) {
            case 0:
               actionType = 1;
               break;
            case 1:
               actionType = 0;
               break;
            default:
               actionType = 3;
         }

         // Whatever the switch above chose, grid taps in this mode end with option group 0.
         actionType = 0;
         int row = cellIndex / columnCount;
         int col = cellIndex % columnCount;
         int cellX = gridLeft + cellGapX + col * (cellGapX + cellBackground.getWidth());
         if (cellX + cellBackground.getWidth() + panelWidth > gridRight) {
            panelX = cellX - panelWidth;
         } else {
            panelX = cellX + cellBackground.getWidth();
         }

         int cellY = gridTop + headerHeight + cellGapY + row * (cellBackground.getHeight() + cellGapY);
         if (cellY + panelHeight > gridBottom - headerHeight) {
            panelY = cellY + cellBackground.getHeight() + 4 - panelHeight;
         } else {
            cellY -= 4;
            panelY = cellY;
         }
      } else {
         // From the shop list, the popup opens at ShopPanel's cursor. If it would run below the
         // screen, it is moved up by panelHeight - cell height - 8. showStats makes drawDetails
         // show the level and classes of the ShopPanel entry.
         panelX = ShopPanel.getInstance().cursorX;
         panelY = ShopPanel.getInstance().cursorY;
         if (panelY + panelHeight > GameConstants.screenHeight) {
            panelY -= panelHeight - cellBackground.getHeight() - 8;
         }

         showStats = true;
      }
   }

   /** Determine the action type and position the detail popup from a grid cell in trade mode. */
   private void positionMenuByTask(int cellIndex) {
      // A grid tap uses option group 0 beside the cell; any other actionType places the popup at
      // TradePanel's popupX.
      if(this.actionType == -1) {
         switch(this.selectedItem.type) {
         case 0:
            this.actionType = 1;
            break;
         case 1:
            this.actionType = 0;
            break;
         default:
            this.actionType = 3;
            break;
         }

         this.actionType = 0;
         int row = cellIndex / this.columnCount;
         int col = cellIndex % this.columnCount;
         int cellX = this.gridLeft + this.cellGapX + col * (this.cellGapX + this.cellBackground.getWidth());
         if(cellX + this.cellBackground.getWidth() + this.panelWidth > this.gridRight) {
            this.panelX = cellX - this.panelWidth;
         } else {
            this.panelX = cellX + this.cellBackground.getWidth();
         }

         int cellY = this.gridTop + this.headerHeight + this.cellGapY + row * (this.cellGapY + this.cellBackground.getHeight());
         if(cellY + this.panelHeight > this.gridBottom - this.headerHeight) {
            this.panelY = cellY + this.cellBackground.getHeight() + 4 - this.panelHeight;
         } else {
            cellY -= 4;
            this.panelY = cellY;
         }
      } else {
         this.panelX = TradePanel.getInstance().popupX;
         if(this.actionType == 1) {
            // For group 1, the popup's bottom sits 8 px below the slot's bottom; with popupY 300,
            // 60 px cells and height 180, panelY is 300 + 60 + 8 - 180 = 188.
            this.panelY = TradePanel.getInstance().popupY + this.cellBackground.getHeight() + 8 - this.panelHeight;
         } else {
            this.panelY = TradePanel.getInstance().popupY;
         }
      }
   }

   /** Enter move mode — the selected item can be moved to another bag tab */
   private void enterMoveMode() {
      // No target is highlighted until the finger enters the button strip, so an immediate release
      // sends nothing.
      this.sliderValue = -1;
      this.moveMode = true;
   }

   /** Dispatch the selected detail-menu action (storage mode) */
   private void performSliderAction() {
      // The option id is read from menuLayout at the group and cell that handleTouch highlighted;
      // the item index comes from selectItemAt.
      switch (this.menuLayout[this.actionType][this.selectedRow][this.selectedColumn]) {
         case 0:
            // Option 0 opens overlay type 6 with the item's name, display name, attack and count,
            // plus its index in the item array.
            OverlayManager.getInstance().showDialogWithIndex((byte)6, this.items[this.selectedIndex].name,
               this.items[this.selectedIndex].modelPath, this.items[this.selectedIndex].attack, 0, "",
               this.items[this.selectedIndex].camp, this.selectedIndex);
            break;
         case 1:
            WorldRequests.getInstance().sendNameVisible(this.items[this.selectedIndex].description,
               this.items[this.selectedIndex].name, false);
      }
   }

   /** Dispatch the selected detail-menu action (bag mode) */
   private void performItemAction() {
      // Options 0 to 10 are dispatched here; several of them use RoleInfoPanel2's host name as the
      // request target.
      switch (this.menuLayout[this.actionType][this.selectedRow][this.selectedColumn]) {
         case 0:
            WorldRequests.getInstance().sendNameVisible(this.selectedItem.description, this.selectedItem.name, false);
            break;
         case 1:
            // Option 1 sends the request only when the item's tier does not exceed player
            // attribute 23; otherwise it shows an alert with fixed text.
            if (this.selectedItem.tier <= GameScene.getInstance().player.getAttribute(23)) {
               WorldRequests.getInstance().sendNameTag(this.selectedItem.name, (byte)0, RoleInfoPanel2.getInstance().host.name);
            } else {
               AlertDialog2.getInstance().showMessage((byte)0, "\u63d0\u793a", "\u7b49\u7ea7\u4e0d\u8db3");
            }
            break;
         case 2:
            // Option 2 acts on the item in RoleSlotPanel's hovered slot rather than on
            // selectedItem, so it relies on the hover that handleItemTouch left set.
            WorldRequests.getInstance().sendNameTag(RoleSlotPanel.getInstance().roleItems[RoleSlotPanel.getInstance().hoverSlot].name, (byte)0, RoleInfoPanel2.getInstance().host.name);
            break;
         case 3:
            long now = System.currentTimeMillis();
            // only usable when the item has no running cooldown
            if (this.selectedItem.hp < 0 || now >= GameScene.getInstance().cooldowns[this.selectedItem.hp][1]) {
               WorldRequests.getInstance().sendNameTag(this.selectedItem.name, (byte)0, RoleInfoPanel2.getInstance().host.name);
            }
            break;
         case 4:
            OverlayManager.getInstance().showDialog((byte)2, this.selectedItem.name, this.selectedItem.modelPath, 0, 0, "", this.selectedItem.camp);
            break;
         case 5:
            this.enterMoveMode();
            break;
         case 6:
            AlertDialog2.getInstance().showMessage((byte)0, "\u63d0\u793a", "\u4ed3\u5e93\u672a\u5f00\u542f");
            break;
         case 7:
            // Option 7 opens HotkeyPanel with the scene's slots and releases RoleInfoPanel2 only
            // if it is active; options 8 and 9 release it unconditionally.
            HotkeyPanel.getInstance().open(GameScene.getInstance().getSlots());
            if (RoleInfoPanel2.active) {
               RoleInfoPanel2.getInstance().release();
            }
            break;
         case 8:
            CraftPanel.getInstance().open(this.selectedItem);
            RoleInfoPanel2.getInstance().release();
            break;
         case 9:
            RoleInfoPanel2.getInstance().release();
            EnhanceView.getInstance().loadResources();
            break;
         case 10:
            // Option 10 offers the refine dialog only for items with a stage below 4; higher
            // stages get an alert instead.
            if (this.selectedItem.stage < 4) {
               PromptDialog.getInstance().showRefineDialog(this.selectedItem);
            } else {
               AlertDialog2.getInstance().showMessage((byte)0, "\u63d0\u793a", "\u795e\u5668\u65e0\u6cd5\u70b9\u5316");
            }
      }

      // The role slot hover is cleared after any option, including ids not listed above.
      RoleSlotPanel.getInstance().hoverSlot = -1;
   }

   /** Dispatch the selected detail-menu action (shop mode) */
   private void performRefineAction() {
      // Option 0 buys the ShopPanel entry; the balance shown is attribute 24 for shop item type 0,
      // the count of the category name from WorldRequests for type 5, and 0 otherwise.
      switch (this.menuLayout[this.actionType][this.selectedRow][this.selectedColumn]) {
         case 0:
            String category = ShopPanel.getInstance().itemCategory;
            int resource = 0;
            switch (ShopPanel.getInstance().itemType) {
               case 0:
                  resource = GameScene.getInstance().player.getAttribute(24);
                  break;
               case 5:
                  resource = WorldRequests.getInstance().countByName(category);
                  break;
            }

            OverlayManager.getInstance().showDialog((byte)0, ShopPanel.getInstance().itemName, ShopPanel.getInstance().itemDescription, ShopPanel.getInstance().price, resource, category, (byte)99);
            break;
         case 1:
            // Option 1 acts on the selected item from the grid, showing attribute 24 as the
            // balance with the first currency name.
            OverlayManager.getInstance().showDialog((byte)1, this.items[this.selectedIndex].name, this.items[this.selectedIndex].modelPath, this.items[this.selectedIndex].attack, GameScene.getInstance().player.getAttribute(24), GameConstants.CURRENCY_NAMES[0], this.items[this.selectedIndex].camp);
            break;
         case 2:
            // Option 2 describes the grid item for group 0 and, for any other group, the ShopPanel
            // item by name with the final flag true.
            if (this.actionType == 0) {
               WorldRequests.getInstance().sendNameVisible(this.items[this.selectedIndex].description, this.items[this.selectedIndex].name, false);
            } else {
               WorldRequests.getInstance().sendNameVisible(ShopPanel.getInstance().itemName, "", true);
            }
            break;
         case 3:
            AlertDialog2.getInstance().showMessage((byte)0, "\u63d0\u793a", "\u4fee\u7406\u88c5\u5907\u672a\u5f00\u542f");
      }

      // The shop selection is cleared after every option.
      ShopPanel.getInstance().selectedIndex = -1;
   }

   /** Dispatch the selected detail-menu action (trade mode) */
   private void performEquipAction() {
      switch(this.menuLayout[this.actionType][this.selectedRow][this.selectedColumn]) {
      case 0:
         // Option 0 opens overlay type 3 for the grid item, and option 1 opens type 4 for the
         // player's own trade entry at TradePanel's selected slot, with that entry's count.
         OverlayManager.getInstance().showDialogWithIndex((byte)3, this.items[this.selectedIndex].name, this.items[this.selectedIndex].modelPath, this.items[this.selectedIndex].attack, 0, "", this.items[this.selectedIndex].camp, this.selectedIndex);
         break;
      case 1:
         TradeItem tradeItem = (TradeItem)TradePanel.getInstance().myItems.elementAt(TradePanel.getInstance().selectedSlot);
         OverlayManager.getInstance().showDialogWithIndex((byte)4, tradeItem.item.name, tradeItem.item.modelPath, tradeItem.item.attack, 0, "", tradeItem.count, TradePanel.getInstance().selectedSlot);
         break;
      case 2:
         // Option 2 describes the grid item for group 0, the player's own trade entry for group 1,
         // and the partner's item at the same slot for group 2.
         switch(this.actionType) {
         case 0:
            WorldRequests.getInstance().sendNameVisible(this.items[this.selectedIndex].description, this.items[this.selectedIndex].name, false);
            break;
         case 1:
            WorldRequests.getInstance().sendNameVisible(((TradeItem)TradePanel.getInstance().myItems.elementAt(TradePanel.getInstance().selectedSlot)).item.description, ((TradeItem)TradePanel.getInstance().myItems.elementAt(TradePanel.getInstance().selectedSlot)).item.name, false);
            break;
         case 2:
            WorldRequests.getInstance().sendNameVisible(TradePanel.getInstance().partnerItems[TradePanel.getInstance().selectedSlot].description, TradePanel.getInstance().partnerItems[TradePanel.getInstance().selectedSlot].name, false);
         }
      }

      // The trade slot is cleared after every option.
      TradePanel.getInstance().selectedSlot = -1;
   }

   /** Dispatch the selected detail-menu action (enhance mode) */
   private void performBagAction() {
      byte action = this.menuLayout[this.actionType][this.selectedRow][this.selectedColumn];
      switch(action) {
      case 0:
         // On the synthesize tab, option 0 opens overlay type 12; otherwise the item is offered to
         // EnhanceView, and the request is sent only if addItem accepts it.
         if(EnhanceView.getInstance().isSynthesizeTab()) {
            OverlayManager.getInstance().showDialogWithIndex((byte)12, this.selectedItem.name, this.selectedItem.modelPath, this.selectedItem.attack, 0, "", this.selectedItem.camp, this.selectedIndex);
         } else if(EnhanceView.getInstance().addItem(this.selectedItem, this.selectedIndex)) {
            EnhanceView.getInstance().sendRequest();
            // A camp count of 0 makes drawItemGrid and selectItemAt skip the item, so it leaves
            // the grid at once.
            this.selectedItem.camp = 0;
            EnhanceView.getInstance().resetSelectedItem();
         }
         break;
      case 1:
         EnhanceView.getInstance().applyConsumption();
         break;
      default:
         if(action == 2) {
            // Option 2 describes selectedItem for groups 0 and 1, and for group 2 the equip slot
            // item at EnhanceView's pressed index, read before that index is cleared.
            switch(this.actionType) {
            case 0:
            case 1:
               WorldRequests.getInstance().sendNameVisible(this.selectedItem.description, this.selectedItem.name, false);
               break;
            case 2:
               WorldRequests.getInstance().sendNameVisible(EnhanceView.getInstance().equipSlots[EnhanceView.getInstance().pressedIndex].description, EnhanceView.getInstance().equipSlots[EnhanceView.getInstance().pressedIndex].name, false);
            }

            EnhanceView.getInstance().pressedIndex = -1;
         }
      }

      // The pressed index is cleared after every option, so the earlier clear inside option 2 has
      // no further effect.
      EnhanceView.getInstance().pressedIndex = -1;
   }

   /** Dispatch the selected detail-menu action (mail mode) */
   private void performStoreAction() {
      // Option 0 opens overlay type 5 for the grid item; option 1 clears the mail attachment only
      // while MailView is visible.
      byte action = this.menuLayout[this.actionType][this.selectedRow][this.selectedColumn];
      switch(action) {
      case 0:
         OverlayManager.getInstance().showDialogWithIndex((byte)5, this.items[this.selectedIndex].name, this.items[this.selectedIndex].modelPath, this.items[this.selectedIndex].attack, 0, "", this.items[this.selectedIndex].camp, this.selectedIndex);
         break;
      case 1:
         if(MailView.visible) {
            MailView.getInstance().clearAttachment();
         }
         break;
      default:
         if(action == 2) {
            // Option 2 describes the grid item for group 0, and for group 1 the attachment's
            // skill, after which MailView's loading flag is set.
            switch(this.actionType) {
            case 0:
               WorldRequests.getInstance().sendNameVisible(this.items[this.selectedIndex].description, this.items[this.selectedIndex].name, false);
               break;
            case 1:
               WorldRequests.getInstance().sendNameVisible(MailView.getInstance().getAttachment().skill.description, MailView.getInstance().getAttachment().skill.name, false);
               MailView.getInstance().loading = true;
            }
         }
      }

   }

   /** Dispatch the selected detail-menu action (chat mode) */
   private void performTextAction() {
      // Option 0 appends the item to chat, joining description and name with a hyphen and passing
      // the model path and stage, only while ChatView is active; option 1 sends the item
      // description request.
      switch(this.menuLayout[this.actionType][this.selectedRow][this.selectedColumn]) {
      case 0:
         String modelPath = this.items[this.selectedIndex].description;
         String text = this.items[this.selectedIndex].name;
         String model = this.items[this.selectedIndex].modelPath;
         byte itemStage = this.items[this.selectedIndex].stage;
         if(ChatView.active) {
            ChatView.getInstance().appendItem(model, modelPath + "-" + text, itemStage);
         }
         break;
      case 1:
         WorldRequests.getInstance().sendNameVisible(this.items[this.selectedIndex].description, this.items[this.selectedIndex].name, false);
      }

   }

   public static ItemPanel getInstance() {
      if(inst == null) {
         inst = new ItemPanel();
      }

      return inst;
   }

   /** Initialize the panel for the given mode (one of the MODE_ constants) and load default resources if needed. */
   public void initWithMode(byte inMode) {
      // Bitmaps and labels are loaded only when null, so they persist across mode changes until
      // release; sliderImages, tabLabels and menuLayout are not set here, and menuLayout must be
      // supplied before the popup opens.
      try {
         // The sort button label is reset on every call, even when the bitmaps are already loaded.
         buttonLabel = "\u6574\u7406\u80cc\u5305";
         if (tabImages == null) {
            tabImages = new Bitmap[2];
            tabImages[0] = DrawHelper.loadImage("alert/8.png");
            tabImages[1] = DrawHelper.loadImage("alert/9.png");
         }

         if (buttonImages == null) {
            buttonImages = new Bitmap[2];
            buttonImages[0] = DrawHelper.loadImage("alert/6.png");
            buttonImages[1] = DrawHelper.loadImage("alert/7.png");
         }

         if (borderTile == null) {
            borderTile = DrawHelper.loadImage("alert/2.png");
         }

         if (cellBackground == null) {
            cellBackground = DrawHelper.loadImage("bag/6.png");
         }

         if (slotLabels == null) {
            slotLabels = new String[]{"\u80cc\u53051", "\u80cc\u53052", "\u80cc\u53053"};
         }

         if (statLabels == null) {
            statLabels = new String[]{"\u5143\u5b9d\uff1a", "\u94f6\u5e01\uff1a"};
         }

         if (selectedFrame == null) {
            selectedFrame = DrawHelper.loadImage("bag/tileFrame.png");
         }

         if (cellEmpty == null) {
            cellEmpty = DrawHelper.loadImage("item/default.png");
         }

         // In bag mode, RoleSlotPanel is given the same hover frame bitmap so that slot highlights
         // match grid highlights.
         switch (inMode) {
            case 0:
               RoleSlotPanel.getInstance().setSelectionBitmap(selectedFrame);
               break;
            default:
               break;
         }

         // The grid is fixed at 6 columns by 5 rows, so cell indices run from 0 to 29.
         columnCount = 6;
         rowCount = 5;
         pageOffset = 0;
         selectedTab = 0;
         mode = inMode;
         visible = true;
         // Every mode change sends tab 0 as the selected tab.
         sendTabSelect();
      } catch (Exception ex) {
         // A failed image load skips the remaining setup, including setting visible.
         ex.printStackTrace();
      }
   }

   /** Open the detail popup at a grid cell index with the appropriate mode's positioning logic. */
   public void openAt(int atIndex) {
      // The option button bitmaps are loaded the first time a popup opens; openAt reads their
      // width immediately afterwards.
      if(this.sliderImages == null) {
         try {
            this.sliderImages = new Bitmap[2];
            this.sliderImages[0] = DrawHelper.loadImage("alert/19.png");
            this.sliderImages[1] = DrawHelper.loadImage("alert/20.png");
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }

      // The popup width fits three option buttons plus 40 px, and the height is a fixed 180 px.
      this.panelWidth = this.sliderImages[0].getWidth() * 3 + 40;
      this.panelHeight = 180;
      // showStats is cleared before positioning, so only the shop path that opens from ShopPanel
      // can turn it back on.
      this.showStats = false;
      // Each mode's routine sets panelX, panelY and usually actionType; chat, storage and mail
      // grid taps fix the group at 0.
      switch(this.mode) {
      case 0:
         this.positionMenuByItem(atIndex);
         break;
      case 1:
         this.positionMenuByQueue(atIndex);
         break;
      case 2:
         this.positionMenuByTask(atIndex);
         break;
      case 3:
         this.positionMenuByTool(atIndex);
         break;
      case 4:
         this.positionMenu(atIndex);
         break;
      case 5:
         this.placePopup(atIndex);
         break;
      case 6:
      default:
         break;
      case 7:
         this.placePopupScreen(atIndex);
      }

      if(this.menuLayout[this.actionType] != null && this.menuLayout[this.actionType].length == 0) {
         ;
      }

      // No option is highlighted until a press lands on one, so an immediate release dispatches
      // nothing.
      this.selectedRow = -1;
      this.show();
   }

   /** Set the cell background bitmap.
    *  @param bg New cell bitmap */
   public void setCellBackground(Bitmap bg) {
      // Touch hit tests and popup placement all use this bitmap's size, so replacing it changes
      // the grid pitch.
      if (cellBackground != bg) {
         cellBackground = bg;
      }
   }

   /** Draw the item grid panel plus the detail popup (if open).
    *  @param canvas Android Canvas
    *  @param paint Android Paint
    *  @param x Grid left edge
    *  @param y Grid top edge
    *  @param width Grid right edge
    *  @param height Grid bottom edge */
   public void draw(Canvas canvas, Paint paint, int x, int y, int width, int height) {
      if (visible) {
         try {
            // The width and height arguments are the right and bottom edges; they are stored so
            // the touch handlers use the most recent frame's bounds, and before the first draw
            // they are all 0.
            gridLeft = x;
            gridTop = y;
            gridRight = width;
            gridBottom = height;
            // One height of 50 px is used for both the tab strip and the footer strip.
            headerHeight = 50;
            drawBackground(canvas, paint, x, y, width, height);
            // Both overlays are drawn over the same rectangle; each one returns at once unless its
            // own flag (open or moveMode) is set.
            drawDetails(canvas, paint, panelX, panelY, panelX + panelWidth, panelY + panelHeight);
            drawSlider(canvas, paint, panelX, panelY, panelX + panelWidth, panelY + panelHeight);
            // The full-screen clip is restored after drawBackground replaced it with the panel
            // rectangle.
            canvas.clipRect(0.0F, 0.0F, (float)GameConstants.screenWidth, (float)GameConstants.screenHeight, Op.REPLACE);
         } catch (Exception ex) {
            if (visible) {
               ex.printStackTrace();
            }
         }
      }
   }

   /** Handle touch events on the item panel and its overlays.
    *  Delegates to slider, detail popup, tab, button, and grid handlers by mode.
    *  @param event Touch event */
   public void onTouchEvent(MotionEvent event) {
      if (visible) {
         int touchX = (int)event.getX();
         int touchY = (int)event.getY();
         int action = event.getAction();
         // While an overlay dialog is showing, it receives every touch and the panel ignores it.
         if (OverlayManager.isShowing) {
            OverlayManager.getInstance().onTouch(event);
         } else if (!handleSliderTouch(touchX, touchY, action) && !handleTouch(touchX, touchY, action)) {
            // Switching tabs or touching the sort button also clears the hover and closes the
            // popup.
            if (handleTabTouch(touchX, touchY, action)) {
               hoverCell = -1;
               close();
            } else if (handleButtonTouch(touchX, touchY, action)) {
               hoverCell = -1;
               close();
            } else {
               switch (mode) {
                  // In bag mode, touches that RoleSlotPanel does not take fall through to the grid
                  // handler.
                  case 0:
                     if (handleItemTouch(touchX, touchY, action)) {
                        return;
                     }
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                  default:
                     if (handleGridTouch(touchX, touchY, action)) {
                        return;
                     }
               }
            }
         }
      }
   }

   /** Show the given item's name, icon, level and rank color in the detail popup. */
   public void setItem(PetInfo petInfo) {
      // The details shown come from an item that may not be in the grid; the icon is loaded from
      // item/ plus skillName plus _1.png, and a failed load keeps the previous icon.
      this.itemName = petInfo.modelPath;
      try {
         this.itemIcon = DrawHelper.loadImage("item/" + petInfo.skillName + "_1.png");
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      this.levelText = "\u7b49\u7ea7\uff1a" + petInfo.exp;
      this.textColor = DrawHelper.getInstance().getRankColor(petInfo.stage);
   }

   /**
    * The caller supplies all the details directly, and only the color is derived, from the stage
    * rank.
    */
   public void setItemInfo(String itemName, String levelText, int stage, Bitmap itemIcon) {
      this.itemName = itemName;
      this.itemIcon = itemIcon;
      this.levelText = levelText;
      this.textColor = DrawHelper.getInstance().getRankColor(stage);
   }

   public void setTabImages(Bitmap[] tabImages) {
      if (this.tabImages != tabImages) {
         this.tabImages = tabImages;
      }
   }

   /** Set the items of the current bag tab, load their icons and pass each item to the open panels. */
   public void setItems(PetInfo[] items) {
      int index = 0;
      try {
         // The unlocked grid size is taken from WorldRequests' stage and phase on every refresh.
         unlockedColumns = WorldRequests.getInstance().stage;
         unlockedRows = WorldRequests.getInstance().phase;
         // itemsLoaded stays false while the arrays are rebuilt, so drawing and selection ignore
         // the partial data; if an icon load throws, it remains false and the grid shows no items.
         itemsLoaded = false;
         this.items = null;
         itemIcons = null;
         // A null list leaves both arrays null and the grid empty.
         if (items != null) {
            this.items = items;
            itemIcons = new Bitmap[items.length];
            for (; index < items.length; index++) {
               itemIcons[index] = DrawHelper.loadImage("item/" + items[index].skillName + "_1.png");
               // Each item is passed on to whichever of the mail, trade, auction and enhance views
               // is currently running, so they refresh from the same list.
               if (MailView.visible) {
                  MailView.getInstance().updateItem(this.items[index]);
               }

               if (TradePanel.visible) {
                  TradePanel.getInstance().updateItem(this.items[index]);
               }

               if (AuctionSellView.running) {
                  AuctionSellView.getInstance().updateItem(this.items[index]);
               }

               if (EnhanceView.visible) {
                  EnhanceView.getInstance().updateItem(this.items[index]);
               }
            }

            itemsLoaded = true;
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public void setTabLabels(String[] labels) {
      // Option ids in menuLayout index into this array, so it must have an entry for every id
      // used.
      this.tabLabels = labels;
   }

   public void setMenuLayout(byte[][][] layout) {
      this.menuLayout = layout;
   }

   /** Handle touch on the detail popup options. Dispatches to the correct action handler by mode. */
   public boolean handleTouch(int x, int y, int action) {
      boolean flag = false;
      // Only an open popup handles touches; otherwise this returns false and the tab, button and
      // grid handlers run.
      if(this.open) {
         switch(action) {
         case MotionEvent.ACTION_DOWN:
         case MotionEvent.ACTION_MOVE:
            if(x > this.panelX && x < this.panelX + this.panelWidth && y > this.panelY && y < this.panelY + this.panelHeight) {
               // Rows are counted upward from the popup bottom in steps of button height plus 10;
               // with 2 rows, 40 px buttons and bottom 400, y 380 gives row 1, y 340 gives row 0,
               // and y 300 gives -1, meaning no option.
               this.selectedRow = this.menuLayout[this.actionType].length - 1 - (this.panelY + this.panelHeight - y) / (this.sliderImages[0].getHeight() + 10);
               if(this.selectedRow >= 0) {
                  // The column is the x offset divided by the first row's column width, then
                  // clamped to the hit row's length, so shorter rows still map to a valid cell.
                  this.selectedColumn = (x - this.panelX) / (this.panelWidth / this.menuLayout[this.actionType][0].length);
                  this.selectedColumn = this.selectedColumn >= this.menuLayout[this.actionType][this.selectedRow].length?this.menuLayout[this.actionType][this.selectedRow].length - 1:this.selectedColumn;
               }

               // A press or drag inside the popup is consumed even when it misses every option.
               flag = true;
               return flag;
            }

            // A press outside the popup closes it and returns false, so the same touch can reach
            // the grid, which may reopen the popup.
            this.selectedRow = -1;
            this.close();
            return flag;
         case MotionEvent.ACTION_UP:
            // A release on the close box closes and resets the popup and clears the selection of
            // the current mode's panel.
            if(x > this.panelX + this.panelWidth - 45 && x < this.panelX + this.panelWidth && y > this.panelY && y < this.panelY + 45) {
               this.selectedRow = -1;
               this.close();
               this.reset();
               switch(this.mode) {
               case 0:
                  RoleSlotPanel.getInstance().hoverSlot = -1;
                  break;
               case 1:
                  ShopPanel.getInstance().reset();
                  break;
               case 2:
                  TradePanel.getInstance().clearSelection();
                  break;
               case 3:
                  EnhanceView.getInstance().reset();
               }

               flag = true;
               return flag;
            }

            // A release with a highlighted option dispatches that mode's action and then clears
            // the panel's selection; chat mode instead releases the whole panel.
            if(this.selectedRow >= 0) {
               switch(this.mode) {
               case 0:
                  this.performItemAction();
                  RoleSlotPanel.getInstance().hoverSlot = -1;
                  break;
               case 1:
                  this.performRefineAction();
                  ShopPanel.getInstance().reset();
                  break;
               case 2:
                  this.performEquipAction();
                  TradePanel.getInstance().clearSelection();
                  break;
               case 3:
                  this.performBagAction();
                  EnhanceView.getInstance().reset();
                  break;
               case 4:
                  this.performStoreAction();
                  break;
               case 5:
                  this.performSliderAction();
                  break;
               case 6:
               default:
                  break;
               case 7:
                  this.performTextAction();
                  this.release();
                  flag = true;
                  return flag;
               }

               this.reset();
               flag = true;
               return flag;
            }
            break;
         default:
            break;
         }

         // A release that does not land on an option or the close box only clears the highlight,
         // and it is still consumed.
         this.selectedRow = -1;
         flag = true;
         return flag;
      }

      return flag;
   }

   /** Initialize the item panel with the add/view options in chat mode */
   public void initDefaults() {
      // Chat mode has two labels and one option group with a single row, whose ids 0 and 1 pick
      // those labels and choose the branch in performTextAction.
      this.tabLabels = new String[]{"\u6dfb\u52a0", "\u67e5\u770b"};
      this.menuLayout = new byte[][][]{{{(byte)0, (byte)1}}};
      this.initWithMode((byte)7);
   }

   /** Set the currently selected storage tab
    *  @param tab Tab index (0=bag1, 1=bag2, 2=bag3) */
   public void setSelectedTab(byte tab) {
      // Unlike a tab tap, this does not send the selection to the server.
      this.selectedTab = tab;
   }

   /** Draw the detail popup panel with item name, level, class info, and option buttons. */
   public void drawDetails(Canvas canvas, Paint paint, int left, int top, int right, int bottom) {
      if (open) {
         DialogFrame.getInstance().drawPanel(canvas, paint, left, top, right, bottom);
         canvas.drawBitmap(DialogFrame.getInstance().closeBitmap, right - 39, top + 5, paint);
         // When the current group has no rows, the buttons are skipped and the item's wrapped text
         // is drawn in the body instead.
         if (menuLayout[actionType] != null && menuLayout[actionType].length > 0) {
            // Column gaps divide the free width evenly using the first row's length; with a popup
            // width of 230, two 60 px buttons give gaps of 36.
            int colGap = (right - left - menuLayout[actionType][0].length * sliderImages[0].getWidth())
               / (menuLayout[actionType][0].length + 1);
            paint.setTextSize(18.0F);
            paint.setStyle(Style.FILL);

            for (int i = 0; i < menuLayout[actionType].length; ++i) {
               for (int j = 0; j < menuLayout[actionType][i].length; ++j) {
                  // Row i sits (rows minus i) steps of button height plus 10 above the bottom,
                  // which is the layout that handleTouch inverts; the highlighted cell uses the
                  // pressed bitmap.
                  canvas.drawBitmap(sliderImages[selectedRow == i && selectedColumn == j ? 1 : 0],
                     left + colGap + (sliderImages[0].getWidth() + colGap) * j,
                     bottom - (menuLayout[actionType].length - i) * (sliderImages[0].getHeight() + 10), paint);
                  DrawHelper.getInstance().drawCenteredOutlinedText(tabLabels[menuLayout[actionType][i][j]],
                     left + colGap + (sliderImages[0].getWidth() + colGap) * j,
                     bottom - (menuLayout[actionType].length - i) * (sliderImages[0].getHeight() + 10),
                     sliderImages[0].getWidth(), sliderImages[0].getHeight(), canvas, paint, -1, -16777216, 0);
               }
            }
         }

         paint.setTextSize(20.0F);
         paint.setStyle(Style.FILL);
         paint.setColor(textColor);
         // The name is drawn in the rank color, and the level line is drawn below it in white.
         canvas.drawText(itemName, panelX + 30, panelY + 30, paint);
         paint.setTextSize(16.0F);
         paint.setColor(-1);
         canvas.drawText(levelText, panelX + 30, panelY + 55, paint);
         // The class line is shown when the selected item has class flags and the mode is not 2,
         // or when showStats is set; in the second case the flags and a level line come from
         // ShopPanel's selected entry.
         if (selectedItem != null && selectedItem.colors != null && mode != 2 || showStats) {
            byte[] classColors;
            if (showStats) {
               classColors = ShopPanel.getInstance().items[ShopPanel.getInstance().selectedItem].colors;
               canvas.drawText("\u7b49\u7ea7\uff1a" + ShopPanel.getInstance()
                  .items[ShopPanel.getInstance().selectedItem].level, panelX + 30, panelY + 105, paint);
            } else {
               classColors = selectedItem.colors;
            }

            int classCount = 0;
            boolean hasClass = false;
            String classText = "\u804c\u4e1a\uff1a";

            // The first four flags pick names from CLASS_NAMES; when all four are set, a fixed
            // text replaces the list, and when none are set, a fixed suffix is appended.
            for (int i = 0; i < 4; ++i) {
               if (classColors[i] == 1) {
                  classText = classText + GameConstants.CLASS_NAMES[i] + " ";
                  ++classCount;
                  hasClass = true;
               }
            }

            if (classCount >= 4) {
               canvas.drawText("\u804c\u4e1a\uff1a\u65e0\u9650\u5236", panelX + 30, panelY + 80, paint);
            } else {
               canvas.drawText(classText + (hasClass ? "" : "\u65e0"), panelX + 30, panelY + 80, paint);
            }

            if (menuLayout[actionType] == null || menuLayout[actionType].length == 0) {
               // The item's iconPath text is wrapped between 30 px in from either side and the
               // popup bottom, starting 90 px below the top.
               TextRenderer.getInstance().drawWrappedText(selectedItem.iconPath, canvas, paint, panelX + 30,
                  panelY + 90, panelX + panelWidth - 30, panelY + panelHeight, 1, 2);
            }
         }

         // The icon sits near the top-right corner, left of the close button; setItem or
         // selectItemAt must have provided it.
         canvas.drawBitmap(itemIcon, right - 65 - itemIcon.getWidth(), top + 15, paint);
      }
   }

   /** Set the border tile bitmap used for header/footer strips.
    *  @param tile New border tile bitmap */
   public void setBorderTile(Bitmap tile) {
      if(this.borderTile != tile) {
         this.borderTile = tile;
      }

   }

   /** Set the button background bitmaps.
    *  @param images New button bitmaps */
   public void setButtonImages(Bitmap[] images) {
      if(this.buttonImages != images) {
         this.buttonImages = images;
      }

   }

   /** Reset the popup selection, hovered cell and open flag. */
   public void reset() {
      // Unlike close, this leaves the mode panels' lock flags and selections unchanged.
      this.selectedRow = -1;
      this.hoverCell = -1;
      this.open = false;
   }

   /** Get the tab background bitmaps.
    *  @return Tab bitmap array */
   public Bitmap[] getTabImages() {
      return this.tabImages;
   }

   /** Get the button background bitmaps, lazily loading if null.
    *  @return Button bitmap array */
   public Bitmap[] getButtonImages() {
      try {
         // After release has cleared the bitmaps, they are reloaded here on demand; drawBackground
         // and handleButtonTouch call this method instead of reading the field.
         if(this.buttonImages == null) {
            this.buttonImages = new Bitmap[2];
            this.buttonImages[0] = DrawHelper.loadImage("alert/6.png");
            this.buttonImages[1] = DrawHelper.loadImage("alert/7.png");
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      return this.buttonImages;
   }

   /** Get the border tile bitmap.
    *  @return Border tile bitmap */
   public Bitmap getBorderTile() {
      return this.borderTile;
   }

   /** Open the detail popup and lock touch handling of the panel of the current mode */
   public void show() {
      // Opening sets the current mode panel's flag, which close clears again, so each show must be
      // paired with a close.
      this.open = true;
      switch(this.mode) {
      case 1:
         ShopPanel.getInstance().suspended = true;
         break;
      case 2:
         TradePanel.getInstance().forwardTouch = true;
         break;
      case 3:
         EnhanceView.getInstance().touchLocked = true;
         break;
      default:
         break;
      }

   }

   /** Close the detail popup and clear mode-specific selections. */
   public void close() {
      this.open = false;
      switch(this.mode) {
      case 1:
         ShopPanel.getInstance().suspended = false;
         break;
      case 2:
         TradePanel.getInstance().forwardTouch = false;
         break;
      case 3:
         EnhanceView.getInstance().touchLocked = false;
         break;
      default:
         break;
      }

      // Closing also clears the current mode's selection.
      this.clearSelection();
   }

   /** Send the tab selection to the server */
   public void sendTabSelect() {
      // The request carries the fixed first value 0 and the current tab.
      WorldRequests.getInstance().sendStatePair((byte)0, this.selectedTab);
   }

   /** Clear the current item selection for the active mode. */
   public void clearSelection() {
      // Only the shop, trade and enhance modes hold an outside selection to clear.
      switch(this.mode) {
      case 1:
         ShopPanel.getInstance().selectedIndex = -1;
         break;
      case 2:
         TradePanel.getInstance().selectedSlot = -1;
         break;
      case 3:
         EnhanceView.getInstance().pressedIndex = -1;
         break;
      default:
         break;
      }

   }

   /** Show the dialog asking for an amount of money. */
   public void showAmountDialog() {
      // The layout supplies the EditText that both listeners receive along with this panel.
      View view = LayoutInflater.from(NetGameActivity.instance).inflate(R.layout.num, null);
      EditText amountField = (EditText)view.findViewById(R.id.num);
      Builder amountDialog = new Builder(NetGameActivity.instance);
      amountDialog.setTitle("\u8bf7\u8f93\u5165\u91d1\u94b1\u6570\u91cf");
      amountDialog.setView(view);
      amountDialog.setPositiveButton("\u786e\u5b9a", new QuantityConfirmListener(this, amountField));
      amountDialog.setNegativeButton("\u53d6\u6d88", new QuantityCancelListener(this));
      // The dialog cannot be dismissed without pressing one of its two buttons.
      amountDialog.setCancelable(false);
      amountDialog.show();
   }

   /** Release all resources and mark the panel invisible. */
   public void release() {
      // Every bitmap, label and layout is dropped, and the singleton slot is cleared, so a caller
      // holding the old reference keeps a panel whose resources are null.
      itemsLoaded = false;
      visible = false;
      items = null;
      selectedItem = null;
      itemIcons = null;
      tabImages = null;
      buttonImages = null;
      sliderImages = null;
      cellBackground = null;
      cellEmpty = null;
      borderTile = null;
      selectedFrame = null;
      tabLabels = null;
      slotLabels = null;
      statLabels = null;
      buttonLabel = null;
      itemName = null;
      itemIcon = null;
      levelText = null;
      menuLayout = (byte[][][])null;
      inst = null;
   }
}
