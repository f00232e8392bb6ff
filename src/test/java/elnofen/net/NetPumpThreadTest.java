package elnofen.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elnofen.core.GameConstants;
import elnofen.data2.GameData;
import elnofen.data2.LoginManager;
import elnofen.data2.RoleListener;
import elnofen.data2.RoleSession;
import elnofen.net2.OutPacket;
import elnofen.packets.IntTextPacket;
import elnofen.packets.TwoStringPacket1201;

/**
 * The pump's jobs on a game server link: sending the queue in length-prefixed frames, reading the
 * server's frames back to the handlers, reconnecting after a failed send, and the heartbeat.
 */
@RunWith(RobolectricTestRunner.class)
public class NetPumpThreadTest {
	final List<String> heard = new CopyOnWriteArrayList<>();
	ServerSocket server;
	byte loginType;
	int channelIndex;
	int state;

	@Before
	public void setUp() throws IOException {
		loginType = GameConstants.loginType;
		channelIndex = GameConstants.channelIndex;
		state = GameConstants.getCurrentState();
		RoleSession.getInstance().reset();
		NetClient.getInstance().reset();
		LoginManager.getInstance().clearInstance();
		GameData.setInstance(null);
		server = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(5000);
	}

	@After
	public void tearDown() throws Exception {
		NetClient client = NetClient.getInstance();
		client.running = false;
		client.pumpThread.join();
		client.reset();
		server.close();
		GameConstants.loginType = loginType;
		GameConstants.channelIndex = channelIndex;
		GameConstants.setCurrentState((byte) state);
		GameConstants.isSavingEnabled = true;
		LoginManager.serverUrl = null;
		LoginManager.serverPort = 0;
	}

	/** One frame as the server reads it: the length, then exactly that many bytes of packet. */
	static DataInputStream readFrame(Socket peer) throws IOException {
		peer.setSoTimeout(5000);
		DataInputStream in = new DataInputStream(peer.getInputStream());
		byte[] packet = new byte[in.readInt()];
		in.readFully(packet);
		return new DataInputStream(new ByteArrayInputStream(packet));
	}

	@Test
	public void requestsAndRepliesCrossTheGameSocketInFrames() throws Exception {
		GameConstants.channelIndex = 2;
		RoleSession.getInstance().setListener(new RoleListener() {
			public void onResult(int cmd) {
				heard.add("result " + cmd);
			}

			public void onNamedResult(byte code, String text) {
				heard.add("named " + code + " " + text);
			}
		});
		// as ServerSelectScreen does on a touch
		NetClient.sessionId = "";
		NetClient.packetSequence = 0;
		RoleSession.getInstance().sendChatMessage("127.0.0.1", server.getLocalPort(), "ann", "key-7");
		Socket peer = server.accept();

		DataInputStream request = readFrame(peer);
		assertEquals(1201, request.readInt());
		assertEquals("", request.readUTF());
		assertEquals(1, request.readInt());
		assertEquals("ann", request.readUTF());
		assertEquals("key-7", request.readUTF());
		assertEquals(0, request.available());

		byte[] packet = LoginReplyTest.packet(61201, "S-9", 40, out -> {
			out.writeByte(0); out.writeUTF(""); out.writeByte(1);
			out.writeInt(101); out.writeUTF("Ann"); out.writeInt(12); out.writeUTF("a.dat"); out.writeByte(0); out.writeByte(1);
		});
		DataOutputStream reply = new DataOutputStream(peer.getOutputStream());
		reply.writeInt(packet.length);
		reply.write(packet);
		reply.flush();
		for (int wait = 0; wait < 100 && heard.isEmpty(); wait++)
			Thread.sleep(50);

		assertEquals("result 61201", heard.get(0));
		// a frame without a body delivers nothing, and the frame after it arrives whole
		reply.writeInt(0);
		reply.writeInt(packet.length);
		reply.write(packet);
		reply.flush();
		for (int wait = 0; wait < 100 && heard.size() < 2; wait++)
			Thread.sleep(50);
		assertEquals("[result 61201, result 61201]", heard.toString());
		// the next request carries the server's session and the sequence after the server's
		RoleSession.getInstance().sendEnterRequest(RoleSession.getInstance().playerIds[0], "key-7");
		request = readFrame(peer);
		assertEquals(1203, request.readInt());
		assertEquals("S-9", request.readUTF());
		assertEquals(41, request.readInt());
		assertEquals(101, request.readInt());
		assertEquals("key-7", request.readUTF());
		peer.close();
	}

	@Test
	public void failedSendReconnectsToTheSavedGameServer() throws Exception {
		NetClient client = LoginReplyTest.quietClient();
		GameConstants.loginType = 0;
		LoginManager.serverUrl = "127.0.0.1";
		LoginManager.serverPort = server.getLocalPort();
		assertTrue(client.connectDefault());
		Socket first = server.accept();

		NetClient.sessionId = "S-9"; // the game server's session
		client.connection.close2(); // the link drops
		client.enqueue(new TwoStringPacket1201("ann", "key-7"));
		client.processQueue();
		Socket second = server.accept();
		client.enqueue(new IntTextPacket(101, "key-7"));
		client.processQueue();

		// the packet whose send failed is not sent again; the next goes on with the session
		DataInputStream request = readFrame(second);
		assertEquals(1203, request.readInt());
		assertEquals("S-9", request.readUTF());
		assertEquals(0, client.reconnectAttempts);
		first.close();
		second.close();
	}

	/**
	 * Over HTTP each queued request is one POST of a length-prefixed frame, and the reply in the
	 * response body reaches its handler even when it arrives in parts.
	 */
	@Test
	public void loginRequestAndReplyCrossTheLoginServersHttp() throws Exception {
		List<DataInputStream> posted = new CopyOnWriteArrayList<>();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/", exchange -> {
			DataInputStream in = new DataInputStream(exchange.getRequestBody());
			byte[] request = new byte[in.readInt()];
			in.readFully(request);
			posted.add(new DataInputStream(new ByteArrayInputStream(request)));
			if (posted.size() > 1) {
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
				return;
			}
			byte[] packet = LoginReplyTest.packet(61102, "S-1", 40, out -> LoginReplyTest.login(out, 0, ""));
			exchange.sendResponseHeaders(200, 4 + packet.length);
			DataOutputStream reply = new DataOutputStream(exchange.getResponseBody());
			reply.writeInt(packet.length);
			reply.write(packet, 0, 16);
			reply.flush();
			try {
				Thread.sleep(200); // the rest arrives later
			} catch (InterruptedException e) {
			}
			reply.write(packet, 16, packet.length - 16);
			exchange.close();
		});
		http.start();
		try {
			NetClient.sessionId = "";
			NetClient.packetSequence = 0;
			NetClient.getInstance().connect("127.0.0.1", http.getAddress().getPort());
			LoginManager.getInstance().sendUserLogin((byte) 4, "ann", "pw", "", "Nokia7610", "v1.0.8", 1001, 1, 2);
			for (int wait = 0; wait < 100 && posted.size() < 2; wait++)
				Thread.sleep(50);
		} finally {
			http.stop(0);
		}

		DataInputStream request = posted.get(0);
		assertEquals(1102, request.readInt());
		assertEquals("", request.readUTF());
		assertEquals(1, request.readInt());
		assertEquals(4, request.readByte());
		assertEquals("ann", request.readUTF());
		// the server list request that the reply's handler queued
		request = posted.get(1);
		assertEquals(1104, request.readInt());
		assertEquals("S-1", request.readUTF());
		assertEquals(41, request.readInt());
		assertEquals("ann", request.readUTF());
	}

	/** The pump calls checkIdle every tick; 300 idle ticks in the game send the 1005 heartbeat. */
	@Test
	public void heartbeatFollows300IdleTicksInTheGame() throws Exception {
		NetClient client = LoginReplyTest.quietClient();
		GameData data = GameData.getInstance();
		GameConstants.setCurrentState((byte) 10);
		GameConstants.isSavingEnabled = false;
		for (int tick = 1; tick < 300; tick++)
			data.checkIdle();
		assertTrue(client.pendingPackets.isEmpty());
		data.checkIdle();
		assertEquals(1, client.pendingPackets.size());
		assertEquals(1005, ((OutPacket) client.pendingPackets.elementAt(0)).packetId);

		// a request in flight restarts the count
		client.pendingPackets.clear();
		for (int tick = 1; tick < 200; tick++)
			data.checkIdle();
		GameConstants.isSavingEnabled = true;
		data.checkIdle();
		GameConstants.isSavingEnabled = false;
		for (int tick = 1; tick < 300; tick++)
			data.checkIdle();
		assertTrue(client.pendingPackets.isEmpty());
	}
}
