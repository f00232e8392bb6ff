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

import elnofen.battle.state.GameScene;
import elnofen.battle.state.WorldFixture;
import elnofen.data2.RoleSession;
import elnofen.ui.dialog.SkillPanel;

/**
 * Enhancing equipment, crafting from a recipe, learning skills, the hotkeys and renaming the
 * role: each job from its opening to its request, and from the reply to what the panel shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForgeJobsTest extends PanelHarness {

	@Test
	public void swordIsStrengthened() throws Exception {
		menu(1, 1); // 强化
		assertTrue(EnhanceView.visible);
		reply(61702, new Body().b(0).b(2).b(6).b(5).item(0, 0, "8", "sword1", "铁剑", 1, 3)
				.item(5, 1, "9", "400051", "强化符", 3, 3));
		WorldFixture.sent();
		tap(441, 160);
		option(1, 2, 0, 0); // 添加 the sword: the charm its grade takes follows by itself
		List<DataInputStream> terms = sent(2001);
		assertEquals(2, terms.size());
		assertEquals("8", terms.get(1).readUTF());
		assertEquals("9", terms.get(1).readUTF());
		reply(62001, new Body().b(0).s("").i(10000).i(20).b(0).b(0).i(0).b(0).s("").b(1).b(1)
				.i(8).i(5).b(1).b(1).i(8).i(7));
		tap(334, 325); // 强化
		DataInputStream attempt = sentOnce(2002);
		assertEquals("8", attempt.readUTF());
		assertEquals("9", attempt.readUTF());
		reply(62002, new Body().b(0).s("铁剑强化到+1").i(80));
		for (int i = 0; i < 12; i++) {
			frame();
		}
		// the progress bar ends with the silver the server left
		assertEquals(80, GameScene.getInstance().player.getAttribute(24));
	}

	@Test
	public void refinedSwordTakesItsGradesCharm() throws Exception {
		menu(1, 1); // 强化
		Body bag = new Body().b(0).b(3).b(6).b(5).item(5, 1, "9", "400051", "强化符", 3, 3)
				.item(5, 2, "10", "400052", "宝器强化符", 3, 3);
		// the sword in item()'s layout, refined to 宝器 (its fourth byte, the grade, is 1)
		bag.b(0).b(0).b(0).b(1).s("8").s("sword1").s("铁剑").s("text").s("sword1").b(0).b(1).s("")
				.i(1).b(1).i(-1).b(1).b(1).b(1).b(1).b(3).i(10);
		reply(61702, bag);
		WorldFixture.sent();
		tap(441, 160);
		option(1, 2, 0, 0); // 添加 the sword: the 宝器 charm follows, not the first grade's
		List<DataInputStream> terms = sent(2001);
		assertEquals(2, terms.size());
		assertEquals("8", terms.get(1).readUTF());
		assertEquals("10", terms.get(1).readUTF());
	}

	@Test
	public void recipeMakesItsProduct() throws Exception {
		menu(1, 0); // 物品
		reply(61702, new Body().b(0).b(1).b(6).b(5).item(12, 0, "9", "juan1", "金创药配方", 1, 3));
		WorldFixture.sent();
		tap(441, 160);
		option(2, 2, 0, 1); // 打开
		assertTrue(CraftPanel.visible);
		assertEquals("9", sentOnce(1760).readUTF());
		Body recipe = new Body().b(0).s("").detail("hp1", "金创药", "hp1", 10);
		reply(61760, recipe.b(1).s("").s("").s("herb").i(2).i(3));
		tap(400, 391); // 制作
		assertEquals("9", sentOnce(1761).readUTF());
		reply(60004, new Body().i(1761).b(0).b(0).s("制作了金创药×1"));
		assertEquals("制作了金创药×1", AlertDialog2.getInstance().current.content);
	}

	@Test
	public void skillIsLearned() throws Exception {
		Body skills = new Body().b(1);
		skills.s("chongjibo").s("冲击波").b(2).b(3).s("冲击波:造成150%攻击力的伤害").i(0).b(0).i(50)
				.b(0).s("chongjibo");
		reply(61309, skills);
		assertTrue(SkillPanel.shown);
		tap(600, 436); // 技能升级
		assertEquals("chongjibo", sentOnce(1310).readUTF());
		Body bar = new Body().b(0).s("").b(4); // the bar as the login sends it, 冲击波 in slot 2
		for (int i = 1; i <= 4; i++) {
			bar.b(0).s("sk" + i).b(0).s(i == 2 ? WorldFixture.SKILL : "-1").s(i == 2 ? "chongjibo" : "").s("1");
		}
		reply(61210, bar);
		// the skill raised to level 2 (op 2 in its first byte), of type 0 (主动技能)
		Body learned = new Body().b(0).s("学会了冲击波").b(1).b(2).s("冲击波", "冲击波").b(2).b(0)
				.s("冲击波").i(0).s("chongjibo").i(2).i(2000).s(WorldFixture.SKILL).i(0).s("-1", "")
				.b(3).b(1).s("").i(10).s(WorldFixture.SKILL).i(0).i(0);
		reply(61310, learned.b(1).b(1).i(24).i(50));
		assertEquals(50, GameScene.getInstance().player.getAttribute(24));
		SkillPanel.getInstance().release();
		menu(0, 0);
		tap(254, 38); // 角色属性's 技能 tab
		assertTrue(texts(screen).contains("技能类型：主动技能"));
	}

	@Test
	public void hotkeyTakesAPotion() throws Exception {
		// the login's empty item slot sk5, as a bar slot reply sets it
		reply(61210, new Body().b(0).s("").b(1).b(0).s("sk5").b(0).s("-1").s("").s("1"));
		menu(6, 1); // 热键设置
		assertTrue(HotkeyPanel.visible);
		assertEquals(0, sentOnce(1707).readByte());
		reply(61702, bag());
		tap(150, 372); // the first item slot
		tap(600, 452); // 更换药品: the potions of the bag
		tap(433, 108); // the potion
		DataInputStream bind = sentOnce(1210);
		assertEquals(0, bind.readByte());
		assertEquals("sk5", bind.readUTF());
		assertEquals("hp1", bind.readUTF());
		reply(61210, new Body().b(0).s("快捷栏已设置").b(1).b(0).s("sk5").b(1).s("hp1").s("hp1")
				.s("5"));
		assertFalse(HotkeyPanel.visible);
		assertEquals("hp1", elnofen.battle.state.SkillCooldown.getInstance().getSlot(5).title);
		assertTrue(texts(screen).contains("5")); // the bag's count, on the bar
		// a potion used: the bar's item slots with the new count (71211), none left locks it
		reply(71211, new Body().b(1).b(0).s("sk5").b(1).s("hp1").s("hp1").s("4"));
		assertTrue(texts(screen).contains("4"));
		reply(71211, new Body().b(1).b(0).s("sk5").b(1).s("hp1").s("hp1").s("0"));
		assertFalse(elnofen.battle.state.SkillCooldown.getInstance().isUnlocked(5));
	}

	/** 热键设置 puts a learned skill that is on no slot into the chosen one (1210, 61210). */
	@Test
	public void hotkeyTakesASkill() throws Exception {
		Body empty = new Body().b(0).s("").b(4); // the skill slots 1-4 empty, as the server sends them
		for (int i = 1; i <= 4; i++) {
			empty.b(0).s("sk" + i).b(0).s("-1").s("").s("1");
		}
		reply(61210, empty);
		menu(6, 1); // 热键设置
		reply(61702, bag());
		tap(150, 218); // skill slot 3
		tap(600, 452); // 更换技能
		tap(600, 108); // 冲击波
		DataInputStream bind = sentOnce(1210);
		assertEquals(0, bind.readByte());
		assertEquals("sk3", bind.readUTF());
		assertEquals(WorldFixture.SKILL, bind.readUTF());
		reply(61210, new Body().b(0).s("快捷栏已设置").b(1).b(0).s("sk3").b(0).s(WorldFixture.SKILL).s("chongjibo").s("1"));
		assertFalse(HotkeyPanel.visible);
		assertEquals(WorldFixture.SKILL, elnofen.battle.state.SkillCooldown.getInstance().getSlot(3).title);
	}

	/** A skill already on the bar is refused for another slot with a message, and nothing is sent. */
	@Test
	public void hotkeyRefusesASkillOnTheBar() throws Exception {
		Body bar = new Body().b(0).s("").b(4); // the skill in slot 2, slots 1, 3 and 4 empty
		for (int i = 1; i <= 4; i++) {
			bar.b(0).s("sk" + i).b(0).s(i == 2 ? WorldFixture.SKILL : "-1").s(i == 2 ? "chongjibo" : "").s("1");
		}
		reply(61210, bar);
		menu(6, 1); // 热键设置
		reply(61702, bag());
		tap(150, 218); // skill slot 3
		tap(600, 452); // 更换技能
		tap(600, 108); // 冲击波, in slot 2
		frame();
		assertEquals(0, sent(1210).size());
		assertEquals("此技能已设置!", AlertDialog2.getInstance().current.content);
	}

	@Test
	public void roleIsRenamed() throws Exception {
		RenameRoleDialog.shown = true; // as the account's password change leaves it (61110)
		frame();
		RenameRoleDialog dialog = RenameRoleDialog.getInstance();
		tap(dialog.inputRect.centerX(), dialog.inputRect.centerY());
		type("新名字");
		tap(dialog.buttonRects[0].centerX(), dialog.buttonRects[0].centerY());
		DataInputStream rename = sentOnce(1209);
		assertEquals(Integer.parseInt(WorldFixture.ROLE), rename.readInt());
		assertEquals("新名字", rename.readUTF());
		assertFalse(RenameRoleDialog.shown);
		reply(61209, new Body().b(0).s("改名成功").i(Integer.parseInt(WorldFixture.ROLE)).s("新名字"));
		assertEquals("新名字", GameScene.getInstance().player.title);
		assertEquals("新名字", RoleSession.getInstance().pendingMove.name);
	}
}
