package elnofen.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;

import elnofen.core.GameConstants;
import elnofen.data2.LoginManager;
import elnofen.login.MenuScreen;
import elnofen.main.resources.StartHost;

/**
 * Sign-in and the user centre of the UC channel (1, the default), from the title menu: the menu
 * hands its buttons to the channel's UcSdkScreen, which asks the UC SDK (the stand-in signs the
 * user in with a session id it makes; its pay refuses).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class UcSdkScreenTest {

	@After
	public void tearDown() {
		ReflectionHelpers.setStaticField(UCGameSDK.class, "sdk", null);
		StartHost.forget(0);
	}

	/** The title menu of the UC channel; the activity's start has initialised the SDK. */
	static StartHost menu() {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED)
						.putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
						.putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
		return StartHost.launch(1).show(new MenuScreen());
	}

	/** A test's own UC SDK: the user leaves its sign-in screen with the back key. */
	static class BackKeySdk extends UCGameSDK {
		@Override
		public void login(Activity activity, UCCallbackListener<String> listener) {
			listener.callback(-200, "");
		}
	}

	/**
	 * Login on the UC channel: the SDK signs the user in, the game logs in to its login server
	 * with the SDK's session id (login type 2), and the account it gets back asks for the server
	 * list. The back key on the SDK's screen logs nobody in.
	 */
	@Test
	public void theSdksSessionLogsInToTheGameAndTheBackKeySendsNothing() throws Exception {
		StartHost host = menu();
		UCGameSDK standIn = UCGameSDK.defaultSDK();
		ReflectionHelpers.setStaticField(UCGameSDK.class, "sdk", new BackKeySdk());
		host.tap(152, 340);
		assertEquals(Arrays.asList(), StartHost.sent());
		assertFalse(GameConstants.isSavingEnabled);

		ReflectionHelpers.setStaticField(UCGameSDK.class, "sdk", standIn);
		host.tap(152, 340);
		String sid = standIn.getSid();
		DataInputStream login = new DataInputStream(new ByteArrayInputStream(StartHost.body(1102)));
		assertEquals(ClientConfig.CODES[4], login.readByte());
		assertEquals(sid, login.readUTF());
		assertEquals("test", login.readUTF());
		StartHost.sent();

		// the login server's answer: status, device, token, account (the session id), password,
		// nickname, message, session key
		StartHost.reply(61102, out -> {
			out.writeByte(0);
			for (String f : new String[] { "", "t1", sid, "test", sid, "", "t1" }) {
				out.writeUTF(f);
			}
		});
		assertEquals(sid, LoginManager.getInstance().userNameValue);
		assertEquals(Arrays.asList(1104), StartHost.sent());
	}

	/** A test's own UC SDK: it signs in as the stand-in does, but its user centre lost the session. */
	static class SessionLostSdk extends UCGameSDK {
		@Override
		public void enterUserCenter(Activity activity, UCCallbackListener<String> listener) {
			listener.callback(-11, "");
		}
	}

	/** The account button opens the user centre, after signing in; the SDK answers there. */
	@Test
	public void theUserCentreSignsInFirstAndShowsTheSdksAnswer() {
		ReflectionHelpers.setStaticField(UCGameSDK.class, "sdk", new SessionLostSdk());
		StartHost host = menu();
		host.tap(317, 340);
		assertEquals("没有登录，需要先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(), StartHost.sent());
	}
}
