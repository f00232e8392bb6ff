package elnofen.a;

import static org.junit.Assert.assertEquals;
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

import elnofen.login.MenuScreen;
import elnofen.main.resources.StartHost;

/**
 * Sign-in and the user centre of the UC channel (1, the default), from the title menu: the menu
 * hands its buttons to the channel's UcSdkScreen, which asks the UC SDK. The stand-in SDK signs
 * nobody in; only a test's own SDK does.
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

	/** A test's own UC SDK, which signs the user in. */
	static class SigningInSdk extends UCGameSDK {
		@Override
		public void login(Activity activity, UCCallbackListener<String> listener) {
			listener.callback(0, "");
		}

		@Override
		public String getSid() {
			return "sid-9";
		}
	}

	@Test
	public void aRefusedSignInSendsNothingAndASignedInUserLogsInWithTheSession() throws Exception {
		StartHost host = menu();
		host.tap(152, 340);
		assertEquals(Arrays.asList(), StartHost.sent());
		assertTrue(host.scene() instanceof MenuScreen);

		ReflectionHelpers.setStaticField(UCGameSDK.class, "sdk", new SigningInSdk());
		host.tap(152, 340);
		DataInputStream login = new DataInputStream(new ByteArrayInputStream(StartHost.body(1102)));
		assertEquals(ClientConfig.CODES[4], login.readByte());
		assertEquals("sid-9", login.readUTF());
		assertEquals("test", login.readUTF());
	}

	/** The account button opens the user centre, after signing in; the SDK answers there. */
	@Test
	public void theUserCentreSignsInFirstAndShowsTheSdksAnswer() {
		StartHost host = menu();
		host.tap(317, 340);
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		ReflectionHelpers.setStaticField(UCGameSDK.class, "sdk", new SigningInSdk());
		host.tap(317, 340);
		// the stand-in's user centre knows no signed-in user
		assertEquals("没有登录，需要先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(), StartHost.sent());
	}
}
