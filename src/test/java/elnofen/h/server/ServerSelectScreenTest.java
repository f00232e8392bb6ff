package elnofen.h.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import elnofen.data2.LoginManager;
import elnofen.main.resources.StartHost;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ServerSelectScreenTest {

	@After
	public void tearDown() {
		StartHost.forget(0);
	}

	/** The login server's list (61104) of one game server in the state, and the screen on it. */
	static StartHost servers(int port, int state) throws IOException {
		StartHost host = StartHost.launch(0);
		// what the account login (61102) left
		LoginManager.getInstance().userNameValue = "ann";
		LoginManager.getInstance().lastUserName = "tok";
		StartHost.reply(61104, out -> {
			out.writeByte(1);
			out.writeInt(1); out.writeUTF(""); out.writeByte(0);
			out.writeUTF("North"); out.writeByte(0); out.writeByte(state);
			out.writeUTF("127.0.0.1"); out.writeInt(port);
		});
		return host.show(new ServerSelectScreen());
	}

	@Test
	public void aPickedServerIsAskedForTheAccountsRoles() throws IOException {
		try (ServerSocket game = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			game.setSoTimeout(10000);
			servers(game.getLocalPort(), 1).tap(190, 105);

			try (Socket client = game.accept()) {
				DataInputStream in = new DataInputStream(client.getInputStream());
				in.readInt();
				assertEquals(1201, in.readInt());
				in.readUTF();
				in.readInt();
				assertEquals("ann", in.readUTF());
				assertEquals("tok", in.readUTF());
			}
			// kept, so the list preselects it next time
			LoginManager.serverUrl = null;
			LoginManager.getInstance().loadServer();
			assertEquals(game.getLocalPort(), LoginManager.serverPort);
		}
	}

	/** A server in maintenance (state 4) or not open (5) cannot be picked. */
	@Test
	public void aServerInMaintenanceCannotBePicked() throws IOException {
		StartHost host = servers(9001, 4).tap(190, 105);
		assertEquals(Arrays.asList(), StartHost.sent());
		assertTrue(host.scene() instanceof ServerSelectScreen);
	}
}
