package elnofen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import elnofen.battle.state.GameScene;
import elnofen.battle.state.SceneManager;
import elnofen.battle.state.WorldFixture;
import elnofen.data2.TeamPanel;
import elnofen.net.NetClient;

/**
 * Chat, friends, team, guild, rank list and titles as the player reaches them in the world: the
 * HUD or MainMenu opens the panel, its request goes out, the reply fills it and a tap on it asks
 * the server for the next thing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialPanelsTest {
	private PanelScreen s;

	@Before
	public void setUp() {
		s = new PanelScreen();
	}

	@After
	public void tearDown() {
		RelationDialog.getInstance().release();
		TeamPanel2.getInstance().hide();
		TeamPanel.getInstance().clearState();
		RankPanel.visible = false;
		TitleListPanel.visible = false;
		CreateGuildPanel.visible = false;
		GuildPanel2.getInstance().close();
		GuildCreatePanel.active = false;
		GuildSignupPanel.visible = false;
		s.exit();
	}

	private static void tap(PanelScreen s, Rect r) {
		s.tap(r.centerX(), r.centerY());
	}

	/**
	 * The HUD chat button opens the chat; typed text goes out on the chosen channel (1801), and a
	 * world line from the server shows in the chat, the bottom strip and the ticker.
	 */
	@Test
	public void chatSendsTheDraftAndShowsTheServersLine() throws Exception {
		s.tap(243, 458);
		assertTrue(ChatView.active);
		s.tap(200, 450);
		PanelHarness.type("大家好");
		s.tap(600, 455);
		DataInputStream sent = PanelHarness.sentOnce(1801);
		assertEquals(2, sent.readByte()); // the current (local) channel
		assertEquals(0, sent.readInt());
		assertEquals("大家好", sent.readUTF());

		int lines = ChatView.getInstance().messages.size();
		s.reply(71801, new PanelHarness.Body().b(4).b(0).s("10002", "", "other: 你好"));
		assertEquals(lines + 1, ChatView.getInstance().messages.size());
		assertEquals("/c4[世界]/ccother: 你好", MessageTicker.getInstance().current.text);
		assertEquals(1, MessagePanel.getInstance().messages.size());
	}

	/** A server line with slashes of its own, 1/2 and a last "w/b", is listed with its 1/2 whole. */
	@Test
	public void chatLineWithSlashesIsShown() throws Exception {
		int lines = ChatView.getInstance().messages.size();
		s.reply(71801, new PanelHarness.Body().b(4).b(0).s("10002", "", "other: 1/2 w/b"));
		assertEquals(lines + 1, ChatView.getInstance().messages.size());
		StringBuilder shown = new StringBuilder();
		for (Object run : ChatView.getInstance().messages.get(lines).runs) {
			shown.append(((elnofen.text.TextRun) run).text);
		}
		assertTrue(shown.toString().contains("other: 1/2 w"));
	}

	/** A tap on the text of another player's newest line opens that line's menu. */
	@Test
	public void tapOnAChatLineOpensItsMenu() throws Exception {
		s.tap(243, 458);
		s.reply(71801, new PanelHarness.Body().b(4).b(0).s("10002", "", "other: 你好"));
		s.tap(200, 412);
		assertTrue(ChatView.getInstance().actionMenuOpen);
		assertEquals(ChatView.getInstance().messages.size() - 1, ChatView.getInstance().selectedItem);
	}

	/**
	 * Local lines go over the speaker's head; mode 4 keeps world lines out of the ticker and mode 3
	 * keeps every line out of the chat.
	 */
	@Test
	public void chatLineGoesWhereItsChannelAndModeSay() throws Exception {
		s.reply(71801, new PanelHarness.Body().b(2).b(0).s(WorldFixture.ROLE, "", "hero: 走 左边"));
		assertEquals("走左边", SceneManager.getInstance().findSpriteByName(WorldFixture.ROLE).getPanel().text);
		int lines = ChatView.getInstance().messages.size();
		s.reply(71801, new PanelHarness.Body().b(4).b(4).s("10002", "", "other: a"));
		assertEquals(null, MessageTicker.getInstance().current);
		assertEquals(lines + 1, ChatView.getInstance().messages.size());
		s.reply(71801, new PanelHarness.Body().b(0).b(3).s("10002", "", "other: b"));
		assertEquals(lines + 1, ChatView.getInstance().messages.size());
	}

	/**
	 * A line of another player (here a guild line, 71801 with his id and name) opens the line
	 * menu; 回复信息 sends the next draft to him in private (1801).
	 */
	@Test
	public void chatLineIsAnsweredToItsSender() throws Exception {
		s.tap(243, 458);
		s.reply(71801, new PanelHarness.Body().b(3).b(0).s("10002", "阿强", "阿强加入了帮派"));
		ChatView chat = ChatView.getInstance();
		tap(s, chat.itemRects[chat.messages.size() - 1]);
		tap(s, chat.actionRects[0]); // 回复信息
		s.tap(200, 450);
		PanelHarness.type("你好");
		s.tap(600, 455);
		DataInputStream sent = PanelHarness.sentOnce(1801);
		assertEquals(0, sent.readByte());
		assertEquals(10002, sent.readInt());
		assertEquals("你好", sent.readUTF());
	}

	/**
	 * 好友 asks for the friend list (1902); the reply fills the rows (status 0: 在线), and a row's
	 * menu deletes the friend (1901).
	 */
	@Test
	public void friendListShowsTheServersRowsAndDeletesOne() throws Exception {
		s.menu(2, 2, 5);
		assertTrue(RelationDialog.visible);
		DataInputStream asked = PanelHarness.sentOnce(1902);
		assertEquals(0, asked.readByte());
		s.reply(61902, new PanelHarness.Body().b(0).b(0).i(1).i(10002).s("阿强").b(0).i(7)
				.s("").b(2).b(0).i(0));
		assertTrue(PanelHarness.texts(s.screen).contains("在线"));
		s.tap(200, 150);
		s.tap(200, 150);
		s.tap(400, 298);
		DataInputStream delete = PanelHarness.sentOnce(1901);
		assertEquals(1, delete.readByte());
		assertEquals(0, delete.readByte());
		assertEquals("阿强", delete.readUTF());
		assertEquals(10002, delete.readInt());
	}

	/** 仇人 opens the list on its 仇家 tab, which only the server fills: relation type 3 (1902). */
	@Test
	public void enemiesListAsksForRelationTypeThree() throws Exception {
		s.menu(2, 3, 5);
		assertTrue(RelationDialog.visible);
		assertEquals(3, PanelHarness.sentOnce(1902).readByte());
	}

	/**
	 * 组队 asks for the team (2201); its two members fill the slots, and the leader appoints the
	 * other member (2204). An invitation (62202) asks whether to join; 确定 answers it (2203).
	 */
	@Test
	public void teamShowsItsMembersAndTheLeaderAppoints() throws Exception {
		s.menu(2, 1, 5);
		assertTrue(TeamPanel2.visible);
		PanelHarness.sentOnce(2201);
		s.reply(62201, new PanelHarness.Body().b(0).s("", "").b(0).b(2)
				.b(0).b(0).i(10001).s("hero", "1", "0").i(120).i(60).i(120).i(60)
				.b(1).b(0).i(10002).s("阿强", "3", "1").i(90).i(40).i(150).i(60));
		assertEquals(2, TeamPanel.getInstance().memberCount);
		s.tap(300, 200);
		s.tap(334, 68);
		DataInputStream appoint = PanelHarness.sentOnce(2204);
		assertEquals(10002, appoint.readInt());
		assertEquals(0, appoint.readByte());

		TeamPanel2.getInstance().hide();
		s.reply(62202, new PanelHarness.Body().i(10003).s("小红", "邀请您加入队伍"));
		s.frame();
		tap(s, AlertDialog2.getInstance().buttonRects[0]);
		DataInputStream answer = PanelHarness.sentOnce(2203);
		assertEquals(0, answer.readByte());
		assertEquals(10003, answer.readInt());
	}

	/**
	 * 帮派 without a guild (2310 kind 0) brings the founding rules (62308); 下一步 opens the form,
	 * and the typed name is sent to found the guild (2301).
	 */
	@Test
	public void guildIsFoundedFromTheRulesAndTheForm() throws Exception {
		s.menu(2, 4, 5);
		DataInputStream asked = PanelHarness.sentOnce(2310);
		assertEquals(0, asked.readByte());
		assertEquals("0", asked.readUTF());
		s.reply(62308, new PanelHarness.Body().s("创建帮派需要500银币。"));
		assertTrue(GuildCreatePanel.active);
		s.tap(400, 375);
		assertTrue(CreateGuildPanel.visible);
		tap(s, CreateGuildPanel.getInstance().fieldRects[0]);
		PanelHarness.type("龙门");
		s.tap(400, 375);
		DataInputStream found = PanelHarness.sentOnce(2301);
		assertEquals("龙门", found.readUTF());
		assertEquals("", found.readUTF());
		assertFalse(CreateGuildPanel.visible);
	}

	/**
	 * In a guild, 帮派 shows its info (62302); the member tab (2310 kind 2) lists the members
	 * (62304), and the leader's buttons post a notice (2305) and upgrade the guild (2313).
	 */
	@Test
	public void guildLeaderPostsANoticeAndUpgrades() throws Exception {
		s.menu(2, 4, 5);
		WorldFixture.sent();
		s.reply(62302, new PanelHarness.Body().b(0).s("", "龙门").b(1).i(1).s("0", "hero", "", "", "2024-01-01", "帮主").i(1));
		assertTrue(GuildPanel2.visible);
		s.tap(160, 65);
		DataInputStream members = PanelHarness.sentOnce(2310);
		assertEquals(2, members.readByte());
		s.reply(62304, new PanelHarness.Body().i(1).i(10001).s("hero").i(1).s("0").i(0).s("帮主", "是").i(0));
		tap(s, GuildPanel.getInstance().buttonRects[4]);
		PanelHarness.type("今晚攻城");
		DataInputStream notice = PanelHarness.sentOnce(2305);
		assertEquals(0, notice.readByte());
		assertEquals("今晚攻城", notice.readUTF());
		tap(s, GuildPanel.getInstance().buttonRects[5]);
		PanelHarness.sentOnce(2313);
	}

	/**
	 * Another player who appears (71303) can be targeted; the player menu's 帮派邀请 asks the
	 * server to invite him by his id (2302).
	 */
	@Test
	public void playerMenuInvitesHimToTheGuild() throws Exception {
		NetClient.getInstance().dispatchPacket(71303, WorldFixture.playerReply(0, 10002, 530, 300));
		s.frame();
		s.tap(195, 50); // the target's portrait
		assertTrue(ListMenuPanel.visible);
		s.tap(400, 360); // 帮派邀请, the eighth of nine rows on a safe map
		assertEquals("10002", PanelHarness.sentOnce(2302).readUTF());
	}

	/**
	 * The quick bar's guild war entry (type 4) asks for the sign-up (2316); the reply (62307)
	 * shows it.
	 */
	@Test
	public void guildWarEntryOpensTheSignUp() throws Exception {
		s.reply(61218, new PanelHarness.Body().b(0).s("").b(1).b(1).b(4).s("帮战", "bangzhan").b(1).i(0));
		s.tap(630, 50);
		PanelHarness.sentOnce(2316);
		s.reply(62307, new PanelHarness.Body().b(0).s("").b(0).s("帮战报名").b(1).s("尚无帮派报名。").b(0));
		assertTrue(GuildSignupPanel.visible);
	}

	/**
	 * 排行榜 asks for the first list (2401); another tab asks for its own, and its rows from the
	 * reply (62401) fill the panel.
	 */
	@Test
	public void rankListShowsTheTabTheServerSends() throws Exception {
		s.menu(5, 2, 3);
		assertEquals(0, PanelHarness.sentOnce(2401).readByte());
		s.reply(62401, new PanelHarness.Body().b(0).s("").b(0).b(0));
		assertTrue(RankPanel.visible);
		tap(s, RankPanel.getInstance().tabRects[3]);
		assertEquals(3, PanelHarness.sentOnce(2401).readByte());
		s.reply(62401, new PanelHarness.Body().b(0).s("").b(0).b(2)
				.i(10002).s("阿强", "12", "", "", "")
				.i(10001).s("hero", "1", "", "", ""));
		s.frame();
		assertEquals(2, RankPanel.getInstance().rowCount);
		assertEquals(3, RankPanel.getInstance().selectedTab);
	}

	/**
	 * 角色称号 asks for the titles (1216); the reply lists them, and a row's 显示 asks to wear
	 * that title (1217); the answer shows it over the hero, whose name stays.
	 */
	@Test
	public void titleFromTheListIsAskedFor() throws Exception {
		s.menu(0, 1, 3);
		assertTrue(TitleListPanel.visible);
		PanelHarness.sentOnce(1216);
		s.reply(61216, new PanelHarness.Body().b(0).s("").b(1).s("t1", "勇者", "称号", "2024"));
		s.tap(350, 115);
		s.tap(350, 115);
		s.tap(400, 140);
		DataInputStream wear = PanelHarness.sentOnce(1217);
		assertEquals(0, wear.readByte());
		assertEquals("t1", wear.readUTF());
		s.reply(61217, new PanelHarness.Body().b(0).s("").b(0).s("t1"));
		assertEquals("t1", GameScene.getInstance().player.getName2());
		assertEquals("hero", GameScene.getInstance().player.title);
	}

	/**
	 * A row's 删除 asks to drop that title (1217, 1); for the title shown, the answers say that
	 * none is shown (61217 mode 0) and close the list (mode 1); the others see it go (71217).
	 */
	@Test
	public void droppedTitleIsNoLongerShown() throws Exception {
		NetClient.getInstance().dispatchPacket(71303, WorldFixture.playerReply(0, 10002, 530, 300));
		s.menu(0, 1, 3);
		s.reply(61216, new PanelHarness.Body().b(0).s("").b(1).s("t1", "勇者", "称号", "2024"));
		s.reply(61217, new PanelHarness.Body().b(0).s("").b(0).s("t1"));
		s.reply(71217, new PanelHarness.Body().i(10002).s("t2")); // the other's title, shown
		s.tap(350, 115);
		s.tap(350, 115);
		s.tap(400, 190); // 删除
		DataInputStream drop = PanelHarness.sentOnce(1217);
		assertEquals(1, drop.readByte());
		assertEquals("t1", drop.readUTF());
		s.reply(61217, new PanelHarness.Body().b(0).s("").b(0).s(""));
		s.reply(61217, new PanelHarness.Body().b(0).s("").b(1).s(""));
		assertEquals("", GameScene.getInstance().player.getName2());
		assertFalse(TitleListPanel.visible);
		s.reply(71217, new PanelHarness.Body().i(10002).s(""));
		assertEquals("", ((elnofen.battle.sprite.AvatarSprite) SceneManager.getInstance().findSpriteByName("10002")).getName2());
	}
}
