package elnofen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import elnofen.a.AppState;
import elnofen.data2.LoginManager;
import elnofen.dialog.PasswordChangeDialog;
import elnofen.h.server.ServerSelectScreen;
import elnofen.main.resources.StartHost;

/** Account login with the saved account, change password, and registration. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LoginScreenTest {

	@After
	public void tearDown() {
		PasswordChangeDialog.visible = false;
		StartHost.forget(0);
	}

	static DataInputStream request(int id) throws IOException {
		return new DataInputStream(new ByteArrayInputStream(StartHost.body(id)));
	}

	static StartHost login(String account, String password, boolean remember) {
		StartHost host = StartHost.launch(0);
		// the game's own accounts, as registration or an earlier login saved them
		AppState.loginType = 0;
		LoginManager.getInstance().saveLogin(account, password, remember);
		return host.show(new LoginScreen());
	}

	@Test
	public void theRememberedAccountLogsInAndTheServerListOpens() throws IOException {
		StartHost host = login("ann", "pw", true);
		host.tap(240, 320);

		DataInputStream login = request(1102);
		login.readByte();
		assertEquals("ann", login.readUTF());
		assertEquals("pw", login.readUTF());

		StartHost.reply(61104, out -> {
			out.writeByte(1);
			out.writeInt(1); out.writeUTF(""); out.writeByte(0);
			out.writeUTF("North"); out.writeByte(0); out.writeByte(1);
			out.writeUTF("127.0.0.1"); out.writeInt(9001);
		});
		assertTrue(host.scene() instanceof ServerSelectScreen);
	}

	/** A password not remembered must be typed again; the account is kept. */
	@Test
	public void aPasswordNotRememberedIsAskedFor() throws IOException {
		StartHost host = login("ann", "pw", false);
		host.tap(240, 320).frame();
		assertTrue(StartHost.message().contains("密码不能为空"));
		assertEquals(Arrays.asList(), StartHost.sent());

		host.tap(400, 190);
		StartHost.type("pw");
		host.tap(240, 320);
		DataInputStream login = request(1102);
		login.readByte();
		assertEquals("ann", login.readUTF());
		assertEquals("pw", login.readUTF());
	}

	@Test
	public void theSavedPasswordIsChangedThroughTheLoginServer() throws IOException {
		StartHost host = login("ann", "pw", true);
		LoginManager.getInstance().loadLoginInfo();
		host.tap(547, 320).frame();
		assertTrue(PasswordChangeDialog.visible);
		host.tap(400, 200);
		StartHost.type("new1");
		host.tap(400, 282);
		StartHost.type("new1");
		host.frame().tap(270, 382);

		DataInputStream change = request(1110);
		assertEquals("ann", change.readUTF());
		assertEquals("pw", change.readUTF());
		assertEquals("new1", change.readUTF());
		StartHost.reply(61110, out -> {
			out.writeByte(0);
			out.writeUTF("修改密码");
			out.writeUTF("密码修改成功");
		});
		LoginManager.getInstance().loadLogin(AppState.loginType);
		assertEquals("new1", LoginManager.getInstance().passwordValue);
	}

	@Test
	public void aNewAccountIsRegisteredThenLoggedIn() throws IOException {
		StartHost host = StartHost.launch(0).show(new AccountInputScreen());
		String[] typed = { "bob", "pw2", "pw2" };
		for (int i = 0; i < 3; i++) {
			host.tap(400, 130 + 56 * i);
			StartHost.type(typed[i]);
		}
		host.tap(400, 320);
		DataInputStream register = request(1101);
		assertEquals("bob", register.readUTF());
		assertEquals("pw2", register.readUTF());
		StartHost.sent();

		StartHost.reply(61101, out -> {
			out.writeByte(0);
			out.writeUTF("注册成功");
		});
		DataInputStream login = request(1102);
		login.readByte();
		assertEquals("bob", login.readUTF());
		assertEquals("pw2", login.readUTF());
	}

	/** Name and password must be given and the password typed the same twice. */
	@Test
	public void registrationChecksItsFieldsBeforeSending() {
		StartHost host = StartHost.launch(0).show(new AccountInputScreen());
		AccountInputScreen screen = (AccountInputScreen) host.scene();
		String[][] cases = { { null, "pw", "pw", "用户名不能为空" }, { "bob", "", "", "密码不能为空" },
				{ "bob", "pw", "pW", "两次密码不相同" } };
		for (String[] c : cases) {
			screen.firstText = c[0];
			screen.secondText = c[1];
			screen.thirdText = c[2];
			host.tap(400, 320).frame();
			assertTrue(c[3], StartHost.message().contains(c[3]));
			assertEquals(Arrays.asList(), StartHost.sent());
			elnofen.dialog.AlertDialog2.getInstance().close();
		}
		assertFalse(elnofen.core.GameConstants.isSavingEnabled);
	}
}
