/*
 * Draws and drives a seven-slot touch control bar: slot 0 is the main action button, slot 1 a
 * secondary button, slots 2 to 4 skill slots and slots 5 and 6 quick-item slots, all laid out once
 * from icon sizes by initSlotRects. update picks a mode from the player, the current selection and
 * the map. That mode chooses the main button's icon row and decides what a release on slots 0 and
 * 1 does. onTouchEvent records the slot under a press in selectedSlot and acts on release, and
 * drawing reads the same field to show the selection. tryCastSkill and tryAutoSkill share the
 * actionTriggered latch and the TeleportController singleton, whose pending state also overrides
 * which slot is drawn as highlighted.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import elnofen.core.DebugLog;
import elnofen.core.GameConstants;
import elnofen.battle.state.GameScene;
import elnofen.battle.state.MapManager;
import elnofen.battle.state.SkillCooldown;
import elnofen.battle.state.TeleportController;
import elnofen.battle.sprite.NamedFighter;
import elnofen.data2.GameData;
import elnofen.data2.WorldRequests;
import elnofen.io.DrawHelper;

public class SkillBar
{
  /**
   * Modes double as row indexes into skillIcons, which has exactly three rows, one per mode.
   */
  public static final byte MODE_NONE = 0;
  public static final byte MODE_ATTACK = 1;
  public static final byte MODE_SKILL = 2;
  public static final short LONG_PRESS_MS = 800;
  public static final short DOUBLE_TAP_MS = 900;
  /**
   * Caps how many pointers onTouchEvent considers; at 2, any touch with two or more fingers is
   * read from pointer index 1.
   */
  public static int MAX_POINTERS = 2;
  /**
   * Per-slot areas for cooldown drawing, each inset 7 px on the left and top and 5 px on the right
   * and bottom from its slot rectangle.
   */
  private RectF[] cooldownBounds = null;
  private GameScene game = null;
  private MapManager battle = null;
  SkillCooldown skills = null;
  /**
   * Hit and draw rectangles indexed by slot: 0 main button, 1 secondary button, 2 to 4 skills, 5
   * and 6 quick items.
   */
  private Rect[] slotRects = null;
  private Bitmap[] dazuoIcons = null;
  /**
   * Indexed [mode][state]; column 1 is the highlighted look and column 0 the normal one.
   */
  private Bitmap[][] skillIcons = null;
  private Bitmap[] qIcons = null;
  private byte mode = 0;
  /**
   * Latch set by a successful tryCastSkill or tryAutoSkill; while true, both return false without
   * acting, and no method here clears it.
   */
  public boolean actionTriggered;
  /**
   * Latch for useQuickItem: once set, quick-item requests stop being sent, and no method here
   * clears it.
   */
  public boolean attackSent = false;

  /**
   * Slot under the current press, or -1 for none; set on a press, read on release to choose the
   * action, then reset to -1.
   */
  public byte selectedSlot;
  
  /**
   * Main button icon: row from the current mode, column from whether slot 0 is the highlighted
   * slot.
   */
  private void drawAttackButton(Canvas canvas, Paint paint)
  {
    try {
        boolean isSelected = selectedSlot == 0;

        // While a teleport request is pending, highlight by its last result instead of the touch
        if (TeleportController.getInstance().state != 0) {
            isSelected = TeleportController.lastResult == 0;
        }
        // getAttackRect returns null before layout; the exception that follows is caught below and
        // the button is simply not drawn.
        canvas.drawBitmap(skillIcons[mode][(isSelected ? 1 : 0)], getAttackRect().left, getAttackRect().top, paint);
    } catch (Exception e) { e.printStackTrace(); } 
  }

  /**
   * Loads every icon before initSlotRects, which measures skillIcons[0][0] and qIcons[0] to size
   * the layout; if loading throws, the catch skips the layout and slotRects stays null.
   */
  public SkillBar() {
    try {
        this.game = GameScene.getInstance();
        this.battle = MapManager.getInstance();
        this.skills = SkillCooldown.getInstance();
        this.mode = SkillBar.MODE_NONE;
        this.selectedSlot = -1;
        if (skillIcons == null) {
            // Files are named by mode then state, so mode 2 in the highlighted state uses
            // skills/2_1.png.
            skillIcons = new Bitmap[3][2];
            for (int i = 0; i < skillIcons.length; i++)
                for (int j = 0; j < skillIcons[i].length; j++)
                    skillIcons[i][j] = DrawHelper.loadImage("skills/" + i + "_" + j + ".png");
        }
        if (qIcons == null) {
            qIcons = new Bitmap[2];
            qIcons[0] = DrawHelper.loadImage("skills/q0.png");
            qIcons[1] = DrawHelper.loadImage("skills/q1.png");
        }
        if (dazuoIcons == null) {
            dazuoIcons = new Bitmap[2];
            dazuoIcons[0] = DrawHelper.loadImage("skills/dazuo.png");
            dazuoIcons[1] = DrawHelper.loadImage("skills/dazuo1.png");
        }
        initSlotRects();
    } catch (Exception e) { e.printStackTrace(); }
  }

  /**
   * Returns null when layout has not run or the slot has no rectangle; callers use the result
   * directly, so drawing that slot then stops in their catch.
   */
  private Rect getSlotRect(byte slotIndex) {  return ((this.slotRects != null) && (this.slotRects[slotIndex] != null)) ? this.slotRects[slotIndex] : null; }

  /**
   * Draws one quick-item slot (5 or 6) in layers: content icon inset 12 px, cooldown arc, frame,
   * yellow caption and selection ring, so each later layer sits on top.
   */
  private void drawSlot(Canvas canvas, Paint paint, byte slotIndex)
  {
    try {
        if (this.skills.isUnlocked(slotIndex))
            canvas.drawBitmap(this.skills.getSlot(slotIndex).icon, getSlotRect(slotIndex).left + 12, getSlotRect(slotIndex).top + 12, paint);
        else {
            // Locked slots show the second down icon as a placeholder.
            canvas.drawBitmap(this.skills.getDownIcons()[1], getSlotRect(slotIndex).left + 12, getSlotRect(slotIndex).top + 12, paint);
        }
        // Both cast paths require canUse to be false, so true here marks a slot that cannot be
        // used yet, and only those get the arc.
        if (this.skills.canUse(slotIndex))
            this.skills.drawArc(canvas, paint, getSlotRect(slotIndex).left + 13, getSlotRect(slotIndex).top + 13, 46, 46, slotIndex, this.cooldownBounds[slotIndex]);
        // Frame index is the slot minus 5, so slot 5 uses frame 0 and slot 6 uses frame 1.
        canvas.drawBitmap(this.skills.getItemIcons()[(slotIndex - 5)], getSlotRect(slotIndex).left, getSlotRect(slotIndex).top, paint);
        if (this.skills.isUnlocked(slotIndex)) {
            paint.setTextSize(16.0F);
            paint.setColor(Color.YELLOW);
            // Caption is centred in a 72 by 35 box starting 30 px below the slot top.
            DrawHelper.getInstance().drawCenteredText(this.skills.getSlot(slotIndex).description, getSlotRect(slotIndex).left, getSlotRect(slotIndex).top + 30, 72, 35, canvas, paint, 0);
        }
        if (this.selectedSlot == slotIndex)
            canvas.drawBitmap(this.skills.getRingIcons()[1], getSlotRect(slotIndex).left, getSlotRect(slotIndex).top, paint);
    } catch (Exception e) { e.printStackTrace(); } 
  }

  /**
   * Draws a skill-style slot (1 to 4). It draws nothing when the slot is locked or game.clearSlot
   * reports true; otherwise it draws the icon, the selection ring, then either a greyed overlay or
   * a cooldown sweep.
   */
  private void drawSkillSlot(Canvas canvas, Paint paint, int slotIndex)
  {
    try {
        if ((this.skills.isUnlocked(slotIndex)) && (!this.game.clearSlot(slotIndex))) {
            canvas.drawBitmap(this.skills.getSlot(slotIndex).icon, this.slotRects[slotIndex].left, this.slotRects[slotIndex].top, paint);
            boolean isSelected = this.selectedSlot == slotIndex;
            // Same teleport override as the main button, matched against this slot's index.
            if (TeleportController.getInstance().state != 0) {
                isSelected = TeleportController.lastResult == slotIndex;
            }
            if (isSelected) {
                canvas.drawBitmap(this.skills.getRingIcons()[0], this.slotRects[slotIndex].left, this.slotRects[slotIndex].top, paint);
            }
            // In safe areas, slots above 0 are covered with the first down icon and no cooldown
            // sweep is drawn.
            if (this.battle.isSafe()) {
                if (slotIndex > 0) {
                    canvas.drawBitmap(this.skills.getDownIcons()[0], this.slotRects[slotIndex].left, this.slotRects[slotIndex].top, paint);
                }
            }
            else if (this.game.findMessageByName(this.skills.getSlot(slotIndex).title).update(slotIndex == 0)) {
                // Dark sweep over the icon showing the remaining cooldown
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
                paint.setAlpha(150);
                // The sweep starts at 12 o'clock: a progress of 270 gives a sweep of -90 degrees,
                // darkening a quarter circle counterclockwise, and a progress of 360 darkens
                // nothing.
                canvas.drawArc(this.cooldownBounds[slotIndex], -90.0F, this.game.findMessageByName(this.skills.getSlot(slotIndex).title).progress - 360.0F, true, paint);
                // Alpha is restored because the same Paint is reused for the rest of the bar.
                paint.setAlpha(255);
            }
        }
    } catch (Exception e) { e.printStackTrace(); } 
  }

  /**
   * In skill mode slot 1 acts as a fourth skill slot; otherwise it shows a two-state button, lit
   * while pressed or whenever game.hasMultipleObjects is false.
   */
  private void drawSecondaryButton(Canvas canvas, Paint paint)
  {
    try {
        if (this.mode == MODE_SKILL) {
            drawSkillSlot(canvas, paint, 1);
        } else {
            boolean isSelected = (selectedSlot == 1) || !game.hasMultipleObjects();
            canvas.drawBitmap(qIcons[(isSelected ? 1 : 0)], slotRects[1].left, slotRects[1].top, paint);
        }
    } catch (Exception e) { e.printStackTrace(); } 
  }

  private void drawSkillSlots(Canvas canvas, Paint paint) {
    for (int i = 2; i < 5; i++)
      drawSkillSlot(canvas, paint, i);
  }

  private Rect getAttackRect()
  {
    return ((this.slotRects != null) && (this.slotRects[0] != null)) ? this.slotRects[0] : null;
  }

  /**
   * Runs on release of slot 0. No mode opens the selected menu, attack mode opens the trade
   * window, and skill mode casts the selected slot, which is 0 at this point.
   */
  private void executeMode() {
    switch (this.mode) {
    case MODE_NONE:
        this.game.openSelectedMenu();
        break;
    case MODE_ATTACK:
        this.game.openTradeWindow();
        break;
    case MODE_SKILL:
        tryCastSkill(this.selectedSlot);
        break;
    default:
        break;
    }
    // tickCounter is set to 1 after every mode, even when the action did nothing.
    this.game.tickCounter = 1;
  }

  /**
   * Runs on release of slot 1: in skill mode it casts slot 1 through tryAutoSkill, otherwise it
   * advances the game's selection.
   */
  private void executeSecondary() {
    if (this.mode == MODE_SKILL)
        useSelectedSkill();
    else
        this.game.cycleSelection();
  }

  /**
   * Reads selectedSlot, which onTouchEvent clears only after this returns, so it sees the slot
   * just released.
   */
  private void useSelectedSkill() {
    tryAutoSkill(this.selectedSlot);
  }

  /**
   * Checks run in order. No player gives none. No selection gives skill in town and none
   * elsewhere. A selected NamedFighter gives attack and resets any teleport. Any other selected
   * object in town that is not the player gives skill. Every remaining case keeps the previous
   * mode.
   */
  public void update() {
    if (this.game.player == null) {
        this.mode = MODE_NONE;
    } else if (this.game.selected == null) {
        if (this.battle.isTown())
            this.mode = MODE_SKILL;
        else
            this.mode = MODE_NONE;
    } else if ((this.game.selected instanceof NamedFighter)) {
        this.mode = MODE_ATTACK;
        TeleportController.getInstance().reset();
    } else if ((this.battle.isTown()) && (this.game.player.index != this.game.selected.index)) {
        this.mode = MODE_SKILL;
    }
  }

  /**
   * Skill slots are drawn after the main button, so slot 2, which overlaps slot 0's top-left
   * corner, is painted over it.
   */
  public void draw(Canvas canvas, Paint paint)
  {
    drawAttackButton(canvas, paint);
    drawSecondaryButton(canvas, paint);
    drawSkillSlots(canvas, paint);
    drawSlot(canvas, paint, (byte)5);
    drawSlot(canvas, paint, (byte)6);
  }

  /**
   * Casts only when not latched, the player exists and is ready, and the slot is unlocked with
   * canUse false. It then sends the skill title with the current system time, puts the player in
   * state 8, starts the timer found by slot 0's title and requests a teleport for the slot.
   * Returns true only when all of this ran.
   */
  public boolean tryCastSkill(int slotIndex) {
      boolean result = false;
      if (!this.actionTriggered)
        if ((this.game.player != null) && (this.game.player.isReady()) && (this.skills.isUnlocked(slotIndex)) && (!this.skills.canUse(slotIndex))) {
            this.actionTriggered = true;
            DebugLog.logMessage("magicId " + this.skills.getSlot(slotIndex).title + " sysTime : " + GameData.getInstance().systemTime);
            GameData.getInstance().sendTwoStrings(this.skills.getSlot(slotIndex).title, String.valueOf(GameData.getInstance().systemTime));
            this.game.player.changeState((byte)8, false);
            this.game.findMessageByName(this.skills.getSlot(0).title).start();
            TeleportController.getInstance().request(slotIndex);
            result = true;
        }
      return result;
  }

  /**
   * A press picks a slot and the release acts on it. Only down, up and the raw action values 261
   * and 262 are handled; moves and other actions fall through and return false.
   */
  public boolean onTouchEvent(MotionEvent event)
  {
    try {
        int pointerCount = event.getPointerCount();
        if (pointerCount > MAX_POINTERS) {
            pointerCount = MAX_POINTERS;
        }
        int x, y;

        // With more than one finger down, the second pointer is the one tracked
        if (pointerCount == 1) {
            x = (int) event.getX();
            y = (int) event.getY();
        }
        else {
            x = (int) event.getX(1);
            y = (int) event.getY(1);
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case 261:
            // Scans from slot 6 down to 0, so the higher index wins where rectangles overlap: a
            // press in the corner shared by slots 0 and 2 selects slot 2.
            for (int j = (byte)(slotRects.length - 1); j >= 0; j--)
                if (this.slotRects[j].contains(x, y)) {
                    this.selectedSlot = (byte)j;
                    return true;
                }
            // A press outside every slot clears the selection and returns false.
            this.selectedSlot = -1;

            break;
        case MotionEvent.ACTION_UP:
        case 262:
            // A release with no slot pressed returns false.
            if (this.selectedSlot == -1) {
                break;
            }
            switch (this.selectedSlot) {
            case 0:
                executeMode();
                break;
            case 1:
                executeSecondary();
                break;
            case 2:
            case 3:
            case 4:
                useSelectedSkill();
                break;
            case 5:
            case 6:
                useQuickItem(this.selectedSlot);
                break;
            }

            // Cleared only after the action, so the handlers above still read the released slot.
            this.selectedSlot = -1;
            return true;
        }

    } catch (Exception e) {
        e.printStackTrace();
    }
    return false;
  }

  public void clearSelection()
  {
    this.selectedSlot = -1;
  }

  /**
   * The teleport request comes before, and regardless of, the cast checks. Unless its state is -3,
   * the controller is reset and a new request is made for this slot; at -3 only its target
   * changes. The cast itself also needs town, a ready player, an unlocked slot with canUse false,
   * and a timer cost whose absolute value is below player attribute 7.
   */
  public boolean tryAutoSkill(int slotIndex) {
    boolean result = false;
    if (!this.actionTriggered) {
        if (TeleportController.getInstance().state != -3) {
            TeleportController.getInstance().reset();
            TeleportController.getInstance().request(slotIndex);
        } else
            TeleportController.getInstance().target = slotIndex;

        // Example: a cost of -30 passes when attribute 7 is 31 or more and fails at exactly 30.
        if ((this.battle.isTown()) && (this.game.player != null) && (this.game.player.isReady()) && (this.skills.isUnlocked(slotIndex)) && (!this.skills.canUse(slotIndex)) && (Math.abs(GameScene.getInstance().findMessageByName(this.skills.getSlot(slotIndex).title).cost) < this.game.player.getAttribute(7))) {
            GameData.getInstance().sendTwoStrings(this.skills.getSlot(slotIndex).title, String.valueOf(GameData.getInstance().systemTime));
            // The chat shows the scriptName of the timer found through game.getSlots() for this
            // slot.
            this.game.player.showChat(this.game.findMessageByName(this.game.getSlots().getSlot(slotIndex).title).scriptName);
            this.actionTriggered = true;
            result = true;
        }
    }
    return result;
  }

  /**
   * Drops all references. Afterwards draw and touch calls fail inside their own catches, while
   * update and the cast methods have no catch and throw to the caller.
   */
  public void release() {
    this.cooldownBounds = null;
    this.skills = null;
    this.slotRects = null;
    this.game = null;
    this.battle = null;
    this.dazuoIcons = null;
    this.skillIcons = null;
    this.qIcons = null;
  }

  /**
   * Sends a name tag request with the item's title and the player's name, once per attackSent
   * latch. It needs a player who can cultivate and an unlocked slot with canUse false.
   */
  public void useQuickItem(int slotIndex) {
    if (game.player.canCultivate() && skills.isUnlocked(slotIndex) && !skills.canUse(slotIndex) && !attackSent) {
        game.player.resetController();
        WorldRequests.getInstance().sendNameTag(skills.getSlot(slotIndex).title, (byte)0, game.player.name);
        attackSent = true;
    }
  }

  /**
   * Lays out from the bottom-right corner, 54 px above the screen bottom. With an 800 by 480
   * screen, 100 px skill icons and 60 px quick icons: slot 0 is (700,326)-(800,426), slot 1
   * (638,356)-(698,416), slot 2 (664,292)-(724,352), slot 3 (728,264)-(788,324), slot 4
   * (728,202)-(788,262), slot 6 (728,140)-(788,200) and slot 5 (662,140)-(726,200).
   */
  private void initSlotRects() {
    this.slotRects = new Rect[7];
    int skillIconSize = skillIcons[0][0].getWidth();
    int qIconSize = qIcons[0].getWidth();
    int right = GameConstants.screenWidth - 0;
    int bottom = GameConstants.screenHeight - 54;
    this.slotRects[0] = new Rect(right - skillIconSize, bottom - skillIconSize, right, bottom);
    this.slotRects[1] = new Rect(right - skillIconSize - qIconSize - 2, bottom - qIconSize - 10, right - skillIconSize - 2, bottom - 10);
    // The +26 shifts pull slot 2 over the top-left corner of slot 0.
    this.slotRects[2] = new Rect(this.slotRects[0].left - qIconSize - 2 + 26, this.slotRects[0].top - qIconSize + 26, this.slotRects[0].left - 2 + 26, this.slotRects[0].top + 26);
    this.slotRects[3] = new Rect(right - qIconSize - 2 - 10, this.slotRects[0].top - qIconSize - 2, right - 2 - 10, this.slotRects[0].top - 2);
    this.slotRects[4] = new Rect(this.slotRects[3].left, this.slotRects[3].top - qIconSize - 2, this.slotRects[3].right, this.slotRects[3].top - 2);
    // Slot 6 is built before slot 5 because slot 5 is placed to its left.
    this.slotRects[6] = new Rect(this.slotRects[4].left, this.slotRects[4].top - qIconSize - 2, this.slotRects[4].right, this.slotRects[4].top - 2);
    this.slotRects[5] = new Rect(this.slotRects[6].left - qIconSize - 2 - 4, this.slotRects[6].top, this.slotRects[6].left - 2, this.slotRects[6].bottom);

    this.cooldownBounds = new RectF[this.slotRects.length];

    for (int i = 0; i < this.cooldownBounds.length; i++)
        this.cooldownBounds[i] = new RectF(this.slotRects[i].left + 7, this.slotRects[i].top + 7, this.slotRects[i].right - 5, this.slotRects[i].bottom - 5);
  }
}
