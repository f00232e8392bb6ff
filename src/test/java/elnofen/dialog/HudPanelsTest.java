package elnofen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import elnofen.battle.state.CountdownLabel;
import elnofen.battle.state.GameScene;
import elnofen.battle.state.SceneManager;
import elnofen.battle.state.WorldFixture;
import elnofen.data2.GameData;
import elnofen.data2.RoleSession;
import elnofen.data2.WorldRequests;
import elnofen.guide.GuideOverlay;
import elnofen.model.MapData;

/**
 * The other panels of the world: the world map's way to a place, the local map's NPCs, dungeon
 * progress, the tower, the quiz, announcements and feedback, reward choices and the online-time
 * reward, gathering and chests, meditation, the tutorial hints and duel requests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HudPanelsTest {
	private PanelScreen s;

	@After
	public void tearDown() {
		WorldMapPanel.visible = false;
		MapPanel.visible = false;
		CountdownLabel.visible = false;
		ShopPanel2.running = false;
		TeleportPanel.visible = false;
		TowerPanel.visible = false;
		ActivityPanel.visible = false;
		AnnouncementPanel.active = false;
		FeedbackPanel.visible = false;
		ChoiceDialog.visible = false;
		GatherProgress.visible = false;
		GuidePanel.visible = false;
		GuideOverlay.resetState(0);
		PromptDialog.getInstance().close();
		s.exit();
	}

	private void tap(Rect r) {
		s.tap(r.centerX(), r.centerY());
	}

	private void tapPrompt(int button) {
		PromptDialog p = PromptDialog.getInstance();
		s.tap(p.firstButtonX + p.buttonWidth / 2 + button * (p.buttonWidth + 50), p.firstButtonY + 15);
	}

	/**
	 * The Map icon shows the world map; a place on it asks the way (1305) and 自动寻路 on the
	 * answer walks the hero there.
	 */
	@Test
	public void worldMapPlaceIsWalkedTo() throws Exception {
		s = new PanelScreen();
		GameData.getInstance().objectTemplate.skills[0].description = "town,town,552,300";
		s.tap(630, 440);
		assertTrue(WorldMapPanel.visible);
		tap(WorldMapPanel.getInstance().markerRects[0]);
		DataInputStream ask = PanelHarness.sentOnce(1305);
		assertEquals(0, ask.readByte());
		assertEquals("town,town,552,300", ask.readUTF());
		s.reply(61305, new PanelHarness.Body().b(0).s("").b(1).b(0).s("前往(552,300)").b(1).s("town", "town").h(552).h(300));
		assertTrue(PromptDialog.visible);
		tapPrompt(0);
		for (int i = 0; i < 30; i++) {
			s.frame();
		}
		assertEquals(552, GameScene.getInstance().player.getPosX());
	}

	/**
	 * A tap on the minimap asks the server (1320, 0); its answer (61318) opens the local map,
	 * which asks for the map's NPCs (1311); a row of their list (61311) asks the way to that NPC.
	 */
	@Test
	public void minimapOpensTheLocalMapAndItsNpcsAreWalkedTo() throws Exception {
		s = new PanelScreen();
		s.tap(720, 60);
		assertEquals(0, PanelHarness.sentOnce(1320).readByte());
		s.reply(61318, new PanelHarness.Body().b(0).s("", "", "").b(0));
		assertTrue(MapPanel.visible);
		assertEquals("town", PanelHarness.sentOnce(1311).readUTF());
		s.reply(61311, new PanelHarness.Body().b(0).s("town", "", "", "").h(1).h(1).i(1)
				.s("村长").b(1).h(300).h(260).s("1001", "").h(0).h(0));
		tap(MapPanel.getInstance().npcRects[0]);
		DataInputStream ask = PanelHarness.sentOnce(1305);
		assertEquals(2, ask.readByte());
		assertEquals("1001", ask.readUTF());
	}

	/**
	 * 角色副本 asks for the dungeons (1322); a row's 自动寻路 asks the way to its entrance, its
	 * reset button asks first and then resets it (by name).
	 */
	@Test
	public void dungeonProgressLeadsToTheEntranceOrResets() throws Exception {
		s = new PanelScreen();
		s.menu(0, 2, 3);
		assertTrue(TeleportPanel.visible);
		PanelHarness.sentOnce(1322);
		s.reply(61322, new PanelHarness.Body().b(0).s("").b(1).s("fb1", "狼穴", "10").i(1).s("", "1002", "").i(20));
		s.tap(660, 110);
		DataInputStream ask = PanelHarness.sentOnce(1305);
		assertEquals(2, ask.readByte());
		assertEquals("1002", ask.readUTF());
		s.tap(500, 110);
		assertTrue(PromptDialog.visible);
		tapPrompt(0);
		assertEquals("fb1", PanelHarness.sentOnce(1324).readUTF());
	}

	/** The tower (61331) takes a floor within its top one and sends the challenge (1332). */
	@Test
	public void towerChallengeSendsTheTypedFloor() throws Exception {
		s = new PanelScreen();
		s.reply(61331, new PanelHarness.Body().s("试炼塔共10层,请输入要挑战的层数。", "").i(10).i(0).i(0).s("3001", "400", "260"));
		assertTrue(TowerPanel.visible);
		tap(TowerPanel.getInstance().buttonRects[0]);
		PanelHarness.type("12");
		assertEquals(null, TowerPanel.getInstance().inputText);
		tap(TowerPanel.getInstance().buttonRects[0]);
		PanelHarness.type("3");
		tap(TowerPanel.getInstance().buttonRects[1]);
		DataInputStream challenge = PanelHarness.sentOnce(1332);
		assertEquals(3, challenge.readByte());
		assertEquals("3001", challenge.readUTF());
		assertEquals("400", challenge.readUTF());
		assertEquals("260", challenge.readUTF());
		assertEquals(3, challenge.readInt());
	}

	/**
	 * 答题活动 (2501): the activity the server offers is joined (2502), its question is shown
	 * and the chosen answer goes back (2502) with the time left.
	 */
	@Test
	public void quizQuestionIsAnswered() throws Exception {
		s = new PanelScreen();
		s.menu(5, 1, 3);
		PanelHarness.sentOnce(2501);
		s.reply(62501, new PanelHarness.Body().b(0).s("").b(1).b(1).b(0).i(7).s("答题活动", "现在参加答题吗?"));
		tapPrompt(0);
		assertTrue(ActivityPanel.visible);
		DataInputStream join = PanelHarness.sentOnce(2502);
		assertEquals(7, join.readInt());
		s.reply(62502, new PanelHarness.Body().b(0).s("1+1=?").b(1).i(50).s("", "1|1;2|2;3|3;4|4"));
		s.tap(300, 440);
		DataInputStream answer = PanelHarness.sentOnce(2502);
		assertEquals(7, answer.readInt());
		assertEquals(50, answer.readInt());
		assertEquals(2, answer.readByte());
	}

	/** 游戏公告 asks for the notice (1321) and shows the text of the answer. */
	@Test
	public void announcementShowsTheServersText() throws Exception {
		s = new PanelScreen();
		s.menu(5, 0, 3);
		PanelHarness.sentOnce(1321);
		s.reply(61321, new PanelHarness.Body().s("欢迎来到测试服!"));
		assertTrue(AnnouncementPanel.active);
		assertEquals("欢迎来到测试服!", GameData.getInstance().announcementText);
	}

	/** 客服建议: the typed advice is sent with 发送 (2403) and the panel closes. */
	@Test
	public void feedbackIsSent() throws Exception {
		s = new PanelScreen();
		s.menu(6, 2, 7);
		assertTrue(FeedbackPanel.visible);
		tap(FeedbackPanel.getInstance().buttonRects[0]);
		PanelHarness.type("很好玩");
		tap(FeedbackPanel.getInstance().buttonRects[1]);
		assertEquals("很好玩", PanelHarness.sentOnce(2403).readUTF());
		assertFalse(FeedbackPanel.visible);
	}

	/**
	 * A reward choice (61226, "1002") shows its gifts, and no mall page (filled only by 62601);
	 * the one tapped is claimed (1226).
	 */
	@Test
	public void rewardChoiceClaimsTheTappedGift() throws Exception {
		s = new PanelScreen();
		WorldRequests.getInstance().resultCode = 0; // left by an earlier reply
		s.reply(61226, new PanelHarness.Body().b(0).s("1,礼包一,a,b,c,d;2,礼包二,a,b,c,d").b(0).s("r9", "1002"));
		assertTrue(ChoiceDialog.visible);
		assertFalse(ShopPanel2.running);
		s.tap(385, 175);
		DataInputStream claim = PanelHarness.sentOnce(1226);
		assertEquals("2", claim.readUTF());
		assertEquals("r9", claim.readUTF());
		assertEquals("1002", claim.readUTF());
		assertFalse(ChoiceDialog.visible);
	}

	/**
	 * The online-time reward (61226, "1003") counts its seconds down on the label; once ready, a
	 * tap on it shows the reward, and a tap on that claims it (1226); the role's values that
	 * follow (61007) are what the HUD and bag (silver, 24) and the role page (力量, 0) show.
	 */
	@Test
	public void onlineRewardIsClaimedWhenItsTimeIsUp() throws Exception {
		s = new PanelScreen();
		s.reply(61226, new PanelHarness.Body().b(0).s("0,1,银币,100,在线奖励,未领取").b(0).s("online", "1003"));
		assertTrue(CountdownLabel.visible);
		s.tap(619, 120);
		assertFalse(SingleSlotPopup.visible);
		Thread.sleep(1050);
		s.frame();
		s.tap(619, 120);
		assertTrue(SingleSlotPopup.visible);
		s.tap(275, 174);
		DataInputStream claim = PanelHarness.sentOnce(1226);
		assertEquals("1", claim.readUTF());
		assertEquals("online", claim.readUTF());
		assertEquals("1003", claim.readUTF());
		s.reply(61007, new PanelHarness.Body().i(Integer.parseInt(WorldFixture.ROLE)).s("").b(0)
				.b(2).b(1).i(24).i(1100).b(1).i(0).i(12));
		assertEquals(1100, GameScene.getInstance().player.getAttribute(24));
		assertEquals(12, GameScene.getInstance().player.getAttribute(0));
	}

	/**
	 * While the online-time reward's step counts down, its label shows the time left (a step of
	 * 70 s shows 1:09 in its first second), and the item slots drawn after it leave it uncovered.
	 */
	@Test
	public void onlineRewardLabelShowsTheTimeLeft() throws Exception {
		s = new PanelScreen();
		s.reply(61226, new PanelHarness.Body().b(0).s("0,70,银币,100,在线奖励,未领取").b(0).s("online", "1003"));
		final List<String> times = new ArrayList<String>();
		final int[] at = new int[2];
		Bitmap shown = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		s.screen.draw(new Canvas(shown) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (text.matches("\\d+:\\d\\d")) {
					times.add(text);
					at[0] = (int) x;
					at[1] = (int) y;
				}
				super.drawText(text, x, y, paint);
			}
		}, new Paint());
		assertEquals("[1:09]", times.toString());
		boolean seen = false;
		for (int x = at[0] - 15; x <= at[0] + 15; x++) {
			for (int y = at[1] - 5; y < at[1]; y++) { // the text's lower part
				seen |= shown.getPixel(x, y) == Color.WHITE;
			}
		}
		assertTrue(seen);
	}

	/**
	 * A herb next to the hero is gathered with the action button: the bar fills, the gather
	 * goes to the server (2506) and its answer is shown.
	 */
	@Test
	public void herbIsGathered() throws Exception {
		MapData herb = WorldFixture.monster("2101", 500, 300, 1);
		herb.weather = 4;
		herb.scriptName = "herb";
		herb.hidden = true; // can be gathered
		s = new PanelScreen(herb);
		s.tap(500 - SceneManager.getInstance().cameraX, 300 - SceneManager.getInstance().cameraY);
		s.tap(760, 400);
		assertTrue(GatherProgress.visible);
		List<DataInputStream> gather = new ArrayList<DataInputStream>();
		for (int i = 0; i < 200 && gather.isEmpty(); i++) {
			s.frame();
			gather = PanelHarness.sent(2506);
		}
		assertEquals("2101", gather.get(0).readUTF());
		s.reply(62506, new PanelHarness.Body().b(0).s("采集到草药×1").b(0));
		assertEquals("采集到草药×1", AlertDialog2.getInstance().current.content);
	}

	/**
	 * A chest placed on the map (kind 7) stands ready to open whatever its gather flag says; the
	 * action button opens it as a herb is gathered (2506).
	 */
	@Test
	public void chestIsOpened() throws Exception {
		MapData chest = WorldFixture.monster("2201", 500, 300, 1);
		chest.weather = 7;
		chest.scriptName = "box";
		s = new PanelScreen(chest);
		s.tap(500 - SceneManager.getInstance().cameraX, 300 - SceneManager.getInstance().cameraY);
		s.tap(760, 400);
		assertTrue(GatherProgress.visible);
		List<DataInputStream> open = new ArrayList<DataInputStream>();
		for (int i = 0; i < 200 && open.isEmpty(); i++) {
			s.frame();
			open = PanelHarness.sent(2506);
		}
		assertEquals("2201", open.get(0).readUTF());
	}

	/**
	 * 71212 for the hero sits it down to meditate (the cultivate frame); the quick bar's 结束打坐
	 * (type 5) asks to end it (1212), and 61212 stands it up.
	 */
	@Test
	public void meditationEndsFromTheQuickBar() throws Exception {
		s = new PanelScreen();
		s.reply(71212, new PanelHarness.Body().i(Integer.parseInt(WorldFixture.ROLE)).b(0).s(""));
		assertTrue(GameScene.getInstance().player.isActive());
		s.reply(61218, new PanelHarness.Body().b(0).s("").b(1).b(1).b(5).s("结束打坐", "dazuo").b(1).i(0));
		s.tap(630, 50);
		PanelHarness.sentOnce(1212);
		s.reply(61212, new PanelHarness.Body().b(0).s("您结束了打坐"));
		assertFalse(GameScene.getInstance().player.isActive());
	}

	/**
	 * After the intro frames the hints follow one another, each reported to the server (1206);
	 * closing the third starts the task guide, which asks for the task list (1412).
	 */
	@Test
	public void introHintsAreReportedAndStartTheGuide() throws Exception {
		s = new PanelScreen();
		RoleSession.teachIndex = 0;
		ActionScreen.getInstance().start();
		for (int i = 0; i < 40 && !GuidePanel.visible; i++) {
			s.tap(400, 240);
		}
		assertTrue(GuidePanel.visible);
		s.tap(572, 199);
		s.tap(572, 199);
		s.tap(572, 199);
		List<Integer> steps = new ArrayList<Integer>();
		for (DataInputStream step : PanelHarness.sent(1206)) {
			assertEquals(Integer.parseInt(WorldFixture.ROLE), step.readInt());
			steps.add((int) step.readByte());
		}
		assertEquals("[0, 1, 2, 3]", steps.toString());
		assertTrue(GuideOverlay.active);
		s.frame();
		assertEquals(0, PanelHarness.sentOnce(1412).readByte());
	}

	/**
	 * A duel request (71315) asks whether to accept; 同意 answers the server (1316) with the
	 * request's value.
	 */
	@Test
	public void duelRequestIsAccepted() throws Exception {
		s = new PanelScreen();
		s.reply(71315, new PanelHarness.Body().b(0).b(2).b(0).b(1).s("阿强向你发起切磋").i(10002).s(""));
		tap(AlertDialog2.getInstance().buttonRects[0]);
		DataInputStream answer = PanelHarness.sentOnce(1316);
		assertEquals(2, answer.readByte());
		assertEquals("", answer.readUTF());
		answer.readByte();
		assertEquals(10002, answer.readInt());
	}
}
