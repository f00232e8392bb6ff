package elnofen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.MotionEvent;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import elnofen.core.GameConstants;
import elnofen.data2.LoginManager;
import elnofen.main.resources.StartHost;

/** The title menu: its buttons, the emulator check, quick login, and the help pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MenuScreenTest {
	static final int[] BUTTON_X = { 152, 317, 482, 647 };

	@After
	public void tearDown() {
		StartHost.forget(0);
	}

	/** The title menu on the channel, on a device whose battery has reported. */
	static StartHost menu(int channel) {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED)
						.putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
						.putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
		return StartHost.launch(channel).show(new MenuScreen());
	}

	static String dialogMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void theButtonsOpenLoginRegisterHelpAndTheExitQuestion() {
		StartHost host = menu(0);
		Class<?>[] opens = { LoginScreen.class, AccountInputScreen.class, HelpScreen.class };
		for (int i = 0; i < opens.length; i++) {
			host.show(new MenuScreen()).tap(BUTTON_X[i], 340);
			assertEquals(opens[i], host.scene().getClass());
		}
		host.show(new MenuScreen()).tap(BUTTON_X[3], 340);
		assertEquals("是否退出游戏?", dialogMessage());
		assertTrue(host.scene() instanceof MenuScreen);
	}

	/** The exit question of channels 2 and 6 offers their "more games" page instead of "no". */
	@Test
	public void theExitQuestionOffersMoreGamesOnlyOnChannels2And6() {
		for (int channel : new int[] { 0, 2, 6 }) {
			menu(channel).activity.gameView.onBackPressed();
			String no = ((AlertDialog) ShadowDialog.getLatestDialog())
					.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString();
			assertEquals(channel == 0 ? "否" : "更多游戏", no);
		}
	}

	/** No battery has reported: the device is taken for an emulator, and login is refused. */
	@Test
	public void anEmulatorMayNotLogIn() {
		StartHost host = StartHost.launch(0).show(new MenuScreen());
		host.tap(BUTTON_X[0], 340);
		assertEquals("本游戏不支持模拟器登陆！", dialogMessage());
		assertTrue(host.scene() instanceof MenuScreen);
		// help needs no account
		host.tap(BUTTON_X[2], 340);
		assertTrue(host.scene() instanceof HelpScreen);
	}

	@Test
	public void quickLoginLogsTheSavedAccountInOnChannel18() throws IOException {
		StartHost host = menu(18);
		LoginManager.getInstance().saveLogin("ann", "pw", true);
		host.tap(BUTTON_X[0], 340);

		DataInputStream login = new DataInputStream(new ByteArrayInputStream(StartHost.body(1102)));
		login.readByte();
		assertEquals("ann", login.readUTF());
		assertEquals("pw", login.readUTF());
		assertTrue(GameConstants.isSavingEnabled);
	}

	@Test
	public void quickLoginWithoutASavedAccountOnlyWarns() {
		StartHost host = menu(18);
		host.tap(BUTTON_X[0], 340).frame();
		assertEquals(Arrays.asList(), StartHost.sent());
		assertFalse(GameConstants.isSavingEnabled);
		assertTrue(StartHost.message().contains("无法快速登陆"));
	}

	/** After an account login this session, the quick button starts a guest session (1109). */
	@Test
	public void quickLoginAfterAnAccountLoginAsksForAGuestSession() {
		StartHost host = menu(18);
		GameConstants.channelIndex = 2;
		host.tap(BUTTON_X[0], 340);
		assertEquals(Arrays.asList(1109), StartHost.sent());
	}

	@Test
	public void helpPagesTurnBySwipesAndCloseToTheMenu() {
		StartHost host = menu(0);
		HelpScreen help = new HelpScreen();
		host.show(help);
		host.touch(MotionEvent.ACTION_DOWN, 600, 240).touch(MotionEvent.ACTION_UP, 200, 240);
		host.touch(MotionEvent.ACTION_DOWN, 600, 240).touch(MotionEvent.ACTION_UP, 200, 240);
		assertEquals(2, help.pageIndex);
		host.touch(MotionEvent.ACTION_DOWN, 200, 240).touch(MotionEvent.ACTION_UP, 600, 240);
		assertEquals(1, help.pageIndex);
		// turning back from the first page stays there
		host.touch(MotionEvent.ACTION_DOWN, 200, 240).touch(MotionEvent.ACTION_UP, 600, 240);
		host.touch(MotionEvent.ACTION_DOWN, 200, 240).touch(MotionEvent.ACTION_UP, 600, 240);
		assertEquals(0, help.pageIndex);

		host.frame().tap(765, 30);
		assertTrue(host.scene() instanceof MenuScreen);
	}
}
