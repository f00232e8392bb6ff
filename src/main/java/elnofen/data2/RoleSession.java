/*
 * Keeps the session state for picking and entering a role. handleCommand reads this state (player
 * arrays, mode and notice bytes, texts and skill entries) to decide, per command number, whether
 * to tell the listener, show an alert, or send a follow-up request. Outgoing requests are built as
 * packets and queued on the shared NetClient. Per-role settings live in SharedPreferences files
 * keyed by the role id: the chosen id in "elnofen.role", the teach index in "elnofen.teach.<id>",
 * and the sound and music flags in "elnofen.system.<id>". A lazily created singleton is shared,
 * and the listener given to setListener is passed on to GameData when a role is entered.
 */
package elnofen.data2;

import android.content.SharedPreferences;

import elnofen.core.GameConstants;
import elnofen.battle.state.GameScene;
import elnofen.data.Item;
import elnofen.data.Profile;
import elnofen.data.Record;
import elnofen.battle.sprite.AvatarSprite;
import elnofen.storage.PreferenceHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.net.NetClient;
import elnofen.model.ChatChannelInfo;
import elnofen.model.ChatMessage;
import elnofen.model.ContactInfo;
import elnofen.model.ContactInfo2;
import elnofen.model.CreatureData;
import elnofen.model.ModelDefinition;
import elnofen.model.SaveData;
import elnofen.model.SkillRecord;
import elnofen.model.YuanbaoUpdate;
import elnofen.packets.Packet1210;
import elnofen.packets.Packet1222;
import elnofen.packets.BytePacket1207;
import elnofen.packets.ByteStringPacket1217;
import elnofen.packets.EmptyPacket1216;
import elnofen.packets.EmptyPacket1218;
import elnofen.packets.EmptyPacket1220;
import elnofen.packets.EmptyPacket1221;
import elnofen.packets.EmptyPacket1225;
import elnofen.packets.EmptyPacket3;
import elnofen.packets.IdLevelPacket;
import elnofen.packets.IntPacket1215;
import elnofen.packets.IntStringPacket;
import elnofen.packets.IntTextPacket;
import elnofen.packets.MixedPacket;
import elnofen.packets.NamePacket4;
import elnofen.packets.NoBodyPacket2;
import elnofen.packets.ThreeStringPacket;
import elnofen.packets.TwoStringPacket1201;
import elnofen.charcreate.RoleCreateScreen;
import elnofen.dialog.AlertDialog2;
import elnofen.dialog.RenameRoleDialog;

import java.util.Vector;

public class RoleSession {
	/**
	 * Shared session handed out by getInstance; setInstance replaces it and reset clears it, so
	 * the next getInstance builds a fresh one.
	 */
	static RoleSession instance = null;

	/**
	 * In command 61201 on channels other than 0 and 1, a nonzero value sends onNamedResult(modeB,
	 * textC) to the listener instead of the player list.
	 */
	public byte modeB = -1;
	public String textC = null;
	/**
	 * Number of entries used from the parallel player arrays; zero or less on channel 0 opens role
	 * creation instead of entering a role.
	 */
	public byte playerCount = -1;

	/**
	 * Parallel arrays read at indexes 0 to playerCount-1; index 0 is the role entered
	 * automatically on channels 0 and 1.
	 */
	public int[] playerIds = null;
	public String[] playerNames = null;
	public int[] playerLevels = null;
	public String[] playerTitles = null;
	public byte[] playerFlags = null;
	public byte[] playerKey = null;

	/**
	 * Zero means command 61203 succeeded; any other value turns saving off and shows modeText.
	 */
	public byte modeK = 0;
	public int valueM;
	public String modeText = null;
	/**
	 * Read by applyRoleState for the starting position and quests, and renamed by command 61209.
	 */
	public SaveData pendingMove = null;
	public byte skillEntryCount = 0;
	/**
	 * Number of skillList entries that applyRoleState walks, so it must not exceed
	 * skillList.length.
	 */
	public byte skillCount = -1;

	public byte noticeN;
	public ContactInfo2[] skills;
	/**
	 * Entries pair a numeric id (sender) with a value (content); sender "12" sets the start level
	 * in command 61203.
	 */
	public ChatChannelInfo[] skillList;

	public byte modeR = -1;
	public String textS;
	public byte modeT = -1;
	public String textU;
	public byte modeV = -1;
	public String textW;
	public String textX;
	/**
	 * Zero in command 61209 means textB becomes the new name; textZ is shown in either case.
	 */
	public byte modeY = -1;
	public String textZ;
	public int valueA = -1;
	public String textB;
	public byte modeC = -1;
	public String textD;
	public String textF;
	public byte noticeE;

	public ModelDefinition shop = null;
	public String textI;
	public byte noticeH;
	public ContactInfo[] items = null;

	public String textL;
	public byte noticeK;

	public String textO;

	public SkillRecord[] equipA = null;
	public SkillRecord[] equipB = null;
	public ChatMessage[] chatMessages = null;

	public Record[][] grid = null;

	public Profile[] rewards = null;
	public Item[] events = null;
	public YuanbaoUpdate[] buffs = null;

	public byte modeZ = -1;
	public String textAa;
	public int valueS;

	public String textAb;
	public CreatureData[] mails = null;

	public String pendingX;
	public int valueT;
	public int attr24;
	public int targetId;

	public byte pendingAc;
	public String pendingAd;

	/**
	 * Set by loadTeachIndex; it is static, so every RoleSession shares it.
	 */
	public static int teachIndex = -1;

	RoleListener listener = null;

	/**
	 * Avatar sprites for the listed roles; reset sets the list to null.
	 */
	public Vector players = new Vector();

	/**
	 * Role id last chosen or loaded, used as the key of the per-role settings files.
	 */
	public int readRoleId = 0;
	/**
	 * On channel 1, alternates between showing role creation and entering the first role on the
	 * next 61201.
	 */
	boolean waitingReply = false;
	/**
	 * Set by sendLoginRequest so that the next onResult resets that role's teach index.
	 */
	boolean roleSaved = false;

	public static void setInstance(RoleSession session) {
		instance = session;
	}

	/**
	 * Creates the shared session on first use, or after reset has cleared it.
	 */
	public static RoleSession getInstance() {
		if (instance == null) {
			instance = new RoleSession();
		}
		return instance;
	}

	public RoleSession() {
	}

	public void reset() {
		try {
			if (this.players != null) {
				this.players.removeAllElements();
				this.players = null;
			}
			this.waitingReply = false;
			NetClient.getInstance().serialize();
			// From here on, getInstance returns a new session with default field values.
			if (instance != null)
				instance = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendStatusRequest(byte status) {
		BytePacket1207 packet = new BytePacket1207(status);
		NetClient.getInstance().enqueue(packet);
	}

	/**
	 * Only queues a ByteStringPacket1217 with the code and text; it does not call the listener.
	 */
	public void onNamedResult(byte code, String text) {
		ByteStringPacket1217 packet = new ByteStringPacket1217(code,
				text);
		NetClient.getInstance().enqueue(packet);
	}

	public void sendTripleRequest(byte type, String text1,
			String text2) {
		Packet1210 packet = new Packet1210(type, text1,
				text2);
		NetClient.getInstance().enqueue(packet);
	}

	/**
	 * Stores roleId as readRoleID in "elnofen.role" and as the role whose settings applyRoleState
	 * saves; if a sendLoginRequest came before, the teach index for that role restarts at 0.
	 */
	public void onResult(int roleId) {
		SharedPreferences.Editor editor = null;
		this.readRoleId = roleId;
		try {
			PreferenceHelper helper = new PreferenceHelper();
			editor = helper.getEditor(
					NetGameActivity.instance, "elnofen.role");
			if (editor != null) {
				editor.putInt("readRoleID", roleId);
				editor.commit();
			}
			// a role sent by sendLoginRequest starts its teach index at 0
			if (this.roleSaved) {
				this.roleSaved = false;
				saveTeachIndex(0, String.valueOf(roleId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (editor != null)
				editor.clear();
		}
	}

	public void sendIndexedFlag(int id, byte flag) {
		IdLevelPacket packet = new IdLevelPacket(id,
				flag);
		NetClient.getInstance().enqueue(packet);
	}

	/**
	 * Writes index under "teachIndex" in the role's teach file; a null editor skips the write
	 * without reporting it.
	 */
	public void saveTeachIndex(int index, String roleKey) {
		SharedPreferences.Editor editor = null;
		try {
			PreferenceHelper helper = new PreferenceHelper();
			editor = helper.getEditor(
					NetGameActivity.instance, "elnofen.teach." + roleKey);
			if (editor != null) {
				editor.putInt("teachIndex", index);
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (editor != null)
				editor.clear();
		}
	}

	public void setListener(RoleListener listener) {
		this.listener = listener;
	}

	/**
	 * Reads the role's teach index into the static teachIndex, using 0 when the key is absent; a
	 * failure leaves the old value.
	 */
	public void loadTeachIndex(String roleKey) {
		SharedPreferences preferences = null;
		try {
			PreferenceHelper helper = new PreferenceHelper();
			preferences = helper.getPreferences(
					NetGameActivity.instance, "elnofen.teach." + roleKey);
			teachIndex = preferences.getInt("teachIndex", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flag 0 is sound and flag 1 is music. A stored 0 or a missing key enables the setting, and
	 * any other value disables it; for example, a stored 2 for flag 1 sets musicEnabled to false.
	 * Other ids are read but change nothing.
	 */
	public void loadSystemFlag(String roleKey, int flagId) {
		SharedPreferences preferences = null;
		try {
			PreferenceHelper helper = new PreferenceHelper();
			preferences = helper.getPreferences(
					NetGameActivity.instance, "elnofen.system." + roleKey);
			int value = preferences.getInt(String.valueOf(flagId), 0);
			switch (flagId) {
			case 0:
				if (value == 0) {
					GameConstants.soundEnabled = true;
					break;
				}
				GameConstants.soundEnabled = false;
				break;
			case 1:
				if (value == 0) {
					GameConstants.musicEnabled = true;
					break;
				}
				GameConstants.musicEnabled = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores value under the flag id written as decimal text, e.g. flag 0 under key "0", which is
	 * the key loadSystemFlag reads.
	 */
	public void saveSystemFlag(String roleKey, int flagId, int value) {
		SharedPreferences.Editor editor = null;
		try {
			PreferenceHelper helper = new PreferenceHelper();
			editor = helper.getEditor(
					NetGameActivity.instance, "elnofen.system." + roleKey);
			if (editor != null) {
				editor.putInt(String.valueOf(flagId),
						value);
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (editor != null)
				editor.clear();
		}
	}

	/**
	 * Sets loginType to 0, saves the server, connects, and only then queues a TwoStringPacket1201
	 * with both texts.
	 */
	public void sendChatMessage(String host, int port,
			String text1, String text2) {
		GameConstants.loginType = 0;
		LoginManager.getInstance().saveServer(host, port);
		NetClient.getInstance().connect(host, port);
		TwoStringPacket1201 packet = new TwoStringPacket1201(
				text1, text2);
		NetClient.getInstance().enqueue(packet);
	}

	/**
	 * Sends the same packet as sendChatMessage over the existing connection; command 61222 uses it
	 * with the pending user name and account.
	 */
	public void sendTextRequest(String text1, String text2) {
		TwoStringPacket1201 packet = new TwoStringPacket1201(
				text1, text2);
		NetClient.getInstance().enqueue(packet);
	}

	/**
	 * roleSaved is set before queuing so the reply's onResult restarts this role's teach index.
	 */
	public void sendLoginRequest(String text1, String text2,
			byte value1, byte value2, byte value3,
			String text3) {
		this.roleSaved = true;
		MixedPacket packet = new MixedPacket(text1, text2,
				value1, value2, value3, text3);
		NetClient.getInstance().enqueue(packet);
	}

	/**
	 * The packet takes text2 first, then text1, then text3.
	 */
	public void sendNamedTextRequest(String text1, String text2,
			String text3) {
		ThreeStringPacket packet = new ThreeStringPacket(text2,
				text1, text3);
		NetClient.getInstance().enqueue(packet);
	}

	/**
	 * Builds the sprite first, then removes any sprite that findPlayer matches to id before adding
	 * the new one, so that name is listed once.
	 */
	public void addPlayer(String id, String name,
			short x, short y, byte mode,
			String kind, String title, byte flag,
			int spawnTimer) {
		try {
			AvatarSprite sprite = new AvatarSprite(id,
					name, x, y, mode,
					kind, title, flag);
			sprite.spawnTimer = spawnTimer;
			if (findPlayer(id) != null)
				removePlayer(id);
			if (this.players != null)
				this.players.addElement(sprite);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads readRoleID and keeps the current value when the key is missing.
	 */
	public void loadRoleId() {
		SharedPreferences preferences = null;
		try {
			PreferenceHelper helper = new PreferenceHelper();
			preferences = helper.getPreferences(
					NetGameActivity.instance, "elnofen.role");
			this.readRoleId = preferences.getInt("readRoleID",
					this.readRoleId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendIndexRequest(int index) {
		IntPacket1215 packet = new IntPacket1215(index);
		NetClient.getInstance().enqueue(packet);
	}

	public void sendIdTextRequest(int id, String text) {
		IntStringPacket packet = new IntStringPacket(id, text);
		NetClient.getInstance().enqueue(packet);
	}

	/**
	 * Removes only the first sprite, counting from the front, whose name matches ignoring case;
	 * with no match the list is unchanged.
	 */
	public void removePlayer(String name) {
		for (int i = 0;; i++) {
			if (i >= this.players.size())
				return;
			if (!((AvatarSprite) this.players.elementAt(i)).name
					.equalsIgnoreCase(name))
				continue;
			this.players.removeElementAt(i);
			return;
		}
	}

	/**
	 * Searches from the end, so if names repeat the last match is returned; returns null when
	 * nothing matches.
	 */
	AvatarSprite findPlayer(String name) {
		for (int i = -1 + this.players.size();; i--) {
			if (i < 0)
				return null;
			AvatarSprite sprite = (AvatarSprite) this.players
					.elementAt(i);
			if (sprite.name.equalsIgnoreCase(name))
				return sprite;
		}
	}

	/**
	 * For each sprite, sets it animating, drops its animation, then calls onDeath, in that order;
	 * after that the list is emptied.
	 */
	public void clearPlayers() {
		if (this.players != null) {
			for (int i = 0; i < this.players.size(); i++) {
				((AvatarSprite) this.players.elementAt(i)).animation
						.setAnimating(true);
				((AvatarSprite) this.players.elementAt(i)).animation = null;
				((AvatarSprite) this.players.elementAt(i)).onDeath();
			}
			this.players.removeAllElements();
		}
	}

	/**
	 * Acts on a command number using the state stored in this session; numbers not listed are
	 * ignored.
	 */
	public void handleCommand(int cmd) {
		switch (cmd) {
		default:
			return;
		// Role list reply. Channel 0 enters the first role, or opens role creation when there are
		// none. Channel 1 alternates using waitingReply. Any other channel fills players and
		// reports to the listener.
		case 61201:

			if (this.players != null)
				this.players.removeAllElements();
			if (GameConstants.channelIndex == 0) {
				if (this.playerCount <= 0) {
					NetGameActivity.instance.dispatchPacket(
							new RoleCreateScreen());
					return;
				}
				// Entering a role saves its id through onResult before the enter packet is queued,
				// and hands the listener to GameData.
				sendEnterRequest(playerIds[0],
						LoginManager.getInstance().lastUserName);
				GameData.getInstance().setListener(this.listener);
				return;
			}
			if (GameConstants.channelIndex == 1) {
				// Example with playerCount 2: the first 61201 sets waitingReply and shows role
				// creation; the second clears it and enters playerIds[0].
				if (this.waitingReply) {
					this.waitingReply = false;
					if (this.playerCount > 0) {
						sendEnterRequest(playerIds[0],
								LoginManager.getInstance().lastUserName);
						GameData.getInstance().setListener(this.listener);
					}
					return;
				}
				this.waitingReply = true;
				NetGameActivity.instance.dispatchPacket(new RoleCreateScreen());
				return;
			}

			if (this.listener != null) {
				if (this.modeB != 0) {
					this.listener.onNamedResult(this.modeB, this.textC);
					return;
				}
				// Each role is added at the fixed position 310,300, with its level passed as
				// spawnTimer; onResult then runs once with the command.
				for (int i = 0;; i++) {
					if (i >= this.playerCount) {
						this.listener.onResult(cmd);
						return;
					}
					addPlayer(String.valueOf(playerIds[i]), this.playerNames[i],
							(short) 310, (short) 300, (byte) 2, "checter",
							this.playerTitles[i], this.playerFlags[i],
							this.playerLevels[i]);
				}
			}
			break;

		// On success, the start level comes from the skill entry whose sender is "12", and the
		// role state is applied only when a listener is set.
		case 61203:
			if (getInstance().modeK == 0) {
				if (skillList != null) {
					for (int i = 0; i < skillList.length; i++) {
						if (skillList[i] != null
								&& skillList[i].sender.equalsIgnoreCase("12")) {
							GameConstants.startLevel = Byte
									.valueOf(skillList[i].content);
						}
					}
				}
				if (this.listener != null) {
					GameData.getInstance().setListener(this.listener);
					applyRoleState();
				}
				return;
			} else {
				GameConstants.isSavingEnabled = false;
				AlertDialog2.getInstance().showMessage((byte) 0, "提示",
						getInstance().modeText);
			}
			return;
		case 61209:
			if (this.modeY == 0) {
				RenameRoleDialog.shown = false;
				// Sets both pendingMove.name and the scene player's title to textB.
				GameScene.getInstance().player.title = (this.pendingMove.name = this.textB);
			}
			AlertDialog2.getInstance().showMessage((byte) 0, "提示", this.textZ);
			return;
		case 61210:
			// Zero reports the plain command; any other value passes modeC and textD to the
			// listener.
			if (modeC == 0) {
				if (listener != null)
					listener.onResult(cmd);
			} else {
				if (listener != null)
					listener.onNamedResult(modeC, textD);
				return;
			}
			break;
		case 61226:
			if (listener != null)
				listener.onResult(cmd);
			return;
		case 61215:
			if (this.noticeE == 0) {
				if (this.listener != null)
					this.listener.onResult(cmd);
			} else {
				AlertDialog2.getInstance().showMessage((byte) 0, "提示", this.textF);
			}
			return;
		case 61216:
		case 61217:
			if (this.noticeH == 0) {
				if (this.listener != null)
					this.listener.onResult(cmd);
			} else {
				AlertDialog2.getInstance().showMessage((byte) 0, "提示", this.textI);
			}
			return;
		case 61218:
		case 61220:
		case 61221:
			// The listener hears only when noticeN is 0, but textO is shown in every case.
			if (getInstance().noticeN == 0 && listener != null)
				listener.onResult(cmd);
			AlertDialog2.getInstance().showMessage((byte) 0, "提示", textO);
			return;
		case 61219:
		case 61225:
			if (this.listener != null)
				this.listener.onResult(cmd);
			return;
		case 61222:
			// Zero sends the pending user name and account; any other value disables saving and
			// shows textAa.
			if (modeZ == 0) {
				sendTextRequest(LoginManager.getInstance().pendingUserName,
						LoginManager.getInstance().pendingAccount);
			} else {
				GameConstants.isSavingEnabled = false;
				AlertDialog2.getInstance().showMessage((byte) 0, "提示", textAa);
			}
			return;
		case 61206:
			if (this.listener != null)
				this.listener.onResult(cmd);
			return;
		case 61207:
			if (this.listener != null)
				this.listener.onResult(cmd);
			return;
		case 71217:
			if (this.listener != null)
				this.listener.onResult(cmd);
			return;
		}
	}

	public void sendEnterRequest(int roleId, String userName) {
		// Calls onResult on the shared instance, which may not be this object, storing roleId
		// before the enter packet is queued.
		getInstance().onResult(roleId);
		IntTextPacket packet = new IntTextPacket(roleId, userName);
		NetClient.getInstance().enqueue(packet);
	}

	public void sendNameRequest(String name) {
		NamePacket4 packet = new NamePacket4(name);
		NetClient.getInstance().enqueue(packet);
	}

	/**
	 * Each of the sendFlagRequest methods A through H queues one packet built with no arguments.
	 */
	public void sendFlagRequestA() {
		Packet1222 packet = new Packet1222();
		NetClient.getInstance().enqueue(packet);
	}

	public void sendFlagRequestB() {
		EmptyPacket1216 packet = new EmptyPacket1216();
		NetClient.getInstance().enqueue(packet);
	}

	public void sendFlagRequestC() {
		EmptyPacket1218 packet = new EmptyPacket1218();
		NetClient.getInstance().enqueue(packet);
	}

	public void sendFlagRequestD() {
		EmptyPacket3 packet = new EmptyPacket3();
		NetClient.getInstance().enqueue(packet);
	}

	public void sendFlagRequestE() {
		EmptyPacket1220 packet = new EmptyPacket1220();
		NetClient.getInstance().enqueue(packet);
	}

	public void sendFlagRequestF() {
		NoBodyPacket2 packet = new NoBodyPacket2();
		NetClient.getInstance().enqueue(packet);
	}

	public void sendFlagRequestG() {
		EmptyPacket1225 packet = new EmptyPacket1225();
		NetClient.getInstance().enqueue(packet);
	}

	public void sendFlagRequestH() {
		EmptyPacket1221 packet = new EmptyPacket1221();
		NetClient.getInstance().enqueue(packet);
	}

	/**
	 * Expects pendingMove and its position to be set; quests are added only when present.
	 */
	public void applyRoleState() {
		// Sends the saved position to GameData, with false, 0 and 0 as the last three arguments.
		GameData.getInstance().sendCharacterInfo(
				this.pendingMove.position.spriteSheet,
				this.pendingMove.position.animation,
				this.pendingMove.position.offsetX,
				this.pendingMove.position.offsetY,
				this.pendingMove.position.layer, false, (byte) 0, 0);
		if (this.pendingMove.quests != null)
			GameScene.getInstance().load(this.pendingMove.quests);
		// entry 11 is not stored as a system flag
		for (int i = 0;; i++) {
			// Walks skillCount entries; each sender and content must parse as integers, or
			// parseInt throws out of this method.
			if (i >= this.skillCount)
				return;
			if (Integer.parseInt(this.skillList[i].sender) == 11)
				continue;
			// Example: sender "0" with content "1" stores 1 under key "0" in this role's system
			// file, which loadSystemFlag then reads as sound off.
			saveSystemFlag(String.valueOf(this.readRoleId),
					Integer.parseInt(this.skillList[i].sender),
					Integer.parseInt(this.skillList[i].content));
		}
	}
}
