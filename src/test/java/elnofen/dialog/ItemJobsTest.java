package elnofen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import elnofen.battle.state.WorldFixture;
import elnofen.core.GameConstants;
import elnofen.net.NetClient;

/**
 * The main menu and the bag (RoleInfoPanel2 with ItemPanel and RoleSlotPanel):
 * each job from its tap to its request, and from the reply to what the panel shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemJobsTest extends PanelHarness {

	/** Menu, 物品: the sheet asks for the worn list and bag 1, whose reply fills the grid. */
	private void openBag() throws Exception {
		menu(1, 0);
		assertEquals(2, sent(1702).size());
		reply(61702, bag());
	}

	@Test
	public void menuChoiceSwitchesTheRole() throws Exception {
		menu(6, 5);
		assertEquals(6, AlertDialog2.getInstance().mode);
		android.graphics.Rect yes = AlertDialog2.getInstance().buttonRects[0];
		tap(yes.centerX(), yes.centerY());
		assertEquals(1, sentOnce(1207).readByte());
		assertTrue(GameConstants.isSavingEnabled);
		GameConstants.isSavingEnabled = false;
	}

	@Test
	public void bagItemIsUsed() throws Exception {
		openBag();
		tap(441, 160);
		assertTrue(ItemPanel.getInstance().open);
		option(2, 3, 0, 1); // 使用
		DataInputStream use = sentOnce(1704);
		assertEquals("7", use.readUTF());
		assertEquals(0, use.readByte());
		assertEquals(WorldFixture.ROLE, use.readUTF());
	}

	@Test
	public void wornSwordIsTakenOff() throws Exception {
		openBag();
		tap(503, 160);
		option(2, 3, 0, 1); // 装备
		assertEquals("8", sentOnce(1704).readUTF());
		// worn: the look changes and the worn list is asked again
		reply(61704, new Body().b(0).s(WorldFixture.ROLE + "#0;0;0;0;0").b(0).s("").s("").i(0).i(0)
				.b(1).b(1).i(8).i(10));
		DataInputStream worn = sent(1702).get(1);
		assertEquals(2, worn.readByte());
		reply(61702, new Body().b(2).b(1).b(6).b(5).item(0, 0, "8", "sword1", "铁剑", 1, 3));
		tap(202, 112); // the weapon slot
		option(1, 2, 0, 1); // 卸下
		assertEquals("8", sentOnce(1704).readUTF());
	}

	@Test
	public void droppedCountIsAskedFirst() throws Exception {
		openBag();
		tap(441, 160);
		option(2, 3, 1, 0); // 丢弃
		assertTrue(OverlayManager.isShowing);
		tap(230, 242); // fewer: the count starts at the whole stack
		tap(250, 345); // 确定
		DataInputStream drop = sentOnce(1703);
		assertEquals(2, drop.readByte());
		assertEquals("", drop.readUTF());
		assertEquals("7", drop.readUTF());
		assertEquals(4, drop.readByte());
	}

	@Test
	public void itemMovesToAnotherBag() throws Exception {
		openBag();
		tap(441, 160);
		option(2, 3, 0, 2); // 移动
		ItemPanel p = ItemPanel.getInstance();
		tap(p.panelX + p.panelWidth * 3 / 4, p.panelY + p.panelHeight - 30); // 背包3, the second
		DataInputStream move = sentOnce(1709);
		assertEquals("7", move.readUTF());
		assertEquals(0, move.readByte());
		assertEquals(2, move.readByte());
	}

	@Test
	public void sortAsksForTheSortedBag() throws Exception {
		openBag();
		tap(715, 453);
		DataInputStream sort = sentOnce(1707);
		assertEquals(0, sort.readByte());
		assertEquals(0, sort.readByte());
	}

	@Test
	public void itemDetailsOpen() throws Exception {
		openBag();
		tap(441, 160);
		option(2, 3, 0, 0); // 查看
		DataInputStream look = sentOnce(1708);
		assertEquals("7", look.readUTF());
		assertEquals("hp1", look.readUTF());
		reply(61708, new Body().detail("hp1", "金创药", "hp1", 10));
		assertTrue(ItemInfoPanel.visible);
	}

	/**
	 * Equipment's details show its own grade (品质) and, under 镶嵌属性, each inlaid gem with what it
	 * adds and each empty hole as 无宝石.
	 */
	@Test
	public void swordDetailsShowItsGradeAndGems() throws Exception {
		openBag();
		tap(503, 160);
		option(2, 3, 0, 0); // 查看
		assertEquals("8", sentOnce(1708).readUTF());
		Body sword = new Body().b(0).b(0).b(0).b(0).s("201", "", "铁剑", "攻击+5", "sword1").b(0).b(0)
				.b(1).b(0).s("").b(0).i(0).b(0).b(0).b(0).i(0).i(0).i(1).b(1).b(1).i(0).i(0).b(1).b(1)
				.b(1).b(1).b(0).i(100).s("", "", "").i(0).b(0).i(0);
		sword.b(1).b(0).b(8).i(5).i(5).i(7).b(0).i(0).s("", "", "").b(0).b(0).b(2).b(1)
				.s("红宝石1级", "gem1").b(8).i(3);
		reply(61708, sword);
		DataInputStream rating = sentOnce(1766); // 装备评定, asked by the name item info gave
		assertEquals(1, rating.readByte());
		assertEquals("201", rating.readUTF());
		reply(61766, new Body().b(0).s("201").b(1).s("").i(15));
		List<String> texts = texts(screen);
		assertTrue(texts.contains("15"));
		assertTrue(texts.contains("宝器"));
		assertTrue(texts.contains("红宝石1级  "));
		assertTrue(texts.contains("物攻 +3"));
		assertTrue(texts.contains("无宝石"));
	}

	/** 角色属性's 技能 tab titles each skill with its name, not its code. */
	@Test
	public void skillTabShowsTheSkillsName() throws Exception {
		menu(0, 0);
		tap(254, 38);
		List<String> texts = texts(screen);
		assertTrue(texts.contains("冲击波"));
		assertFalse(texts.contains(WorldFixture.SKILL));
	}

	@Test
	public void otherPlayerIsViewed() throws Exception {
		NetClient.getInstance().dispatchPacket(71303, WorldFixture.playerReply(0, 10002, 560, 300));
		frame();
		tap(560 - elnofen.battle.state.SceneManager.getInstance().cameraX,
				290 - elnofen.battle.state.SceneManager.getInstance().cameraY);
		WorldFixture.sent();
		tap(195, 50); // the target's portrait
		assertTrue(ListMenuPanel.visible);
		tap(400, 80); // 查看个人信息
		assertEquals(10002, sentOnce(1215).readInt());
		Body profile = new Body().b(0).s("").i(10002).s("other").s("0;0;0;0;0").b(1).s("").s("");
		profile.i(0).i(150).i(60).i(150).i(60).i(5).i(5).i(3).i(3).i(9000).i(500).i(0).i(0).i(500)
				.i(0).i(0).i(0).b(0);
		profile.i(0).i(10).i(3).i(100).i(0).i(0).i(0).i(0).i(0).i(0).i(100).i(0);
		profile.b(1).s("9").s("sword1").s("铁剑").s("sword1").b(1).b(1).b(1).b(1).b(1).i(0).i(0);
		reply(61215, profile);
		assertTrue(RoleInfoView.active);
		// the sheet asks for the rating of what he wears
		DataInputStream rating = sentOnce(1766);
		assertEquals(0, rating.readByte());
		assertEquals("10002", rating.readUTF());
	}
}
