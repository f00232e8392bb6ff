package elnofen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import elnofen.core.GameConstants;
import elnofen.data2.RoleSession;

/**
 * The settings page (MainMenu, 游戏设置): a choice or the auto-potion thresholds go to the server
 * (2402), whose echo (62402) applies the setting and keeps it on this device under the role.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsPageTest {
	private PanelScreen s;

	@Before
	public void setUp() {
		s = new PanelScreen();
	}

	@After
	public void tearDown() {
		SettingsPage.shown = false;
		s.exit();
	}

	private void drag(int fromX, int toX, int y) {
		s.screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
		s.screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, y, 0));
		s.screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, y, 0));
		s.frame();
	}

	/**
	 * The HP pointer dragged to the middle of its track and saved sends "11", "50-0"; the echo
	 * sets the thresholds the auto-potion check reads.
	 */
	@Test
	public void autoPotionThresholdsAreSavedThroughTheServer() throws Exception {
		s.menu(6, 0, 7);
		assertTrue(SettingsPage.shown);
		s.tap(520, 62);
		drag(230, 430, 160);
		s.tap(680, 350);
		DataInputStream sent = PanelHarness.sentOnce(2402);
		assertEquals("11", sent.readUTF());
		assertEquals("50-0", sent.readUTF());

		s.reply(62402, new PanelHarness.Body().b(0).s("", "11", "50-0"));
		SettingsPage.getInstance().load(); // as on the next opening
		assertEquals(50, SettingsPage.savedHp);
		assertEquals(0, SettingsPage.savedMp);
	}

	/** A choice (sound off) is echoed back, applied and kept for this role only. */
	@Test
	public void choiceIsKeptPerRole() throws Exception {
		s.menu(6, 0, 7);
		s.tap(590, 190);
		DataInputStream sent = PanelHarness.sentOnce(2402);
		assertEquals("0", sent.readUTF());
		assertEquals("1", sent.readUTF());
		s.reply(62402, new PanelHarness.Body().b(0).s("", "0", "1"));
		assertFalse(GameConstants.soundEnabled);

		RoleSession.getInstance().loadSystemFlag("10002", 0);
		assertTrue(GameConstants.soundEnabled);
		RoleSession.getInstance().loadSystemFlag("10001", 0);
		assertFalse(GameConstants.soundEnabled);
	}
}
