/*
 * Holds the latest dialog, friend and task results as public fields and reacts to result events.
 * On an event it notifies a registered RoleListener, shows popups, applies attribute updates to
 * the player's avatar and regroups task entries. getInstance creates one shared instance lazily,
 * and setInstance can replace it. onResult reads the fields as they stand when it is called.
 * Outgoing requests are wrapped in packets and queued on the NetClient instance, and any exception
 * is printed rather than thrown.
 */
package elnofen.data2;

import elnofen.core.DebugLog;
import elnofen.core.GameConstants;
import elnofen.battle.state.GameScene;
import elnofen.battle.state.SceneManager;
import elnofen.battle.sprite.AvatarSprite;
import elnofen.net.NetClient;
import elnofen.model.FriendRequestInfo;
import elnofen.model.GroupInfo;
import elnofen.model.LoginNameInfo;
import elnofen.model.TextPair;
import elnofen.model.TitleInfo;
import elnofen.model.YuanbaoUpdate;
import elnofen.packets.BytePacket2;
import elnofen.packets.Packet1413;
import elnofen.packets.StringsIntPacket;
import elnofen.dialog.TalkBubble;
import elnofen.dialog.TaskResultPopup;
import elnofen.dialog.AlertDialog2;

import java.util.Vector;

public class DialogController {
	static DialogController instance = null;
	public static DialogController getInstance() {
		if (instance == null) {
			instance = new DialogController();
		}
		return instance;
	}
	public static void setInstance(DialogController controller) {
		instance = controller;
	}
	public byte resultType = -1;
	public String resultText = null;
	public byte resultFlag = -1;
	public String resultNote = null;
	public String taskName = null;
	public byte taskCount = -1;
	public FriendRequestInfo[] friends = null;
	public byte friendFlag = -1;
	public YuanbaoUpdate[] yuanbaoUpdates = null;

	public byte listKind = -1;
	public TitleInfo[] titles = null;

	public byte taskTotal = -1;
	public TextPair[] taskList = null;
	public byte taskMode = -1;
	public byte taskSize = 0;
	public GroupInfo[] taskEntries = null;
	/**
	 * Four lists made in the constructor: taskMode 0 fills 0, 1 and 2, where group 0 gets every
	 * entry and the others split by notice; taskMode 1 fills group 3.
	 */
	public Vector[] taskGroups = null;
	RoleListener listener = null;
	public DialogController() {
		try {
			if (taskGroups == null) {
				taskGroups = new Vector[4];
				for (int i = 3; i >= 0; i--) {
					taskGroups[i] = new Vector();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Failures are printed and swallowed, so the caller gets no signal that nothing was queued.
	 */
	public void sendFlag(byte flag) {
		try {
			BytePacket2 m = new BytePacket2(flag);
			NetClient.getInstance().enqueue(m);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Sends the data of GameData's program at this index; a null programs array or an index out of
	 * range lands in the catch and only prints.
	 */
	public void sendIdFromList(int index) {
		try {
			NetClient
					.getInstance()
					.buildPacket(GameData.getInstance().programs[index].data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Applies the first size updates to the avatar found by the player's name. Type 1 sets
	 * attribute code to value, and type 2 adds value to the current attribute; type 0 or any other
	 * type writes 0 to attribute 0. For example, type 2 with code 5 and value 3 on an attribute of
	 * 10 stores 13.
	 */
	public void applyYuanbao(int size, YuanbaoUpdate[] updates) {
		// Size 0 or below does nothing, so updates may then be null; otherwise it needs at least
		// size entries.
		if (size > 0) {
			AvatarSprite h = (AvatarSprite) SceneManager
					.getInstance()
					.findSpriteByName(
							GameScene.getInstance().player.name);
			for (int i = 0; i < size; i++) {
				byte type = updates[i].type;
				int attr;
				int value;
				if (type == 0) {
					value = 0;
					attr = 0;
				} else if (type == 1) {
					attr = updates[i].code;
					value = updates[i].value;
				} else if (type == 2) {
					attr = updates[i].code;
					value = h.getAttribute(attr) + updates[i].value;
				} else {
					value = 0;
					attr = 0;
				}
				h.setAttribute(attr, value);
				// Writing attribute 20 also zeroes the attribute indexed by the new value cast to
				// byte, e.g. value 7 clears attribute 7.
				if (attr == 20) {
					h.setAttribute((byte) value, 0);
				}
			}
		}
	}
	public void setListener(RoleListener listener) {
		this.listener = listener;
	}
	/**
	 * Shows the title text of the last talk result; the talk bubble calls this when it ends.
	 */
	public void showMessage() {
		AlertDialog2.getInstance().showMessage((byte) 0, "\u63d0\u793a", resultText);
	}
	public void sendTaskRequest(String text1, String text2, String text3, int value) {
		try {
			StringsIntPacket m = new StringsIntPacket(text1, text2, text3, value);
			NetClient.getInstance().enqueue(m);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void sendPacket1413() {
		try {
			Packet1413 m = new Packet1413();
			NetClient.getInstance().enqueue(m);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void onResult(int event) {
		switch (event) {
			// Runs only with a listener, which gets the named result first. Then either each of
			// the first taskCount friends with status 0 gets a popup, or lastText (which must be
			// non-null) is shown, or dealTaskFind runs when it is empty. Attribute updates follow,
			// and the event is forwarded last.
			case 61411: {
				if (listener != null) {
					listener.onNamedResult(resultType, resultNote);
					if (taskCount > 0) {
						for (int i = 0; i < taskCount; i++) {
							if (friends[i].status == 0) {
								TaskResultPopup.getInstance()
										.show();
							}
						}
					} else {
						if (lastText.equals("")) {
							this.dealTaskFind();
						} else {
							TalkBubble.getInstance()
									.showText(
											lastText);
						}
					}
					applyYuanbao((int) friendFlag,
							yuanbaoUpdates);
					listener.onResult(event);
				}
				break;
			}
			/*
			 * taskMode 0 sorts the entries into the first three groups, taskMode 1 fills the fourth
			 */
			case 61412: {
				if (taskMode == 0) {
					// Only the first three groups are cleared, so group 3 keeps its taskMode 1
					// entries.
					taskGroups[0].removeAllElements();
					taskGroups[1].removeAllElements();
					taskGroups[2].removeAllElements();
					for (int i = 0; i < taskSize; i++) {
						// The sixth '&' field decides the group: "0" goes to group 1 and anything
						// else to group 2, so a&b&c&d&e&0 lands in groups 0 and 1. A notice with
						// fewer than six fields throws.
						if (taskEntries[i].notice
								.split("&")[5]
								.equalsIgnoreCase("0")) {
							taskGroups[1].addElement(taskEntries[i]);
						} else {
							taskGroups[2].addElement(taskEntries[i]);
						}
						taskGroups[0].addElement(taskEntries[i]);
					}
				} else if (taskMode == 1) {
					taskGroups[3].removeAllElements();
					for (int i = 0; i < taskSize; i++) {
						taskGroups[3].addElement(taskEntries[i]);
					}
				}
				if (listener != null) {
					listener.onResult(event);
				}
				break;
			}
			case 61413: {
				// pendingKind 1 sends pendingText as a named result; any other kind forwards the
				// event when a listener is set.
				if (this.pendingKind == 1) {
					this.listener
							.onNamedResult(this.pendingKind, this.pendingText);
				} else {
					if (listener != null) {
						listener.onResult(event);
					}
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * For each of the first taskTotal pairs, stores the value in GameConstants.lastAccount and
	 * sends the key with code 0, which also clears the player's path. lastAccount ends holding the
	 * last pair's value, and any exception stops the loop.
	 */
	public void dealTaskFind() {
		DebugLog.logMessage("执行dealTaskFind");
		try {
			int len = this.taskTotal;
			for (int i = 0; i < len; i++) {
				GameConstants.lastAccount = this.taskList[i].value;
				GameData.getInstance().sendByteStringWithScene(
						(byte) 0,
						this.taskList[i].key);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public byte pendingKind = -1;
	public String pendingText = null;
	public byte pendingFlag = -1;
	public LoginNameInfo[] loginNames = null;
	/**
	 * An empty string makes event 61411 run dealTaskFind instead of showing a bubble.
	 */
	public String lastText = null;
}
