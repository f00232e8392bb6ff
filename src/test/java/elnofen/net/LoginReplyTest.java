package elnofen.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elnofen.battle.sprite.AvatarSprite;
import elnofen.core.GameConstants;
import elnofen.data2.GameData;
import elnofen.data2.LoginManager;
import elnofen.data2.RoleListener;
import elnofen.data2.RoleSession;
import elnofen.model.SaveData;
import elnofen.net2.OutPacket;

/**
 * The login path's replies, as the bytes of the packets the servers send, through
 * NetClient.readPacket, PacketRegistry and their handlers into the data singletons and the
 * screens' listener.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginReplyTest {
	interface Body {
		void write(DataOutputStream out) throws IOException;
	}

	final List<String> heard = new ArrayList<>();
	final RoleListener screen = new RoleListener() {
		public void onResult(int cmd) {
			heard.add("result " + cmd);
		}

		public void onNamedResult(byte code, String text) {
			heard.add("named " + code + " " + text);
		}
	};
	NetClient client;
	int channelIndex;

	/** A client whose pump is stopped, so the requests the handlers queue stay in the queue. */
	static NetClient quietClient() throws InterruptedException {
		RoleSession.getInstance().reset();
		NetClient.getInstance().reset();
		NetClient client = NetClient.getInstance();
		client.running = false;
		client.pumpThread.join();
		LoginManager.getInstance().clearInstance();
		GameData.setInstance(null);
		return client;
	}

	@Before
	public void setUp() throws InterruptedException {
		client = quietClient();
		// what connect leaves for the login server over HTTP
		client.connected = true;
		channelIndex = GameConstants.channelIndex;
		// LoginScreen.onEnter
		GameConstants.channelIndex = 2;
		LoginManager.getInstance().setListener(screen);
	}

	@After
	public void tearDown() {
		GameConstants.channelIndex = channelIndex;
		GameConstants.isSavingEnabled = true;
		RoleSession.getInstance().reset();
		NetClient.getInstance().reset();
	}

	/** A reply packet as the server writes it, after the frame's length. */
	static byte[] packet(int id, String session, int sequence, Body body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(id);
		out.writeUTF(session);
		out.writeInt(sequence);
		body.write(out);
		return bytes.toByteArray();
	}

	void receive(int id, Body body) throws IOException {
		byte[] packet = packet(id, "S-1", 40, body);
		client.readPacket(new DataInputStream(new ByteArrayInputStream(packet)));
	}

	/** The body of the only queued request, after checking its id. */
	DataInputStream onlyRequest(int id) throws IOException {
		assertEquals(1, client.pendingPackets.size());
		OutPacket packet = (OutPacket) client.pendingPackets.elementAt(0);
		assertEquals(id, packet.packetId);
		return new DataInputStream(new ByteArrayInputStream(packet.encodeBody()));
	}

	static void login(DataOutputStream out, int status, String roleId) throws IOException {
		out.writeByte(status);
		for (String s : new String[] { "dev", "key-7", "ann", "pw", "Ann", roleId, "sk" })
			out.writeUTF(s);
	}

	@Test
	public void accountLoginKeepsCredentialsAndAsksForServerList() throws IOException {
		receive(61102, out -> login(out, 0, ""));

		LoginManager login = LoginManager.getInstance();
		// ServerSelectScreen sends these two to the game server with 1201
		assertEquals("ann", login.userNameValue);
		assertEquals("key-7", login.lastUserName);
		assertEquals("pw", login.passwordValue);
		assertEquals(Arrays.asList("S-1"), client.sessionNames);
		assertEquals(40, NetClient.packetSequence);
		DataInputStream request = onlyRequest(1104);
		assertEquals("ann", request.readUTF());
		assertEquals(0, request.available());
		assertTrue(heard.isEmpty());
	}

	@Test
	public void refusedLoginShowsTheServersText() throws IOException {
		receive(61102, out -> login(out, 4, "wrong password"));

		assertEquals(Arrays.asList("named 4 wrong password"), heard);
		assertTrue(client.pendingPackets.isEmpty());
	}

	@Test
	public void serverListFillsWhatServerSelectScreenReads() throws IOException {
		receive(61104, out -> {
			out.writeByte(2);
			out.writeInt(7); out.writeUTF("recent"); out.writeByte(1);
			out.writeUTF("North"); out.writeByte(0); out.writeByte(1); out.writeUTF("127.0.0.1"); out.writeInt(9001);
			out.writeInt(8); out.writeUTF(""); out.writeByte(0);
			out.writeUTF("South"); out.writeByte(1); out.writeByte(4); out.writeUTF("south.host"); out.writeInt(9002);
		});

		LoginManager login = LoginManager.getInstance();
		assertEquals(2, login.accountType);
		assertArrayEquals(new String[] { "North", "South" }, login.serverNames);
		assertArrayEquals(new byte[] { 1, 4 }, login.serverStates);
		assertArrayEquals(new String[] { "127.0.0.1", "south.host" }, login.serverLabels);
		assertArrayEquals(new int[] { 9001, 9002 }, login.serverPorts);
		assertEquals(Arrays.asList("result 61104"), heard);
	}

	/** A count of zero or less (a byte from 128 up) leaves nothing for the screens to show. */
	@Test
	public void emptyListsShowNoServerAndNoRole() throws IOException {
		receive(61104, out -> out.writeByte(0));
		RoleSession.getInstance().setListener(screen);
		receive(61201, out -> {
			out.writeByte(0);
			out.writeUTF("");
			out.writeByte(-1);
		});

		// ServerSelectScreen's serverCount and CharacterSelectScreen's roles
		assertEquals(0, LoginManager.getInstance().accountType);
		assertEquals(0, RoleSession.getInstance().players.size());
		assertEquals(Arrays.asList("result 61104", "result 61201"), heard);
	}

	@Test
	public void roleListFillsWhatCharacterSelectScreenReads() throws IOException {
		RoleSession.getInstance().setListener(screen);
		receive(61201, out -> {
			out.writeByte(0);
			out.writeUTF("");
			out.writeByte(2);
			out.writeInt(101); out.writeUTF("Ann"); out.writeInt(12); out.writeUTF("a.dat"); out.writeByte(0); out.writeByte(1);
			out.writeInt(102); out.writeUTF("Bo"); out.writeInt(3); out.writeUTF("b.dat"); out.writeByte(1); out.writeByte(0);
		});

		RoleSession roles = RoleSession.getInstance();
		assertEquals(0, roles.modeB);
		assertArrayEquals(new int[] { 101, 102 }, roles.playerIds);
		assertEquals(2, roles.players.size());
		assertEquals("Ann", ((AvatarSprite) roles.players.elementAt(0)).title);
		assertEquals("Bo", ((AvatarSprite) roles.players.elementAt(1)).title);
		assertEquals(Arrays.asList("result 61201"), heard);

		receive(61201, out -> {
			out.writeByte(1);
			out.writeUTF("session expired");
			out.writeByte(0);
		});
		assertEquals("named 1 session expired", heard.get(1));
	}

	static void saveData(DataOutputStream out) throws IOException {
		out.writeInt(101);
		for (String s : new String[] { "Ann", "a.dat", "tok" }) out.writeUTF(s);
		out.writeByte(1); out.writeByte(2);
		out.writeUTF("town"); out.writeUTF("");
		for (int i = 0; i < 4 + 17; i++) out.writeInt(i); // IntVector4, AttributeBlock ints
		out.writeByte(5);
		for (int i = 0; i < 12; i++) out.writeInt(i); // PropertyBlock
		out.writeUTF("town"); out.writeUTF("Town"); out.writeShort(120); out.writeShort(96); out.writeByte(2);
		for (int i = 0; i < 4; i++) out.writeByte(0); // quests, bag, equip, skill items
		out.writeInt(1); // version
		for (int i = 0; i < 3; i++) out.writeByte(0); // skills, settings, quick bar
		out.writeByte(0); out.writeUTF(""); out.writeUTF("");
		out.writeInt(80); out.writeInt(60);
	}

	static void objectTemplate(DataOutputStream out) throws IOException {
		for (String s : new String[] { "town", "Town", "a quiet town" }) out.writeUTF(s);
		out.writeInt(1); out.writeByte(0);
		for (int i = 0; i < 4; i++) out.writeUTF("");
		out.writeShort(140); out.writeShort(90); out.writeByte(3);
		for (int i = 0; i < 6; i++) out.writeBoolean(false);
		out.writeByte(0); out.writeUTF(""); out.writeUTF("");
		out.writeShort(0); out.writeShort(0); out.writeByte(1);
		out.writeUTF(""); out.writeUTF(""); out.writeShort(0); out.writeShort(0); out.writeByte(0);
		out.writeInt(0); out.writeByte(0); out.writeInt(0); out.writeUTF(""); out.writeUTF("");
		out.writeShort(0); out.writeShort(0); out.writeByte(0); // creatures, maps, skills
		out.writeShort(0); out.writeShort(0); out.writeShort(0); // assets, resources, tags
	}

	/** 61203 asks for the role's scene (1301), and 61301 reaches the role list's listener. */
	@Test
	public void enteringAGameAsksForTheSceneAndSwitchesToIt() throws IOException {
		RoleSession.getInstance().setListener(screen);
		receive(61203, out -> {
			out.writeByte(0);
			out.writeUTF("");
			saveData(out);
		});

		SaveData role = RoleSession.getInstance().pendingMove;
		assertEquals("Ann", role.name);
		assertEquals(96, role.position.offsetY);
		DataInputStream request = onlyRequest(1301);
		assertEquals("town", request.readUTF());
		assertEquals("Town", request.readUTF());
		assertEquals(120, request.readShort());
		assertEquals(96, request.readShort());
		assertEquals(2, request.readByte());
		assertFalse(request.readBoolean());
		assertTrue(heard.isEmpty());

		receive(61301, out -> {
			out.writeByte(0);
			out.writeUTF("");
			objectTemplate(out);
		});

		// what GameScene.initScene reads, and the position the role is saved at
		GameData data = GameData.getInstance();
		assertEquals("town", data.objectTemplate.name);
		assertEquals("Town", data.objectTemplate.title);
		assertEquals(1, data.objectTemplate.mapData);
		assertEquals("a quiet town", data.mapTextA);
		assertEquals(140, role.position.offsetX);
		assertEquals(3, role.position.layer);
		assertEquals(Arrays.asList("result 61301"), heard);
	}

	@Test
	public void refusedEntryReleasesTheScreen() throws IOException {
		RoleSession.getInstance().setListener(screen);
		GameConstants.isSavingEnabled = true; // set by the touch that sent 1203
		receive(61203, out -> {
			out.writeByte(1);
			out.writeUTF("role is locked");
		});

		assertFalse(GameConstants.isSavingEnabled);
		assertTrue(client.pendingPackets.isEmpty());
	}

	/** An id nobody registered is dropped before its header is read. */
	@Test
	public void unknownReplyIsDroppedWithoutTakingItsSession() throws IOException {
		NetClient.packetSequence = 5;
		receive(65432, out -> out.writeByte(0));

		assertTrue(client.sessionNames.isEmpty());
		assertEquals(5, NetClient.packetSequence);
		assertTrue(heard.isEmpty());
	}
}
