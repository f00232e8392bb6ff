package elnofen.charcreate;

import static org.junit.Assert.assertEquals;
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

import elnofen.core.GameConstants;
import elnofen.data2.LoginManager;
import elnofen.game.screen.GameScreen;
import elnofen.main.resources.StartHost;

/** The role list (enter, delete) and role creation, on the game server's replies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RoleScreensTest {

	@After
	public void tearDown() {
		StartHost.forget(0);
	}

	/** The account's roles (61201) as the game server lists them. */
	static void roles(int... ids) throws IOException {
		StartHost.reply(61201, out -> {
			out.writeByte(0);
			out.writeUTF("");
			out.writeByte(ids.length);
			for (int id : ids) {
				out.writeInt(id); out.writeUTF("R" + id); out.writeInt(3); out.writeUTF("a.dat");
				out.writeByte(0); out.writeByte(0);
			}
		});
	}

	/** The role list after an account login (61102 left the account, token and key). */
	static StartHost roleList(int... ids) throws IOException {
		StartHost host = StartHost.launch(0);
		GameConstants.channelIndex = 2;
		LoginManager.getInstance().userNameValue = "ann";
		LoginManager.getInstance().lastUserName = "tok";
		LoginManager.getInstance().sessionKey = "sk";
		roles(ids);
		return host.show(new CharacterSelectScreen());
	}

	static DataInputStream request(int id) throws IOException {
		return new DataInputStream(new ByteArrayInputStream(StartHost.body(id)));
	}

	@Test
	public void theShownRoleEntersTheGame() throws IOException {
		StartHost host = roleList(7);
		host.tap(300, 200);
		DataInputStream enter = request(1203);
		assertEquals(7, enter.readInt());
		assertEquals("tok", enter.readUTF());

		// the world is ready (61301): the game screen
		GameConstants.isSavingEnabled = false;
		((CharacterSelectScreen) host.scene()).onResult(61301);
		assertTrue(host.scene() instanceof GameScreen);
	}

	@Test
	public void aRoleIsDeletedAfterConfirmingAndTheListAskedAgain() throws IOException {
		StartHost host = roleList(7, 8);
		host.tap(540, 395).frame().tap(320, 280);
		DataInputStream delete = request(1206);
		assertEquals(7, delete.readInt());
		assertEquals(0, delete.readByte());
		StartHost.sent();

		StartHost.reply(61206, out -> {
			out.writeByte(0);
			out.writeUTF("删除成功");
		});
		assertEquals(Arrays.asList(1201), StartHost.sent());
		assertTrue(host.frame().scene() instanceof CharacterSelectScreen);
		assertEquals("删除成功", StartHost.message());
	}

	/**
	 * Without roles, the left arrow leaves the list on no role: enter and delete do nothing, and
	 * the screen still answers 创建角色.
	 */
	@Test
	public void leftArrowOnAnEmptyRoleListEntersAndDeletesNothing() throws IOException {
		StartHost host = roleList();
		host.tap(96, 236).frame().tap(300, 200).tap(540, 395).frame();
		assertEquals(null, StartHost.message());
		assertEquals(Arrays.asList(), StartHost.sent());
		host.tap(88, 395);
		assertTrue(host.scene() instanceof RoleCreateScreen);
	}

	@Test
	public void aNamedRoleOfTheChosenJobIsCreatedAndListed() throws IOException {
		StartHost host = roleList().show(new RoleCreateScreen());
		host.tap(350, 125);
		StartHost.type("小龙");
		host.tap(290, 170).tap(136, 397);

		DataInputStream create = request(1202);
		assertEquals("ann", create.readUTF());
		assertEquals("小龙", create.readUTF());
		create.readByte();
		assertEquals(0, create.readByte());

		roles(9);
		assertTrue(host.scene() instanceof CharacterSelectScreen);
	}

	/** A nickname is required and takes only Chinese characters, letters, digits and '_'. */
	@Test
	public void roleNamesAreCheckedBeforeCreating() {
		StartHost host = StartHost.launch(0).show(new RoleCreateScreen());
		RoleCreateScreen screen = (RoleCreateScreen) host.scene();
		String[][] cases = { { "", "昵称不能为空" }, { "a b", "昵称请输入中英文或数字！" },
				{ "龙!", "昵称请输入中英文或数字！" } };
		for (String[] c : cases) {
			screen.nickname = c[0];
			host.tap(136, 397).frame();
			assertEquals(c[1], StartHost.message());
			assertEquals(Arrays.asList(), StartHost.sent());
			elnofen.dialog.AlertDialog2.getInstance().close();
		}
		assertTrue(screen.isValidNickname("小龙_a1"));
	}
}
