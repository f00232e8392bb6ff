/*
 * Draws and drives a full-screen character sheet for one AvatarSprite on an Android Canvas: a tab
 * row above four panes whose content depends on the selected tab. attach stores the avatar, loads
 * bitmaps and labels, configures ItemPanel, RoleSlotPanel and SkillPanel, then sets the shared
 * static active flag; draw and onTouch do nothing until that flag is set. draw recomputes the pane
 * layout each frame and records the right-pane geometry that onTouch later hit-tests, so attribute
 * clicks rely on an earlier draw. release clears the flag, closes the sub-panels, drops resources
 * and clears the singleton so the next getInstance starts fresh.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.battle.sprite.AvatarSprite;
import elnofen.battle.state.GameScene;
import elnofen.buff.Buff;
import elnofen.core.GameConstants;
import elnofen.data2.WorldRequests;
import elnofen.io.DrawHelper;
import elnofen.ui.dialog.SkillPanel;

public class RoleInfoPanel2 {

  /**
   * Set true near the end of loadImages and cleared by release; draw and onTouch return at once
   * while it is false, which keeps them away from the host that release nulls.
   */
  public static boolean active = false;

  /**
   * Created lazily by getInstance and cleared by release, so each open after a release gets fresh
   * fields, including found and matchedValue.
   */
  private static RoleInfoPanel2 instance = null;

  /**
   * Selected tab, 0 to 4; it decides what every pane draws and where onTouch routes events. Touch
   * never selects 4; only a direct setTab call does.
   */
  private byte tab;

  /**
   * Right-pane bounds, written by drawPanels every frame and read by handleAttrClick.
   */
  private int rightPanelX;

  private int rightPanelY;

  private int rightPanelRight;

  private int rightPanelBottom = 0;

  /**
   * Popup rectangle set by layoutPopup; drawInfoPopup draws in it and onTouch treats its top-right
   * 50 by 50 corner as the close button.
   */
  private int popupLeft, popupTop, popupRight, popupBottom;

  /**
   * While true, tab 1 touches go only to the popup's close test.
   */
  private boolean popupShown;

  /**
   * Index into attrGroupNames and attrNames, so only 0 or 1; handleAttrClick writes it only for
   * indices below attrGroupNames.length.
   */
  private byte selectedAttr;

  /**
   * Set together with found by setValueIfMatch; tab 1 shows it only once found is true.
   */
  private int matchedValue;

  private boolean found;

  /**
   * True from an ACTION_DOWN that picked a tab until the next ACTION_UP, so a drag along the tab
   * row keeps switching tabs and the release is consumed.
   */
  private boolean pressed;

  /**
   * Its name must parse as an integer for the slot checks, the level-change requests and
   * requestUse; otherwise Integer.valueOf or parseInt throws NumberFormatException.
   */
  public AvatarSprite host;

  private final String[] menuItems = {"查看", "装备", "卸下", "使用", "丢弃", "移动", "放入仓库", "快捷栏", "打开",
      "强化", "点化",};

  /**
   * Given to ItemPanel.setMenuLayout: seven groups of one or two rows, every number an index into
   * menuItems, all within 0 to 10.
   */
  private final byte[][][] menuTable = { {{0, 3, 5}, {4, 7}},
      {{0, 1, 9}, {4, 5, 10}}, {{0, 2}}, {{0, 4, 5}}, {{0, 3}, {4, 5}},
      {{0, 8}, {5, 4}}, {{0, 4, 5}, {10}},};

  // 角色状态资源
  private Bitmap[][] statusIcons = null;

  /**
   * Given to ItemPanel and, when tab 4 opens, to RoleInfoPanel.
   */
  private Bitmap[] toggleIcons = null;

  /**
   * Index 1 is the selected look; the width of entry 0 is the cell size that both drawing and
   * every tab hit test use.
   */
  private Bitmap[] tabIcons = null;

  /**
   * Frames for the life, mana and experience bars; their width minus 8 is the fillable bar width.
   */
  private Bitmap[] statIcons = null;

  private Bitmap pointerIcon = null;

  private Bitmap dividerH = null;

  private Bitmap dividerV = null;

  private Bitmap circleIcon = null;

  private Bitmap bagIcon = null;

  // 属性文字
  private String[][] attrNames = null;

  private String[] tabLabels = null;

  private String[] tabHints = null;

  // 基础属性、信息、状态
  private String[] baseLabels = null;

  private String[] infoLabels = null;

  private String[] statLabels = null;

  private String[] attrGroupNames = null;

  private String tipText = null;

  /**
   * splitY and the three fields below are recomputed by drawPanels on every frame.
   */
  private int splitY = 0;

  private int innerTop, innerLeft, halfWidth;

  /**
   * Creates the panel on first use and again after release; attach must follow before the panel
   * draws anything.
   */
  public static RoleInfoPanel2 getInstance() {
    if (RoleInfoPanel2.instance == null) {
      RoleInfoPanel2.instance = new RoleInfoPanel2();
    }
    return RoleInfoPanel2.instance;
  }

  /**
   * Draws one cell per tabLabels entry side by side from left, each tabIcons[0] wide, the selected
   * one in its pressed image. It then tiles the horizontal divider under the row and, for tabs 0
   * to 2 only, a vertical divider down the middle plus a pointer carrying tabHints[tab]; tabHints
   * has four entries, so the tab < 3 check keeps that lookup in range for tab 4.
   */
  private void drawTabBar(final Canvas canvas, final Paint paint, final int left,
      final int top, final int right, final int bottom) {
    // 顶部切页按钮
    paint.setTextSize(20f);
    for (int idx = 0; idx < this.tabLabels.length; idx++) {
      canvas.drawBitmap(this.tabIcons[this.tab == idx ? 1 : 0], (left
          + (idx * this.tabIcons[0].getWidth())), top, paint);
      DrawHelper.getInstance().drawCenteredOutlinedText(this.tabLabels[idx],
          (left + (idx * this.tabIcons[0].getWidth())), top + 4,
          this.tabIcons[0].getWidth(), this.tabIcons[0].getHeight(), canvas,
          paint, Color.WHITE, Color.BLACK, 0);
    }
    // Region.Op.REPLACE discards any clip left by earlier drawing, so the tiles are bounded by
    // this area alone.
    canvas.clipRect(left, top, right, bottom, Region.Op.REPLACE);
    for (int idx = left; idx < right; idx = (idx + this.dividerH.getWidth())) {
      canvas.drawBitmap(this.dividerH, idx, top + this.tabIcons[0].getHeight(),
          paint);
    }
    if (this.tab < 3) {
      // The vertical divider starts below the tab row; the next clipRect restores the full area so
      // the pointer can overlap the row.
      canvas.clipRect(left, top + this.tabIcons[0].getHeight(), right, bottom,
          Region.Op.REPLACE);
      for (int idx = top + this.tabIcons[0].getHeight(); idx < bottom; idx = (idx + dividerV
          .getHeight())) {
        canvas.drawBitmap(dividerV, (left + ((right - left) / 2)), idx, paint);
      }
      canvas.clipRect(left, top, right, bottom, Region.Op.REPLACE);
      canvas.drawBitmap(this.pointerIcon, (left + ((right - left) / 2)) - 2, top
          + this.tabIcons[0].getHeight() - this.pointerIcon.getHeight(), paint);
      DrawHelper.getInstance().drawCenteredOutlinedText(
          this.tabHints[this.tab], (left + ((right - left) / 2)) - 2,
          top + this.tabIcons[0].getHeight() - this.pointerIcon.getHeight() + 4,
          this.pointerIcon.getWidth(), this.pointerIcon.getHeight(), canvas,
          paint, Color.WHITE, Color.BLACK, 0);
    }
  }

  /**
   * Lists the live GameScene player's effects of one kind, not the host's: the heading from
   * STATE_NAMES[slot], then one 22-pixel row per entry with image at x+10, nickname at x+40 and
   * server name at x+160. slot must index both STATE_NAMES and getEffectLists(); entries are cast
   * to Buff, so anything else throws ClassCastException, which drawSubTabs catches.
   */
  private void drawSlotList(final Canvas canvas, final Paint paint, final int left,
      final int top, final int right, final int bottom, final byte slot,
      final boolean showDivider) {
    // The first strip sits directly under the tab row, so drawSubTabs passes false for it.
    if (showDivider) {
      DialogFrame.getInstance().drawTopEdge(canvas, paint, left, top, right);
    }
    canvas.drawText(GameConstants.STATE_NAMES[slot], (left + 10), (top + 20),
        paint);
    for (int idx = 0; idx < GameScene.getInstance().player.getEffectLists()[slot]
        .size(); idx++) {
      canvas.drawBitmap(((Buff) GameScene.getInstance().player
          .getEffectLists()[slot].elementAt(idx)).getImage(), (left + 10),
          (top + 24 + (idx * 22)), paint);
      canvas.drawText(((Buff) GameScene.getInstance().player
          .getEffectLists()[slot].elementAt(idx)).getNickName(), (left + 40), (top
          + 24 + (idx * 22) + 17), paint);
      canvas.drawText(((Buff) GameScene.getInstance().player
          .getEffectLists()[slot].elementAt(idx)).getServerName(), (left + 160),
          (top + 24 + (idx * 22) + 17), paint);
    }
  }

  /**
   * Hit-tests the two footer icons in the bottom 30 pixels: x 30 to 130 sends a level change with
   * 1, x 140 to 250 with 0, each only while its slot check passes. Returns true only when a
   * request went out on ACTION_UP; anything else falls through to ItemPanel.
   */
  private boolean handleBottomClick(final int touchX, final int touchY,
      final int action) {
    if (action == MotionEvent.ACTION_UP) {
      if (isLeftSlotOpen() && touchY > (GameConstants.screenHeight - 30)
          && touchX < 130 && touchX > 30) {
        WorldRequests.getInstance().sendLevelChange((byte) 1,
            Integer.valueOf(this.host.name));
      } else if (isRightSlotOpen() && touchY > (GameConstants.screenHeight - 30)
          && touchX < 250 && touchX > 140) {
        WorldRequests.getInstance().sendLevelChange((byte) 0,
            Integer.valueOf(this.host.name));
      } else {
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * Picks an attribute group from the 40-pixel header row at the top of the right pane, one group
   * per tab-cell column. E.g. with 100-pixel cells and rightPanelX 324, touchX 450 gives (450 -
   * 324) / 100 = 1, the second group; 2 or more is ignored.
   */
  private void handleAttrClick(final int touchX, final int touchY,
      final int action) {
    if (action == MotionEvent.ACTION_UP && touchX > this.rightPanelX
        && touchY < this.rightPanelY + 40 && touchY > this.rightPanelY) {
      final int idx = (touchX - this.rightPanelX) / this.tabIcons[0].getWidth();
      if (idx < this.attrGroupNames.length) {
        this.selectedAttr = (byte) idx;
      }
    }
  }

  /**
   * Draws the popup for the current WorldRequests item: frame and close icon, a 50-pixel title
   * from SUIT_NAMES[dir][edge] coloured by type, then one 20-pixel line per actor from 60 pixels
   * down, the name in white and "+value" in the type colour just after it. These spacings match
   * layoutPopup's height of actors*20+70; failures print only while active.
   */
  private void drawInfoPopup(final Canvas canvas, final Paint paint) {
    try {
      DialogFrame.getInstance().drawFrame(canvas, paint, this.popupLeft,
          this.popupTop, this.popupRight, this.popupBottom, false);
      canvas.drawBitmap(DialogFrame.getInstance().closeBitmap,
          this.popupRight - 40, this.popupTop + 4, paint);
      paint.setTextSize(20f);
      DrawHelper.getInstance().drawCenteredOutlinedText(
          GameConstants.SUIT_NAMES[WorldRequests.getInstance().dir][WorldRequests
              .getInstance().edge], this.popupLeft, this.popupTop,
          this.popupRight - this.popupLeft, 50, canvas, paint,
          DrawHelper.getInstance().getColorByType(
              WorldRequests.getInstance().dir, WorldRequests.getInstance().edge),
          Color.BLACK, 0);
      paint.setTextSize(16f);
      for (int idx = 0; idx < WorldRequests.getInstance().actors.length; idx++) {
        paint.setColor(Color.WHITE);
        // Kept in a field so measureText can place the value right after the label.
        this.tipText = GameConstants.ATTR_NAMES[WorldRequests.getInstance().actors[idx].code]
            + "：";
        canvas.drawText(this.tipText, (this.popupLeft + 20),
            (this.popupTop + 60 + (idx * 20)), paint);
        paint.setColor(DrawHelper.getInstance().getColorByType(
            WorldRequests.getInstance().dir, WorldRequests.getInstance().edge));
        canvas.drawText(
            "+"
                + GameConstants.formatValue(
                    WorldRequests.getInstance().actors[idx].code,
                    WorldRequests.getInstance().actors[idx].value),
            (this.popupLeft + 20 + paint.measureText(this.tipText)),
            (this.popupTop + 60 + (idx * 20)), paint);
      }
    } catch (final Exception ex) {
      if (RoleInfoPanel2.active) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Lays out the four panes: the left column splits 227 pixels below the tab row, upper part for
   * tab content and lower for attributes; the right column starts 4 pixels right of centre and its
   * bounds are cached for handleAttrClick. drawSubTabs and drawSpecial come last and span the full
   * width, so on tabs 3 and 4 they draw over the panes.
   */
  private void drawPanels(final Canvas canvas, final Paint paint, final int left,
      final int top, final int right, final int bottom) {
    // 左上信息栏
    this.innerLeft = left + 4;
    this.innerTop = top + this.tabIcons[0].getHeight() + 4;
    this.halfWidth = (right - left) >> 1;
    this.splitY = top + this.tabIcons[0].getHeight() + 4 + 223;
    this.drawTabContent(canvas, paint, this.innerLeft, this.innerTop,
        this.halfWidth, this.splitY);

    // 左下信息栏
    this.drawAttrContent(canvas, paint, left, top + this.tabIcons[0].getHeight()
        + 4 + 223, (right - left) / 2, bottom);

    // 右上信息栏
    this.rightPanelX = left + ((right - left) / 2) + 4;
    this.rightPanelY = top + this.tabIcons[0].getHeight();
    this.rightPanelRight = right;
    this.rightPanelBottom = bottom;
    this.drawSubPanel(canvas, paint, this.rightPanelX, this.rightPanelY,
        this.rightPanelRight, this.rightPanelBottom);

    // 右下信息栏
    this.drawSubTabs(canvas, paint, left, this.innerTop, right, bottom);

    this.drawSpecial(canvas, paint, left, this.innerTop, right, bottom);
  }

  /**
   * Draws the left and right slot icons at x 30 and 150, each in the open or closed form from its
   * slot check, with the last infoLabels entry above. Only tab 1 calls it, the same tab where
   * handleBottomClick is tested.
   */
  private void drawFooter(final Canvas canvas, final Paint paint) {
    try {
      paint.setTextSize(16f);
      paint.setColor(Color.WHITE);
      canvas.drawBitmap(this.statusIcons[0][isLeftSlotOpen() ? 1 : 0], 30f,
          (GameConstants.screenHeight - 30), paint);
      canvas.drawBitmap(this.statusIcons[1][isRightSlotOpen() ? 1 : 0], 150f,
          (GameConstants.screenHeight - 30), paint);
      canvas.drawText(this.infoLabels[this.infoLabels.length - 1], 14f,
          (GameConstants.screenHeight - 44), paint);
    } catch (final Exception ex) {
      if (RoleInfoPanel2.active) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Tab 4 hands the lower area to RoleInfoPanel, which setTab primed with this panel's images.
   */
  private void drawSpecial(final Canvas canvas, final Paint paint, final int left,
      final int top, final int right, final int bottom) {
    if (this.tab == 4) {
      RoleInfoPanel.getInstance().draw(canvas, paint, left, top, right,
          bottom);
    }
  }

  /**
   * The touch band runs from x 4 to half the screen and from y 20 to 46 plus a tab height; the
   * cell is (touchX - 4) / cell width, e.g. 100-pixel cells and touchX 250 give 2. ACTION_DOWN on
   * cell 4 only shows an alert; other valid cells switch and start a press. While pressed, every
   * move is consumed and switches to the valid cell underneath, and the next ACTION_UP is
   * consumed.
   */
  private boolean handleTabClick(final int touchX, final int touchY,
      final int action) {
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        if (touchX > 4 && touchX < (GameConstants.screenWidth >> 1)
            && touchY > 20
            && touchY < (20 + this.tabIcons[0].getHeight() + 26)) {
          final byte idx = (byte) ((touchX - 4) / this.tabIcons[0].getWidth());
          // Checked before the length test, so cell 4 never becomes active by touch and pressed
          // stays false.
          if (idx == 4) {
            AlertDialog2.getInstance().showMessage((byte) 0, "提示",
                "功能未开启");
            return true;
          }
          if (idx < this.tabLabels.length) {
            this.setTab(idx);
            this.pressed = true;
            return true;
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        if (this.pressed) {
          this.pressed = false;
          return true;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (this.pressed) {
          if (touchX > 4 && touchX < (GameConstants.screenWidth >> 1)
              && touchY > 20
              && touchY < (20 + this.tabIcons[0].getHeight() + 26)) {
            final byte idx = (byte) ((touchX - 4) / this.tabIcons[0].getWidth());
            if (idx < this.tabLabels.length && idx != 4) {
              this.setTab(idx);
              return true;
            }
          }
          return true;
        }
        break;
    }
    return false;
  }

  /**
   * On tab 3 splits the area into three equal strips, one per effect list; e.g. a height of 300
   * gives strips at top, top+100 and top+200. Integer division drops any remainder from the last
   * strip.
   */
  private void drawSubTabs(final Canvas canvas, final Paint paint,
      final int left, final int top, final int right, final int bottom) {
    if (this.tab == 3) {
      try {
        paint.setTextSize(18f);
        for (byte idx = 0; idx < 3; idx++) {
          this.drawSlotList(canvas, paint, left,
              top + ((bottom - top) / 3 * idx), right, top
                  + (((idx + 1) * ((bottom - top) / 3))), idx, idx != 0);
        }
      } catch (final Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Fills a translucent yellow four-point shape, scaled so the largest of the first four
   * attributes reaches maxRadius, half the box height: attribute 0 up, 1 right, 3 down, 2 left.
   * E.g. values 50, 100, 25, 0 with maxRadius 60 put points 30 up, 60 right, 15 left and the
   * bottom one at the centre. If none is above 0 all points stay at (0,0).
   */
  private void drawRadarChart(final Canvas canvas, final Paint paint,
      final int left, final int top, final int right, final int bottom) {
    final int str = this.host.getAttribute(0);
    final int agi = this.host.getAttribute(1);
    final int sta = this.host.getAttribute(2);
    final int spi = this.host.getAttribute(3);
    final short centerX = (short) ((right - left) / 2 + left);
    final short centerY = (short) ((bottom - top) / 2 + top);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(Color.BLACK);
    final int scale = Math.max(Math.max(str, spi), Math.max(agi, sta));
    final int maxRadius = centerY - top;
    final short[] px = new short[4];
    final short[] py = new short[4];
    if (scale > 0) {
      px[0] = centerX;
      py[0] = (short) (centerY - (maxRadius * str / scale));
      px[1] = (short) (centerX + (maxRadius * agi / scale));
      py[1] = centerY;
      px[2] = centerX;
      py[2] = (short) (centerY + (maxRadius * spi / scale));
      px[3] = (short) (centerX - (maxRadius * sta / scale));
      py[3] = centerY;
    }
    final Path path = new Path();
    for (int idx = 0; idx < 4; idx++) {
      if (idx == 0) {
        path.moveTo(px[idx], py[idx]);
      } else {
        path.lineTo(px[idx], py[idx]);
      }
    }
    path.close();
    // The faded fill lets the circle image drawn beneath show through; alpha returns to 255 for
    // later drawing.
    paint.setColor(Color.rgb(255, 227, 25));
    paint.setAlpha(140);
    canvas.drawPath(path, paint);
    paint.setAlpha(255);
  }

  /**
   * Loads each bitmap and label set only if still null, then sets up the sub-panels: RoleSlotPanel
   * opens on the GameScene player, and refreshQueue passes the bitmaps just loaded to ItemPanel,
   * so it must come after them. It resets tab and group to 0 and sets active after all loading, so
   * an exception before that leaves the panel inactive.
   */
  private void loadImages() {
    try {
      if (this.statusIcons == null) {
        this.statusIcons = new Bitmap[2][2];
        for (int idx = 0; idx < this.statusIcons.length; idx++) {
          this.statusIcons[idx] = new Bitmap[2];
          for (int idx2 = 0; idx2 < this.statusIcons[idx].length; idx2++) {
            // The two indices form the file name, e.g. 1 and 0 give roleInfo/tz10.png; row 0 is
            // the left footer icon, row 1 the right, column 1 the open state.
            this.statusIcons[idx][idx2] = DrawHelper.loadImage("roleInfo/tz"
                + idx + "" + idx2 + ".png");
          }
        }
      }
      if (this.toggleIcons == null) {
        this.toggleIcons = new Bitmap[2];
        this.toggleIcons[0] = DrawHelper.loadImage("alert/6.png");
        this.toggleIcons[1] = DrawHelper.loadImage("alert/7.png");
      }
      if (this.tabIcons == null) {
        this.tabIcons = new Bitmap[2];
        this.tabIcons[0] = DrawHelper.loadImage("alert/8.png");
        this.tabIcons[1] = DrawHelper.loadImage("alert/9.png");
      }
      if (this.statIcons == null) {
        this.statIcons = new Bitmap[3];
        for (int idx = 0; idx < this.statIcons.length; idx++) {
          this.statIcons[idx] = DrawHelper.loadImage("roleInfo/t" + idx
              + ".png");
        }
      }
      if (this.pointerIcon == null) {
        this.pointerIcon = DrawHelper.loadImage("alert/15.png");
      }
      if (this.dividerH == null) {
        this.dividerH = DrawHelper.loadImage("alert/2.png");
      }
      if (this.dividerV == null) {
        this.dividerV = DrawHelper.loadImage("alert/3.png");
      }
      if (this.circleIcon == null) {
        this.circleIcon = DrawHelper.loadImage("roleInfo/yuan.png");
      }
      if (this.bagIcon == null) {
        this.bagIcon = DrawHelper.loadImage("bag/6.png");
      }
      // Five entries fix the tab count for the draw and touch loops.
      if (this.tabLabels == null) {
        this.tabLabels = new String[] {"基础", "装备", "技能", "状态", "丹药",};
      }
      if (this.tabHints == null) {
        this.tabHints = new String[] {"属性", "请点选物品", "技能详情", "",};
      }
      if (this.baseLabels == null) {
        this.baseLabels = new String[] {"力量：", "敏捷：", "根骨：", "灵性：",};
      }
      if (this.attrGroupNames == null) {
        this.attrGroupNames = new String[] {"战斗属性", "附加属性",};
      }
      // Seven battle rows and nine extra rows, matched by position to the switches in
      // drawDetailRows.
      if (this.attrNames == null) {
        this.attrNames = new String[][] {
            {"物攻", "物防", "法攻", "法防", "命中", "闪避", "暴击",},
            {"PK值", "功德", "荣誉", "格斗", "竞技", "帮贡", "体力", "称号", "帮派",}};
      }
      // Entries 0 to 3 head the tab 1 info lines; the last is the footer caption.
      if (this.infoLabels == null) {
        this.infoLabels = new String[] {"名称：", "等级：", "职业：", "装备总评：",
            "属性奖励：",};
      }
      if (this.statLabels == null) {
        this.statLabels = new String[] {"生命：", "法力：", "经验：",};
      }
      RoleSlotPanel.getInstance().open(GameScene.getInstance().player);
      RoleSlotPanel.getInstance().setFrameBitmap(this.bagIcon);
      this.refreshQueue();
      this.selectedAttr = 0;
      this.tab = 0;
      RoleInfoPanel2.active = true;
      SkillPanel.getInstance().loadUpgradeItems();
    } catch (final Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Tabs 0 and 1 show RoleSlotPanel, tab 2 the SkillPanel list down to 40 pixels above the screen
   * bottom; tabs 3 and 4 leave this pane empty.
   */
  private void drawTabContent(final Canvas canvas, final Paint paint,
      final int left, final int top, final int right, final int bottom) {
    switch (this.tab) {
      case 0:
        RoleSlotPanel.getInstance().drawPanel(canvas, paint, left, top, right,
            bottom);
        break;
      case 2:
        SkillPanel.getInstance().drawList(canvas, paint, left, top + 20, right,
            GameConstants.screenHeight - 40);
        break;
      case 1:
        RoleSlotPanel.getInstance().drawPanel(canvas, paint, left, top, right,
            bottom);
        break;
      case 3:
        break;
      case 4:
        break;
    }
  }

  /**
   * Tab 0 draws the circle image with the radar chart inset 30 pixels inside it and the four base
   * attributes beside it in 40-pixel rows. Tab 1 draws name, level and class, the matched value
   * once found, three bars, the footer and the popup if shown; other tabs draw nothing here.
   */
  private void drawAttrContent(final Canvas canvas, final Paint paint,
      final int left, final int top, final int right, final int bottom) {
    switch (this.tab) {
      case 0:
        // 基础属性
        canvas.drawBitmap(this.circleIcon, (left + 10), top, paint);
        this.drawRadarChart(canvas, paint, (left + 10 + 30), top + 30, left
            + 10 - 30 + this.circleIcon.getWidth(), top - 30
            + this.circleIcon.getHeight());
        paint.setTextSize(22f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        for (int idx = 0; idx < this.baseLabels.length; idx++) {
          canvas.drawText(this.baseLabels[idx],
              (this.circleIcon.getWidth() + left + 60), top + 30 + (idx * 40),
              paint);
          canvas.drawText(String.valueOf(this.host.getAttribute(idx)),
              (this.circleIcon.getWidth() + left + 130), top + 30 + (idx * 40),
              paint);
        }
        break;
      case 1:
        paint.setTextSize(16f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        String sss = "";
        for (int idx = 0; idx < 3; idx++) {
          switch (idx) {
            case 0:
              sss = this.host.title;
              break;
            case 1:
              sss = this.host.getAttribute(23) + "级";
              break;
            case 2:
              sss = GameConstants.CLASS_NAMES[this.host.direction];
              break;
          }
          canvas.drawText(this.infoLabels[idx] + sss, (left + 10),
              (top + 40 + (idx * 25)), paint);
        }
        if (this.found) {
          canvas.drawText(this.infoLabels[3] + this.matchedValue, (left + 10),
              (top + 40 + 75), paint);
        }
        // Current values are capped at the maximum and floored at 0; a zero maximum becomes 1 so
        // the divisions below cannot fail.
        int maxHp = this.host.getAttribute(4);
        int maxMp = this.host.getAttribute(5);
        int maxExp = this.host.getAttribute(22);
        int curHp = Math.min(maxHp, this.host.getAttribute(6));
        int curMp = Math.min(maxMp, this.host.getAttribute(7));
        int curExp = Math.min(maxExp, this.host.getAttribute(21));
        if (curHp < 0) {
          curHp = 0;
        }
        if (curMp < 0) {
          curMp = 0;
        }
        if (curExp < 0) {
          curExp = 0;
        }
        final int barWidth = this.statIcons[0].getWidth() - 8;
        // 避免除零
        if (maxHp == 0) {
          maxHp = 1;
        }
        if (maxMp == 0) {
          maxMp = 1;
        }
        if (maxExp == 0) {
          maxExp = 1;
        }
        // Each rate is the empty part of a bar in pixels, painted black from its right end. E.g.
        // maxHp 200, curHp 50 and barWidth 92 give (150*92)/200 = 69 black pixels, leaving 23
        // visible.
        final int[] rates = {
            ((maxHp - curHp) * barWidth) / maxHp,
            ((maxMp - curMp) * barWidth) / maxMp,
            ((maxExp - curExp) * barWidth) / maxExp,};
        // Rows are spaced by the icon height plus 26, each caption 6 pixels above its bar.
        int rowTop = top - 14;
        for (int idx = 0; idx < this.statIcons.length; idx++) {
          paint.setColor(Color.WHITE);
          switch (idx) {
            case 0:
              sss = curHp + "/" + maxHp;
              break;
            case 1:
              sss = curMp + "/" + maxMp;
              break;
            case 2:
              // The caption shows raw attribute 21, while the bar uses the clamped curExp.
              sss = this.host.getAttribute(21) + "/" + maxExp;
              break;
          }
          canvas.drawText(
              this.statLabels[idx] + sss,
              (left + 200),
              (rowTop + 34 + ((this.statIcons[idx].getHeight() + 26) * idx)),
              paint);
          canvas.drawBitmap(
              this.statIcons[idx],
              (left + 200),
              (rowTop + 40 + ((this.statIcons[idx].getHeight() + 26) * idx)),
              paint);
          paint.setColor(Color.BLACK);
          // The black rectangle is inset 4 pixels inside the frame on top, bottom and right.
          canvas.drawRect((left + 200 + this.statIcons[idx].getWidth() - 4 - rates[idx]),
              (rowTop + 40 + ((this.statIcons[idx].getHeight() + 26) * idx) + 4),
              (left + 200 + this.statIcons[idx].getWidth() - 4),
              (rowTop
                  + 40
                  + ((this.statIcons[idx].getHeight() + 26) * idx)
                  + this.statIcons[idx].getHeight() - 4), paint);
        }
        this.drawFooter(canvas, paint);
        if (this.popupShown) {
          this.drawInfoPopup(canvas, paint);
        }
        break;
      case 2:
        break;
      case 3:
        break;
      case 4:
        break;
    }
  }

  /**
   * True when zone is 4, or when zone is 2 and amount equals the host's numeric name;
   * isRightSlotOpen matches zone 3 instead, so zone 4 opens both.
   */
  private boolean isLeftSlotOpen() {
    return ((WorldRequests.getInstance().amount == Integer
        .valueOf(this.host.name) && WorldRequests.getInstance().zone == 2) || WorldRequests
        .getInstance().zone == 4);
  }

  private void drawSubPanel(final Canvas canvas, final Paint paint,
      final int left, final int top, final int right, final int bottom) {
    switch (this.tab) {
      case 0:
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(18f);
        for (int idx = 0; idx < this.attrGroupNames.length; idx++) {
          canvas.drawBitmap(
              this.tabIcons[this.selectedAttr == idx ? 1 : 0],
              left + (idx * this.tabIcons[0].getWidth()),
              top + 40 - this.tabIcons[0].getHeight(), paint);
          DrawHelper.getInstance().drawCenteredOutlinedText(
              this.attrGroupNames[idx],
              (left + (idx * this.tabIcons[0].getWidth())),
              top + 44 - this.tabIcons[0].getHeight(),
              this.tabIcons[0].getWidth(), this.tabIcons[0].getHeight(),
              canvas, paint, Color.WHITE, Color.BLACK, 0);
        }
        DialogFrame.getInstance().drawTopEdge(canvas, paint, left, top + 40,
            right);
        paint.setTextSize(18f);
        this.drawDetailRows(canvas, paint, left, top + 40, right, bottom);
        break;
      case 1:
        ItemPanel.getInstance().draw(canvas, paint, left, top, right, bottom);
        break;
      case 2:
        SkillPanel.getInstance().drawDetail(canvas, paint, 10 + left, top + 20,
            right - 10, bottom);
        break;
      case 3:
        break;
      case 4:
        break;
    }
  }

  private boolean isRightSlotOpen() {
    return ((WorldRequests.getInstance().amount == Integer
        .valueOf(this.host.name) && WorldRequests.getInstance().zone == 3) || WorldRequests
        .getInstance().zone == 4);
  }

  /**
   * Names go at x+40 and values are right-aligned 40 pixels from the right edge, rows 40 apart.
   * Battle rows show attributes 8 to 11 as numbers and 12, 13 and 16 as hundredths in percent,
   * e.g. 1250 becomes "12.5%". Extra rows mix numbers, names looked up from attributes 26 and 28,
   * a value out of 100 and two strings from the avatar.
   */
  private void drawDetailRows(final Canvas canvas, final Paint paint, final int left,
      final int top, final int right, final int bottom) {
    String label = "";
    for (int idx = 0; idx < this.attrNames[this.selectedAttr].length; idx++) {
      canvas.drawText(this.attrNames[this.selectedAttr][idx], left + 40, top
          + 40 + (idx * 40), paint);
      label = "";
      switch (this.selectedAttr) {
        case 0:
          switch (idx) {
            case 0:
              label = String.valueOf(this.host.getAttribute(8));
              break;
            case 1:
              label = String.valueOf(this.host.getAttribute(9));
              break;
            case 2:
              label = String.valueOf(this.host.getAttribute(10));
              break;
            case 3:
              label = String.valueOf(this.host.getAttribute(11));
              break;
            case 4:
              label = (double) this.host.getAttribute(12) / 100 + "%";
              break;
            case 5:
              label = (double) this.host.getAttribute(13) / 100 + "%";
              break;
            case 6:
              label = (double) this.host.getAttribute(16) / 100 + "%";
              break;
          }
          break;
        case 1:
          switch (idx) {
            case 0:
              label = String.valueOf(this.host.getAttribute(34));
              break;
            case 1:
              label = GameConstants.getKarmaName(this.host.getAttribute(26));
              break;
            case 2:
              label = String.valueOf(this.host.getAttribute(27));
              break;
            case 3:
              label = GameConstants.getTitleName(this.host.getAttribute(28));
              break;
            case 4:
              label = String.valueOf(this.host.getAttribute(29));
              break;
            case 5:
              label = String.valueOf(this.host.getAttribute(30));
              break;
            case 6:
              label = this.host.getAttribute(31) + "/100";
              break;
            case 7:
              label = this.host.getName2();
              break;
            case 8:
              label = this.host.getTitleText();
              break;
          }
          break;
      }
      // Only this value takes a level colour, drawn with its own Paint copying style and size so
      // the shared paint keeps its colour.
      if (this.selectedAttr == 1 && idx == 0) {
        final Paint colorPaint = new Paint();
        colorPaint.setColor(DrawHelper.getLevelColor(this.host.getAttribute(34)));
        colorPaint.setStyle(paint.getStyle());
        colorPaint.setTextSize(paint.getTextSize());
        canvas.drawText(label,
            (right - 40 - paint.measureText(label)), top + 40
                + (idx * 40), colorPaint);
      } else {
        canvas.drawText(label, (right - 40
            - paint.measureText(label)), top + 40 + (idx * 40),
            paint);
      }
    }
  }

  /**
   * A repeat of the current tab does nothing; switching to 4 first hands images to RoleInfoPanel,
   * which draws and takes touches for that tab.
   */
  public void setTab(final byte tabIndex) {
    if (this.tab != tabIndex) {
      if (tabIndex == 4) {
        RoleInfoPanel.getInstance().setImages(this.toggleIcons, this.bagIcon);
      }
      this.tab = tabIndex;
    }
  }

  // 设置匹配值
  public void setValueIfMatch(final byte type, final String objectId, final int val) {
    // Only the first matching value is kept, and later calls are ignored for the life of this
    // instance. host.name must be set; a null objectId simply fails to match.
    if (!this.found && (type == 0)
        && this.host.name.equalsIgnoreCase(objectId)) {
      this.matchedValue = val;
      this.found = true;
    }
  }

  /**
   * Draws the dialog frame over the whole screen, then the tab bar and panes within a 4-pixel
   * margin from y 42, and the overlay last so it sits on top.
   */
  public void draw(final Canvas canvas, final Paint paint) {
    if (RoleInfoPanel2.active) {
      try {
        paint.setStyle(Paint.Style.FILL);
        DialogFrame.getInstance().drawDialog(canvas, paint, 0, 0,
            GameConstants.screenWidth, GameConstants.screenHeight, true, "角色");
        // 绘制切页按钮
        this.drawTabBar(canvas, paint, 4, 42, GameConstants.screenWidth - 4,
            GameConstants.screenHeight - 4);
        // 左上 左下 右上 右下 信息栏
        this.drawPanels(canvas, paint, 4, 42, GameConstants.screenWidth - 4,
            GameConstants.screenHeight - 4);
        if (OverlayManager.isShowing) {
          OverlayManager.getInstance().draw(canvas, paint);
        }
      } catch (final Exception ex) {
        if (RoleInfoPanel2.active) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Routes each event to the first handler that applies: an open overlay, then the close button,
   * then the tab row; only events none of them consume reach the current tab, and tab 3 ignores
   * them.
   */
  public void onTouch(final MotionEvent event) {
    if (RoleInfoPanel2.active) {
      final int touchX = (int) event.getX();
      final int touchY = (int) event.getY();
      final int action = event.getAction();
      if (OverlayManager.isShowing) {
        OverlayManager.getInstance().onTouch(event);
      } else if (DialogFrame.getInstance().isCloseClicked(touchX, touchY,
          action)) {
        this.release();
      } else if (!this.handleTabClick(touchX, touchY, action)) {
        switch (this.tab) {
          case 2:
            SkillPanel.getInstance().onTouchEvent(event);
            break;
          case 3:
            break;
          case 4:
            RoleInfoPanel.getInstance().onTouch(event);
            break;
          case 0:
            this.handleAttrClick(touchX, touchY, action);
            break;
          case 1:
            if (this.popupShown) {
              // While the popup shows, only a touch in its top-right 50-pixel square does
              // anything, hiding it.
              if ((touchX > this.popupRight - 50) && (touchX < this.popupRight)
                  && (touchY > this.popupTop) && (touchY < this.popupTop + 50)) {
                this.popupShown = false;
              }
            } else if (!this.handleBottomClick(touchX, touchY, action)) {
              // 物品栏
              ItemPanel.getInstance().onTouchEvent(event);
            }
            break;
        }
      }
    }
  }

  /**
   * draw reads host throughout, so this must run with a non-null avatar before the panel is shown.
   */
  public void attach(final AvatarSprite avatar) {
    this.host = avatar;
    this.loadImages();
  }

  /**
   * Sends the host's numeric name as an order id, then the same name as text with type 0; parseInt
   * throws before anything is sent if the name is not numeric.
   */
  public void requestUse() {
    WorldRequests.getInstance().sendOrderId(
        Integer.parseInt(this.host.name));
    WorldRequests.getInstance().sendSyncText((byte) 0, this.host.name);
  }

  /**
   * Points ItemPanel at this panel's menus and bitmaps, then initialises it in mode 0 on its first
   * tab; run before loading, it would pass nulls.
   */
  public void refreshQueue() {
    ItemPanel.getInstance().setSelectedTab((byte) 0);
    ItemPanel.getInstance().setTabLabels(this.menuItems);
    ItemPanel.getInstance().setMenuLayout(this.menuTable);
    ItemPanel.getInstance().setButtonImages(this.toggleIcons);
    ItemPanel.getInstance().setBorderTile(this.dividerH);
    ItemPanel.getInstance().setTabImages(this.tabIcons);
    ItemPanel.getInstance().setCellBackground(this.bagIcon);
    ItemPanel.getInstance().initWithMode((byte) 0);
  }

  /**
   * Height is actors*20+70 with the bottom 10 pixels above the screen edge; e.g. three actors give
   * 130, spanning screenHeight-140 to screenHeight-10. dir 0 places it from x 132 to 352, dir 1
   * from 72 to 272; any other dir keeps the previous horizontal bounds. Without actors the popup
   * hides.
   */
  public void layoutPopup() {
    if ((WorldRequests.getInstance().actors != null)
        && (WorldRequests.getInstance().actors.length > 0)) {
      final int height = ((WorldRequests.getInstance().actors.length * 20) + 70);
      switch (WorldRequests.getInstance().dir) {
        case 0:
          this.popupLeft = 132;
          this.popupRight = (this.popupLeft + 220);
          break;
        case 1:
          this.popupLeft = 72;
          this.popupRight = (this.popupLeft + 200);
          break;
      }
      this.popupBottom = GameConstants.screenHeight - 10;
      this.popupTop = this.popupBottom - height;
      this.popupShown = true;
    } else {
      this.popupShown = false;
    }
  }

  /**
   * Hides the attribute popup that layoutPopup opened. A new equipment list (61702 code 2) makes
   * its figures stale; the sheet itself stays open so RoleSlotPanel can take the list.
   */
  public void close() {
    this.popupShown = false;
  }

  /**
   * Clears active first so draw and onTouch stop, closes whichever sub-panels are open, always
   * releases SkillPanel, then drops host, bitmaps and labels and clears the singleton so the next
   * getInstance builds a new panel.
   */
  public void release() {
    RoleInfoPanel2.active = false;
    if (RoleInfoPanel.active) {
      RoleInfoPanel.getInstance().release();
    }
    if (ItemPanel.visible) {
      ItemPanel.getInstance().release();
    }
    if (RoleSlotPanel.visible) {
      RoleSlotPanel.getInstance().close();
    }
    SkillPanel.getInstance().release();
    this.host = null;
    this.toggleIcons = null;
    this.tabIcons = null;
    this.statIcons = null;
    this.pointerIcon = null;
    this.dividerH = null;
    this.dividerV = null;
    this.circleIcon = null;
    this.bagIcon = null;
    this.tipText = null;
    this.attrNames = null;
    this.tabLabels = null;
    this.tabHints = null;
    this.baseLabels = null;
    this.infoLabels = null;
    this.statLabels = null;
    RoleInfoPanel2.instance = null;
  }
}
