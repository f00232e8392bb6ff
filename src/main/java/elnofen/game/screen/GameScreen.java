/*
 * Runs the in-game screen of the client. It binds itself as listener of the request and session
 * singletons, and turns each numbered server result into changes to the scene, the player sprite
 * and the many singleton panels. It also paints those panels and routes touches to them. onEnter
 * must run first: it loads the HUD bitmaps, binds the listeners and sets scene, and onExit
 * releases them and nulls scene again. onResult reads the fields that the sending singleton
 * (GameData, WorldRequests, RoleSession, MapRequests, PacketSender and others) filled for the
 * given code. release() runs an update pass over the panels and scene, draw() paints the scene,
 * HUD and visible panels in a fixed stacking order, and handleTouch gives each event to the first
 * handler in its chain.
 */
package elnofen.game.screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.a.AppState;
import elnofen.a.ClientConfig;
import elnofen.core.DebugLog;
import elnofen.core.GameConstants;
import elnofen.battle.sprite.AvatarSprite;
import elnofen.battle.sprite.Fighter;
import elnofen.battle.sprite.SpriteActor;
import elnofen.data.GameState;
import elnofen.battle.state.TeleportController;
import elnofen.data.Item;
import elnofen.battle.state.GameScene;
import elnofen.battle.state.SceneManager;
import elnofen.guide.GuideOverlay;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.net.NetClient;
import elnofen.data2.PacketSender;
import elnofen.model.MailInfo;
import elnofen.data2.ChatChannels;
import elnofen.data2.DialogController;
import elnofen.data2.GameData;
import elnofen.data2.LoginManager;
import elnofen.data2.MapRequests;
import elnofen.data2.PromptHandler;
import elnofen.data2.RoleListener;
import elnofen.data2.RoleSession;
import elnofen.data2.ServerRequests;
import elnofen.data2.TaskRequests;
import elnofen.data2.TeamPanel;
import elnofen.data2.WorldRequests;
import elnofen.charcreate.CharacterSelectScreen;
import elnofen.view.Scene;
import elnofen.dialog.AccountInfoDialog;
import elnofen.dialog.ActionScreen;
import elnofen.dialog.ActivationDialog;
import elnofen.dialog.ActivityPanel;
import elnofen.dialog.AuctionPanel;
import elnofen.dialog.AuctionSellView;
import elnofen.dialog.TaskResultPopup;
import elnofen.dialog.AlertDialog2;
import elnofen.dialog.AnnouncementPanel;
import elnofen.dialog.ChargeManager;
import elnofen.dialog.ChatView;
import elnofen.dialog.ChoiceDialog;
import elnofen.dialog.BattleResultView;
import elnofen.dialog.ConsignmentView;
import elnofen.dialog.CraftPanel;
import elnofen.dialog.CreateGuildPanel;
import elnofen.dialog.ChannelMenu;
import elnofen.dialog.EnhanceView;
import elnofen.dialog.FeedbackPanel;
import elnofen.dialog.ExchangeScreen;
import elnofen.dialog.GatherProgress;
import elnofen.dialog.GridPopup;
import elnofen.dialog.GuidePanel;
import elnofen.dialog.GuildApplyPanel;
import elnofen.dialog.GuildCreatePanel;
import elnofen.dialog.GuildInfoPanel;
import elnofen.dialog.RankPanel;
import elnofen.dialog.HotkeyPanel;
import elnofen.dialog.GuildPanel;
import elnofen.dialog.GuildPanel2;
import elnofen.dialog.GuildPanel3;
import elnofen.dialog.GuildSignupPanel;
import elnofen.dialog.HelpGuide;
import elnofen.dialog.ItemInfoPanel;
import elnofen.dialog.ItemPanel;
import elnofen.dialog.MailView;
import elnofen.dialog.MapPanel;
import elnofen.dialog.ListMenuPanel;
import elnofen.dialog.RenameRoleDialog;
import elnofen.dialog.MainMenu;
import elnofen.dialog.RoleInfoPanel;
import elnofen.dialog.MenuPanel;
import elnofen.dialog.MessagePanel;
import elnofen.dialog.MessageTicker;
import elnofen.dialog.RoleInfoPanel2;
import elnofen.dialog.RoleInfoView;
import elnofen.dialog.PopupPanel;
import elnofen.dialog.PromptDialog;
import elnofen.dialog.PurchaseAlert;
import elnofen.dialog.RoleSlotPanel;
import elnofen.dialog.RechargePanel;
import elnofen.dialog.ShopPanel;
import elnofen.dialog.ShopPanel2;
import elnofen.dialog.RelationDialog;
import elnofen.dialog.SingleSlotPopup;
import elnofen.dialog.SettingsPage;
import elnofen.dialog.TaskPanel2;
import elnofen.dialog.TeleportPanel;
import elnofen.dialog.WorldMapPanel2;
import elnofen.ui.dialog.SkillPanel;
import elnofen.dialog.TalkBubble;
import elnofen.dialog.TalkDialog;
import elnofen.dialog.TalkDialog2;
import elnofen.dialog.TaskDialog;
import elnofen.dialog.TaskDialog2;
import elnofen.dialog.TaskPanel3;
import elnofen.dialog.TeamPanel2;
import elnofen.dialog.TitleListPanel;
import elnofen.dialog.TowerPanel;
import elnofen.dialog.TradePanel;
import elnofen.dialog.WorldMapPanel;

/**
 * Implements both RoleListener and Scene. The listener side receives onResult and onNamedResult
 * from the singletons bound in onEnter, and the Scene side supplies the enter, exit, draw, touch
 * and update entry points. Panels are reached through static getInstance() calls and static
 * visibility flags, so this class keeps little state of its own beyond scene, the HUD bitmaps and
 * the banner flag.
 */
public class GameScreen implements RoleListener, Scene {
    /**
     * Set to the GameScene singleton in onEnter and nulled in onExit. release and checkStats test
     * it for null, but many onResult cases dereference scene or scene.player directly, so results
     * are expected only between onEnter and onExit.
     */
    GameScene scene = null;
    /**
     * Three bitmaps loaded from game/0.png, game/1.png and game/2.png. drawHud paints index 0 or 1
     * at the HUD corner, chosen by zoneState, and index 2 as a marker placed through the offset
     * tables below.
     */
    private Bitmap[] hudIcons = null;
    /**
     * Computed once when the instance is built, from screenHeight at that moment. Field
     * initializers run in textual order, so this value is ready when iconOffsetY below reads it.
     * With screenHeight 800 it is 630.
     */
    final int hudBaseY = GameConstants.screenHeight - 170;
    /**
     * Marker x positions indexed by scene.zoneState 0 to 4; drawHud paints hudIcons[2] at
     * (iconOffsetX[z], iconOffsetY[z]), so the five entries of both arrays must stay paired.
     */
    final int[] iconOffsetX = {20, 62, 14, -28, 20};
    /**
     * Marker y positions for the same zone index. With hudBaseY 630, zone 0 gives (20, 680), zone
     * 1 (62, 630), zone 2 (14, 580), zone 3 (-28, 630) and zone 4 (20, 630); a negative x puts
     * part of the bitmap past the left edge.
     */
    final int[] iconOffsetY = {this.hudBaseY + 50, this.hudBaseY, this.hudBaseY - 50, this.hudBaseY, this.hudBaseY};
    /**
     * Keeps the reward ChoiceDialog from being shown more than once per GameScreen instance. Only
     * result 61226 reads or sets it.
     */
    public boolean bannerShown = false;

    /**
     * Prepares the screen for use. The state byte 10 is set first, then the HUD bitmaps are
     * loaded, then the listener singletons are pointed at this instance, and only after that are
     * the message panel, scene and guide images set up. An exception at any step is printed and
     * the steps after it are skipped.
     */
    @Override
    public void onEnter() {
        int i = 0;
        try {
            GameConstants.setCurrentState((byte) 10);
            // The icons are loaded once and kept across re-entries. onExit() nulls the array, so
            // the next onEnter loads game/0.png to game/2.png again.
            if (this.hudIcons == null) {
                this.hudIcons = new Bitmap[3];

                for (; i < this.hudIcons.length; i++) {
                    this.hudIcons[i] = DrawHelper.loadImage("game/" + i + ".png");
                }
            }

            // Twelve singletons are bound to this instance here, before scene is set below. A
            // result source not listed here is not bound to this screen by this method.
            LoginManager.getInstance().setListener(this);
            RoleSession.getInstance().setListener(this);
            DialogController.getInstance().setListener(this);
            GameData.getInstance().setListener(this);
            TaskRequests.getInstance().setListener(this);
            TeamPanel.getInstance().setListener(this);
            ChatChannels.getInstance().setListener(this);
            WorldRequests.getInstance().setListener(this);
            PromptHandler.getInstance().setListener(this);
            ServerRequests.getInstance().setListener(this);
            MapRequests.getInstance().setListener(this);
            PacketSender.getInstance().setListener(this);
            // MessagePanel is initialized here and released in onExit; between the two, release()
            // calls its fadeOut and draw() its draw on each pass.
            MessagePanel.getInstance().initialize();
            // scene holds the GameScene singleton, so the same scene object is used on every
            // entry. initScene prepares it, and onExit calls its release before dropping the
            // reference.
            this.scene = GameScene.getInstance();
            this.scene.initScene();
            // GameState.reset runs after the scene is initialized. idleSent is cleared so that the
            // flag set by result 71213 starts from false on each entry.
            GameState.reset();
            GameData.getInstance().idleSent = false;
            // These images serve GuideOverlay.draw and GuideOverlay.update, which the draw and
            // update passes call on every run.
            GuideOverlay.loadImages();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles results that carry their own message text. A null or empty message shows no alert.
     * When the pending prompt has dialogType 5, the result is 0 and the relation dialog is open,
     * the selected relation type is sent on with flag 0. Case 60004 in onResult repeats this check
     * with PromptHandler.kind in place of result.
     */
    @Override
    public void onNamedResult(byte result, String message) {
        if (message != null && message.length() > 0) {
            AlertDialog2.getInstance().showMessage((byte) 0, "提示", message);
        }

        if (PromptHandler.getInstance().dialogType == 5 && result == 0 && RelationDialog.visible) {
            // relationType indexes relationTypes, so it must lie within that array. For example,
            // relationType 2 sends relationTypes[2] paired with byte 0.
            ChatChannels.getInstance().sendPair(RelationDialog.relationTypes[RelationDialog.getInstance().relationType], (byte) 0);
        }

    }

    /**
     * Dispatches on the result code. Most cases return directly. Only 61324 and 61411 leave the
     * switch with a plain break and run the DialogController tail. 62601 breaks out of the
     * rechargeResult block and runs the recharge tail instead. A new case must pick one of these
     * three exits deliberately.
     */
    @Override
    public void onResult(int code) {
        // A plain break inside the switch only leaves the switch and lands on the DialogController
        // tail; leaving this labeled block and reaching the recharge tail needs break
        // rechargeResult.
        rechargeResult: {
            switch (code) {
                // A generic prompt result. The inner switch on PromptHandler.index runs side
                // effects for a few indexes. Only 1755 and 2201 can return early and suppress the
                // alert; every other path falls through to the alert below.
                case 60004:
                    switch (PromptHandler.getInstance().index) {
                        case 1307:
                            if (this.scene != null) {
                                this.scene.endInteraction();
                            }
                            break;
                        case 1717:
                        case 2002:
                            if (EnhanceView.visible) {
                                EnhanceView.getInstance().hideWaiting();
                            }
                            break;
                        // For index 1755 with the trade panel open and kind 0, the local side of
                        // the trade is marked locked and the method returns without the prompt
                        // message. With the panel closed or another kind, the message is shown.
                        case 1755:
                            if (TradePanel.visible && PromptHandler.getInstance().kind == 0) {
                                TradePanel.getInstance().myLocked = true;
                                return;
                            }
                            break;
                        case 2011:
                            if (EnhanceView.visible) {
                                EnhanceView.getInstance().hideWaiting();
                            }
                            break;
                        // For index 2201 an open team-panel flag is cleared and no message is
                        // shown. When the flag is already false, the message is shown.
                        case 2201:
                            if (TeamPanel.getInstance().open) {
                                TeamPanel.getInstance().open = false;
                                return;
                            }
                            break;
                        default:
                            break;
                    }

                    // Shown for every index not returned above, with the trailing argument 5
                    // passed to AlertDialog2.show.
                    AlertDialog2.getInstance().show((byte) 0, "提示", PromptHandler.getInstance().message, 5);
                    if (PromptHandler.getInstance().dialogType == 5 && PromptHandler.getInstance().kind == 0 && RelationDialog.visible) {
                        ChatChannels.getInstance().sendPair(RelationDialog.relationTypes[RelationDialog.getInstance().relationType], (byte) 0);
                    }

                    return;
                case 61007:
                    // Hands the item total, item state and stat list that GameData holds for this
                    // reply to the scene in one call.
                    this.scene.applyServerUpdate(GameData.getInstance().itemTotal, GameData.getInstance().itemState, GameData.getInstance().statList);
                    return;
                case 61201:
                    // A new CharacterSelectScreen instance is created on each 61201 and passed to
                    // dispatchPacket; this screen passes none of its own fields to it.
                    NetGameActivity.instance.dispatchPacket(new CharacterSelectScreen());
                    return;
                case 61207:
                    // Nothing happens unless GameConstants.NO_INDEX is 0. Then the saved login
                    // info is reloaded and the network client reset before anything is sent, so
                    // the login that follows runs on a freshly opened connection.
                    if (GameConstants.NO_INDEX == 0) {
                        LoginManager.getInstance().loadLoginInfo();
                        NetClient.getInstance().reset();
                        // This sets GameConstants.loginType, a different field from the
                        // AppState.loginType used below to pick the code.
                        GameConstants.loginType = 2;
                        // With AppState enabled, the server is loaded, connected and the stored
                        // user name and password are sent at once. Otherwise control passes to
                        // gameManager.onAction(0) instead.
                        if (AppState.isEnabled()) {
                            LoginManager.getInstance().loadServer();
                            NetClient netClient = NetClient.getInstance();
                            netClient.connect(LoginManager.getInstance().serverUrl, 9000);
                            // The login server is chosen by AppState.loginType, which must be a
                            // valid index into ClientConfig.CODES.
                            LoginManager.getInstance().sendUserLogin(ClientConfig.CODES[AppState.loginType], LoginManager.getInstance().userNameValue, LoginManager.getInstance().passwordValue, "", "Nokia7610", "v1.0.8", 1001, AppState.appState, 2);
                            return;
                        }

                        NetGameActivity.gameManager.onAction(0);
                    }

                    return;
                case 61210:
                    // The lines are applied and HotkeyPanel is released only on resultCode 0. The
                    // message is shown for every resultCode.
                    if (WorldRequests.getInstance().resultCode == 0) {
                        this.scene.load(WorldRequests.getInstance().lines);
                        if (HotkeyPanel.visible) {
                            HotkeyPanel.getInstance().release();
                        }
                    }

                    AlertDialog2.getInstance().showMessage((byte) 0, "提示", WorldRequests.getInstance().message);
                    return;
                case 61212:
                    // actionType 0 deactivates the local player's own sprite; other action types
                    // leave it. Compare 71212, which acts on an object found by GameData.targetNpc
                    // instead.
                    if (GameData.getInstance().actionType == 0) {
                        this.scene.deactivateObject((SpriteActor) this.scene.player);
                    }

                    // Only a non-empty infoText is shown, so a reply with null or empty text can
                    // change the player without any alert.
                    if (GameData.getInstance().infoText != null && GameData.getInstance().infoText.length() > 0) {
                        AlertDialog2.getInstance().showMessage((byte) 0, "提示", GameData.getInstance().infoText);
                    }

                    return;
                case 61215:
                    // 61215 and 61216 pass RoleSession data to their views without checking
                    // whether the views are visible.
                    RoleInfoView.getInstance().show(RoleSession.getInstance().shop);
                    return;
                case 61216:
                    TitleListPanel.getInstance().setItems(RoleSession.getInstance().items);
                    return;
                case 61217:
                    // Title mode 0 retitles the player, mode 1 only closes the title list if
                    // it is open, and other modes do nothing.
                    switch (RoleSession.getInstance().noticeK) {
                        case 0:
                            this.scene.player.setName2(RoleSession.getInstance().textL);
                            return;
                        case 1:
                            if (TitleListPanel.visible) {
                                TitleListPanel.getInstance().hide();
                            }

                            return;
                        default:
                            return;
                    }
                case 61218:
                    // Loads RoleSession.equipA through the same scene load method that 61210 and
                    // 71211 use for WorldRequests.lines.
                    this.scene.load(RoleSession.getInstance().equipA);
                    return;
                case 61219:
                    // The task list is applied only while TaskPanel2 is visible; a reply that
                    // arrives after the panel has closed is dropped.
                    if (TaskPanel2.visible) {
                        TaskPanel2.getInstance().setTasks(RoleSession.getInstance().chatMessages);
                    }

                    return;
                case 61220:
                    // Attributes 24 and 25 of the player are set from RoleSession; 61324 with kind
                    // 0 sets 25 from the same valueT field.
                    this.scene.player.setAttribute(24, RoleSession.getInstance().attr24);
                    this.scene.player.setAttribute(25, RoleSession.getInstance().valueT);
                    return;
                case 61221:
                    // A null buffs array applies nothing; otherwise each entry is applied to the
                    // player in array order.
                    if (RoleSession.getInstance().buffs != null) {
                        for (int i = 0; i < RoleSession.getInstance().buffs.length; i++) {
                            this.scene.player.applyEffect(RoleSession.getInstance().buffs[i]);
                        }
                    }

                    return;
                case 61224:
                    // Quality 0 refreshes the role info panel only when it is active, quality 1
                    // shows tokenName as the alert text, and any other quality is ignored.
                    switch (WorldRequests.getInstance().quality) {
                        case 0:
                            if (RoleInfoPanel.active) {
                                RoleInfoPanel.getInstance().setItems(WorldRequests.getInstance().shops);
                            }

                            return;
                        case 1:
                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", WorldRequests.getInstance().tokenName);
                            return;
                        default:
                            return;
                    }
                case 61225:
                    // Case 0 moves every pending entry into the scene and nulls each slot as it
                    // goes. Both fields are cleared after either case, so the entries and text of
                    // this reply are not seen by the next one.
                    switch (RoleSession.getInstance().pendingAc) {
                        case 0:
                            if (RoleSession.getInstance().mails != null) {
                                for (int i = 0; i < RoleSession.getInstance().mails.length; i++) {
                                    SceneManager.getInstance().addUserSprite(RoleSession.getInstance().mails[i]);
                                    RoleSession.getInstance().mails[i] = null;
                                }
                            }
                            break;
                        case 1:
                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", RoleSession.getInstance().pendingAd);
                            break;
                        default:
                            break;
                    }

                    RoleSession.getInstance().mails = null;
                    RoleSession.getInstance().pendingAd = null;
                    return;
                case 61226:
                    // A pending skip flag swallows this one banner and is reset. The recharge
                    // tail is not run: its values come from 62601, none from this reply.
                    if (Item.enabled) {
                        Item.enabled = false;
                        return;
                    }

                    // Records "1001" open the grid popup; the reward choice "1002" is shown at most
                    // once per screen instance. "1003" waits for CountdownLabel.
                    if ("1001".equals(RoleSession.getInstance().pendingX)) {
                        GridPopup.getInstance().show();
                    } else if ("1002".equals(RoleSession.getInstance().pendingX) && !this.bannerShown) {
                        ChoiceDialog.getInstance().show();
                        this.bannerShown = true;
                    }
                    return;
                case 61301:
                    // Resets the scene object in place; the scene field itself is not replaced.
                    this.scene.resetScene();
                    return;
                case 61305:
                    // With status 0, step 0 of the path goes to the first open target in this
                    // order: the task panel, then the map panel, then the relation dialog. When
                    // none of these is open, the talk bubble and chat view are hidden and the path
                    // dialog opens. programSteps must hold at least one entry on every status-0
                    // path.
                    switch (GameData.getInstance().programStatus) {
                        case 0:
                            if (TaskPanel3.visible) {
                                TaskPanel3.getInstance().setTasks(GameData.getInstance().programSteps);
                                return;
                            }

                            if (MapPanel.visible) {
                                // The two options, auto path-finding and teleport, form one row,
                                // and the target passed is step 0.
                                PromptDialog.getInstance().showTargetDialog("玩家寻径", null, new String[][]{{"自动寻路", "传送"}}, (byte) 1, GameData.getInstance().programSteps[0]);
                                return;
                            }

                            if (RelationDialog.visible) {
                                // The relation dialog is released first, and then the same target
                                // dialog as above is shown.
                                RelationDialog.getInstance().release();
                                PromptDialog.getInstance().showTargetDialog("玩家寻径", null, new String[][]{{"自动寻路", "传送"}}, (byte) 1, GameData.getInstance().programSteps[0]);
                                return;
                            }

                            // Setting these static flags directly stops draw and handleTouch from
                            // using the talk bubble and the chat view before the path dialog
                            // opens.
                            TalkBubble.showing = false;
                            ChatView.active = false;
                            PromptDialog.getInstance().showPathDialog(GameData.getInstance().programSteps[0]);
                            return;
                        case 1:
                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", GameData.getInstance().programNote);
                            return;
                        default:
                            return;
                    }
                case 61306:
                    this.scene.openNpcMenu();
                    return;
                case 61309:
                    SkillPanel.getInstance().show(GameData.getInstance().mails);
                    return;
                case 61310:
                    switch (GameData.getInstance().resultType) {
                        case 0:
                            // The skill list updates are applied before the message is shown and
                            // the stats are applied. A null statList applies nothing.
                            this.scene.applyMessageUpdates(GameData.getInstance().cooldowns);
                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", GameData.getInstance().resultText);
                            if (GameData.getInstance().statList != null) {
                                for (int i = 0; i < GameData.getInstance().statList.length; i++) {
                                    this.scene.player.applyEffect(GameData.getInstance().statList[i]);
                                }
                            }

                            return;
                        case 1:
                            // The cast selects the MailInfo[] overload of SkillPanel.show, called
                            // with a null list only while RoleInfoPanel2 is active. The result
                            // text is shown on every case-1 reply.
                            if (RoleInfoPanel2.active) {
                                SkillPanel.getInstance().show((MailInfo[]) null);
                            }

                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", GameData.getInstance().resultText);
                            return;
                        default:
                            return;
                    }
                case 61311:
                    MapPanel.getInstance().loadNpcs();
                    return;
                case 61314:
                    // Clearing the flag directly ends the popup's draw and update, and lifts the
                    // touch block that handleTouch applies while it is visible. Then infoText is
                    // shown.
                    TaskResultPopup.visible = false;
                    AlertDialog2.getInstance().showMessage((byte) 0, "提示", GameData.getInstance().infoText);
                    return;
                case 61318:
                    MapPanel.getInstance().show();
                    return;
                case 61319:
                    // The message is shown first on every reply; statList is applied to the player
                    // only for dialogMode 0.
                    AlertDialog2.getInstance().showMessage((byte) 0, "提示", GameData.getInstance().dialogText);
                    if (GameData.getInstance().dialogMode == 0) {
                        this.scene.applyObjectUpdates(this.scene.player, GameData.getInstance().statList);
                    }

                    return;
                case 61320:
                    // States 1 and 2 both clear the scene's ready and loading flags and turn off
                    // isSavingEnabled, which lets draw() paint the scene and panels again. State 1
                    // reports with an alert, state 2 with the talk bubble. State 0 only reports
                    // and closes an open prompt dialog.
                    switch (GameData.getInstance().tradeState) {
                        case 0:
                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", GameData.getInstance().tradeText);
                            if (PromptDialog.visible) {
                                PromptDialog.getInstance().close();
                            }

                            return;
                        case 1:
                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", GameData.getInstance().tradeText);
                            this.scene.ready = false;
                            this.scene.loading = false;
                            GameConstants.isSavingEnabled = false;
                            return;
                        case 2:
                            this.scene.ready = false;
                            this.scene.loading = false;
                            GameConstants.isSavingEnabled = false;
                            TalkBubble.getInstance().showText(GameData.getInstance().tradeText);
                            return;
                        default:
                            return;
                    }
                case 61321:
                    AnnouncementPanel.getInstance().loadContent();
                    return;
                case 61322:
                    TeleportPanel.getInstance().setItems(GameData.getInstance().itemInfos);
                    return;
                case 61324:
                    // Each branch ends with break, not return, so the DialogController tail after
                    // the switch runs for all three kinds. Kind 0 takes its value from
                    // RoleSession.valueT, not from a GameData field.
                    if (GameData.getInstance().kind == 0) {
                        this.scene.player.setAttribute(25, RoleSession.getInstance().valueT);
                        break;
                    }

                    if (GameData.getInstance().kind == 1) {
                        MessagePanel.getInstance().addMessage(GameData.getInstance().tradeText);
                        break;
                    }

                    PurchaseAlert.getInstance().show(GameData.getInstance().tradeText);
                    break;
                case 61330:
                    TalkDialog.getInstance().open();
                    return;
                case 61331:
                    TowerPanel.getInstance().open();
                    return;
                case 61411:
                    // No action of its own: the break sends control only to the DialogController
                    // tail.
                    break;
                case 61412:
                    TaskPanel3.getInstance().show();
                    return;
                case 61701:
                    // The NPC shop's goods (WorldRequests.entries) open the shop.
                    ShopPanel.getInstance().load();
                    ShopPanel.getInstance().loadItems();
                    return;
                case 61702:
                    // Codes 0 and 3 pass the records to HotkeyPanel and ItemPanel. Codes 2 and 5
                    // close the mail view, or else the rank view, and update storage.
                    switch (WorldRequests.getInstance().resultCode) {
                        case 0:
                        case 3:
                            if (HotkeyPanel.visible) {
                                HotkeyPanel.getInstance().setItems(WorldRequests.getInstance().records);
                            }

                            // ItemPanel receives the records while any of these four views is
                            // open, even when ItemPanel itself is hidden.
                            if (ItemPanel.visible || RoleInfoPanel2.active || EnhanceView.visible || MailView.visible) {
                                ItemPanel.getInstance().setItems(WorldRequests.getInstance().records);
                            }
                            break;
                        case 2:
                        case 5:
                            // Only one of the two role views is closed, and RoleInfoPanel2 takes
                            // precedence when both are active.
                            if (RoleInfoPanel2.active) {
                                RoleInfoPanel2.getInstance().close();
                            } else if (RoleInfoView.active) {
                                RoleInfoView.getInstance().close();
                            }

                            if (RoleSlotPanel.visible) {
                                RoleSlotPanel.getInstance().setItems(WorldRequests.getInstance().records);
                            }
                            break;
                        default:
                            break;
                    }

                    // tickCounter is set to 1 for every resultCode, including codes the switch
                    // ignores; 62302 sets it the same way.
                    this.scene.tickCounter = 1;
                    return;
                case 61703:
                    // The message is shown before the result is checked, so it appears on failure
                    // and on success. On resultCode 0 the player's attributes 24 and 25 are
                    // updated, and an open item panel requests its current tab again.
                    AlertDialog2.getInstance().showMessage((byte) 0, "提示", WorldRequests.getInstance().message);
                    if (WorldRequests.getInstance().resultCode == 0) {
                        this.scene.player.setAttribute(24, WorldRequests.getInstance().index);
                        this.scene.player.setAttribute(25, WorldRequests.getInstance().count);
                        if (ItemPanel.visible) {
                            ItemPanel.getInstance().sendTabSelect();
                            return;
                        }
                    }

                    return;
                case 61704:
                    // attackSent is cleared on every 61704 reply before any branch, so a failing
                    // result resets it too.
                    this.scene.getEffects().attackSent = false;
                    // Code 2 only reloads an avatar's part files (its look) and clears the message.
                    // It shows no dialog.
                    if (WorldRequests.getInstance().resultCode == 2) {
                        // message has the form "name#parts"
                        String[] parts = WorldRequests.getInstance().message.split("#");
                        // split takes "#" as a regex, which matches the literal character. A
                        // message without "#", such as "abc", splits into one part and loads
                        // nothing, but the message is still cleared below.
                        if (parts.length > 1) {
                            String name = parts[0];
                            SpriteActor actor = SceneManager.getInstance().findSpriteByName(name);
                            // Only avatar sprites take part files; other actor types are left
                            // unchanged.
                            if (actor != null && actor instanceof AvatarSprite) {
                                ((AvatarSprite) actor).loadFrames(parts[1]);
                            }
                        }

                        WorldRequests.getInstance().message = "";
                        return;
                    }

                    // Any resultCode other than 0 and 2 skips straight to the alert below.
                    if (WorldRequests.getInstance().resultCode == 0) {
                        if (ItemPanel.visible) {
                            ItemPanel.getInstance().sendTabSelect();
                        }
                        // A used skill or item starts the cooldown the reply names.
                        this.scene.updateCooldowns();

                        // Kinds 0 and 3 reload the look and then return early, so they neither show the
                        // message nor clear it.
                        switch (WorldRequests.getInstance().kindCode) {
                            case 0:
                            case 3: {
                                String[] parts = WorldRequests.getInstance().message.split("#");
                                if (parts.length > 1) {
                                    String name = parts[0];
                                    SpriteActor actor = SceneManager.getInstance().findSpriteByName(name);
                                    if (actor instanceof AvatarSprite) {
                                        // If the avatar is the local player (names compared
                                        // ignoring case), the parts are also stored in the saved
                                        // record that the next map entry builds the player from.
                                        if (actor.name.equalsIgnoreCase(GameScene.getInstance().player.name)) {
                                            RoleSession.getInstance().pendingMove.sprite = parts[1];
                                        }

                                        ((AvatarSprite) actor).loadFrames(parts[1]);
                                        this.scene.updateSyncState();
                                    }
                                }

                                // These two steps run for kinds 0 and 3 even when the message had
                                // no "#" or named no avatar.
                                WorldRequests.getInstance().sendStatePair((byte) 2, (byte) 0);
                                this.scene.applyStatChanges(WorldRequests.getInstance().players);
                                return;
                            }
                            // Kinds 1 and 13 apply the reply's attribute changes through
                            // applyEffects and then, like other kinds, show and clear the message.
                            case 1:
                            case 13:
                                this.applyEffects();
                                break;
                            default:
                                break;
                        }
                    }

                    AlertDialog2.getInstance().showMessage((byte) 0, "提示", WorldRequests.getInstance().message);
                    WorldRequests.getInstance().message = "";
                    return;
                case 61705:
                    // Only resultCode 1 while WorldMapPanel is visible shows the message; every
                    // other 61705 reply is ignored.
                    if (WorldMapPanel.visible && WorldRequests.getInstance().resultCode == 1) {
                        AlertDialog2.getInstance().showMessage((byte) 0, "提示", WorldRequests.getInstance().message);
                    }

                    return;
                case 61708:
                    ItemInfoPanel.getInstance().setItem(WorldRequests.getInstance().prop);
                    return;
                case 61709:
                    AlertDialog2.getInstance().showMessage((byte) 0, "提示", WorldRequests.getInstance().message);
                    if (ItemPanel.visible && WorldRequests.getInstance().resultCode == 0) {
                        ItemPanel.getInstance().sendTabSelect();
                    }

                    return;
                case 61714:
                    // The int total is narrowed to a byte, so values outside -128 to 127 wrap: 200
                    // becomes -56.
                    this.scene.setFlagByName(WorldRequests.getInstance().nameF, (byte) WorldRequests.getInstance().total);
                    return;
                case 61715:
                    ExchangeScreen.getInstance().open(WorldRequests.getInstance().groups, WorldRequests.getInstance().token, WorldRequests.getInstance().unit, WorldRequests.getInstance().vip, WorldRequests.getInstance().kind, WorldRequests.getInstance().lane);
                    return;
                case 61716:
                    // While EnhanceView is visible, any code but 2 refreshes it, shows the code
                    // and returns, so no alert appears and no effects are applied. Code 2 hides
                    // its waiting state and goes on to the alert. When the view is closed, every
                    // code reaches the alert.
                    if (EnhanceView.visible) {
                        if (WorldRequests.getInstance().resultCode != 2) {
                            EnhanceView.getInstance().refreshView();
                            EnhanceView.getInstance().showResult(WorldRequests.getInstance().resultCode);
                            return;
                        }

                        EnhanceView.getInstance().hideWaiting();
                    }

                    AlertDialog2.getInstance().showMessage((byte) 0, "提示", WorldRequests.getInstance().text);
                    // Effects need a code other than 2 and a non-null list. With the view open
                    // such codes have already returned above, so this loop runs only when
                    // EnhanceView is closed.
                    if (WorldRequests.getInstance().resultCode != 2 && WorldRequests.getInstance().players != null) {
                        for (int i = 0; i < WorldRequests.getInstance().players.length; i++) {
                            this.scene.player.applyEffect(WorldRequests.getInstance().players[i]);
                        }
                    }

                    return;
                case 61751:
                    switch (WorldRequests.getInstance().resultCode) {
                        case 0:
                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", "交易请求成功发出");
                            return;
                        default:
                            return;
                    }
                case 61752: {
                    // The requester is found by a sprite name equal to WorldRequests.level written
                    // as a decimal string, so level 1042 looks up the sprite named "1042". With no
                    // such sprite the request shows nothing.
                    SpriteActor requester = SceneManager.getInstance().findSpriteByName(String.valueOf(WorldRequests.getInstance().level));
                    if (requester != null) {
                        // A two-button choice built from the requester's title, with choice id 52
                        // passed along to AlertDialog2.
                        AlertDialog2.getInstance().showChoice((byte) 2, "提示", requester.title + "请求与您交易", new String[]{"确定", "取消"}, 52);
                    }
                    return;
                }
                case 61753:
                    switch (WorldRequests.getInstance().resultCode) {
                        case 0: {
                            // The trade panel opens only for a sprite that is an AvatarSprite; a
                            // missing or other sprite leaves it closed without any message.
                            SpriteActor actor = SceneManager.getInstance().findSpriteByName(String.valueOf(WorldRequests.getInstance().level));
                            if (actor != null && actor instanceof AvatarSprite) {
                                TradePanel.getInstance().open((AvatarSprite) actor);
                            }

                            return;
                        }
                        case 1:
                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", WorldRequests.getInstance().message);
                            return;
                        default:
                            return;
                    }
                case 61755:
                    switch (WorldRequests.getInstance().resultCode) {
                        case 0:
                            TradePanel.getInstance().setPartnerItems(WorldRequests.getInstance().version, WorldRequests.getInstance().records);
                            return;
                        default:
                            return;
                    }
                case 61756:
                    // Code 1 resets the trade and leaves the panel open, codes 2 and 3 close it,
                    // and code 0 only reports. The alert texts are fixed: submitted, bag full,
                    // trade succeeded and trade failed.
                    switch (WorldRequests.getInstance().resultCode) {
                        case 0:
                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", "提交成功");
                            return;
                        case 1:
                            TradePanel.getInstance().reset();
                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", "背包已满");
                            return;
                        case 2:
                            TradePanel.getInstance().close();
                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", "交易成功");
                            return;
                        case 3:
                            TradePanel.getInstance().close();
                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", "交易失败");
                            return;
                        default:
                            return;
                    }
                case 61757:
                    // Code 0 closes the panel and reports that the other side cancelled; code 1
                    // only resets the panel's state without a message.
                    switch (WorldRequests.getInstance().resultCode) {
                        case 0:
                            TradePanel.getInstance().close();
                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", "对方取消交易");
                            return;
                        case 1:
                            TradePanel.getInstance().resetState();
                            return;
                        default:
                            return;
                    }
                case 61760:
                    // Mode 0 fills the craft panel and mode 1 clears it, each only while it is
                    // visible. Mode 1 always shows partyName, even with the panel closed.
                    switch (WorldRequests.getInstance().mode) {
                        case 0:
                            if (CraftPanel.visible) {
                                CraftPanel.getInstance().setTarget(WorldRequests.getInstance().owner, WorldRequests.getInstance().slots);
                            }

                            return;
                        case 1:
                            if (CraftPanel.visible) {
                                CraftPanel.getInstance().clear();
                            }

                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", WorldRequests.getInstance().partyName);
                            return;
                        default:
                            return;
                    }
                case 61762:
                    // For tier 0 the value passed to showResult is the tier itself, 0. Any nonzero
                    // tier shows yTag instead and leaves the view alone.
                    if (WorldRequests.getInstance().tier == 0) {
                        if (EnhanceView.visible) {
                            EnhanceView.getInstance().refreshView();
                            EnhanceView.getInstance().showResult(WorldRequests.getInstance().tier);
                        }

                        return;
                    }

                    AlertDialog2.getInstance().showMessage((byte) 0, "提示", WorldRequests.getInstance().yTag);
                    return;
                case 61763:
                    // aux 0 lays out the first active view only, RoleInfoPanel2 before
                    // RoleInfoView; a nonzero aux shows abName.
                    if (WorldRequests.getInstance().aux == 0) {
                        if (RoleInfoPanel2.active) {
                            RoleInfoPanel2.getInstance().layoutPopup();
                            return;
                        }

                        if (RoleInfoView.active) {
                            RoleInfoView.getInstance().layoutDetail();
                        }

                        return;
                    }

                    AlertDialog2.getInstance().showMessage((byte) 0, "提示", WorldRequests.getInstance().abName);
                    return;
                case 61764:
                    if (WorldRequests.getInstance().zone == 1) {
                        AlertDialog2.getInstance().showMessage((byte) 0, "提示", WorldRequests.getInstance().abName);
                    }

                    return;
                case 61765:
                    if (EnhanceView.visible) {
                        EnhanceView.getInstance().updateAttrs(WorldRequests.getInstance().dir, WorldRequests.getInstance().edge, WorldRequests.getInstance().actors);
                    }

                    return;
                case 61766:
                    // Stance 0 passes the flag, name and value to the first open view among
                    // ItemInfoPanel, RoleInfoPanel2 and RoleInfoView, in that order. Stance 1
                    // shows itemText.
                    switch (WorldRequests.getInstance().stance) {
                        case 0:
                            if (ItemInfoPanel.visible) {
                                ItemInfoPanel.getInstance().markMatch(WorldRequests.getInstance().itemFlag, WorldRequests.getInstance().itemName, WorldRequests.getInstance().itemValue);
                                return;
                            }

                            if (RoleInfoPanel2.active) {
                                RoleInfoPanel2.getInstance().setValueIfMatch(WorldRequests.getInstance().itemFlag, WorldRequests.getInstance().itemName, WorldRequests.getInstance().itemValue);
                                return;
                            }

                            if (RoleInfoView.active) {
                                RoleInfoView.getInstance().setRating(WorldRequests.getInstance().itemFlag, WorldRequests.getInstance().itemName, WorldRequests.getInstance().itemValue);
                            }

                            return;
                        case 1:
                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", WorldRequests.getInstance().itemText);
                            return;
                        default:
                            return;
                    }
                case 61767:
                    // Any resultCode but -1 counts as success here: attribute 24 takes the reply's
                    // index and an open item panel refreshes. The message shows in both cases.
                    if (WorldRequests.getInstance().resultCode != -1) {
                        this.scene.player.setAttribute(24, WorldRequests.getInstance().index);
                        if (ItemPanel.visible) {
                            ItemPanel.getInstance().sendTabSelect();
                        }
                    }

                    AlertDialog2.getInstance().showMessage((byte) 0, "提示", WorldRequests.getInstance().message);
                    return;
                case 61771:
                    // Route 0 copies spawns into attribute 24 and traps into attribute 25, the
                    // same pair that 61774 writes. mapToken is shown for every route.
                    if (MapRequests.getInstance().route == 0) {
                        this.scene.player.setAttribute(24, MapRequests.getInstance().spawns);
                        this.scene.player.setAttribute(25, MapRequests.getInstance().traps);
                    }

                    AlertDialog2.getInstance().showMessage((byte) 0, "提示", MapRequests.getInstance().mapToken);
                    return;
                case 61772:
                    // The MailView replies from here to 61776 are ignored while MailView is
                    // closed. Here route 0 fills the list from posY, layer and exits, and any
                    // other route reports a wrong page number. The waiting state is hidden either
                    // way.
                    if (MailView.visible) {
                        if (MapRequests.getInstance().route == 0) {
                            MailView.getInstance().setMailList(MapRequests.getInstance().posY, MapRequests.getInstance().layer, MapRequests.getInstance().exits);
                        } else {
                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", "页数不正确");
                        }

                        MailView.getInstance().hideWaiting();
                    }

                    return;
                case 61773:
                    if (MailView.visible) {
                        MailView.getInstance().openView(MapRequests.getInstance().mapName, MapRequests.getInstance().label, MapRequests.getInstance().tag, MapRequests.getInstance().width, MapRequests.getInstance().height, MapRequests.getInstance().npcs, MapRequests.getInstance().monsters, MapRequests.getInstance().gates);
                    }

                    return;
                case 61774:
                    if (MailView.visible) {
                        // On route 0 the attributes change and the open item is marked read; the
                        // message and hideWaiting follow for every route.
                        if (MapRequests.getInstance().route == 0) {
                            this.scene.player.setAttribute(24, MapRequests.getInstance().spawns);
                            this.scene.player.setAttribute(25, MapRequests.getInstance().traps);
                            MailView.getInstance().markRead();
                        }

                        AlertDialog2.getInstance().showMessage((byte) 0, "提示", MapRequests.getInstance().mapToken);
                        MailView.getInstance().hideWaiting();
                    }

                    return;
                case 61775:
                case 61776:
                    if (MailView.visible) {
                        AlertDialog2.getInstance().showMessage((byte) 0, "提示", MapRequests.getInstance().mapToken);
                        // Route 0 refreshes the list and returns without calling hideWaiting here;
                        // other routes hide the waiting state instead.
                        if (MapRequests.getInstance().route == 0) {
                            MailView.getInstance().refreshList();
                            return;
                        }

                        MailView.getInstance().hideWaiting();
                    }

                    return;
                case 62001:
                    // Ignored while EnhanceView is closed. Code 0 hands nine fields to
                    // showStrengthenResult without an alert; code 1 clears every slot and shows
                    // text.
                    if (EnhanceView.visible) {
                        switch (WorldRequests.getInstance().resultCode) {
                            case 0:
                                EnhanceView.getInstance().showStrengthenResult(WorldRequests.getInstance().strengthenId, WorldRequests.getInstance().version, WorldRequests.getInstance().strengthenLevel, WorldRequests.getInstance().alignment, WorldRequests.getInstance().mapId, WorldRequests.getInstance().faction, WorldRequests.getInstance().mapName, WorldRequests.getInstance().guards, WorldRequests.getInstance().escorts);
                                return;
                            case 1:
                                EnhanceView.getInstance().clearAllSlots();
                                AlertDialog2.getInstance().showMessage((byte) 0, "提示", WorldRequests.getInstance().text);
                                return;
                            default:
                                return;
                        }
                    }

                    return;
                case 62002:
                    // Codes 0 and 1 take the same path: refresh, then showResult with the code.
                    // Code -1 shows text whether or not the view is open.
                    switch (WorldRequests.getInstance().resultCode) {
                        case -1:
                            if (EnhanceView.visible) {
                                EnhanceView.getInstance().hideWaiting();
                            }

                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", WorldRequests.getInstance().text);
                            return;
                        case 0:
                            if (EnhanceView.visible) {
                                EnhanceView.getInstance().refreshView();
                                EnhanceView.getInstance().showResult(WorldRequests.getInstance().resultCode);
                            }

                            return;
                        case 1:
                            if (EnhanceView.visible) {
                                EnhanceView.getInstance().refreshView();
                                EnhanceView.getInstance().showResult(WorldRequests.getInstance().resultCode);
                            }

                            return;
                        default:
                            return;
                    }
                case 62003:
                    // Calls sendRequest without checking EnhanceView.visible, unlike the other
                    // enhance replies.
                    EnhanceView.getInstance().sendRequest();
                    return;
                case 62011:
                    // Ignored while EnhanceView is closed. For any code, the waiting state is
                    // hidden and text is shown after the code-specific step: code 0 shows the
                    // result fields and code 1 clears all slots.
                    if (EnhanceView.visible) {
                        switch (WorldRequests.getInstance().resultCode) {
                            case 0:
                                EnhanceView.getInstance().showDisassembleResult(WorldRequests.getInstance().version, WorldRequests.getInstance().alignment, WorldRequests.getInstance().mapId, WorldRequests.getInstance().faction, WorldRequests.getInstance().rewards, WorldRequests.getInstance().reward);
                                break;
                            case 1:
                                EnhanceView.getInstance().clearAllSlots();
                                break;
                            default:
                                break;
                        }

                        EnhanceView.getInstance().hideWaiting();
                        AlertDialog2.getInstance().showMessage((byte) 0, "提示", WorldRequests.getInstance().text);
                    }

                    return;
                case 62012:
                    // Code -1 hides the waiting state and clears the slots. Code 0 refreshes,
                    // shows the result and sets attribute 24 from version, and code 1 shows the
                    // result without a refresh. The attribute update in code 0 runs even when the
                    // view is closed.
                    switch (WorldRequests.getInstance().resultCode) {
                        case -1:
                            if (EnhanceView.visible) {
                                EnhanceView.getInstance().hideWaiting();
                                EnhanceView.getInstance().clearAllSlots();
                            }

                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", WorldRequests.getInstance().text);
                            return;
                        case 0:
                            if (EnhanceView.visible) {
                                EnhanceView.getInstance().refreshView();
                                EnhanceView.getInstance().showResult(WorldRequests.getInstance().resultCode);
                            }

                            if (WorldRequests.getInstance().resultCode == 0) {
                                this.scene.player.setAttribute(24, WorldRequests.getInstance().version);
                            }

                            return;
                        case 1:
                            if (EnhanceView.visible) {
                                EnhanceView.getInstance().showResult(WorldRequests.getInstance().resultCode);
                            }

                            return;
                        default:
                            return;
                    }
                case 62301:
                    // A two-button choice titled as a guild invitation. Its body text is
                    // ServerRequests.password, the buttons are join and refuse, and the choice id
                    // is 9.
                    AlertDialog2.getInstance().showChoice((byte) 2, "帮派邀请", ServerRequests.getInstance().password, new String[]{"加入", "拒绝"}, 9);
                    return;
                case 62302:
                    GuildPanel2.getInstance().open();
                    // The guild panel opens, tickCounter is set to 1 as in 61702, and the guild
                    // info panel loads its data, in that order.
                    this.scene.tickCounter = 1;
                    GuildInfoPanel.getInstance().loadData();
                    return;
                case 62303:
                    // 62303 to 62308 each open or refresh one guild panel and show no alert.
                    GuildPanel2.getInstance().refreshSelectedTab();
                    return;
                case 62304:
                    GuildPanel.getInstance().reloadMembers();
                    return;
                case 62305:
                    GuildPanel3.getInstance().open();
                    return;
                case 62306:
                    GuildApplyPanel.getInstance().refreshList();
                    return;
                case 62307:
                    GuildSignupPanel.getInstance().show();
                    return;
                case 62308:
                    GuildCreatePanel.getInstance().open();
                    return;
                case 62401:
                    RankPanel.getInstance().show();
                    return;
                case 62402:
                    // codeText and codeArg must hold decimal integers: parseInt throws
                    // NumberFormatException otherwise, and onResult has no catch. Codes 11 and
                    // above go to applySetting with codeArg as text. Lower codes are saved under
                    // the player's name and then set on the settings page, so codeText "3" with
                    // codeArg "1" saves flag 3 as 1 and sets option 3 to 1.
                    if (Integer.parseInt(GameData.getInstance().codeText) >= 11) {
                        SettingsPage.getInstance().applySetting(Integer.parseInt(GameData.getInstance().codeText), GameData.getInstance().codeArg);
                        return;
                    }

                    RoleSession.getInstance().saveSystemFlag(this.scene.player.name, Integer.parseInt(GameData.getInstance().codeText), Integer.parseInt(GameData.getInstance().codeArg));
                    SettingsPage.getInstance().setOptionValue(Integer.parseInt(GameData.getInstance().codeText), Integer.parseInt(GameData.getInstance().codeArg));
                    return;
                case 62501:
                    // Both conditions must hold to show prompts, so tradeState 0 with a null
                    // bagItems falls through to the alert. Only entries of type 1 open a join
                    // prompt, one per entry; other types are skipped.
                    if (GameData.getInstance().tradeState == 0 && GameData.getInstance().bagItems != null) {
                        for (int i = 0; i < GameData.getInstance().bagItems.length; i++) {
                            switch (GameData.getInstance().bagItems[i].type) {
                                case 1:
                                    PromptDialog.getInstance().showJoinPrompt(GameData.getInstance().bagItems[i]);
                                    break;
                                default:
                                    break;
                            }
                        }

                        return;
                    }

                    AlertDialog2.getInstance().showMessage((byte) 0, "提示", GameData.getInstance().tradeText);
                    return;
                case 62502:
                    // State 0 updates ActivityPanel only if it is already visible, passing
                    // tradeText and the four info fields. Any other state closes a visible panel
                    // and shows tradeText.
                    if (GameData.getInstance().tradeState == 0) {
                        if (ActivityPanel.visible) {
                            ActivityPanel.getInstance().show(GameData.getInstance().tradeText, GameData.getInstance().infoA, GameData.getInstance().infoB, GameData.getInstance().infoC, GameData.getInstance().infoD);
                        }

                        return;
                    }

                    if (ActivityPanel.visible) {
                        ActivityPanel.getInstance().close();
                    }

                    AlertDialog2.getInstance().showMessage((byte) 0, "提示", GameData.getInstance().tradeText);
                    return;
                case 62503:
                    // mailState 0 opens the activation dialog with mailY, mailX and mailZ in that
                    // argument order; other states show mailText.
                    if (GameData.getInstance().mailState == 0) {
                        ActivationDialog.getInstance().show(GameData.getInstance().mailY, GameData.getInstance().mailX, GameData.getInstance().mailZ);
                        return;
                    }

                    AlertDialog2.getInstance().showMessage((byte) 0, "提示", GameData.getInstance().mailText);
                    return;
                case 62505:
                    // storeState 0 opens the channel menu with the team leader and members; other
                    // states show storeText instead.
                    if (GameData.getInstance().storeState == 0) {
                        ChannelMenu.getInstance().show(GameData.getInstance().teamLeader, GameData.getInstance().members);
                        return;
                    }

                    AlertDialog2.getInstance().showMessage((byte) 0, "提示", GameData.getInstance().storeText);
                    return;
                case 62506:
                    // The text shows first; on storeState 0, storeList is applied to the player
                    // just as 61319 applies statList.
                    AlertDialog2.getInstance().showMessage((byte) 0, "提示", GameData.getInstance().storeText);
                    if (GameData.getInstance().storeState == 0) {
                        this.scene.applyObjectUpdates(this.scene.player, GameData.getInstance().storeList);
                    }

                    return;
                case 62601:
                    break rechargeResult;
                case 63001:
                    // The message, the clearing of the sell view's item for the given state and
                    // the update of attribute 24 from level all run whatever state holds.
                    AlertDialog2.getInstance().showMessage((byte) 0, "提示", PacketSender.getInstance().text);
                    AuctionSellView.getInstance().clearItem(PacketSender.getInstance().state);
                    this.scene.player.setAttribute(24, PacketSender.getInstance().level);
                    return;
                case 63002:
                    if (AuctionPanel.open) {
                        // The trade result is passed on only while the auction panel is open;
                        // otherwise the reply is dropped.
                        AuctionPanel.getInstance().onTradeResult(PacketSender.getInstance().state, PacketSender.getInstance().target);
                    }

                    return;
                case 63003:
                    // The listing goes to AuctionPanel when it is open, or else to ConsignmentView
                    // when that is running, never to both. State 1 also shows the text; the
                    // listing is applied for every state.
                    if (AuctionPanel.open) {
                        AuctionPanel.getInstance().setItems(PacketSender.getInstance().items, PacketSender.getInstance().mapX, PacketSender.getInstance().mapY);
                    } else if (ConsignmentView.running) {
                        ConsignmentView.getInstance().open(PacketSender.getInstance().items, PacketSender.getInstance().mapX, PacketSender.getInstance().mapY);
                    }

                    switch (PacketSender.getInstance().state) {
                        case 1:
                            AlertDialog2.getInstance().showMessage((byte) 0, "提示", PacketSender.getInstance().text);
                            return;
                        default:
                            return;
                    }
                case 63006:
                    if (PacketSender.getInstance().state == 0) {
                        // The menu panel reloads only for state 0; other states are ignored
                        // without a message.
                        MenuPanel.getInstance().load();
                    }

                    return;
                case 63101:
                    ChargeManager.getInstance().reload();
                    return;
                case 71208:
                    this.onLevelUp();
                    return;
                case 71211:
                    // Loads the lines like the success path of 61210, but without the resultCode
                    // check, the alert or the HotkeyPanel release.
                    this.scene.load(WorldRequests.getInstance().lines);
                    return;
                case 71212:
                    // actionType 0 selects and 1 deactivates the object whose id is targetNpc;
                    // other types only show the text.
                    switch (GameData.getInstance().actionType) {
                        case 0:
                            this.scene.selectObjectById(GameData.getInstance().targetNpc);
                            break;
                        case 1:
                            this.scene.deactivateObjectById(GameData.getInstance().targetNpc);
                            break;
                        default:
                            break;
                    }

                    if (GameData.getInstance().infoText != null && GameData.getInstance().infoText.length() > 0) {
                        AlertDialog2.getInstance().showMessage((byte) 0, "提示", GameData.getInstance().infoText);
                    }

                    return;
                case 71213:
                    // Sets idleSent, which onEnter clears on each entry, then opens a one-button
                    // choice with id 8.
                    GameData.getInstance().idleSent = true;
                    AlertDialog2.getInstance().showChoice((byte) 1, "提示", GameData.getInstance().infoText, new String[]{"确定"}, 8);
                    return;
                case 71217: {
                    // Retitles the avatar whose name is targetId as a decimal string; 61217 mode 0
                    // does the same for the local player.
                    SpriteActor actor = SceneManager.getInstance().findSpriteByName(String.valueOf(RoleSession.getInstance().targetId));
                    if (actor != null && actor instanceof AvatarSprite) {
                        ((AvatarSprite) actor).setName2(RoleSession.getInstance().textL);
                    }

                    return;
                }
                // 71302, 71307, 71308, 71312, 71313 and 71317 each call one scene method, passing
                // it no arguments.
                case 71302:
                    this.scene.applyObjectStates();
                    return;
                case 71303: {
                    SpriteActor actor = SceneManager.getInstance().findSpriteByName(String.valueOf(GameData.getInstance().roleId));
                    // roleState 0 adds a player sprite named by roleId, but only when no sprite of
                    // that name exists, so a repeated add leaves the existing sprite unchanged.
                    // roleState 1 removes the named sprite when it is a Fighter.
                    switch (GameData.getInstance().roleState) {
                        case 0:
                            if (actor == null) {
                                // The new avatar takes its position and layer from roleStats, the
                                // literal "checter" as its sixth argument, and title and job from
                                // GameData.
                                AvatarSprite avatar = new AvatarSprite(String.valueOf(GameData.getInstance().roleId), GameData.getInstance().roleName, GameData.getInstance().roleStats.offsetX, GameData.getInstance().roleStats.offsetY, GameData.getInstance().roleStats.layer, "checter", GameData.getInstance().roleTitle, GameData.getInstance().roleJob);
                                avatar.index = GameData.getInstance().roleVip;
                                avatar.setAttribute(4, GameData.getInstance().roleExp);
                                avatar.setAttribute(5, GameData.getInstance().roleMaxExp);
                                avatar.setAttribute(6, GameData.getInstance().roleGold);
                                avatar.setAttribute(7, GameData.getInstance().roleIngot);
                                avatar.setAttribute(23, GameData.getInstance().roleLevel);
                                avatar.setAttribute(34, GameData.getInstance().rolePower);
                                avatar.setName2(GameData.getInstance().roleGuild);
                                // Units are added in three groups, each tagged by the byte passed
                                // with it: 0 for heroes, 1 for summons and 2 for pets. A null
                                // group is skipped.
                                if (GameData.getInstance().heroes != null) {
                                    for (int i = 0; i < GameData.getInstance().heroes.length; i++) {
                                        avatar.applyUnitData(GameData.getInstance().heroes[i], (byte) 0);
                                    }
                                }

                                if (GameData.getInstance().summons != null) {
                                    for (int i = 0; i < GameData.getInstance().summons.length; i++) {
                                        avatar.applyUnitData(GameData.getInstance().summons[i], (byte) 1);
                                    }
                                }

                                if (GameData.getInstance().pets != null) {
                                    for (int i = 0; i < GameData.getInstance().pets.length; i++) {
                                        avatar.applyUnitData(GameData.getInstance().pets[i], (byte) 2);
                                    }
                                }

                                avatar.setEffects(GameData.getInstance().effects);
                                // rolePower feeds both attribute 34 and hitCount.
                                avatar.hitCount = GameData.getInstance().rolePower;
                                // The highlight is set only when startLevel is 1 and the avatar is
                                // not always visible.
                                if (GameConstants.startLevel == 1 && !avatar.isAlwaysVisible()) {
                                    avatar.setHighlighted(true);
                                }

                                SceneManager.getInstance().addSprite((SpriteActor) avatar);
                            }

                            return;
                        case 1:
                            if (actor != null && actor instanceof Fighter) {
                                // The sprite count is logged before and after removal, so each
                                // removal appears in the debug log as a pair of counts around the
                                // removed title.
                                DebugLog.logMessage("当前地图玩家数量--->" + SceneManager.getInstance().countUserSprites());
                                DebugLog.logMessage("删除--->" + actor.getTitle());
                                this.scene.removeAndDestroy((Fighter) actor);
                                DebugLog.logMessage("剩余玩家数量--->" + SceneManager.getInstance().countUserSprites());
                            }

                            return;
                        default:
                            return;
                    }
                }
                case 71307:
                    this.scene.applyPendingAction();
                    return;
                case 71308:
                    this.scene.applyNpcUpdate();
                    return;
                case 71312:
                    this.scene.applyNpcStats();
                    return;
                case 71313:
                    this.scene.refreshNpcFlags();
                    return;
                case 71315:
                    if (GameData.getInstance().duelState == 0) {
                        // duelState 0 opens one choice per request for the first duelCount
                        // entries, so duelCount must not exceed the length of duelRequests. Each
                        // choice uses id 5.
                        for (int i = 0; i < GameData.getInstance().duelCount; i++) {
                            AlertDialog2.getInstance().showChoice((byte) 2, "切磋", GameData.getInstance().duelRequests[i].label, new String[]{"同意", "取消"}, 5);
                        }
                    }

                    return;
                case 71316:
                    // -1 does nothing, 2 plays an effect on the player built from the five
                    // attributes, and any other state clears the popup panel.
                    if (GameData.getInstance().duelState != -1) {
                        if (GameData.getInstance().duelState == 2) {
                            this.scene.player.playEffect(GameData.getInstance().attrA, GameData.getInstance().attrB, GameData.getInstance().attrC, GameData.getInstance().attrD, GameData.getInstance().attrE, (byte) 0, 0);
                            return;
                        }

                        PopupPanel.getInstance().clear();
                    }

                    return;
                case 71317:
                    this.scene.applyBuffs();
                    return;
                case 71718:
                    // moveState 0 passes moveX and moveY to the scene; any other state shows
                    // moveText.
                    if (GameData.getInstance().moveState == 0) {
                        this.scene.setNpcItems(GameData.getInstance().moveX, GameData.getInstance().moveY);
                        return;
                    }

                    AlertDialog2.getInstance().showMessage((byte) 0, "提示", GameData.getInstance().moveText);
                    return;
                default:
                    return;
            }

            // Tail reached only by 61324 and 61411. Requests the task list again when the task
            // panel is open and the talk result has type 0, flag 0.
            if (TaskPanel3.visible && DialogController.getInstance().resultType == 0 && DialogController.getInstance().resultFlag == 0) {
                DialogController.getInstance().sendFlag((byte) 0);
            }

            // Each NPC title of the talk reply sets the quest badge of the NPCs with that name; the
            // labels and the minimap read the badge when they draw.
            if (DialogController.getInstance().titles != null) {
                for (int i = 0; i < DialogController.getInstance().titles.length; i++) {
                    this.scene.setFlagByName(DialogController.getInstance().titles[i].name, DialogController.getInstance().titles[i].grade);
                }
            }

            return;
        }

        // Recharge tail, reached only by 62601 through break rechargeResult. Code 0
        // fills the mall page (ShopPanel2, which asked with 2601); any other code shows the message.
        if (WorldRequests.getInstance().resultCode == 0) {
            ShopPanel2.getInstance().setItems(WorldRequests.getInstance().goods, WorldRequests.getInstance().kind, WorldRequests.getInstance().lane);
        } else {
            AlertDialog2.getInstance().showMessage((byte) 0, "提示", WorldRequests.getInstance().message);
        }

    }

    /**
     * Paints one frame. While isSavingEnabled is set, only the popup panel and the action screen
     * are drawn. Otherwise the scene, the coordinate line, the HUD and each visible panel are
     * painted in the order below, later panels over earlier ones. The touch order in handleTouch
     * is kept separately, so a new panel needs a place in both methods. An exception is printed
     * and ends the rest of the frame, including the popup and action screen.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        try {
            if (!GameConstants.isSavingEnabled) {
                this.scene.draw(canvas, paint);
                // scene.draw runs before this check; the check keeps the coordinate text and HUD
                // from reading a missing player.
                if (this.scene == null || this.scene.player == null) {
                    return;
                }

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(-1);
                paint.setTextSize(16.0F);
                // The text is the player title followed by x and y, such as "Hero X:120 Y:48". Its
                // right edge is placed on the screen's right edge, at y 20.
                String position = new StringBuffer().append(this.scene.player.title).append(" X:").append(this.scene.player.getPosX()).append(" Y:").append(this.scene.player.getPosY()).toString();
                DrawHelper.getInstance().drawOutlinedText(position, canvas, paint, (int) (GameConstants.screenWidth - paint.measureText(position)), 20, -256, -16777216);
                this.drawHud(canvas, paint);
                // The shared Paint keeps this text size for the ticker, panels and overlays drawn
                // after it, unless they set their own.
                paint.setTextSize(25.0F);
                MessageTicker.getInstance().draw(canvas, paint);
                MessagePanel.getInstance().draw(canvas, paint);
                MainMenu.getInstance().draw(canvas, paint);
                TaskDialog.getInstance().draw(canvas, paint);
                if (WorldMapPanel2.visible) {
                    WorldMapPanel2.getInstance().draw(canvas, paint);
                }

                if (ChannelMenu.visible) {
                    ChannelMenu.getInstance().draw(canvas, paint);
                }

                if (TowerPanel.visible) {
                    TowerPanel.getInstance().draw(canvas, paint);
                }

                if (TalkBubble.showing) {
                    TalkBubble.getInstance().draw(canvas, paint);
                }

                // The fully qualified name selects the dialog TeamPanel, a different class from
                // the imported elnofen.data2.TeamPanel used as a listener and reset in onExit.
                if (elnofen.dialog.TeamPanel.visible) {
                    elnofen.dialog.TeamPanel.getInstance().draw(canvas, paint);
                }

                if (AnnouncementPanel.active) {
                    AnnouncementPanel.getInstance().draw(canvas, paint);
                }

                if (TaskDialog2.visible) {
                    TaskDialog2.getInstance().draw(canvas, paint);
                }

                if (HotkeyPanel.visible) {
                    HotkeyPanel.getInstance().draw(canvas, paint);
                }

                if (SkillPanel.shown) {
                    SkillPanel.getInstance().draw(canvas, paint);
                }

                if (GuildPanel3.visible) {
                    GuildPanel3.getInstance().draw(canvas, paint);
                }

                if (GuildCreatePanel.active) {
                    GuildCreatePanel.getInstance().draw(canvas, paint);
                }

                if (CreateGuildPanel.visible) {
                    CreateGuildPanel.getInstance().drawCreatePanel(canvas, paint);
                }

                if (GuildPanel2.visible) {
                    GuildPanel2.getInstance().draw(canvas, paint);
                }

                if (GuildSignupPanel.visible) {
                    GuildSignupPanel.getInstance().draw(canvas, paint);
                }

                if (EnhanceView.visible) {
                    EnhanceView.getInstance().draw(canvas, paint);
                }

                if (TeleportPanel.visible) {
                    TeleportPanel.getInstance().draw(canvas, paint);
                }

                if (TaskPanel2.visible) {
                    TaskPanel2.getInstance().draw(canvas, paint);
                }

                if (MailView.visible) {
                    MailView.getInstance().draw(canvas, paint);
                }

                if (RoleInfoPanel2.active) {
                    RoleInfoPanel2.getInstance().draw(canvas, paint);
                }

                if (RelationDialog.visible) {
                    RelationDialog.getInstance().draw(canvas, paint);
                }

                if (MenuPanel.visible) {
                    MenuPanel.getInstance().draw(canvas, paint);
                }

                if (HelpGuide.visible) {
                    HelpGuide.getInstance().draw(canvas, paint);
                }

                if (AuctionPanel.open) {
                    AuctionPanel.getInstance().draw(canvas, paint);
                }

                if (ConsignmentView.running) {
                    ConsignmentView.getInstance().draw(canvas, paint);
                }

                if (AuctionSellView.running) {
                    AuctionSellView.getInstance().draw(canvas, paint);
                }

                if (ExchangeScreen.active) {
                    ExchangeScreen.getInstance().draw(canvas, paint);
                }

                if (TradePanel.visible) {
                    TradePanel.getInstance().draw(canvas, paint);
                }

                if (ActivityPanel.visible) {
                    ActivityPanel.getInstance().draw(canvas, paint);
                }

                if (GatherProgress.visible) {
                    GatherProgress.getInstance().draw(canvas, paint);
                }

                if (ListMenuPanel.visible) {
                    ListMenuPanel.getInstance().draw(canvas, paint);
                }

                if (CraftPanel.visible) {
                    CraftPanel.getInstance().draw(canvas, paint);
                }

                if (SettingsPage.shown) {
                    SettingsPage.getInstance().draw(canvas, paint);
                }

                if (RankPanel.visible) {
                    RankPanel.getInstance().draw(canvas, paint);
                }

                if (RoleInfoView.active) {
                    RoleInfoView.getInstance().draw(canvas, paint);
                }

                if (ChoiceDialog.visible) {
                    ChoiceDialog.getInstance().draw(canvas, paint);
                }

                if (SingleSlotPopup.visible) {
                    SingleSlotPopup.getInstance().draw(canvas, paint);
                }

                if (GridPopup.visible) {
                    GridPopup.getInstance().draw(canvas, paint);
                }

                if (TeamPanel2.visible) {
                    TeamPanel2.getInstance().draw(canvas, paint);
                }

                if (ChatView.active) {
                    ChatView.getInstance().draw(canvas, paint);
                }

                if (FeedbackPanel.visible) {
                    FeedbackPanel.getInstance().draw(canvas, paint);
                }

                if (TalkDialog.visible) {
                    TalkDialog.getInstance().draw(canvas, paint);
                }

                if (TaskPanel3.visible) {
                    TaskPanel3.getInstance().draw(canvas, paint);
                }

                if (MapPanel.visible) {
                    MapPanel.getInstance().draw(canvas, paint);
                }

                if (WorldMapPanel.visible) {
                    WorldMapPanel.getInstance().draw(canvas, paint);
                }

                if (PromptDialog.visible) {
                    PromptDialog.getInstance().draw(canvas, paint);
                }

                if (TalkDialog2.visible) {
                    TalkDialog2.getInstance().draw(canvas, paint);
                }

                if (PurchaseAlert.visible) {
                    PurchaseAlert.getInstance().draw(canvas, paint);
                }

                if (RechargePanel.visible) {
                    RechargePanel.getInstance().draw(canvas, paint);
                }

                if (ShopPanel.active) {
                    ShopPanel.getInstance().draw(canvas, paint);
                }

                if (ActivationDialog.showing) {
                    ActivationDialog.getInstance().draw(canvas, paint);
                }

                if (ShopPanel2.running) {
                    ShopPanel2.getInstance().draw(canvas, paint);
                }

                if (ChargeManager.active) {
                    ChargeManager.getInstance().draw(canvas, paint);
                }

                if (TitleListPanel.visible) {
                    TitleListPanel.getInstance().draw(canvas, paint);
                }

                if (ItemInfoPanel.visible) {
                    ItemInfoPanel.getInstance().draw(canvas, paint);
                }

                if (RenameRoleDialog.shown) {
                    RenameRoleDialog.getInstance().draw(canvas, paint);
                }

                if (AccountInfoDialog.visible) {
                    AccountInfoDialog.getInstance().draw(canvas, paint);
                }

                if (GuidePanel.visible) {
                    GuidePanel.getInstance().draw(canvas, paint);
                }

                if (TaskResultPopup.visible) {
                    TaskResultPopup.getInstance().draw(canvas, paint);
                }

                // Drawn last within the scene branch, above every panel.
                GuideOverlay.draw(canvas, paint);
            }

            // These two are drawn outside the isSavingEnabled check, so they appear in both modes
            // and over everything else.
            PopupPanel.getInstance().draw(canvas, paint);
            ActionScreen.getInstance().draw(canvas, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Delivers each touch to exactly one handler. While TaskResultPopup is visible, this method
     * passes the event to nothing. Otherwise the guide overlay and the scene's top layer may
     * consume it first, then the first visible panel in this chain. With no panel open, it goes to
     * the scene UI, then the main menu, and finally the scene.
     */
    @Override
    public void handleTouch(MotionEvent event) {
        try {
            // The three checks short-circuit left to right. A visible TaskResultPopup stops the
            // event before the guide overlay sees it, and the scene's panel handler runs only when
            // the overlay returned false.
            if (!TaskResultPopup.visible && !GuideOverlay.onTouch(event) && !this.scene.handlePanelTouch(event)) {
                if (ActionScreen.active) {
                    ActionScreen.getInstance().onTouch(event);
                } else if (GuidePanel.visible) {
                    GuidePanel.getInstance().onTouch(event);
                } else if (AccountInfoDialog.visible) {
                    AccountInfoDialog.getInstance().onTouch(event);
                } else if (RenameRoleDialog.shown) {
                    RenameRoleDialog.getInstance().onTouch(event);
                } else if (ItemInfoPanel.visible) {
                    ItemInfoPanel.getInstance().onTouch(event);
                } else if (TitleListPanel.visible) {
                    TitleListPanel.getInstance().onTouch(event);
                } else if (ChargeManager.active) {
                    ChargeManager.getInstance().onTouch(event);
                } else if (RechargePanel.visible) {
                    RechargePanel.getInstance().onTouch(event);
                } else if (ShopPanel.active) {
                    ShopPanel.getInstance().handleTouch(event);
                } else if (ActivationDialog.showing) {
                    ActivationDialog.getInstance().onTouchEvent(event);
                } else if (ShopPanel2.running) {
                    ShopPanel2.getInstance().onTouchEvent(event);
                } else if (TalkDialog2.visible) {
                    TalkDialog2.getInstance().onTouch(event);
                } else if (PurchaseAlert.visible) {
                    PurchaseAlert.getInstance().onTouch(event);
                } else if (PromptDialog.visible) {
                    PromptDialog.getInstance().onTouch(event);
                } else if (WorldMapPanel.visible) {
                    WorldMapPanel.getInstance().onTouch(event);
                } else if (MapPanel.visible) {
                    MapPanel.getInstance().onTouch(event);
                } else if (TaskPanel3.visible) {
                    TaskPanel3.getInstance().onTouch(event);
                } else if (TalkDialog.visible) {
                    TalkDialog.getInstance().onTouch(event);
                } else if (FeedbackPanel.visible) {
                    FeedbackPanel.getInstance().onTouch(event);
                } else if (ChatView.active) {
                    ChatView.getInstance().onTouch(event);
                } else if (TeamPanel2.visible) {
                    TeamPanel2.getInstance().onTouch(event);
                } else if (GridPopup.visible) {
                    GridPopup.getInstance().onTouch(event);
                } else if (SingleSlotPopup.visible) {
                    SingleSlotPopup.getInstance().onTouch(event);
                } else if (ChoiceDialog.visible) {
                    ChoiceDialog.getInstance().onTouch(event);
                } else if (RoleInfoView.active) {
                    RoleInfoView.getInstance().onTouch(event);
                } else if (RankPanel.visible) {
                    RankPanel.getInstance().onTouch(event);
                } else if (SettingsPage.shown) {
                    SettingsPage.getInstance().onTouch(event);
                } else if (CraftPanel.visible) {
                    CraftPanel.getInstance().onTouch(event);
                } else if (ListMenuPanel.visible) {
                    // While ListMenuPanel is visible, touches go to the scene's item handler, not
                    // to a ListMenuPanel method.
                    this.scene.handleItemTouch(event);
                } else if (GatherProgress.visible) {
                    GatherProgress.getInstance().onTouch(event);
                } else if (ActivityPanel.visible) {
                    ActivityPanel.getInstance().onTouch(event);
                } else if (TradePanel.visible) {
                    TradePanel.getInstance().onTouch(event);
                } else if (ExchangeScreen.active) {
                    ExchangeScreen.getInstance().onTouch(event);
                } else if (AuctionSellView.running) {
                    AuctionSellView.getInstance().onTouch(event);
                } else if (ConsignmentView.running) {
                    ConsignmentView.getInstance().onTouch(event);
                } else if (AuctionPanel.open) {
                    AuctionPanel.getInstance().onTouch(event);
                } else if (HelpGuide.visible) {
                    HelpGuide.getInstance().onTouch(event);
                } else if (MenuPanel.visible) {
                    MenuPanel.getInstance().onTouch(event);
                } else if (RelationDialog.visible) {
                    RelationDialog.getInstance().onTouch(event);
                } else if (RoleInfoPanel2.active) {
                    RoleInfoPanel2.getInstance().onTouch(event);
                } else if (MailView.visible) {
                    MailView.getInstance().onTouch(event);
                } else if (TaskPanel2.visible) {
                    TaskPanel2.getInstance().onTouch(event);
                } else if (TeleportPanel.visible) {
                    TeleportPanel.getInstance().onTouch(event);
                } else if (EnhanceView.visible) {
                    EnhanceView.getInstance().onTouch(event);
                } else if (GuildSignupPanel.visible) {
                    GuildSignupPanel.getInstance().onTouch(event);
                } else if (GuildPanel2.visible) {
                    GuildPanel2.getInstance().onTouch(event);
                } else if (CreateGuildPanel.visible) {
                    CreateGuildPanel.getInstance().onTouch(event);
                } else if (GuildCreatePanel.active) {
                    GuildCreatePanel.getInstance().onTouch(event);
                } else if (GuildPanel3.visible) {
                    GuildPanel3.getInstance().onTouch(event);
                } else if (SkillPanel.shown) {
                    SkillPanel.getInstance().onTouchEvent(event);
                } else if (HotkeyPanel.visible) {
                    HotkeyPanel.getInstance().onTouch(event);
                } else if (TaskDialog2.visible) {
                    TaskDialog2.getInstance().onTouch(event);
                } else if (AnnouncementPanel.active) {
                    AnnouncementPanel.getInstance().onTouch(event);
                } else if (elnofen.dialog.TeamPanel.visible) {
                    elnofen.dialog.TeamPanel.getInstance().onTouch(event);
                } else if (TalkBubble.showing) {
                    TalkBubble.getInstance().onTouch(event);
                } else if (TowerPanel.visible) {
                    TowerPanel.getInstance().onTouch(event);
                } else if (ChannelMenu.visible) {
                    ChannelMenu.getInstance().onTouch(event);
                } else if (WorldMapPanel2.visible) {
                    WorldMapPanel2.getInstance().onTouch(event);
                } else if (TaskDialog.visible) {
                    TaskDialog.getInstance().onTouch(event);
                } else if (!this.scene.handleItemTouch(event) && !MainMenu.getInstance().onTouch(event)) {
                    this.scene.onTouch(event);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called by GameView when the screen is left. Frees the screen's resources and resets the
     * shared panels. scene and hudIcons are nulled here, so onEnter must run again before the
     * screen is drawn or updated.
     */
    @Override
    public void onExit() {
        int i = 0;
        try {
            if (this.hudIcons != null) {
                for (; i < this.hudIcons.length; i++) {
                    this.hudIcons[i] = null;
                }

                this.hudIcons = null;
            }

            if (this.scene != null) {
                this.scene.release();
                this.scene = null;
            }

            // Everything from here resets singletons that outlive this instance. A single catch
            // covers the whole list, so one exception skips every reset that follows it.
            TeleportController.getInstance().reset();
            PopupPanel.getInstance().close();
            TeamPanel.getInstance().clearState();
            ChatChannels.getInstance().reset();
            TaskResultPopup.getInstance().hide();
            ChatView.getInstance().release();
            GuildPanel2.getInstance().close();
            MessagePanel.getInstance().release();
            CreateGuildPanel.getInstance().close();
            GuildCreatePanel.getInstance().close();
            GuildPanel3.getInstance().release();
            RenameRoleDialog.getInstance().release();
            BattleResultView.getInstance().release();
            GuidePanel.getInstance().release();
            MapPanel.getInstance().release();
            WorldMapPanel2.getInstance().close();
            elnofen.dialog.TeamPanel.getInstance().release();
            TalkDialog.getInstance().release();
            MainMenu.getInstance().release();
            SettingsPage.getInstance().release();
            RechargePanel.getInstance().hide();
            // ShopPanel and ShopPanel2 are closed only while open; the other panels here are reset
            // without any check.
            if (ShopPanel.active) {
                ShopPanel.getInstance().close();
            }
            if (ShopPanel2.running) {
                ShopPanel2.getInstance().release();
            }
            TalkDialog2.getInstance().release();
            PurchaseAlert.getInstance().hide();
            TaskPanel3.getInstance().release();
            AccountInfoDialog.getInstance().release();
            TalkBubble.getInstance().release();
            TitleListPanel.getInstance().hide();
            RoleInfoPanel2.getInstance().release();
            TeamPanel2.getInstance().hide();
            MessageTicker.getInstance().release();
            ChannelMenu.getInstance().hide();
            TowerPanel.getInstance().close();
            GridPopup.getInstance().hide();
            ChoiceDialog.getInstance().hide();
            SingleSlotPopup.getInstance().hide();
            GameConstants.bonusCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the new level from onLevelUp when the level-up names the local player.
     */
    public void onTick(int value) {
    }

    /**
     * Draws nothing while hudIcons is null and reads scene.zoneState, so scene must be set. baseY
     * is taken from the current screenHeight on every call, while the marker tables were fixed at
     * construction. zoneState 4 picks hudIcons[0] for the corner and any other value hudIcons[1].
     */
    void drawHud(Canvas canvas, Paint paint) {
        if (this.hudIcons != null) {
            int baseY = GameConstants.screenHeight - 170;
            if (this.scene.zoneState != 4) {
                canvas.drawBitmap(this.hudIcons[1], 20.0F, baseY, paint);
            } else {
                canvas.drawBitmap(this.hudIcons[0], 20.0F, baseY, paint);
            }

            // The marker is skipped for -1 and for 5 and above. For example, zoneState 1 draws
            // hudIcons[2] at x 62, y hudBaseY.
            if (this.scene.zoneState != -1 && this.scene.zoneState < 5) {
                canvas.drawBitmap(this.hudIcons[2], this.iconOffsetX[this.scene.zoneState], this.iconOffsetY[this.scene.zoneState], paint);
            }
        }

    }

    /**
     * Called by GameView once per frame. Runs one update pass for the screen: the auto-use check
     * first, then the panel updates, the scene and the guide overlay. An exception is printed, so one failing update skips the rest
     * of the pass.
     */
    @Override
    public void release() {
        // checkStats runs first, before any panel update and before the scene ticks.
        try {
            this.checkStats();
            if (TalkBubble.showing) {
                TalkBubble.getInstance().update();
            }

            if (MapPanel.visible) {
                MapPanel.getInstance().advanceFrame();
            }

            if (TaskResultPopup.visible) {
                TaskResultPopup.getInstance().update();
            }

            MessageTicker.getInstance().update();
            MainMenu.getInstance().update();
            MessagePanel.getInstance().fadeOut();
            ActionScreen.getInstance().update();
            PopupPanel.getInstance().update();
            TeleportController.getInstance().update();
            // scene is null after onExit, so the tick is skipped then while the panel updates
            // above still run.
            if (this.scene != null) {
                this.scene.tick();
            }

            GuideOverlay.update();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Uses quick slots 5 and 6 when HP or MP drops below the percentages set in SettingsPage.
    public void checkStats() {
        if (this.scene != null && this.scene.player != null) {
            int hp = this.scene.player.getAttribute(6);
            int mp = this.scene.player.getAttribute(7);
            int maxHp = this.scene.player.getAttribute(4);
            int maxMp = this.scene.player.getAttribute(5);
            // Percentages become fractions: savedHp 30 gives 0.3, so with maxHp 1000 slot 5 is
            // used while hp is 0 to 299. A negative hp never triggers it. The check repeats on
            // every update pass while the value stays low.
            double hpRatio = SettingsPage.savedHp / 100.0;
            double mpRatio = SettingsPage.savedMp / 100.0;
            if (hp >= 0 && hp < hpRatio * maxHp) {
                this.scene.getEffects().useQuickItem(5);
            }

            if (mp >= 0 && mp < maxMp * mpRatio) {
                this.scene.getEffects().useQuickItem(6);
            }
        }

    }

    /**
     * Applies the first WorldRequests.priority entries of WorldRequests.players to the local
     * player, then calls updateSyncState once. Type 1 entries set an absolute value: for code 6
     * the change passed is value minus current, so current 80 and value 100 call changeHealth(20).
     * Code 7 works the same way through addMana, and other codes are set directly. Types 2 and 3
     * add value to the current amount, and other types are skipped.
     */
    public void applyEffects() {
        try {
            int i = 0;
            if (this.scene.player != null) {
                // priority must not exceed players.length; an index exception is caught and
                // printed, and then updateSyncState is not called.
                for (; i < WorldRequests.getInstance().priority; i++) {
                    int current = this.scene.player.getAttribute(WorldRequests.getInstance().players[i].code);
                    int value = WorldRequests.getInstance().players[i].value;
                    switch (WorldRequests.getInstance().players[i].type) {
                        case 1:
                            switch (WorldRequests.getInstance().players[i].code) {
                                case 6:
                                    this.scene.player.changeHealth(value - current, false);
                                    continue;
                                case 7:
                                    this.scene.player.addMana(value - current);
                                    continue;
                                default:
                                    this.scene.player.setAttribute(WorldRequests.getInstance().players[i].code, value);
                                    continue;
                            }
                        case 2:
                        case 3:
                            switch (WorldRequests.getInstance().players[i].code) {
                                case 6:
                                    this.scene.player.changeHealth(value, false);
                                    continue;
                                case 7:
                                    this.scene.player.addMana(value);
                                    continue;
                                default:
                                    this.scene.player.setAttribute(WorldRequests.getInstance().players[i].code, current + value);
                                    continue;
                            }
                        // This break leaves only the switch, so the loop moves on to the next
                        // entry.
                        default:
                            break;
                    }
                }

                this.scene.updateSyncState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles 71208. The sprite named by roleId as a decimal string gets attribute 23 set to the
     * new level and a "levelup" popup at offset 0,0, and is set inactive. The level-up text is
     * shown whether or not the sprite was found.
     */
    public void onLevelUp() {
        String roleId = String.valueOf(GameData.getInstance().roleId);
        int level = GameData.getInstance().level;
        AvatarSprite avatar = (AvatarSprite) SceneManager.getInstance().findSpriteByName(roleId);
        if (avatar != null) {
            avatar.setAttribute(23, level);
            avatar.addPopupText("levelup", 0, 0);
            avatar.setActive(false);
        }

        // The suffix test compares the id string with the local player's name; when it matches,
        // onTick receives the level.
        if (roleId.endsWith(GameScene.getInstance().player.name)) {
            this.onTick(level);
        }

        AlertDialog2.getInstance().showMessage((byte) 0, "提示", GameData.getInstance().levelUpText);
    }
}
