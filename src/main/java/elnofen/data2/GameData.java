/*
 * Keeps the client's shared game state received from the server as public fields. It sends
 * requests by wrapping arguments in packet objects queued on the NetClient instance and routes
 * result events to one RoleListener. dispatch takes an event code and reads the matching fields as
 * they stand at that moment. Most codes only forward the code, while some first derive data
 * (splitting program parameters, copying skill levels, storing the template into RoleSession) or
 * pick onResult or onNamedResult by a status field. getInstance creates one instance lazily,
 * setInstance replaces it, and checkIdle expects to be called repeatedly so it can count idle
 * ticks.
 */
package elnofen.data2;

import elnofen.core.GameConstants;
import elnofen.battle.state.GameScene;
import elnofen.net.NetClient;
import elnofen.model.AccountInfo;
import elnofen.model.ByteBlob;
import elnofen.model.CooldownState;
import elnofen.model.FlagEntry;
import elnofen.model.ItemData;
import elnofen.model.ItemInfo;
import elnofen.model.ItemPositionInfo;
import elnofen.model.LabelledValue;
import elnofen.model.LocalizedText;
import elnofen.model.MailInfo;
import elnofen.model.MapData;
import elnofen.model.NpcPartInfo;
import elnofen.model.ObjectTemplate;
import elnofen.model.PayloadBlob;
import elnofen.model.ProgramRecord;
import elnofen.model.ServerEntry;
import elnofen.model.SkillData;
import elnofen.model.StepSequence;
import elnofen.model.TaggedName;
import elnofen.model.VisualStats;
import elnofen.model.YuanbaoUpdate;
import elnofen.packets.ByteFlagPacket;
import elnofen.packets.ByteIntPacket;
import elnofen.packets.BytePacket;
import elnofen.packets.BytePairPacket;
import elnofen.packets.ByteStringIntPacket;
import elnofen.packets.ByteStringPacket1305;
import elnofen.packets.CharacterInfoPacket;
import elnofen.packets.CodeFourTextPacket;
import elnofen.packets.DualTextPacket;
import elnofen.packets.EmptyPacket1212;
import elnofen.packets.EmptyPacket1322;
import elnofen.packets.EmptyPacket2501;
import elnofen.packets.EmptyPacketA;
import elnofen.packets.EmptyPacketB;
import elnofen.packets.IntStringPacket2504;
import elnofen.packets.NameRequestPacket;
import elnofen.packets.Packet1330;
import elnofen.packets.RecordPacket;
import elnofen.packets.SingleBytePacket;
import elnofen.packets.StringPacket;
import elnofen.packets.StringPacket2403;
import elnofen.packets.TextPacket;
import elnofen.packets.TextRequestPacket;
import elnofen.packets.ThreeFieldPacket2502;
import elnofen.packets.TwoStringPacket;
import elnofen.packets.TwoStringPacket1307;
import elnofen.dialog.AlertDialog2;

public class GameData {
	static GameData instance = null;
	public static void setInstance(GameData data) {
		instance = data;
	}
	public static GameData getInstance() {
		if (instance == null) {
			instance = new GameData();
		}
		return instance;
	}
	/**
	 * Calls objectTemplate.clear() before dropping the reference and drops programs; every other
	 * field keeps its value, and exceptions are printed.
	 */
	public void clear() {
		try {
			if (objectTemplate != null) {
				objectTemplate.clear();
				objectTemplate = null;
			}
			if (programs != null) {
				programs = null;
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each sender here builds one packet from its arguments and queues it with no try block, so
	 * exceptions reach the caller.
	 */
	public void sendSingleByte(byte value) {
		SingleBytePacket m = new SingleBytePacket(value);
		NetClient.getInstance().enqueue(m);
	}
	public void sendBytePair(byte first, byte second) {
		BytePairPacket m = new BytePairPacket(first, second);
		NetClient.getInstance().enqueue(m);
	}
	public void sendByteInt(byte code, int value) {
		ByteIntPacket m = new ByteIntPacket(code, value);
		NetClient.getInstance().enqueue(m);
	}
	public void sendByteText(byte code, String text) {
		Packet1330 m = new Packet1330(code, text);
		NetClient.getInstance().enqueue(m);
	}
	public void sendByteStringInt(byte myid, String name, byte flag, int value) {
		ByteStringIntPacket m = new ByteStringIntPacket(myid, name, flag, value);
		NetClient.getInstance().enqueue(m);
	}
	/**
	 * The template's name and title are appended as the third and fourth fields, so objectTemplate
	 * must be non-null here.
	 */
	public void sendByteTwoStrings(byte code, String text1, String text2) {
		CodeFourTextPacket m = new CodeFourTextPacket(code, text1, text2,
				GameData.getInstance().objectTemplate.name, GameData
						.getInstance().objectTemplate.title);
		NetClient.getInstance().enqueue(m);
	}
	public void sendRecord(byte code, String name, String text, String pass,
			int value) {
		RecordPacket m = new RecordPacket(code, name, text, pass, value);
		NetClient.getInstance().enqueue(m);
	}
	/**
	 * Where a status field picks the path, success goes to onResult and other values go to
	 * onNamedResult with the status and its text; codes without a case are ignored.
	 */
	public void dispatch(int event) {
		switch (event) {
		case 61007: {
			// The player's name is parsed as an integer and compared with itemTotal, e.g. name
			// "1024" with itemTotal 1024 shows itemNote; a non-numeric name throws
			// NumberFormatException out of dispatch.
			if (GameScene.getInstance().player != null
					&& GameScene.getInstance().player.name != null
					&& itemTotal == Integer.parseInt(GameScene.getInstance().player.name)
					&& itemNote != null) {
				AlertDialog2.getInstance().showMessage((byte) 0, "提示信息", itemNote);
			}
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		// These codes only forward to the listener, with no derived data.
		case 61212:
		case 61319:
		case 62501:
		case 62502:
		case 62503:
		case 62505:
		case 62506:
		case 71212:
		case 71317:
		case 71718: {
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		case 61301: {
			// mapTextA is refreshed before the listener runs, so it sees the new description;
			// without a template the old text stays.
			if (this.objectTemplate != null) {
				this.mapTextA = this.objectTemplate.description;
			}
			if (this.listener != null) {
				// A zero resultCode copies the template into RoleSession's pending move before the
				// event is forwarded.
				if (this.resultCode == 0) {
					this.storeRoleInfo();
					this.listener.onResult(event);
				} else {
					this.listener.onNamedResult(resultCode, resultText);
				}
			}
			break;
		}
		case 61304: {
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		case 61305: {
			if (this.listener != null) {
				if (programStatus == 0) {
					listener.onResult(event);
				} else {
					listener.onNamedResult(programStatus, programNote);
				}
			}
			break;
		}
		case 61306: {
			// Splits the params of the first dialogGroup programs on '&', so "a&b" gives {"a","b"}
			// and empty params leave that row null. dialogGroup must not exceed programs.length,
			// and a negative value makes the allocation throw.
			if (this.programs != null) {
				programTexts = null;
				programTexts = new String[dialogGroup][];
				for (int i = 0; i < dialogGroup; i++) {
					if (programs[i].params.length() > 0) {
						programTexts[i] = programs[i].params.split("&");
					}
				}
			}
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		case 61309: {
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		case 61310: {
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		case 61311: {
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		case 61314: {
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		case 61318: {
			if (this.listener != null) {
				if (payloadCode == 0) {
					listener.onResult(event);
				} else {
					listener.onNamedResult(payloadCode, payloadText);
				}
			}
			break;
		}
		case 61320: {
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		case 61321: {
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		case 61322: {
			// textType 0 forwards the event when a listener is set; any other value goes to
			// onNamedResult with textBody, which needs a listener.
			if (textType == 0) {
				if (this.listener != null) {
					this.listener.onResult(event);
				}
			} else {
				listener.onNamedResult(textType, textBody);
			}
			break;
		}
		case 61324: {
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		case 61330: {
			// infoCode 1 reports infoMessage as a named result; any other code forwards the event
			// when a listener is set.
			if (this.infoCode == 1) {
				listener.onNamedResult(infoCode, infoMessage);
			} else {
				if (this.listener != null) {
					this.listener.onResult(event);
				}
			}
			break;
		}
		case 61331: {
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		case 62401: {
			if (this.listener != null) {
				if (cooldownCount == 0) {
					this.listener.onResult(event);
				} else {
					this.listener.onNamedResult(cooldownCount, cooldownTitle);
				}
			}
			break;
		}
		case 62402: {
			if (this.listener != null) {
				// cooldownType 0 gets onResult and then still onNamedResult, so the listener sees
				// two calls; other types get only the named call.
				if (cooldownType == 0) {
					listener.onResult(event);
				}
				listener.onNamedResult(cooldownType, cooldownName);
			}
			break;
		}
		case 71208: {
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		case 71213: {
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		case 71302: {
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		case 71303: {
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		case 71307: {
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		case 71308: {
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		case 71309: {
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		/*
		 * copies the received levels into the role's skill list
		 */
		case 71310: {
			// itemKind gives the count, so objectTemplate.skills and itemList each need at least
			// itemKind entries; the listener is not told.
			for (int i = 0; i < this.itemKind; i++) {
				this.objectTemplate.skills[i].level = this.itemList[i].level;
			}
			break;
		}
		case 71312:
		case 71313: {
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		// Only a duelState of 1 reports positionName; other values signal the event.
		case 71315: {
			if (duelState == 1) {
				listener.onNamedResult(duelState, positionName);
			} else {
				if (this.listener != null) {
					this.listener.onResult(event);
				}
			}
			break;
		}
		case 71316: {
			if (this.listener != null) {
				this.listener.onResult(event);
			}
			break;
		}
		default:
			break;
		}
	}
	public void sendIntPair(int first, int second, byte flag) {
		ThreeFieldPacket2502 m = new ThreeFieldPacket2502(first, second, flag);
		NetClient.getInstance().enqueue(m);
	}
	public void sendIntText(int value, String text) {
		IntStringPacket2504 m = new IntStringPacket2504(value, text);
		NetClient.getInstance().enqueue(m);
	}
	/**
	 * Sole receiver of dispatch results; setListener replaces any earlier one.
	 */
	RoleListener listener = null;
	public void setListener(RoleListener listener) {
		this.listener = listener;
	}
	/**
	 * Sends only the last step as character info with mode 2 and client position on. A null
	 * sequence or steps array sends nothing, and an empty steps array throws.
	 */
	public void sendSteps(StepSequence sequence, byte flag) {
		if (sequence != null && sequence.steps != null) {
			int index = sequence.steps.length - 1;
			sendCharacterInfo(sequence.steps[index].name, sequence.steps[index].label, sequence.steps[index].x,
					sequence.steps[index].y, flag, true, (byte) 2, 0);
		}
	}
	public void sendText(String text) {
		TextPacket m = new TextPacket(text);
		NetClient.getInstance().enqueue(m);
	}
	public void sendTwoStrings(String text1, String text2) {
		TwoStringPacket1307 m = new TwoStringPacket1307(text1, text2);
		NetClient.getInstance().enqueue(m);
	}
	public void sendCharacterInfo(String name, String label, short x,
			short y, byte flag, boolean bUseClientPos, byte mode, int value) {
		// checkIdle counts only while this flag is false, so every character-info send resets idle
		// counting.
		GameConstants.isSavingEnabled = true;
		CharacterInfoPacket m = new CharacterInfoPacket(name, label, x,
				y, flag, bUseClientPos, mode, value);
		NetClient.getInstance().enqueue(m);
	}
	public void sendBytePacket(byte value) {
		BytePacket m = new BytePacket(value);
		NetClient.getInstance().enqueue(m);
	}
	public void sendByteStringWithScene(byte code, String text) {
		// Both paths are cancelled before the packet is queued, so GameScene's player must be
		// non-null.
		GameScene.getInstance().cancelPath();
		GameScene.getInstance().player.clearPath();
		ByteStringPacket1305 m = new ByteStringPacket1305(code, text);
		NetClient.getInstance().enqueue(m);
	}
	public void sendTextRequest(String text) {
		TextRequestPacket m = new TextRequestPacket(text);
		NetClient.getInstance().enqueue(m);
	}
	public void sendDualText(String text1, String text2) {
		DualTextPacket m = new DualTextPacket(text1, text2);
		NetClient.getInstance().enqueue(m);
	}

	/**
	 * Consecutive checkIdle calls made in state 10 while saving is off.
	 */
	int idleTicks = 0;
	/**
	 * Each call in state 10 with saving off adds one, and at 300 the counter resets. Unless
	 * idleSent is set, sendEmptyA's packet then goes out, so calls 300 and 600 each send once. A
	 * call in any other state or with saving on resets the count to 0.
	 */
	public void checkIdle() {
		if (!GameConstants.isSavingEnabled
				&& GameConstants.getCurrentState() == 10) {
			idleTicks++;
			if (idleTicks == 300) {
				idleTicks = 0;
				if (!idleSent) {
					getInstance().sendEmptyA();
				}
			}
		} else {
			idleTicks = 0;
		}
	}
	public void sendFlag(byte id) {
		ByteFlagPacket m = new ByteFlagPacket(id);
		NetClient.getInstance().enqueue(m);
	}
	public void sendNameRequest(String name) {
		NameRequestPacket m = new NameRequestPacket(name);
		NetClient.getInstance().enqueue(m);
	}
	public void sendTwoStringsB(String text1, String text2) {
		TwoStringPacket m = new TwoStringPacket(text1, text2);
		NetClient.getInstance().enqueue(m);
	}
	public void sendEmptyA() {
		EmptyPacketA m = new EmptyPacketA();
		NetClient.getInstance().enqueue(m);
	}
	public void sendStringStr(String str) {
		StringPacket2403 m = new StringPacket2403(str);
		NetClient.getInstance().enqueue(m);
	}
	public void sendEmptyB() {
		EmptyPacketB m = new EmptyPacketB();
		NetClient.getInstance().enqueue(m);
	}
	public void sendStringText(String str) {
		StringPacket m = new StringPacket(str);
		NetClient.getInstance().enqueue(m);
	}
	public void sendEmpty1212() {
		EmptyPacket1212 m = new EmptyPacket1212();
		NetClient.getInstance().enqueue(m);
	}
	public void sendEmpty1322() {
		EmptyPacket1322 m = new EmptyPacket1322();
		NetClient.getInstance().enqueue(m);
	}
	public void sendEmpty2501() {
		EmptyPacket2501 m = new EmptyPacket2501();
		NetClient.getInstance().enqueue(m);
	}
	/**
	 * Status for 61301: 0 stores the role and forwards the event; any other value reports
	 * resultText.
	 */
	public byte resultCode = -1;
	public String resultText = null;
	public ObjectTemplate objectTemplate = null;
	public byte actionType = -1;
	public String errorText = null;
	public byte resultType = -1;

	public String towerInfo = null;
	public String worldHost = null;

	public String infoText = null;

	public byte dialogType = -1;

	public int dialogLevel = -1;
	public String dialogTitle = null;

	public int dialogCount = -1;
	public String dialogBody = null;
	public byte dialogFlag = -1;
	public byte dialogMode = -1;
	public String dialogText = null;

	public int dialogIndex = -1;

	public int dialogMax = -1;

	public int dialogMin = -1;

	public int dialogSize = -1;

	public byte dialogState = 0;
	public VisualStats roleStats = null;

	public byte resCount = -1;
	public String[] resNames = null;
	public short[] nameLengths = null;
	public byte[][] nameData = null;
	public short[] dataLengths = null;
	public byte[][] dataBytes = null;
	public short[] extraLengths = null;
	public byte[][] extraData = null;

	public byte friendCount = -1;
	public byte[] friendFlags = null;
	public String[] friendNames = null;

	public int[] friendIds = null;
	public String[] friendTitles = null;
	public String[] friendInfos = null;

	public long version = -1;

	public byte templateCount = -1;
	public String[] templateNames = null;
	public byte[] templateTypes = null;

	public short[] templateWidths = null;
	public short[] templateHeights = null;

	/**
	 * Number of program rows 61306 splits into programTexts; starts at -1.
	 */
	public byte dialogGroup = -1;

	/**
	 * DialogController.sendIdFromList reads entries by index, and clear drops the array.
	 */
	public ProgramRecord[] programs = null;
	public String[][] programTexts = null;

	public String programName = "";

	public byte programType = 1;

	public String programPath = null;
	/**
	 * Status for 61305: nonzero values report programNote.
	 */
	public byte programStatus = -1;

	public String programNote = null;

	public byte programMode = 0;

	public StepSequence[] programSteps = null;
	public byte programStep = -1;

	public String programLabel = null;

	public MailInfo[] mails = null;

	public ItemData[] items = null;

	public int itemCount = 0;
	public int itemIndex = -1;
	public String itemName = null;

	/**
	 * Count of skill levels 71310 copies from itemList into the template.
	 */
	public byte itemKind = 0;

	public ItemData[] itemList = null;

	/**
	 * 61007 compares this with the player's name parsed as an integer.
	 */
	public int itemTotal = -1;

	public String itemNote = null;
	public byte itemState = 0;

	public byte itemFlag = 0;

	public YuanbaoUpdate[] statList = null;

	public byte shopState = 0;

	public String shopName = null;

	public String shopTitle = null;

	public String shopDesc = null;

	public String shopTip = null;

	public short shopPage = -1;

	public short shopPageCount = -1;

	public int npcCount = 0;

	public PayloadBlob[] members = null;

	/**
	 * Status for 61318: nonzero values report payloadText.
	 */
	public byte payloadCode = -1;

	public String payloadText = null;

	public String payloadTitle = null;

	public String payloadNote = null;

	public byte npcPartState = -1;

	public NpcPartInfo[] npcParts = null;

	public byte duelState = -1;

	public byte npcPartType = -1;

	public byte npcPartFlag = -1;

	public byte npcPartCount = -1;
	public ItemPositionInfo[] npcs = null;

	public String positionName = null;

	public String positionText = null;
	public String positionSound = null;

	public short positionX = -1;

	public short positionY = -1;

	public byte positionSlot = -1;

	public byte positionIndex = -1;
	public String positionIcon = null;
	public byte positionFlag = -1;

	public CooldownState[] cooldowns = null;
	/**
	 * Status for 62402, reported with cooldownName.
	 */
	public byte cooldownType = -1;
	public String cooldownName = null;
	public String codeText = null;
	public String codeArg = null;
	public String cooldownHint = null;
	/**
	 * Status for 62401: nonzero values report cooldownTitle.
	 */
	public byte cooldownCount = -1;
	public String cooldownTitle = null;
	public byte cooldownGrade = -1;
	public byte labelKind = -1;

	public LabelledValue[] duelRequests = null;

	public String labelName = null;

	public YuanbaoUpdate[] targetChanges = null;

	public FlagEntry[] flags = null;

	public FlagEntry[] extraFlagEntries = null;

	public LocalizedText[] rankList = null;

	public byte rankCount = -1;

	public String textTitle = null;

	/**
	 * Status for 61322: nonzero values report textBody.
	 */
	public byte textType = -1;

	public String textBody = null;

	public byte infoKind = -1;

	public ItemInfo[] itemInfos = null;

	public int infoCount = 0;

	/**
	 * 61330 reports infoMessage only when this is 1.
	 */
	public byte infoCode = -1;

	public String infoMessage = null;

	public String talkTarget = null;

	public String talkText = null;

	public byte serverKind = -1;

	public byte serverType = -1;

	public ServerEntry[] bagItems = null;

	public String serverName = null;

	public String serverNote = null;

	public int blobCount = -1;

	public int blobIndex = -1;

	public int blobSize = -1;

	public String blobName = null;

	public String blobText = null;

	public String blobNote = null;
	public int listCount;
	public AccountInfo[] extraBuffs;
	public boolean targetDead;
	public SkillData[] skills;
	public byte skillCount;
	public AccountInfo[] heroes;
	public AccountInfo[] summons;
	public AccountInfo[] pets;
	public MapData mapData;
	public TaggedName[] effects;
	public byte roleKind;
	public String roleName;
	public int roleLevel;
	public int roleScore;
	public int roleRank;
	public int roleIndex;
	public byte roleState;
	public byte roleType;
	public int roleCount;
	public byte roleMode;
	public byte loginType;
	public String loginName;
	public String loginHost;
	public String loginNote;
	public int loginPort;
	public int loginCount;
	public int loginIndex;
	public byte loginFlag;
	public byte friendKind;
	public int friendLevel;
	public byte friendFlag;
	public String friendName;
	public String friendTitle;
	public byte entryKind;
	public byte entryType;
	public byte entryFlag;
	public String entryName;
	public int entryLevel;
	public byte entryState;
	public String entryTitle;
	public byte entryMode;
	public String entryNote;
	public int entryCount;
	public byte pageKind;
	public int pageIndex;
	public String pageTitle;
	public String pageText;
	public byte pageFlag;
	public String pageNote;
	public int pageCount;
	public String pageHeader;
	public String pageFooter;
	public int sceneId;
	// 61212, 61314, 71212 and 71213 fill actionType and infoText; 71212 also names targetNpc.
	public int targetNpc;
	// 61320, 61324, 62501 and 62502 fill tradeState and tradeText.
	public byte tradeState;
	public String tradeText;
	public byte mailFlag;
	public int mailTime;
	public byte mailRead;
	public String mailSender;
	public String announcementText;
	public byte kind;
	// 61330: the talk text, its option commands and how the talk closes.
	public byte talkCloseMode;
	public byte talkOptionCount;
	public ByteBlob[] talkOptions;
	// 61331: the tower challenge.
	public int maxTowerLevel;
	public int worldFlagA;
	public int worldFlagB;
	public String towerNpcId;
	public String towerNpcX;
	public String towerNpcY;
	public byte infoA;
	public int infoB;
	public String infoC;
	public String infoD;
	public byte mailState;
	public String mailX;
	public int mailY;
	public String mailZ;
	public String mailText;
	// 62505 and 62506 fill storeState and storeText.
	public byte storeState;
	public String storeText;
	public String teamLeader;
	public YuanbaoUpdate[] storeList;
	// 71208 (level up) and 71303 (a player appears or leaves) both name roleId.
	public int roleId;
	public int level;
	public String levelUpText;
	public String roleTitle;
	public byte roleJob;
	public byte roleSex;
	public String roleGuild;
	public int roleExp;
	public int roleMaxExp;
	public int roleGold;
	public int roleIngot;
	public byte roleVip;
	public byte roleCamp;
	public int rolePower;
	// 71302: a sprite's path steps.
	public byte actorState;
	public String actorId;
	public byte charClass;
	public int charLevel;
	public String pathData;
	public String charGuild;
	public String charInfo;
	// 71307: an attack, with its hits in skills.
	public String attackerId;
	public byte actionDir;
	public byte grade;
	public String skillCode;
	public String actionName;
	public String titleName;
	public String mapName;
	public int hpChange;
	public int comboCount;
	public int yuanbao;
	public byte accountType;
	// 71312 and 71313 fill the target's values.
	public byte playerState;
	public String targetId;
	public int targetMaxHp;
	public int targetMaxMp;
	public int targetHp;
	public int targetMp;
	public byte mainBuff;
	public int mainBuffLevel;
	public byte extraBuffLevel;
	// 71315 and 71316 fill duelState; resetScene sets arenaType on arena maps.
	public byte arenaId;
	public byte slotC;
	public byte duelCount;
	public byte arenaType;
	public String attrA;
	public String attrB;
	public short attrC;
	public short attrD;
	public byte attrE;
	public String profileName;
	public byte profileLevel;
	public byte profileFlag;
	public byte flagCount;
	// 71718
	public byte moveState;
	public String moveText;
	public int moveX;
	public TaggedName[] moveY;
	/** -1 while the hero has no pending target. */
	public int pendingTarget = -1;
	/** Server time from the 61005 reply, sent with each skill cast. */
	public long systemTime;

	/**
	 * When true, checkIdle still counts and resets at 300 but sends nothing.
	 */
	public boolean idleSent = false;
	/**
	 * Filled from objectTemplate.description on event 61301.
	 */
	public String mapTextA = "";
	
	/**
	 * Copies five template fields into the pending move's position. objectTemplate and the pending
	 * move must both be non-null.
	 */
	public void storeRoleInfo() {
		// Maps name to spriteSheet, title to animation, level to offsetX, minLevel to offsetY and
		// job to layer; dispatch calls this on 61301 when resultCode is 0.
		RoleSession.getInstance().pendingMove.position.spriteSheet = this.objectTemplate.name;
		RoleSession.getInstance().pendingMove.position.animation = this.objectTemplate.title;
		RoleSession.getInstance().pendingMove.position.offsetX = this.objectTemplate.level;
		RoleSession.getInstance().pendingMove.position.offsetY = this.objectTemplate.minLevel;
		RoleSession.getInstance().pendingMove.position.layer = this.objectTemplate.job;
	}
}
