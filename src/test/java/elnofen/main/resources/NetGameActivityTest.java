package elnofen.main.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import elnofen.charcreate.CharacterSelectScreen;
import elnofen.charcreate.RoleCreateScreen;
import elnofen.core.GameConstants;
import elnofen.data2.LoginManager;
import elnofen.h.server.ServerSelectScreen;
import elnofen.login.AccountInputScreen;
import elnofen.login.HelpScreen;
import elnofen.login.LoginScreen;
import elnofen.login.MenuScreen;
import elnofen.net.NetClient;
import elnofen.net.transport.SocketTransport;
import elnofen.ui.splash.SplashScreen;
import elnofen.ui.update.StartupScreen;
import elnofen.ui.update.UpdateScreen;
import elnofen.view.Scene;

/** The activity's jobs: the start and its render loop, Back, restore and reconnect. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NetGameActivityTest {

	final String loginHost = GameConstants.LOGIN_HOST;

	@After
	public void tearDown() {
		GameConstants.LOGIN_HOST = loginHost;
		StartHost.forget(0);
	}

	static void network(int type, int subtype) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, subtype, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void startShowsTheSplashThatTheRenderThreadDrawsOnTheSurface() throws Exception {
		StartHost host = StartHost.launch(0);
		assertTrue(host.scene() instanceof SplashScreen);

		// the device's surface: a bitmap the render thread locks and posts
		final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		final CountDownLatch frames = new CountDownLatch(3);
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { SurfaceHolder.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "lockCanvas":
						return new Canvas(screen);
					case "unlockCanvasAndPost":
						frames.countDown();
						return null;
					case "getSurfaceFrame":
						return new Rect(0, 0, 800, 480);
					default:
						return method.getReturnType() == boolean.class ? false : null;
					}
				});
		host.activity.gameView.surfaceCreated(holder);
		host.activity.gameView.surfaceChanged(holder, PixelFormat.RGB_565, 800, 480);
		try {
			assertTrue("no frame was posted", frames.await(10, TimeUnit.SECONDS));
		} finally {
			host.activity.gameView.surfaceDestroyed(holder);
		}
		// the logo, not the black the frame starts from, fills the middle
		assertTrue(screen.getPixel(400, 240) != Color.BLACK);
	}

	@Test
	public void backFromAGameServerScreenAsksThenLeavesForTheMenu() throws Exception {
		StartHost host = StartHost.launch(0).show(new CharacterSelectScreen());
		NetClient gameServer = NetClient.getInstance();

		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否退回主菜单?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// the game server's connection is dropped and the client goes back to HTTP
		assertTrue(host.scene() instanceof MenuScreen);
		assertTrue(NetClient.getInstance() != gameServer);
		assertEquals(2, GameConstants.loginType);
	}

	/** Each state a screen sets for itself brings that screen back after the process was killed. */
	@Test
	public void showScreenMapsEachStateToTheScreenThatSetsIt() {
		StartHost host = StartHost.launch(0);
		Class<?>[] screens = { SplashScreen.class, StartupScreen.class, MenuScreen.class,
				UpdateScreen.class, LoginScreen.class, AccountInputScreen.class,
				ServerSelectScreen.class, CharacterSelectScreen.class, RoleCreateScreen.class,
				HelpScreen.class };
		for (byte state = 0; state < screens.length; state++) {
			host.show(new HelpScreen()).show(new SplashScreen());
			host.activity.showScreen(state);
			Scene scene = host.scene();
			assertEquals(screens[state], scene.getClass());
			assertEquals(state, GameConstants.getCurrentState());
		}
		// the game's data went with the process: the menu, from where the player logs in again
		host.activity.showScreen((byte) 10);
		assertTrue(host.scene() instanceof MenuScreen);
	}

	@Test
	public void aKilledProcessComesBackOnTheSavedScreen() {
		StartHost host = StartHost.launch(0).show(new LoginScreen());
		Bundle saved = new Bundle();
		host.controller.saveInstanceState(saved);

		StartHost.forget(0);
		NetGameActivity restored = Robolectric.buildActivity(NetGameActivity.class)
				.create(saved).start().resume().get();
		assertTrue(restored.gameView.currentScene instanceof LoginScreen);
	}

	@Test
	public void comingBackToTheRoleListReconnectsToTheGameServer() throws Exception {
		network(ConnectivityManager.TYPE_WIFI, 0);
		StartHost host = StartHost.launch(0).show(new CharacterSelectScreen());
		try (ServerSocket gameServer = new ServerSocket(0)) {
			// what the role list's connection left (RoleSession.sendChatMessage)
			GameConstants.loginType = 0;
			LoginManager.serverUrl = "127.0.0.1";
			LoginManager.serverPort = gameServer.getLocalPort();
			gameServer.setSoTimeout(10000);

			host.controller.pause().saveInstanceState(new Bundle()).stop().restart().start()
					.resume();
			gameServer.accept().close();
			assertTrue(NetClient.getInstance().connected);
		}
	}

	@Test
	public void aPhoneCallOn2gLogsInAgainInTheGame() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS);
		StartHost host = StartHost.launch(0);
		LoginManager.getInstance().saveLogin("ann", "pw", true);
		LoginManager.getInstance().saveServer("127.0.0.1", 9001);
		LoginManager.getInstance().loadLoginInfo();
		GameConstants.setCurrentState((byte) 10);
		GameConstants.loginType = 0; // the game's socket (RoleSession.sendChatMessage)

		call(TelephonyManager.EXTRA_STATE_RINGING);
		assertEquals(Arrays.asList(), StartHost.sent());
		call(TelephonyManager.EXTRA_STATE_IDLE);

		// the game server's host becomes the login host, and the saved account logs in again
		// there in frames, over a socket to the login port
		assertEquals("127.0.0.1", GameConstants.LOGIN_HOST);
		assertEquals(9000, NetClient.getInstance().serverPort);
		assertTrue(ReflectionHelpers.getField(NetClient.getInstance(), "connection")
				instanceof SocketTransport);
		DataInputStream login = new DataInputStream(new ByteArrayInputStream(StartHost.body(1102)));
		login.readByte();
		assertEquals("ann", login.readUTF());
		assertTrue(GameConstants.isSavingEnabled);
	}

	static void call(String state) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
						.putExtra(TelephonyManager.EXTRA_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
