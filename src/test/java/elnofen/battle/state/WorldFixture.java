package elnofen.battle.state;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.robolectric.Robolectric;

import elnofen.a.AppState;
import elnofen.a.ScreenHost;
import elnofen.core.GameConstants;
import elnofen.data2.GameData;
import elnofen.data2.RoleSession;
import elnofen.main.resources.NetGameActivity;
import elnofen.model.AttributeBlock;
import elnofen.model.ContactInfo2;
import elnofen.model.CooldownState;
import elnofen.model.IntVector4;
import elnofen.model.ItemData;
import elnofen.model.MapData;
import elnofen.model.ObjectTemplate;
import elnofen.model.PropertyBlock;
import elnofen.model.SaveData;
import elnofen.model.VisualStats;
import elnofen.net.NetClient;
import elnofen.net2.OutPacket;

/**
 * What the login snapshot leaves for GameScreen.onEnter, with the stand-in server's world: the
 * role 10001 of race 0 (RoleSession.pendingMove, its skills and skill slots) and the scene of
 * 61301 (GameData.objectTemplate) for map/town.scns (type 0) or map/field.scns (type 1), plus what
 * the client has queued for the server.
 */
public final class WorldFixture {
	public static final String ROLE = "10001";
	public static final String BASIC = "JNZ0001";
	public static final String SKILL = "JNZchongjibo";

	private WorldFixture() {
	}

	/** The activity gives the assets and the channel button, as onCreate makes them; 800 x 480. */
	public static void start() {
		NetGameActivity.instance = Robolectric.buildActivity(NetGameActivity.class).get();
		NetGameActivity.gameManager = new ScreenHost(NetGameActivity.instance, AppState.appState);
		GameConstants.screenWidth = 800;
		GameConstants.screenHeight = 480;
		// A returning user: the stored "gameUserState" says the intro was seen (LoginManager).
		GameConstants.sceneAction = 0;
		// Made before NetClient, whose pump thread uses it from then on (as after the login).
		GameData.getInstance();
		sent();
	}

	/** The role at (x, y) with 120 HP and 60 MP, its basic attack in slot 0 and SKILL in slot 2. */
	public static void role(int x, int y, String map, int skillCooldownMs) {
		SaveData role = new SaveData();
		role.id = Integer.parseInt(ROLE);
		role.name = "hero";
		role.sprite = "0;0;0;0;0";
		role.race = 0;
		role.basic = new IntVector4();
		role.combat = new AttributeBlock();
		role.combat.attr4 = 120;
		role.combat.attr5 = 60;
		role.combat.attr6 = 120;
		role.combat.attr7 = 60;
		role.extra = new PropertyBlock();
		role.extra.attr23 = 1;
		role.position = new VisualStats();
		role.position.spriteSheet = map;
		role.position.animation = map;
		role.position.offsetX = (short) x;
		role.position.offsetY = (short) y;
		role.position.layer = 2;
		role.stateType = 0;
		role.name2 = "";
		role.titleText = "";
		role.quests = new CooldownState[] { skill("普通攻击", BASIC, "attack", 800),
				skill("冲击波", SKILL, "chongjibo", skillCooldownMs) };
		RoleSession.getInstance().pendingMove = role;
		RoleSession.getInstance().skillEntryCount = 7;
		RoleSession.getInstance().skills = new ContactInfo2[] { slot(0, BASIC), slot(2, SKILL) };
	}

	private static CooldownState skill(String name, String code, String icon, int cooldownMs) {
		CooldownState s = new CooldownState();
		s.name = name;
		s.description = name;
		s.effectText = icon;
		s.soundName = "-1";
		s.level = 1;
		s.durationMs = cooldownMs;
		s.extraText = code;
		s.scriptName = code;
		s.cost = 10;
		return s;
	}

	private static ContactInfo2 slot(int index, String code) {
		ContactInfo2 c = new ContactInfo2();
		c.type = 0;
		c.name = "sk" + index;
		c.online = 0;
		c.remark = code;
		c.group = index == 0 ? "attack" : "chongjibo";
		c.mapName = "1";
		return c;
	}

	/** The scene of 61301: map id and file are the same; type 0 is the town, 1 the field. */
	public static ObjectTemplate scene(String map, int type, int x, int y, MapData[] npcs, ItemData... gates) {
		ObjectTemplate t = new ObjectTemplate();
		t.name = map;
		t.title = map;
		t.mode = 0;
		t.bgColor = type == 0 ? "96,128,96" : "64,112,48";
		t.mapImageName = "";
		t.level = (short) x;
		t.minLevel = (short) y;
		t.job = 2;
		t.state = 0;
		t.spawnX = (short) x;
		t.spawnY = (short) y;
		t.mapData = (byte) type;
		t.mapType = (byte) type;
		t.playerState = 0;
		t.npcs = npcs;
		t.npcCount = (short) (npcs == null ? 0 : npcs.length);
		t.skills = gates;
		t.skillCount = (byte) gates.length;
		t.userCount = 0;
		GameData.getInstance().objectTemplate = t;
		return t;
	}

	/** A monster (kind 2, monster/wolf.dat) with the given HP. */
	public static MapData monster(String id, int x, int y, int hp) {
		MapData m = new MapData();
		m.title = id;
		m.author = "";
		m.summary = "wolf";
		m.imagePath = "";
		m.level = 3;
		m.musicName = "";
		m.scriptName = "wolf";
		m.skyName = "";
		m.weather = 2;
		m.width = hp;
		m.spawnX = hp;
		m.ambient = 1;
		m.palette = new VisualStats();
		m.palette.offsetX = (short) x;
		m.palette.offsetY = (short) y;
		m.palette.layer = 2;
		m.flags = -1;
		m.maxZoom = 48;
		return m;
	}

	/** An NPC (kind 0, checter/npc.dat) who says the given words. */
	public static MapData npc(String id, int x, int y, String words) {
		MapData m = monster(id, x, y, 100);
		m.weather = 0;
		m.scriptName = "npc";
		m.musicName = words;
		return m;
	}

	/** A teleporter at (x, y) to (toX, toY) on map "to". */
	public static ItemData gate(int x, int y, String to, int toX, int toY) {
		ItemData g = new ItemData();
		g.name = "";
		g.description = "";
		g.level = (short) x;
		g.power = (short) y;
		g.icon = to;
		g.model = to;
		g.minLevel = (short) toX;
		g.maxLevel = (short) toY;
		g.extra = to;
		return g;
	}

	/**
	 * The body of 61301 for a scene without other players or NPCs: result 0, then the template
	 * as ObjectTemplate.read takes it, with one teleporter to "to".
	 */
	public static byte[] sceneReply(String map, int type, int x, int y, String to, int gateX, int gateY)
			throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		out.writeUTF("");
		for (String s : new String[] { map, map, "" }) {
			out.writeUTF(s);
		}
		out.writeInt(1);
		out.writeByte(0);
		for (String s : new String[] { type == 0 ? "96,128,96" : "64,112,48", "", "", "" }) {
			out.writeUTF(s);
		}
		out.writeShort(x);
		out.writeShort(y);
		out.writeByte(2);
		out.write(new byte[7]); // six flags, state
		out.writeUTF("");
		out.writeUTF("");
		out.writeShort(x);
		out.writeShort(y);
		out.writeByte(type);
		out.writeUTF("");
		out.writeUTF("");
		out.writeInt(0); // guide type, map mode
		out.writeByte(type);
		out.writeInt(0);
		out.writeByte(0);
		out.writeInt(0);
		out.writeUTF("");
		out.writeUTF("");
		out.writeInt(0); // no players, no NPCs
		out.writeByte(1);
		ItemData g = gate(gateX, gateY, to, 0, 0);
		out.writeUTF(g.name);
		out.writeUTF(g.description);
		out.writeShort(g.level);
		out.writeShort(g.power);
		out.writeByte(0);
		out.writeUTF(g.icon);
		out.writeUTF(g.model);
		out.writeShort(0);
		out.writeShort(0);
		out.writeByte(0);
		out.writeByte(0);
		out.writeUTF(g.extra);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		return bytes.toByteArray();
	}

	/**
	 * The body of 71303 for another player of race 1 (150 HP, 60 MP) at (x, y): state 0 enters
	 * the map, 1 leaves it.
	 */
	public static byte[] playerReply(int state, int id, int x, int y) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(state);
		out.writeInt(id);
		out.writeUTF("other");
		out.writeInt(1);
		out.writeUTF("0;0;0;0;0");
		out.writeByte(1);
		out.writeByte(0);
		out.writeUTF("other"); // the title shown over him
		for (int v : new int[] { 150, 60, 150, 60 }) {
			out.writeInt(v);
		}
		out.write(new byte[3]);
		out.writeUTF("");
		out.writeUTF("");
		out.writeShort(x);
		out.writeShort(y);
		out.writeByte(2);
		out.write(new byte[4]); // no unit data, no titles
		out.writeInt(0);
		return bytes.toByteArray();
	}

	/** The packets queued for the server since the last call; the queue is emptied. */
	@SuppressWarnings("unchecked")
	public static List<OutPacket> sent() {
		try {
			Field f = NetClient.class.getDeclaredField("pendingPackets");
			f.setAccessible(true);
			Vector<OutPacket> queue = (Vector<OutPacket>) f.get(NetClient.getInstance());
			List<OutPacket> list = new ArrayList<OutPacket>(queue);
			queue.removeAllElements();
			return list;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
