package elnofen.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import elnofen.charcreate.CharacterSelectScreen;
import elnofen.core.GameConstants;
import elnofen.h.server.ServerSelectScreen;
import elnofen.main.resources.StartHost;
import elnofen.ui.update.StartupScreen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SplashScreenTest {

	@After
	public void tearDown() {
		GameConstants.soundEnabled = true;
		GameConstants.musicEnabled = true;
		StartHost.forget(0);
	}

	@Test
	public void theSplashHandsOverToTheUpdateCheckAfterItsTime() {
		StartHost host = StartHost.launch(0);
		for (int tick = 0; tick < 81; tick++) {
			host.frame();
		}
		assertTrue(host.scene() instanceof SplashScreen);
		host.frame();
		assertTrue(host.scene() instanceof StartupScreen);
	}

	/** 61203: the role as SaveData, with one setting (flag, value) among its lists. */
	static void role(DataOutputStream out, String flag, String value) throws IOException {
		out.writeByte(0);
		out.writeUTF("");
		out.writeInt(7);
		for (String s : new String[] { "Ann", "a.dat", "tok" }) out.writeUTF(s);
		out.writeByte(1); out.writeByte(2);
		out.writeUTF("town"); out.writeUTF("");
		for (int i = 0; i < 4 + 17; i++) out.writeInt(i);
		out.writeByte(5);
		for (int i = 0; i < 12; i++) out.writeInt(i);
		out.writeUTF("town"); out.writeUTF("Town"); out.writeShort(120); out.writeShort(96); out.writeByte(2);
		for (int i = 0; i < 4; i++) out.writeByte(0); // quests, bag, equip, skill items
		out.writeInt(1);
		out.writeByte(0); // skills
		out.writeByte(1); out.writeByte(0); out.writeUTF(flag); out.writeUTF(value); // settings
		out.writeByte(0); // quick bar
		out.writeByte(0); out.writeUTF(""); out.writeUTF("");
		out.writeInt(80); out.writeInt(60);
	}

	/** The settings the server keeps for the role entered last are the ones the next start uses. */
	@Test
	public void theEnteredRolesSoundSettingHoldsAtTheNextStart() throws IOException {
		StartHost host = StartHost.launch(0).show(new ServerSelectScreen());
		GameConstants.channelIndex = 2;
		StartHost.reply(61201, out -> {
			out.writeByte(0);
			out.writeUTF("");
			out.writeByte(1);
			out.writeInt(7); out.writeUTF("Ann"); out.writeInt(3); out.writeUTF("a.dat");
			out.writeByte(0); out.writeByte(0);
		});
		assertTrue(host.frame().scene() instanceof CharacterSelectScreen);
		host.tap(300, 200);
		assertEquals(1203, (int) StartHost.sent().get(0));
		// sound (flag 0) is off for this role
		StartHost.reply(61203, out -> role(out, "0", "1"));

		StartHost.launch(0);
		assertFalse(GameConstants.soundEnabled);
		assertTrue(GameConstants.musicEnabled);
	}
}
