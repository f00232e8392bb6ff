package elnofen.data2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elnofen.core.GameConstants;
import elnofen.main.resources.NetGameActivity;
import elnofen.net.NetClient;
import elnofen.stub.server.StubServer;

/**
 * The login path as the screens drive it, through the client's own NetClient (HTTP to the login
 * server, then TCP to the game server), LoginManager, RoleSession and GameData, against the
 * stand-in server on free ports.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPathTest {

	private final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();
	/** Records the listener calls as the screens receive them: "61104", or "4:text". */
	private final RoleListener screen = new RoleListener() {
		@Override
		public void onResult(int cmd) {
			calls.add(String.valueOf(cmd));
		}

		@Override
		public void onNamedResult(byte code, String text) {
			calls.add(code + ":" + text);
		}
	};
	private StubServer server;
	private String loginHost;

	@Before
	public void startServer() throws Exception {
		// The activity is the context the client keeps its preferences and assets under.
		NetGameActivity.instance = Robolectric.buildActivity(NetGameActivity.class).get();
		server = new StubServer(0, 0);
		server.start();
		loginHost = GameConstants.LOGIN_HOST;
		GameConstants.LOGIN_HOST = "127.0.0.1";
		GameConstants.loginType = 2;
		// LoginScreen.onEnter's channel: the role list goes to the listening screen.
		GameConstants.channelIndex = 2;
		NetClient.getInstance().connect(GameConstants.LOGIN_HOST, server.loginPort());
		LoginManager.getInstance().setListener(screen);
	}

	@After
	public void stopServer() {
		NetClient.getInstance().reset();
		LoginManager.getInstance().clearInstance();
		RoleSession.setInstance(null);
		GameData.setInstance(null);
		GameConstants.LOGIN_HOST = loginHost;
		GameConstants.loginType = 2;
		GameConstants.channelIndex = 0;
		NetGameActivity.instance = null;
		server.stop();
	}

	private String nextCall() throws InterruptedException {
		String call = calls.poll(10, TimeUnit.SECONDS);
		assertNotNull("no reply reached the screen", call);
		return call;
	}

	@Test
	public void registerLogInCreateARoleAndEnterTheWorld() throws Exception {
		LoginManager login = LoginManager.getInstance();
		login.sendRegister("hero", "secret", "", (byte) 0, "", "", "Nokia7610", 1001, 0, 1);
		assertEquals("0:注册成功", nextCall());

		// 61102 stores the account and asks for the server list on its own; 61104 fills it.
		login.sendUserLogin((byte) 0, "hero", "secret", "", "Nokia7610", "v1.0.8", 1001, 0, 2);
		assertEquals("61104", nextCall());
		assertEquals("hero", login.userNameValue);
		assertEquals("127.0.0.1", login.serverLabels[0]);
		assertEquals(server.gamePort(), login.serverPorts[0]);

		// ServerSelectScreen: the game server's role list, empty for a new account.
		NetClient.getInstance().reset();
		RoleSession roles = RoleSession.getInstance();
		roles.setListener(screen);
		roles.sendChatMessage(login.serverLabels[0], login.serverPorts[0], login.userNameValue,
				login.lastUserName);
		assertEquals("61201", nextCall());
		assertEquals(0, roles.playerCount);

		roles.sendLoginRequest(login.userNameValue, "侠客", (byte) 0, (byte) 1, (byte) 0,
				login.sessionKey);
		assertEquals("61201", nextCall());
		assertEquals(1, roles.playerCount);
		assertEquals("侠客", roles.playerNames[0]);

		// 61203 carries the role; entering it sends 1301, and 61301 brings the scene.
		roles.sendEnterRequest(roles.playerIds[0], login.lastUserName);
		assertEquals("61301", nextCall());
		assertEquals(0, roles.modeK);
		assertEquals("侠客", roles.pendingMove.name);
		assertEquals(1, roles.pendingMove.race);
		assertEquals(1, roles.pendingMove.extra.attr23);
		GameData data = GameData.getInstance();
		assertEquals(0, data.resultCode);
		assertEquals("town", data.objectTemplate.name);
	}
}
