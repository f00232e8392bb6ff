/*
 * Holds the live state of the in-game scene as one lazily created instance: the hero sprite, the
 * selected target, a list of scene objects, a list of CooldownState skill records, per-slot
 * cooldown timers and a multi-map walking route. Touches enter through onTouch, which offers each
 * event in a fixed order to the quick bar, countdown panel, header areas and skill bar, then lets
 * dispatchTouch turn it into a direction-pad move or a tap-to-walk. Server results arrive as
 * fields on singletons such as GameData and WorldRequests; the apply and refresh methods copy
 * those fields onto sprites that SceneManager finds by name. initScene runs once per instance, and
 * tick and draw do nothing while paused; draw also does nothing while player is null. release
 * tears everything down and drops the instance, so the next getInstance starts uninitialised.
 */
package elnofen.battle.state;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;
import android.view.MotionEvent;

import elnofen.a.AppState;
import elnofen.battle.CombatAction;
import elnofen.battle.SkillConfig;
import elnofen.battle.sprite.AvatarSprite;
import elnofen.battle.sprite.Fighter;
import elnofen.battle.sprite.NameLabel;
import elnofen.battle.sprite.NamedFighter;
import elnofen.battle.sprite.PathWalker;
import elnofen.battle.sprite.SpriteActor;
import elnofen.battle.sprite.SpritePart;
import elnofen.battle.sprite.Summon;
import elnofen.core.GameConstants;
import elnofen.data2.ChatChannels;
import elnofen.data2.GameData;
import elnofen.data2.DialogController;
import elnofen.data2.RoleSession;
import elnofen.data2.ServerRequests;
import elnofen.data2.TaskRequests;
import elnofen.data2.TeamPanel;
import elnofen.data2.WorldRequests;
import elnofen.dialog.AlertDialog2;
import elnofen.dialog.ChatView;
import elnofen.dialog.GatherProgress;
import elnofen.dialog.HitCounter;
import elnofen.dialog.ListMenuPanel;
import elnofen.dialog.PopupPanel;
import elnofen.dialog.PromptDialog;
import elnofen.dialog.RoleInfoPanel2;
import elnofen.dialog.RoleSlotPanel;
import elnofen.dialog.SkillBar;
import elnofen.ui.dialog.SkillPanel;
import elnofen.dialog.TalkDialog;
import elnofen.dialog.TalkDialog2;
import elnofen.dialog.TowerPanel;
import elnofen.io.DrawHelper;
import elnofen.login.MenuScreen;
import elnofen.main.resources.NetGameActivity;
import elnofen.model.YuanbaoUpdate;
import elnofen.model.CharacterDetail;
import elnofen.model.ContactInfo2;
import elnofen.model.CooldownState;
import elnofen.model.SkillRecord;
import elnofen.model.StepSequence;
import elnofen.model.TaggedName;
import elnofen.net.NetClient;

import java.util.Vector;

/**
 * 网络游戏场景状态。
 */
public class GameScene {
    /**
     * Public text for a target point that cannot be reached.
     */
    public static final String MSG_UNREACHABLE = "不能到达目标点";

    /**
     * Single shared scene; created by getInstance and set back to null by release.
     */
    private static GameScene instance = null;

    /**
     * Hero sprite. Many methods here dereference it without a null check, so they may only run
     * after it has been assigned.
     */
    public AvatarSprite player = null; // 用户精灵

    /**
     * Ride preview parts, parallel to pendingTypes: index 0 carries the item's weaponType part,
     * and index 1 carries a type-5 part when weaponType is 1. startRide builds both arrays and
     * clearRide nulls them.
     */
    public SpritePart[]        pendingParts    = null;

    /**
     * Current target. The menu, NPC dialog and ride code read it, and it is cleared whenever that
     * object leaves sceneObjects.
     */
    public SpriteActor         selected         = null;      // 目标
    /**
     * Objects cycleSelection steps through; created on demand by getSceneObjects.
     */
    public Vector              sceneObjects          = null;          // 地图Sprite映射对象
    /**
     * CooldownState skill records, created on demand by getMessages. replaceMessage and
     * removeMessage match entries by extraText, while addOrReplaceMessage and updateMessage match
     * them by name and compare level.
     */
    public Vector              messages      = null;
    /**
     * Route of steps that can span maps; tryResumePath feeds one step at a time to the hero.
     */
    public StepSequence     pendingPath = null;//移动步数
    /**
     * Skill bar. getEffects creates it, but endInteraction, onTouchZone and applyPendingAction
     * read this field directly, so one of onTouch, tick or draw must have run first.
     */
    public SkillBar              effects     = null;

    private ActionBar          quickBar        = null;

    private CountdownLabel     panel           = null;

    /**
     * Labels indexed by the byte codes in menuOptions; the codes must match the cases in
     * handleItemTouch, where code 8 falls to the default branch and only hides the menu.
     */
    private static final String[] MENU_ITEMS = { "查看",
            "加为好友", "邀请组队", "私聊", "交易", "切磋", "击杀", "帮派邀请", "关闭" };

    /**
     * Codes for the player menu chosen by openSelectedMenu; each code indexes MENU_ITEMS.
     */
    public byte[]       menuOptions = null;
    /**
     * Last result of swipeDirection: 0 to 3 for a pad direction, and -1 outside the pad or on an
     * exact diagonal tie.
     */
    public byte            clickZone         = -1;
    /**
     * Thirty rows of {start, end} times in milliseconds, filled by updateCooldowns and indexed by
     * WorldRequests.cooldownIndex.
     */
    public long[][]                cooldowns = null;

    /**
     * Held pad direction from 0 to 3; 4 means none and is restored on touch release and by
     * setPendingAction.
     */
    public byte        zoneState       = 4;
    public int          tickCounter        = 0;

    /**
     * While true, onTouch ignores every event.
     */
    public boolean            loading           = false;
    public byte[]              pendingTypes     = null;
    /**
     * While true, tick and draw return at once. The logout and quit choices in handlePanelTouch
     * set it.
     */
    public boolean            paused            = false;
    public boolean            ready             = false;

    /**
     * Set when tryResumePath hands a step to the hero; isWalking also requires the hero to be in
     * state 1.
     */
    private boolean            walking           = false;

    private Bitmap              panelBg      = null;
    private Bitmap              topIcon      = null;
    private Bitmap              bottomIcon   = null;
    private Bitmap              headButtonIcon     = null;

    /**
     * Press-animation frame of the bottom side button. tick raises it to at most 2 while the
     * button is held, and drawSideButtons uses frame % 3 as the sprite column.
     */
    private int                 frame          = 0;
    /**
     * Hit area of the side button. drawSideButtons rewrites it every frame and dispatchTouch tests
     * it, so it needs initScene to have created the Rect.
     */
    private Rect                hitRect           = null;

    /**
     * Tap-to-walk marker in world coordinates; moveHeroTo sets it and tick hides it once the hero
     * has no path left.
     */
    private boolean             showTarget         = false;

    private int                 targetX              = 0;

    private int                 targetY               = 0;

    /**
     * Makes initScene a one-time step for this instance; release discards the instance, so a new
     * one initialises again.
     */
    private boolean              initialized           = false;

    /**
     * Press flags for the hero portrait, target portrait, side button and game button. Each is set
     * on DOWN or MOVE inside its area and acted on at UP.
     */
    boolean homePressed = false;

    boolean chatPressed = false;

    boolean rectPressed  = false;

    boolean gameButtonPressed = false;

    public GameScene() {
    }

    public boolean  interactable      = true;

    /**
     * Cleared by addTeamMembers when the hero is hit by a category-4 record; resetScene sets it
     * back to true.
     */
    public boolean idleReady  = true;



    /**
     * Not synchronized; after release the next call returns a fresh, uninitialised scene.
     */
    public static GameScene getInstance() {
        if (instance == null) {
            instance = new GameScene();
        }

        return instance;
    }
    /**
     * Returns the team slot whose player id, as a decimal string, equals id ignoring case, or -1
     * when there is no team or no match. The byte index limits the search to 127 members.
     */
    private byte findItemIndex(String id) {
        byte index = -1;
        if (TeamPanel.getInstance().memberCount > 0) {
            for (byte i = 0; i < TeamPanel.getInstance().memberCount; i++) {
                if (String.valueOf(TeamPanel.getInstance().playerIds[i]).equalsIgnoreCase(id)) {

                    return i;
                }
            }
        }
        return index;
    }

    /**
     * Draws the marker at its world point minus the camera offset, so it stays fixed on the map
     * while the view scrolls.
     */
    private void drawTarget(Canvas canvas,
                            Paint paint) {
        if (showTarget) {
            try {
                SceneManager.getInstance().getPuzzle().draw(canvas, paint, targetX
                                - SceneManager.getInstance().cameraX, targetY
                                - SceneManager.getInstance().cameraY, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the bottom side button. topIcon appears only when it is not recycled; the animated
     * background and icon appear only when both bitmaps are loaded.
     */
    private void drawSideButtons(Canvas canvas,
                                 Paint paint) {
        try {
            if (topIcon != null && !topIcon.isRecycled()) {
                canvas.drawBitmap(topIcon, 205, GameConstants.screenHeight - 11, paint);
            }

            if (panelBg != null && bottomIcon != null) {

                DrawHelper.getInstance().drawBitmapRegion(canvas, paint, panelBg,
                        210, GameConstants.screenHeight - 62, 65, 65, frame % 3, 0);

                canvas.drawBitmap(bottomIcon, 225, GameConstants.screenHeight - 35,
                        paint);

                if (hitRect != null) {
                    // The hit area is a 70 × 70 box (x 210 to 280) at the bottom edge, a little
                    // taller than the 65-pixel sprite cell drawn above it.
                    hitRect.set(210, GameConstants.screenHeight - 70, 280,
                            GameConstants.screenHeight);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resets the clip to the full screen even after an exception, so later drawing is not
        // limited by a clip set inside DrawHelper.
        canvas.clipRect(0, 0, GameConstants.screenWidth,
                GameConstants.screenHeight, Region.Op.REPLACE);
    }

    /**
     * Matches extraText, not name, ignoring case, and returns the first hit or null. name must not
     * be null.
     */
    public CooldownState findMessageByName(String name) {
        CooldownState cooldown = null;
        for (int i = 0; i < getMessages().size(); i++) {
            if (name.equalsIgnoreCase(((CooldownState) getMessages()
                    .elementAt(i)).extraText)) {
                cooldown = (CooldownState) getMessages().elementAt(i);
                break;
            }
        }
        return cooldown;
    }




    /**
     * Runs its body only on the first call for this instance. The map is entered before the team
     * starts and before the three load overloads, each picked by its array type, fill the skill
     * list, quick bar and slot table.
     */
    public void initScene() {
        try {


            if (!initialized) {
                zoneState = 4;
                loading = false;
                paused = false;
                player = null;

                if (headButtonIcon == null) {
                    headButtonIcon = DrawHelper
                            .loadImage("head/headBotton.png");
                }
                if (cooldowns == null) {
                    // Allocated only once, so cooldown times survive repeated map entries within
                    // the same instance.
                    cooldowns = new long[30][2];
                }
                panelBg = DrawHelper.loadImage("scene/0.png");
                topIcon = DrawHelper.loadImage("scene/5.png");
                bottomIcon = DrawHelper.loadImage("scene/7.png");
                if (hitRect == null) {
                    hitRect = new Rect();
                }
                tickCounter = 0;
                SceneManager.getInstance().enterMap(GameData.getInstance().objectTemplate.name,
                        GameData.getInstance().objectTemplate.title, GameData.getInstance().objectTemplate.mapData);

                TeamPanel.getInstance().startTeam();
                load(RoleSession.getInstance().pendingMove.quests);
                load(RoleSession.getInstance().equipB);
                load(RoleSession.getInstance().skills);

                loading = false;
                ready = false;
                // Saving stays off after the first scene is built; resetScene and the logout
                // dialog choices turn it on for a while.
                GameConstants.isSavingEnabled = false;
                initialized = true;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearSelection() {
        if (selected != null) {
            selected = null;
        }
    }

    /**
     * True only when the hero lies outside 0 to map pixel size on either axis; the edges count as
     * inside, and a null hero gives false.
     */
    private boolean isOutOfBounds() {
        boolean flag = false;
        int x;
        int y;
        if (player != null) {
            x = player.getPosX();
            y = player.getPosY();
            if (x < 0 || y < 0
                    || x > MapManager.getInstance().getPixelWidth()
                    || y > MapManager.getInstance().getPixelHeight()) {
                flag = true;
            }
        }
        return flag;
    }

    private void clearSceneObjects() {
        getSceneObjects().removeAllElements();
        selected = null;
    }

    /**
     * Clears the selection first, so selected never points at an object that is no longer listed.
     */
    public void removeSceneObject(SpriteActor object) {
        if (selected == object) {
            selected = null;
        }
        getSceneObjects().removeElement(object);

    }



    /**
     * Moves to the next object and wraps from the last to the first. For example, with three
     * objects and the selection at index 2, (2 + 1) % 3 picks index 0. If the selection is not in
     * the list, indexOf gives -1 and the first object is chosen. Does nothing with one object or
     * none.
     */
    public void cycleSelection() {

        if (hasMultipleObjects()) {
            int idx = getSceneObjects().indexOf(selected);
            selected = (SpriteActor) getSceneObjects().
                    elementAt((idx + 1) % getSceneObjects().size());

        }
    }

    /**
     * Claims every action that falls strictly inside SceneManager's view rectangle, and sends flag
     * 0 on UP, so later handlers never see touches there.
     */
    private boolean handleHomeTouch(MotionEvent event) {
        boolean flag = true;
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (x > SceneManager.getInstance().viewLeft
                && y < SceneManager.getInstance().viewTop
                        + SceneManager.getInstance().viewHeight
                && x < SceneManager.getInstance().viewLeft
                        + SceneManager.getInstance().viewWidth
                && y > SceneManager.getInstance().viewTop) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                GameData.getInstance().sendFlag((byte) 0);
            }
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Target-portrait area, from x 161 to 229 and y 17 to 85. Moving outside clears the press and
     * returns false so later handlers get the event; UP opens the target menu only if the finger
     * was still inside at its last move.
     */
    public boolean handleChatTouch(MotionEvent event) {
        boolean flag = true;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (x > 160 && x < 230 && y > 16
                        && y < 86) {
                    chatPressed = true;
                } else {
                    chatPressed = false;
                    flag = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (chatPressed) {
                    chatPressed = false;
                    openSelectedMenu();
                    flag = true;
                } else {
                    flag = false;
                }
                break;
            default:
                flag = false;
                break;
        }
        return flag;
    }

    /**
     * Hero-portrait area, below 70 pixels on both axes; UP after a press there binds the hero to
     * the role info panel.
     */
    public boolean handleMapTouch(MotionEvent event) {
        boolean flag = true;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (x < 70 && y < 70) {
                    homePressed = true;
                } else {
                    flag = false;
                    homePressed = false;

                }
                break;
            case MotionEvent.ACTION_UP:
                if (homePressed) {
                    homePressed = false;
                    RoleInfoPanel2.getInstance().attach(player);
                    flag = true;
                } else {
                    flag = false;
                }
                break;
            default:
                flag = false;
                break;
        }
        return flag;
    }

    /**
     * Works only while the app state is 13 or 15, over x 346 to 419 above y 70. Unlike the other
     * header handlers, it returns true only for presses inside the area and for the UP that fires
     * the action.
     */
    public boolean handleGameButtonTouch(MotionEvent event) {
        boolean flag = false;
        if (AppState.appState == 13 || AppState.appState == 15) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (y < 70 && x < 420 && x > 345) {
                        gameButtonPressed = true;
                        flag = true;
                        break;
                    }
                    gameButtonPressed = false;
                    break;
                case MotionEvent.ACTION_UP:
                    if (gameButtonPressed) {
                        gameButtonPressed = false;
                        NetGameActivity.gameManager.onEnter();
                        flag = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return flag;
    }

    /**
     * Handles the player menu while it is visible. The panel returns the chosen item code, and
     * each case parses selected.name as the numeric player id. Any code of 0 or more, including 8
     * for close, hides the menu afterwards. When the menu is hidden it returns false so the touch
     * can go elsewhere.
     */
    public boolean handleItemTouch(MotionEvent event) {
        boolean flag = true;

        if (ListMenuPanel.getInstance().visible) {

            byte index = ListMenuPanel.getInstance().onTouch(event);

            if (index >= 0) {

                switch (index) {
                    case 0: // 查看个人信息
                    {
                        if (selected != null) {
                            RoleSession.getInstance().sendIndexRequest(Integer
                                    .valueOf(selected.name).intValue());
                        }
                        break;
                    }
                    case 1: // 加为好友
                    {
                        if (selected != null) {
                            ChatChannels.getInstance().sendMessage((byte) 0,
                                    (byte) 0, selected.title,
                                    Integer.parseInt(selected.name));
                        }

                        break;
                    }
                    case 2: // 邀请组队
                    {
                        if (selected != null) {
                            TeamPanel.getInstance().sendIdRequest(Integer
                                    .parseInt(selected.name));
                        }

                        break;
                    }
                    case 3: // 私聊
                    {
                        if (selected != null) {
                            ChatView.getInstance().setRecipient(selected.name,
                                    selected.title);
                            ChatView.getInstance().setChannel((byte) 1);
                            ChatView.active = true;
                        }

                        break;
                    }

                    // Trade, spar, kill and guild invite need a player avatar as target; the first
                    // four entries accept any selected sprite.
                    case 4: // 交易
                    {
                        if (selected != null && selected instanceof AvatarSprite) {
                            WorldRequests.getInstance().sendCode(
                                    Integer.valueOf(selected.name).intValue());
                        }

                        break;
                    }
                    case 5: // 切磋
                    {
                        if (selected != null && selected instanceof AvatarSprite) {
                            GameData.getInstance().sendByteInt((byte) 0, Integer
                                    .valueOf(selected.name).intValue());
                        }
                        break;
                    }
                    case 6: // 击杀
                    {
                        if (selected != null && selected instanceof AvatarSprite) {
                            GameData.getInstance().sendByteInt((byte) 1, Integer
                                    .valueOf(selected.name).intValue());
                        }
                        break;
                    }
                    case 7: // 帮派邀请
                    {
                        if (selected != null && selected instanceof AvatarSprite) {
                            ServerRequests.getInstance().sendName(selected.name);
                        }
                        break;
                    }
                    default:
                        break;

                }
                ListMenuPanel.getInstance().hide();
            }

        } else {
            flag = false;
        }

        return flag;
    }

    /**
     * Puts the hero back to idle, then -1 takes setPendingAction's default branch: the route is
     * dropped and the pad direction reset to 4.
     */
    public void cancelAction() {
        if (player != null) {
            player.resumeIdle();
        }
        setPendingAction((byte) -1);
    }

    /**
     * Finds the sprite whose name is the decimal id and activates it; an unknown id does nothing.
     */
    public void selectObjectById(int pId) {
        activateObject(SceneManager.getInstance().findSpriteByName(
                String.valueOf(pId)));

    }

    /**
     * Shows the gather progress only for a dimmed NamedFighter target, and only when it is not
     * already visible.
     */
    public void openTradeWindow() {
        if (selected != null && selected instanceof NamedFighter
                && selected.dimmed) {
            if (!GatherProgress.visible)
                GatherProgress.getInstance().setVisible(true);
        }

    }

    /**
     * Only for a NameLabel target: the hero is set to state 0 before the request naming that label
     * is sent.
     */
    public void interactWithGroundItem() {
        if (selected != null && selected instanceof NameLabel) {
            player.changeState((byte) 0, true);
            GameData.getInstance().sendNameRequest(selected.name);
        }
    }

    /**
     * Keeps one entry per name at the highest level. For example, with "x" stored at level 2, an
     * incoming level 3 removes it and appends the new one at the end; an incoming level 2 or lower
     * is dropped.
     */
    private void addOrReplaceMessage(CooldownState message) {
        for (int i = 0; i < getMessages().size(); i++) {
            if (message.name.equals(((CooldownState) getMessages()
                    .elementAt(i)).name)) {
                if (message.level > ((CooldownState) getMessages()
                        .elementAt(i)).level) {
                    getMessages().removeElementAt(i);
                    getMessages().addElement(message);
                }
                return;
            }
        }
        getMessages().addElement(message);

    }

    /**
     * Type 1 replaces the entry in place by extraText, type 2 upgrades it by name and level, type
     * 3 removes it by extraText, and other types are ignored. A null or empty array does nothing.
     */
    public void applyMessageUpdates(CooldownState[] update) {
        if (update != null && update.length > 0) {
            for (int i = 0; i < update.length; i++) {

                switch (update[i].type) {
                    case 1:
                    {
                        replaceMessage(update[i]);
                        break;
                    }
                    case 2:
                    {
                        updateMessage(update[i]);
                        break;
                    }
                    case 3: // 移除技能
                    {
                        removeMessage(update[i]);
                        break;
                    }
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Rebuilds the list from scratch. An entry whose seven-character extraText ends in "001", such
     * as "abcd001", is put at the front, so several of them end up in reverse order of arrival;
     * all others are deduplicated by name. A null array throws inside the try and leaves the list
     * empty.
     */
    public void load(CooldownState[] cooldowns) {
        try {
            getMessages().removeAllElements();
            for (int i = 0; i < cooldowns.length; i++) {
                if (cooldowns[i].extraText.length() == 7
                        && cooldowns[i].extraText.substring(4,
                                7).equalsIgnoreCase("001")) {
                    getMessages().insertElementAt(cooldowns[i], 0);
                } else {
                    addOrReplaceMessage(cooldowns[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the first entry whose extraText equals the given one exactly (case-sensitive).
     */
    public void removeMessage(CooldownState message) {

        for (int i = 0; i < getMessages().size(); i++) {
            if (((CooldownState) getMessages()
                    .elementAt(i)).extraText.equals(message.extraText)) {
                getMessages().removeElementAt(i);
                break;
            }
        }
    }

    /**
     * Hands each record to the quick bar; null does nothing.
     */
    public void load(SkillRecord[] items) {

        if (items != null) {

            for (int i = 0; i < items.length; i++) {
                getQuickBar().updateEntry(items[i]);
            }
        }
    }

    /**
     * Resets the hero's controller. When the hero is off the map, map type 0 moves it to the
     * template spawn point and type 1 to the map centre, for example 800 for a width of 1600. The
     * sprite is then added to the scene again; any other map type leaves the position as is.
     */
    public void refreshHero() {
        player.resetController();

        if (isOutOfBounds()) {
            switch (MapManager.getInstance().mapType) {
                case 0:
                    player.setX(GameData.getInstance().objectTemplate
                            .spawnX);
                    player.setPosY(GameData.getInstance().objectTemplate
                            .spawnY);

                    break;
                case 1:
                    player.setX((short) (MapManager
                            .getInstance().getPixelWidth() >> 1));
                    player.setPosY((short) (MapManager.getInstance()
                            .getPixelHeight() >> 1));
                    break;
                default:
                    break;
            }
            SceneManager.getInstance().addSprite(player);
        }
    }

    /**
     * Re-enters the map after a map change. loading, ready and saving are on while the map is
     * rebuilt and the object list cleared, then switched off again. Map type 3 sets arena type 0
     * and type 7 sets arena type 1, and both open the popup panel; all other maps close it.
     */
    public void resetScene() {
        clickZone = -1;
        zoneState = 4;
        loading = true;
        ready = true;
        GameConstants.isSavingEnabled = true;
        paused = false;
        if (PromptDialog.visible) {
            PromptDialog.getInstance().close();
        }
        SceneManager.getInstance().enterMap(GameData.getInstance().objectTemplate.name,
                GameData.getInstance().objectTemplate.title,
                GameData.getInstance().objectTemplate.mapData);
        clearSceneObjects();
        tickCounter = 0;
        loading = false;
        ready = false;
        idleReady = true;
        TalkDialog.visible = false;
        TowerPanel.visible = false;
        if (GameData.getInstance().objectTemplate.mapType == 3
                || GameData.getInstance().objectTemplate.mapType == 7) {
            GameData.getInstance().arenaType = (byte) (GameData.getInstance().objectTemplate.mapType == 3 ? 0
                    : 1);
            GameData.getInstance().duelState = 0;
            PopupPanel.getInstance().open();
        } else {
            PopupPanel.getInstance().close();
        }

        GameConstants.isSavingEnabled = false;
    }

    public void stopHero() {
        player.changeState((byte) 0, true);
    }

    /**
     * Applies the target health and mana from GameData to the fighter named targetId, and puts it
     * in state 6 when targetDead is set.
     */
    public void refreshNpcFlags() {
        SpriteActor npc = SceneManager.getInstance().findSpriteByName(
                GameData.getInstance().targetId);
        if (npc != null && npc instanceof Fighter) {
            ((Fighter) npc).changeHealth(GameData.getInstance().targetHp, false);
            ((Fighter) npc).addMana(GameData.getInstance().targetMp);
            if (GameData.getInstance().targetDead) {
                ((Fighter) npc)
                        .changeState((byte) 6, true);
            }
        }
    }

    /**
     * Attribute codes 4 to 7 take the max HP, max MP, HP and MP fields, the same codes
     * applyServerUpdate mirrors into the team panel; then the main mode, the generic updates and
     * each extra buff follow.
     */
    public void applyNpcStats() {
        SpriteActor npc = SceneManager.getInstance().findSpriteByName(
                GameData.getInstance().targetId);
        if (npc != null && npc instanceof Fighter) {
            ((Fighter) npc).setAttribute(4,
                    GameData.getInstance().targetMaxHp);
            ((Fighter) npc).setAttribute(5,
                    GameData.getInstance().targetMaxMp);
            ((Fighter) npc).setAttribute(6,
                    GameData.getInstance().targetHp);
            ((Fighter) npc).setAttribute(7,
                    GameData.getInstance().targetMp);
            ((Fighter) npc).setMode(GameData.getInstance().mainBuff,
                    GameData.getInstance().mainBuffLevel);
            applyObjectUpdates(npc, GameData.getInstance().targetChanges);
            if (GameData.getInstance().extraBuffs != null) {
                for (int i = 0; i < GameData.getInstance().extraBuffs.length; i++) {
                    ((Fighter) npc).applyMessage(
                            GameData.getInstance().extraBuffs[i],
                            GameData.getInstance().extraBuffLevel);
                }
            }
        }
    }

    /**
     * Only type 0 is handled. Updates reach the sprite when it is on this map, and codes 4 to 7
     * are also copied into the team panel's arrays when pId is a team member, even if that member
     * is not on this map.
     */
    public void applyServerUpdate(int pId, byte type,
                                  YuanbaoUpdate[] update) {
        switch (type) {
            case 0: // 角色状态刷新
            {
                if (update != null) {
                    SpriteActor object = SceneManager
                            .getInstance().findSpriteByName(
                                    String.valueOf(pId));
                    if (object != null) {
                        applyObjectUpdates(object, update);
                    }
                    byte index = findItemIndex(String
                            .valueOf(pId));
                    if (index != (byte) -1) {
                        for (int i = 0; i < update.length; i++) {
                            switch (update[i].code) {
                                case 4:
                                    TeamPanel.getInstance().maxHp[index] = update[i].value;
                                    break;
                                case 5:
                                    TeamPanel.getInstance().maxMp[index] = update[i].value;
                                    break;
                                case 6:
                                    TeamPanel.getInstance().hp[index] = update[i].value;
                                    break;
                                case 7:
                                    TeamPanel.getInstance().mp[index] = update[i].value;
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Type 1 sets the attribute, type 2 adds to it and type 3 subtracts from it. For example, with
     * attribute 7 at 100 and a value of 30, type 2 gives 130 and type 3 gives 70. A null hero or
     * array does nothing.
     */
    public void applyStatChanges(YuanbaoUpdate[] update) {
        if (update != null) {
            int num = 0;
            if (player != null) {
                for (int i = 0; i < update.length; i++) {
                    switch (update[i].type) {
                        case 1:

                            num = update[i].value;

                            break;

                        case 2:

                            num = player.getAttribute(update[i].code)
                                    + update[i].value;

                            break;
                        case 3:

                            num = player.getAttribute(update[i].code)
                                    - update[i].value;

                            break;
                        default:
                            break;
                    }
                    player.setAttribute(
                            update[i].code, num);
                }
            }
        }

    }

    /**
     * object must be non-null whenever update is non-null.
     */
    public void applyObjectUpdates(SpriteActor object, YuanbaoUpdate[] update) {
        if (update != null) {
            for (int i = 0; i < update.length; i++) {
                object.applyEffect(update[i]);
            }
        }
    }

    public void updateSyncState() {
        if (RoleSlotPanel.visible) {
            RoleSlotPanel.getInstance().bindRole(player);
        }
    }

    /**
     * pathData lists steps separated by ';', each with fields separated by ','. Avatars take x, y
     * and direction from fields 0, 1 and 4, summons from fields 0, 1 and 2, and empty fields count
     * as 0. For example, "120,80,,,2" queues an avatar step to (120, 80) facing 2. Avatars in
     * state2 4 and summons in state2 5 are skipped. When actorState is 3, a summon is put in state
     * 7 instead of queuing steps.
     */
    public void applyObjectStates() {
        SpriteActor object = SceneManager.getInstance().findSpriteByName(
                GameData.getInstance().actorId);
        String[] info = GameData.getInstance().pathData.split(";");
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                String[] val = info[i].split(",");
                if (object != null && val != null && val.length > 0) {
                    if (object instanceof AvatarSprite) {
                        if (((AvatarSprite) object).getState2() != 4) {
                            short x = 0;
                            short y = 0;
                            byte direction = 0;
                            if (val[0].length() > 0) {
                                x = Short.parseShort(val[0]);
                            }

                            if (val[1].length() > 0) {
                                y = Short.parseShort(val[1]);
                            }
                            if (val[4].length() > 0) {
                                direction = Byte.parseByte(val[4]);
                            }

                            ((AvatarSprite) object).addPathStep(x, y, direction);
                        }
                    } else if (object instanceof Summon) {
                        if (((Summon) object).getState2() != 5) {
                            if (GameData.getInstance().actorState == 3) {
                                ((PathWalker) object).changeState((byte) 7,
                                        true);
                            } else {
                                short x = 0;
                                short y = 0;
                                byte direction = 0;
                                if (val[0].length() > 0) {
                                    x = Short.parseShort(val[0]);
                                }

                                if (val[1].length() > 0) {
                                    y = Short.parseShort(val[1]);
                                }
                                if (val[2].length() > 0) {
                                    direction = Byte.parseByte(val[2]);
                                }
                                ((Summon) object).addPathStep(x, y, direction);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks the sprite up by mapData.title, which holds its sequence name, and logs that name with
     * the summary before applying accountType.
     */
    public void applyNpcUpdate() {
        SpriteActor object = SceneManager.getInstance().findSpriteByName(
                GameData.getInstance().mapData.title);
        Log
                .v("debug", "ddddddnpcBody.npcSeq==========="
                        + GameData.getInstance().mapData.title
                        + ",ddddnpcBody.npcName=="
                        + GameData.getInstance().mapData.summary);
        // accountType 0 creates the sprite when absent or refreshes it in place, 1 removes it, and
        // 2 always removes and rebuilds it.
        switch (GameData.getInstance().accountType) {
            case 0:
                if (object == null) {
                    SpriteActor fighter = SceneManager.getInstance().createSprite(
                            GameData.getInstance().mapData);
                    if (fighter != null) {
                        SceneManager.getInstance().addSprite(fighter);
                    }
                } else {
                    if (object != null) {

                        // For a fighter, tileSet is used as a state and then as an action, with
                        // state 0 set between them. The palette offset gives the position, and
                        // width, height, spawnX and spawnY go into attribute codes 4 to 7.
                        if (object instanceof Fighter) {
                            ((Fighter) object)
                                    .changeState(GameData.getInstance().mapData.tileSet, true);
                            ((Fighter) object)
                                    .setX(
                                            GameData.getInstance().mapData.palette.offsetX);
                            ((Fighter) object)
                                    .setPosY(
                                            GameData.getInstance().mapData.palette.offsetY);
                            ((Fighter) object)
                                    .setAttribute(4,
                                            GameData.getInstance().mapData.width);
                            ((Fighter) object)
                                    .setAttribute(5,
                                            GameData.getInstance().mapData.height);
                            ((Fighter) object)
                                    .setAttribute(6,
                                            GameData.getInstance().mapData.spawnX);
                            ((Fighter) object)
                                    .setAttribute(7,
                                            GameData.getInstance().mapData.spawnY);
                            ((Fighter) object)
                                    .changeState((byte) 0, true);
                            ((Fighter) object)
                                    .performAction(
                                            GameData.getInstance().mapData.tileSet,
                                            0);
                            ((Fighter) object)
                                    .setMode(
                                            GameData.getInstance().mapData.lightLevel,
                                            0);
                            // The second argument of applyUnitData tags the list: 0 for buffs, 1
                            // for debuffs, 2 for auras.
                            if (GameData.getInstance().mapData.npcs != null) {

                                for (int i = 0; i < GameData.getInstance().mapData.npcs.length; i++) {
                                    ((Fighter) object)
                                            .applyUnitData(
                                                    GameData.getInstance().mapData.npcs[i],
                                                    (byte) 0);
                                }
                            }
                            if (GameData.getInstance().mapData.objects != null) {
                                for (int i = 0; i < GameData.getInstance().mapData.objects.length; i++) {
                                    ((Fighter) object)
                                            .applyUnitData(
                                                    GameData.getInstance().mapData.objects[i],
                                                    (byte) 1);
                                }
                            }
                            if (GameData.getInstance().mapData.triggers != null) {
                                for (int i = 0; i < GameData.getInstance().mapData.triggers.length; i++) {
                                    ((Fighter) object)
                                            .applyUnitData(
                                                    GameData.getInstance().mapData.triggers[i],
                                                    (byte) 2);
                                }
                            }

                            // Re-sorts the draw order because the fighter's position may have
                            // changed.
                            SceneManager.getInstance()
                                    .refreshDrawOrder(object);
                        } else if (object instanceof NamedFighter) {
                            // tileSet 4 hides a NamedFighter, and any other value shows it; hidden
                            // decides whether it is dimmed.
                            if (GameData.getInstance().mapData
                                    .tileSet == 4) {
                                ((NamedFighter) object)
                                        .visible2 = false;
                            } else {
                                ((NamedFighter) object)
                                        .visible2 = true;
                            }
                            ((NamedFighter) object)
                                    .dimmed = GameData.getInstance().mapData.hidden;
                        }
                    }
                }
                break;
            case 1:
                if (object != null) {

                    SceneManager.getInstance().removeSprite(object);
                }
                break;
            case 2:
                if (object != null) {
                    SceneManager.getInstance().removeSprite(object);
                }
                object = SceneManager.getInstance().createSprite(
                        GameData.getInstance().mapData);
                if (object != null) {
                    SceneManager.getInstance().addSprite(object);
                }
                break;
            default:
                break;
        }
    }

    /**
     * For each of flagCount entries, the named NamedFighter is hidden when its category is 4 and
     * shown otherwise, and its dimmed flag follows enabled. Names not found or of another type are
     * skipped.
     */
    public void applyBuffs() {
        byte length = GameData.getInstance().flagCount;
        if (length > 0) {
            for (byte i = 0; i < length; i++) {
                SpriteActor object = SceneManager
                        .getInstance()

                        .findSpriteByName(
                                GameData.getInstance().flags[i].name);
                if (object != null && object instanceof NamedFighter) {
                    if (GameData.getInstance().flags[i].category == 4) {
                        ((NamedFighter) object)
                                .visible2 = false;
                    } else {
                        ((NamedFighter) object)
                                .visible2 = true;
                    }
                    object
                            .dimmed = GameData.getInstance().flags[i].enabled;

                }
            }
        }
    }

    /**
     * Death prompt in mode 0 with two buttons, a weak revive and a full revive.
     */
    public void showDeathDialog() {
        PromptDialog.getInstance().show("玩家死亡",
                "很不幸,您已经死亡!使用道具可以原地满血复活,虚弱复活只能在传送点复活!",
                new String[][] { { "虚弱复活", "满血复活" }, },
                (byte) 0, false);
    }

    /**
     * Sends task request "3" with the equipment string, the target's name and the head id; only
     * for a NameLabel target.
     */
    public void updateMessageOrNone(String equip, int headid) {
        try {
            if (selected != null && selected instanceof NameLabel) {
                DialogController.getInstance().sendTaskRequest("3",
                        equip, selected.name, headid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the ride preview only for item kind 0 or 3 and only when the item's colors entry for
     * the avatar's current direction is 1; returns whether it started.
     */
    public boolean tryStartRide(CharacterDetail item, AvatarSprite object) {
        boolean flag = true;

        if ((item.kind == 0 || item.kind == 3)
                && item.colors[object.direction] == 1) {
            startRide(item, object);
        } else {
            flag = false;
        }

        return flag;
    }

    /**
     * rawText1 holds comma-separated part names, and both arrays are sized to that count. Old
     * previews are cleared first. When weaponType is 1, a second entry of type 5 is built from the
     * second name.
     */
    public void startRide(CharacterDetail item, AvatarSprite object) {
        if (item != null) {
            clearRide(object);
            byte cartid = item.weaponType;
            String[] info = item.rawText1.split(",");

            pendingTypes = new byte[info.length];
            pendingTypes[0] = cartid;
            pendingParts = new SpritePart[info.length];
            pendingParts[0] = new SpritePart(object.animation,
                    "user", info[0]);

            if (cartid == (byte) 1) {
                pendingTypes[1] = 5;
                pendingParts[1] = new SpritePart(object.animation,
                        "user", info[1]);
            }
            object.setFrameVisible(true);
        }
    }

    /**
     * Commits the parts to the animation itself; the type-5 part is set only when weaponType is 1
     * and there are exactly two names. The preview is cleared in every case, even for a null item.
     */
    public void applyRide(CharacterDetail item, AvatarSprite object) {
        if (item != null) {
            String[] info = item.rawText1.split(",");
            byte cartid = item.weaponType;
            if (cartid == (byte) 1 && info.length == 2) {
                object.animation.setPart((byte) 5, "user", info[1]);
            }
            object.animation.setPart(cartid, "user", info[0]);
        }
        clearRide(object);
    }

    /**
     * Resets the same layers applyRide set, type 5 first when weaponType is 1, then clears the
     * preview.
     */
    public void endRide(CharacterDetail item, AvatarSprite object) {
        if (item != null) {
            byte cartid = item.weaponType;
            if (cartid == (byte) 1) {
                object.resetFrameLayer((byte) 5);
            }

            object.resetFrameLayer(cartid);
        }
        clearRide(object);
    }

    /**
     * object must be non-null; hides the preview frame that startRide made visible.
     */
    public void clearRide(AvatarSprite object) {
        pendingTypes = null;
        pendingParts = null;
        object.setFrameVisible(false);
    }

    /**
     * Builds dialogGroup + 1 choices, with "离开" last. Each program line is the text at index 12
     * (empty when null, "null" or ""), the program name and the text at index 4 in brackets, or
     * just the name when it has no texts. For example, dialogGroup 2 gives two program lines plus
     * the leave line. A count of 0 or less falls back to leave only. Runs only when the dialog is
     * hidden and a target exists.
     */
    public void openNpcMenu() {
        try {
            if (!TalkDialog2.visible) {

                if (selected != null) {

                    byte xiuxiShow = (byte) (GameData.getInstance().dialogGroup + 1);

                    if (xiuxiShow > 0) {

                        String[] items = new String[xiuxiShow];

                        for (int i = 0; i < xiuxiShow - 1; i++) {

                            if (GameData.getInstance().programTexts[i] != null) {

                                String vip = GameData.getInstance().programTexts[i][12];

                                if (vip == null || vip.equals("null") || vip.equals("")) {

                                    vip = "";
                                }

                                items[i] = vip
                                        + " "
                                        + GameData.getInstance().programs[i].name
                                        + " ("
                                        + GameData.getInstance().programTexts[i][4]
                                        + ")";
                            } else {

                                items[i] = GameData.getInstance().programs[i].name;
                            }
                        }
                        items[xiuxiShow - 1] = "离开";
                        TalkDialog2.getInstance().show(selected, player,
                                selected.note, items);
                    } else {

                        String[] items = { "离开" };

                        TalkDialog2.getInstance().show(selected, player,
                                selected.note, items);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues one CombatAction on the leader's controller state for each of skillCount records
     * whose named target is a fighter not in state 6. When the hero is the target of a category-4
     * record, idleReady is cleared. When something was queued, the state is registered with
     * SceneManager and the controller started. The leader's controller must exist.
     */
    public void addTeamMembers(Fighter leader) {

        for (int i = 0; i < GameData.getInstance().skillCount; i++) {

            SpriteActor member = SceneManager.getInstance().findSpriteByName(
                    GameData.getInstance().skills[i].name);

            if (member != null && member instanceof Fighter) {
                if (!((Fighter) member).isState(
                        (short) 6)) {
                    leader.controller.getState().addAction(
                            new CombatAction(leader,
                                    ((Fighter) member), GameData
                                            .getInstance().skills[i]));
                    if (member == player) {

                        if (GameData.getInstance().skills[i].category == 4) {

                            getInstance().idleReady = false;
                        }
                    }
                }
            }
        }

        if (!leader.controller.getState().isEmpty()) {

            SceneManager.getInstance().addDialog(leader.controller.getState());

            leader.controller.begin();
        }
    }


    public void endInteraction() {
        // States 6 and 9 are kept; only other states go back to 0. The controller is always
        // dropped, and the skill bar may act again, as after the hero's own strike (71307).
        if (!player.isState((short) 6)
                && !player.isState((short) 9)) {
            player.changeState((byte) 0, true);
        }
        player.controller = null;
        this.effects.actionTriggered = false;
    }

    /**
     * Removes every overlay in each of the fighter's effect lists from SceneManager, then drops
     * the fighter from the selection, the object list and the scene.
     */
    public void removeAndDestroy(Fighter obj) {
        if (obj != null) {
            for (byte b = 0; b < obj.getEffectLists().length; b++) {
                for (int i = 0; i < obj.getEffects(b).size(); i++) {
                    SceneManager.getInstance().getOverlays()
                            .removeElement(obj.getEffects(b).elementAt(i));
                }
            }
            removeSceneObject(obj);
            SceneManager.getInstance().removeSprite(obj);
        }
    }

    /**
     * Applies one server action report: the combo count goes to the hit counter, then the named
     * attacker's attribute 7 changes, then its controller, facing and combat actions are updated.
     * The attacker must be a Fighter, because it is cast without a check; any exception is caught
     * and printed.
     */
    public void applyPendingAction() {
        try {
            HitCounter.getInstance().onHit(GameData.getInstance().comboCount);

            SpriteActor object = SceneManager.getInstance().findSpriteByName(
                    GameData.getInstance().attackerId);
            if (object != null) {
                if (GameData.getInstance().hpChange != 0) {
                    int oldhp = object.getAttribute(7);
                    int hp = oldhp;
                    // Attribute 7 changes only while it is above 0. For example, 50 with a change
                    // of -20 becomes 30, while 0 stays 0.
                    if (oldhp > 0) {
                        hp += GameData.getInstance().hpChange;
                    }
                    object.setAttribute(7, hp);
                }

                if (object == player) { // 自己动作动画

                    // For the hero, the walking route and path are dropped so the action animation
                    // is not interrupted by movement.
                    CooldownState message = findMessageByName(GameData
                            .getInstance().skillCode);
                    player.clearPath();
                    cancelPath();

                    this.effects.actionTriggered = false;
                    // The skill in slot 0 (basic attack, started when it was cast) changes no
                    // cooldown here. Any other skill starts its own and holds the others back.
                    if (message != null
                            && !message.extraText.equalsIgnoreCase(getSlots()
                            .getSlot(0).title)) {
                        message.start();

                        for (int i = 0; i < getMessages().size(); i++) {
                            if (message != getMessages()
                                    .elementAt(i)) {
                                ((CooldownState) getMessages()
                                        .elementAt(i)).resume();
                            }
                        }
                    }
                }
                // When the server names a different action, the running one is reset first so that
                // showChat below can begin the new one.
                if (((Fighter) object).controller != null) {

                    if (!GameData.getInstance().actionName
                            .equalsIgnoreCase(((Fighter) object).controller.name)) {
                        ((Fighter) object).resetController();
                    }
                }
                if (((Fighter) object).controller == null) {
                    ((Fighter) object).showChat(
                            GameData.getInstance().actionName);
                }

                // Only avatars take the reported facing; other fighters keep their direction.
                if (object instanceof AvatarSprite) {

                    ((AvatarSprite) object).setFacing(GameData.getInstance().actionDir);
                }
                addTeamMembers((Fighter) object);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps the row with now as its start and now + timer seconds as its end; for example, a
     * timer of 5 sets the end 5000 ms later. The index must be below 30. A negative index does
     * nothing.
     */
    public void updateCooldowns() {
        if (WorldRequests.getInstance().cooldownIndex >= 0) {
            cooldowns[WorldRequests.getInstance().cooldownIndex][0] = System.currentTimeMillis();
            cooldowns[WorldRequests.getInstance().cooldownIndex][1] = cooldowns[WorldRequests
                    .getInstance().cooldownIndex][0]
                    + WorldRequests.getInstance().timer * 1000;
            setQuickSlot(WorldRequests.getInstance().playerName,
                    WorldRequests.getInstance().cooldownIndex);
        }
    }

    /**
     * Writes each entry into the slot table; null does nothing.
     */
    public void load(ContactInfo2[] effects) {
        if (effects != null) {
            for (int i = 0; i < effects.length; i++) {
                getSlots().setSkill(effects[i]);
            }
        }
    }

    /**
     * Sets the badge on every label with that name; the returned array must be non-null, and null
     * entries in it are skipped.
     */
    public void setFlagByName(String pName, byte value) {
        NameLabel[] list = SceneManager.getInstance().findNamedSprites(
                pName);
        for (NameLabel object : list) {
            if (object != null) {
                object.badgeIcon = value;
            }
        }

    }

    public void deactivateObjectById(int pId) {
        deactivateObject(SceneManager.getInstance().findSpriteByName(
                String.valueOf(pId)));
    }

    public void activateObject(SpriteActor object) {
        if (object != null) {
            object.setActive(true);
        }
    }

    public void deactivateObject(SpriteActor object) {
        if (object != null) {
            object.setActive(false);
        }
    }

    /**
     * cancelPath must run before the new route is stored, because it nulls pendingPath; the first
     * step is then started at once if it lies on the current map.
     */
    public void setPathAction(StepSequence route) {
        cancelPath();
        player.clearPath();
        pendingPath = null;
        pendingPath = route;
        tryResumePath();
    }

    /**
     * Empties slot index (no icon, title "-1") only when no skill record's extraText matches its
     * title. Returns whether it was emptied.
     */
    public boolean clearSlot(int index) {
        boolean flag;
        if (findMessageByName(getSlots().getSlot(index).title) == null) {

            getSlots().getSlot(index).icon = null;
            getSlots().getSlot(index).title = "-1";
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Changes activeIndex only when name matches the title of slot 5 or 6, ignoring case.
     */
    public void setQuickSlot(String name, int pSetId) {

        if (name.equalsIgnoreCase(getSlots().getSlot(5).title)
                || name.equalsIgnoreCase(getSlots().getSlot(6).title)) {

            getSlots().activeIndex = pSetId;
        }
    }

    /**
     * Swaps in the replacement at the same position as the first entry with equal extraText; no
     * match does nothing.
     */
    public void replaceMessage(CooldownState replacement) {
        int size = getMessages().size();

        for (int i = 0; i < size; i++) {
            if (((CooldownState) getMessages().elementAt(i)).extraText.equals(replacement.extraText)) {
                getMessages().removeElementAt(i);
                getMessages().insertElementAt(replacement, i);
                break;
            }
        }
    }



    /**
     * Removes every entry with the same name and a lower level. For each removed entry, any of
     * slots 0 to 4 whose title equals its extraText causes a request with the slot name and the
     * new extraText. The index is not advanced after a removal because the next entry shifts into
     * place. The replacement is appended afterwards whether or not anything was removed.
     */
    public void updateMessage(CooldownState replacement) {
        int i = 0;
        while (i < getMessages().size()) {
            if (replacement.name.equals(((CooldownState) getMessages().elementAt(i)).name)
                    && replacement.level > ((CooldownState) getMessages().elementAt(i)).level) {
                for (int slot = 0; slot < 5; slot++) {
                    if (getSlots().getSlot(slot).title.equalsIgnoreCase(
                            ((CooldownState) getMessages().elementAt(i)).extraText)) {
                        RoleSession.getInstance().sendTripleRequest((byte) 0,
                                String.valueOf(getSlots().getSlot(slot).name), replacement.extraText);
                    }
                }
                getMessages().removeElementAt(i);
                continue;
            }
            i++;
        }
        getMessages().addElement(replacement);
        // Refreshes the skill panel only while the role info panel is active.
        if (RoleInfoPanel2.active) {
            SkillPanel.getInstance().updateSkill(replacement);
        }
    }






    /**
     * Gives the item list only to an avatar found by the decimal id.
     */
    public void setNpcItems(int pId, TaggedName[] items) {

        SpriteActor npc = SceneManager.getInstance().findSpriteByName(String.valueOf(pId));

        if (npc != null && npc instanceof AvatarSprite) {

            ((AvatarSprite) npc).setEffects(items);
        }
    }

    /**
     * Strict overlap test: shared edges do not count. For example, r = (0, 0, 10, 10) against left
     * = 10 gives false. A null r also gives false.
     */
    public boolean rectIntersects(Rect r, int left,
                                  int top, int right,
                                  int bottom) {
        return r != null && r.left < right
                && r.right > left && r.top < bottom
                && r.bottom > top;
    }

    public boolean rectOverlaps(Rect r1, Rect r2) {
        if (r2 != null) {
            return rectIntersects(r1, r2.left, r2.top,
                    r2.right, r2.bottom);
        } else {
            return false;
        }
    }

    /**
     * getTouchedButton returns the button index or -1. Any action on a button is claimed, but only
     * UP acts, by the dialog mode. Mode 4 returns false so the touch passes on. Modes without a
     * case keep the dialog open and still claim the touch.
     */
    public boolean handlePanelTouch(MotionEvent event) {
        boolean flag = true;
        int y = AlertDialog2.getInstance().getTouchedButton(event);
        if (y != -1) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (AlertDialog2.getInstance().mode) {

                    case 1:
                        switch (y) {
                            case 0:
                                AlertDialog2.getInstance().close();
                                break;
                            case 1:
                                AlertDialog2.getInstance().close();
                                break;
                        }
                        break;
                    case 5:
                        switch (y) {
                            case 0:
                                AlertDialog2.getInstance().close();
                                // Accepting in mode 5 sends the arena request with the first duel
                                // entry's value, but only when duelCount is above 0.
                                if (GameData.getInstance().duelCount > 0) {
                                    GameData.getInstance().sendByteStringInt(
                                            GameData.getInstance().arenaId,
                                            "",
                                            GameData.getInstance().arenaType,
                                            GameData.getInstance().duelRequests[0].value);
                                }
                                break;
                            case 1:
                                AlertDialog2.getInstance().close();
                                break;
                        }
                        break;

                    case 4:
                        flag = false;
                        break;
                    case 6:
                        switch (y) {
                            case 0:
                                // Both modes 6 and 7 send status 1 and turn saving on. Mode 6
                                // stays in game with NO_INDEX 0; mode 7 sets NO_INDEX -1, switches
                                // to the menu screen and pauses the scene before the client is
                                // reset.
                                RoleSession.getInstance().sendStatusRequest((byte) 1);
                                GameConstants.isSavingEnabled = true;
                                AlertDialog2.getInstance().close();
                                GameConstants.NO_INDEX = 0;
                                break;
                            case 1:
                                AlertDialog2.getInstance().close();

                                break;
                        }
                        break;
                    case 7:
                        switch (y) {
                            case 0:
                                RoleSession.getInstance().sendStatusRequest((byte) 1);

                                GameConstants.isSavingEnabled = true;
                                AlertDialog2.getInstance().close();
                                GameConstants.NO_INDEX = -1;
                                NetGameActivity.instance.dispatchPacket(new MenuScreen());
                                paused = true;
                                NetClient.getInstance()
                                        .reset();

                                break;
                            case 1:
                                AlertDialog2.getInstance().close();

                                break;
                        }
                        break;
                    case 2:
                        switch (y) {
                            case 0:
                                AlertDialog2.getInstance().close();
                                TeamPanel.getInstance().sendOrder(
                                        (byte) y,
                                        TeamPanel.getInstance().selectedIndex);
                                break;
                            case 1:
                                AlertDialog2.getInstance().close();
                                break;
                        }
                        break;

                    case 10:
                        NetGameActivity.instance.quit();
                        break;

                    case 8:
                        if (y == 0) {

                            AlertDialog2.getInstance().close();
                            paused = true;
                            NetGameActivity.instance.quit();
                        }
                        break;



                    // Any button in mode 9 sends its own index as the slot choice; the y != -1
                    // test is already true here.
                    case 9:
                        if (y != -1) {
                            AlertDialog2.getInstance().close();
                            ServerRequests.getInstance().sendSlot((byte) 1, (byte) y, ServerRequests.getInstance().roomId);
                        }
                        break;
                    case 11:
                        switch (y) {
                            case 0:
                                RoleSession.getInstance().sendFlagRequestE();
                                AlertDialog2.getInstance().close();
                                break;
                            case 1:
                                AlertDialog2.getInstance().close();
                                break;
                        }
                        break;

                    case 12:
                        switch (y) {
                            case 0:
                                TaskRequests.getInstance().sendTaskReset();
                                AlertDialog2.getInstance().close();
                                break;
                            case 1:
                                AlertDialog2.getInstance().close();
                                break;
                        }
                        break;

                    // Mode 52 sends the stored level with whichever button was pressed.
                    case 52:
                        WorldRequests.getInstance().sendCodeFlag(WorldRequests.getInstance().level, (byte) y);
                        AlertDialog2.getInstance().close();
                        break;

                    default:
                        break;
                }
            }

        } else {
            flag = false;
        }
        return flag;
    }



    /**
     * Direction pad centred at (95, screenHeight - 95), active for 0 < x < 200 and the bottom 190
     * pixels. first is the horizontal offset and second the vertical one, growing downward. The
     * larger offset decides: down is 0, right 1, up 2 and left 3. Exact ties give -1, except
     * down-right, where ties give 0. For example, (150, screenHeight - 60) has offsets 55 and 35
     * and gives 1; the centre gives -1.
     */
    public byte swipeDirection(int x ,int y) {
        byte index = -1;
        int first = x - 95;
        int second = y - (GameConstants.screenHeight - 95);

        try {
            if (x > 0 && y > GameConstants.screenHeight - 190 && x < 200 && y < GameConstants.screenHeight) {
                if (first > 0) {
                    if (second > 0) {
                        index = first <= second ? (byte) 0 : (byte) 1;
                    } else {
                        if (first <= Math.abs(second)) {
                            index = first < Math.abs(second) ? (byte) 2 : (byte) -1;
                        } else {
                            index = (byte) 1;
                        }

                    }
                } else {
                    if (second > 0) {
                        index = Math.abs(first) > second ? (byte) 3 : Math.abs(first) < second ? (byte) 0 : (byte) -1;

                    } else {
                        index = Math.abs(first) > Math.abs(second) ? (byte) 3 : Math
                                .abs(first) < Math.abs(second) ? (byte) 2 : (byte) -1;

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * A pad direction sets zoneState, turns the hero, resets the teleport controller, re-arms the
     * skill bar and clears any walking path. Outside the pad, only DOWN above the bottom 65 pixels
     * starts a tap-to-walk; MOVE there does nothing.
     */
    public void onTouchZone(int x, int y,int action) {
        clickZone = swipeDirection(x , y);
        if (clickZone >= 0 && clickZone <= 3) {

            zoneState = clickZone;
            if (player != null) {
                player.setAction(clickZone);
            }
            TeleportController.getInstance().reset();
            effects.actionTriggered = false;
            setPendingAction((byte) 0);
        } else {
            if (action == MotionEvent.ACTION_DOWN
                    && y < GameConstants.screenHeight - 65) {
                moveHeroTo(x, y);
            }
        }
    }

    /**
     * Turns screen coordinates into world coordinates by adding the camera offset. For example, a
     * tap at (100, 50) with the camera at (400, 300) walks to (500, 350). Any route and path in
     * progress are dropped first.
     */
    void moveHeroTo(int x_1,int y_2) {
        cancelPath();
        player.clearPath();
        player.applyPath((short) (SceneManager.getInstance().cameraX + x_1),
                (short) (SceneManager.getInstance().cameraY + y_2));

        showTarget = true;

        targetX = SceneManager.getInstance().cameraX + x_1;

        targetY = SceneManager.getInstance().cameraY + y_2;
    }

    /**
     * The order sets precedence: the first handler that returns true consumes the event. A visible
     * popup panel blocks the skill bar and map taps but not the header areas. Exceptions are
     * caught and printed.
     */
    public void onTouch(MotionEvent event) {
        try {
            if (loading) {
                return;
            }

            if (getQuickBar().onTouch(event)) {
                return;
            }

            if (CountdownLabel.visible) {
                if (getPanel().onTouch(event)) {
                    return;
                }
            }

            if (handleHomeTouch(event)) {
                return;
            }

            if (handleGameButtonTouch(event)) {
                return;
            }

            if (handleChatTouch(event)) {
                return;
            }

            if (handleMapTouch(event)) {
                return;
            }

            if (PopupPanel.visible) {
                return;
            }

            if (getEffects().onTouchEvent(event)) {
                return;
            }
            dispatchTouch(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dispatchTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // A press on the side button restarts its animation; the same DOWN still goes to
                // the pad and walk logic below.
                if (hitRect.contains(x, y)) {
                    frame = 0;
                    rectPressed = true;
                }
                onTouchZone(x, y, event.getAction());
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchZone((int) event.getX(), (int) event
                        .getY(), event.getAction());
                break;
            // Release stops the pad direction and idles the hero; it opens the chat view only when
            // the side button was pressed.
            case MotionEvent.ACTION_UP:
                zoneState = 4;
                if (rectPressed) {
                    rectPressed = false;
                    ChatView.active = true;
                    frame = 0;
                }
                cancelAction();
                break;
        }
    }

    /**
     * Created on first use at viewLeft - 6, y 24.
     */
    public ActionBar getQuickBar() {
        if (quickBar == null) {
            quickBar = new ActionBar((byte) -1,
                    SceneManager.getInstance().viewLeft - 6, 24, (byte) 5);
        }
        return quickBar;
    }

    public CountdownLabel getPanel() {
        if (panel == null) {
            panel = new CountdownLabel();
        }
        return panel;
    }

    public SkillBar getEffects() {
        if (effects == null) {
            effects = new SkillBar();
        }

        return effects;
    }

    public Vector getSceneObjects() {

        if (sceneObjects == null) {
            sceneObjects = new Vector<SpriteActor>();
        }

        return sceneObjects;
    }


    public SkillCooldown getSlots() {
        return SkillCooldown.getInstance();
    }

    public Vector getMessages() {

        if (messages == null) {
            messages = new Vector<CooldownState>();
        }

        return messages;
    }

    /**
     * player must be non-null. Clears the scene's lists, bitmaps and sprites and releases the
     * SceneManager, SkillCooldown and SkillConfig singletons. Dropping instance makes the next
     * getInstance build a new scene that has to run initScene again.
     */
    public void release() {
        cooldowns = null;
        pendingParts = null;
        if (effects != null) {
            effects.release();
            effects = null;
        }
        if (quickBar != null) {
            quickBar.clear();
            quickBar = null;
        }
        if (messages != null) {
            messages.removeAllElements();
            messages = null;
        }
        pendingPath = null;
        if (sceneObjects != null) {
            sceneObjects.removeAllElements();
            sceneObjects = null;
        }
        headButtonIcon = null;
        menuOptions = null;
        pendingTypes = null;

        panelBg = null;
        topIcon = null;
        bottomIcon = null;
        hitRect = null;
        player.resetController();
        player.onDeath();
        player = null;
        selected = null;
        SceneManager.getInstance().release();
        SkillCooldown.getInstance().release();
        SkillConfig.getInstance().release();
        instance = null;
    }

    /**
     * Drawn back to front: map, hero status, game manager button, target status, team bars, quick
     * bar, countdown panel, then, after the clip is reset, side buttons, walk marker, skill bar
     * and hit counter. Later layers cover earlier ones.
     */
    public void draw(android.graphics.Canvas g, android.graphics.Paint paint2) {
        try {
            if (paused || player == null) {
                return;
            }

            SceneManager.getInstance().draw(g, paint2);

            if (player != null) {

                player.drawStatus(g, paint2, -8, 16);

                if (homePressed) {
                    g.drawBitmap(headButtonIcon, 10, 0, paint2);
                }
            }
            if (!AppState.isEnabled()) {
                NetGameActivity.gameManager.draw(g, 345, 5,paint2);
            }

            if (selected != null) {
                selected.drawStatus(g, paint2, 160, 16);
                if (chatPressed) {
                    g.drawBitmap(headButtonIcon, 160, 16, paint2);
                }
            }
            TeamPanel.getInstance().drawTeamBars(g, paint2, 40, 90);
            getQuickBar().draw(g,paint2);

            if (CountdownLabel.visible) {
                getPanel().draw(g,paint2);
            }

            g.clipRect(0, 0, GameConstants.screenWidth,
                    GameConstants.screenHeight, Region.Op.REPLACE);

            drawSideButtons(g,paint2);

            drawTarget(g,paint2);

            getEffects().draw(g,paint2);
            HitCounter.getInstance().draw(g,paint2, 528, 110);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a player avatar, a safe map offers all nine entries, arena map types 3 and 7 drop trade,
     * spar and kill (six entries), and other maps drop only trade. A NameLabel target sends a name
     * request instead of opening a menu.
     */
    public void openSelectedMenu() {

        if (selected != null) {
            if (selected instanceof AvatarSprite) {

                if (MapManager.getInstance().isSafe()) {
                    menuOptions = new byte[] {
                            0,
                            1,
                            2,
                            3,
                            4,
                            5,
                            6,
                            7, // 帮派邀请
                            8 };
                } else {
                    if (GameData.getInstance().objectTemplate.mapType == 3
                            || GameData.getInstance().objectTemplate.mapType == 7) {
                        menuOptions = new byte[] { 0,
                                1, 2, 3, 7, // 帮派邀请
                                8 };
                    } else {
                        menuOptions = new byte[] { 0,
                                1, 2, 3, 5, 6,7, // 帮派邀请
                                8 };
                    }
                }
                String[] items = new String[menuOptions.length];

                for (int i = 0; i < menuOptions.length; i++) {
                    items[i] = MENU_ITEMS[menuOptions[i]];
                }

                ListMenuPanel.getInstance().setItemsWithCodes(items,
                        menuOptions);
            } else if (selected instanceof NameLabel) {
                GameData.getInstance().sendNameRequest(selected.name);
            }
        }
    }

    /**
     * Two fixed boxes with inclusive edges: 0 at x 630 to 730 and y 356 to 456, 1 at x 730 to 830
     * and y 230 to 340. All other points give -1.
     */
    public byte zoneAt(int x, int y) {
        if (x >= 630 && y >= 356 && x <= 730 && y <= 456) {
            return (byte) 0;
        } else if (x >= 730 && y >= 230 && x <= 830 && y <= 340) {
            return (byte) 1;
        }
        return -1;
    }

    /**
     * Always drops the walking route. 0, used by the direction pad, also clears the hero's own
     * path; any other value resets zoneState to 4.
     */
    public void setPendingAction(byte action) {
        cancelPath();
        switch (action) {
            case 0:
                player.clearPath();
                break;
            default:
                zoneState = 4;
                break;
        }
    }

    public boolean hasMultipleObjects() {
        return getSceneObjects().size() > 1;
    }

    /**
     * Skipped while paused. The press frame is capped at 2, the scene updates before the skill
     * bar, and the walk marker is hidden once the hero's path is empty.
     */
    public void tick() {

        if (paused) {
            return;
        }
        if (rectPressed) {
            frame++;
            if (frame > 2) {
                frame = 2;
            }
        }

        SceneManager.getInstance().update();

        getEffects().update();

        if (player != null && !player.hasPath())
            showTarget = false;

    }

    /**
     * Acts only when a route is pending; the hero goes back to state 0 only if it was in walking
     * state 1.
     */
    public void cancelPath() {
        if (pendingPath != null) {
            walking = false;
            pendingPath = null;
            if (player.isState((short) 1)) {
                player.changeState((byte) 0, true);
            }
        }
    }

    public boolean isWalking() {
        return walking && player.isState((short) 1);
    }

    /**
     * Starts the current step only when its name and label match the current region and map names,
     * ignoring case, and then advances the route. On another map the route is kept unchanged.
     */
    public void tryResumePath() {
        try {
            if (pendingPath != null && !pendingPath.isFinished()) {

                if (pendingPath.currentStep() != null
                        && MapManager.getInstance().regionName.equalsIgnoreCase(pendingPath
                        .currentStep().name)
                        && MapManager.getInstance().mapName.equalsIgnoreCase(pendingPath
                        .currentStep().label)) {
                    walking = true;
                    player.applyPath(pendingPath.currentStep().x,
                            pendingPath.currentStep().y);
                    pendingPath.advance();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
