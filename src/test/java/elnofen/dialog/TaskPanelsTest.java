package elnofen.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.io.DataInputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import elnofen.battle.state.GameScene;
import elnofen.battle.state.SceneManager;
import elnofen.battle.state.WorldFixture;
import elnofen.data2.DialogController;

/**
 * Tasks and NPC talk: the task log and its way to a task, a task taken from an NPC and handed in
 * to him, the daily tasks, and a talk the server starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskPanelsTest {
	private static final byte[] TAKE = { 0, 0, 0, 9, 0, 0, 5, (byte) 0x83 };
	private static final String WOLVES = "0&t1&讨伐野狼&1&1/3&0&主线&野狼袭击村民。&消灭3只野狼。&村长&town&560,300&[主线]";
	private static final String HERBS = "0&t2&采集草药&1&0/2&1&支线&伤药不够。&采集2株草药。&村长&town&560,300&[支线]";

	private PanelScreen s;

	@After
	public void tearDown() {
		TaskPanel3.visible = false;
		TaskPanel2.visible = false;
		TaskDialog.visible = false;
		TaskDialog2.visible = false;
		TalkDialog.visible = false;
		TalkDialog2.visible = false;
		TalkBubble.showing = false;
		TalkBubble.firstPrompt = true;
		TaskResultPopup.visible = false;
		PromptDialog.getInstance().close();
		s.exit();
	}

	/** The route reply (61305): one step to (x, y) on the town. */
	private static PanelHarness.Body route(String label, int x, int y) throws Exception {
		return new PanelHarness.Body().b(0).s("").b(1).b(0).s(label).b(1).s("town", "town").h(x).h(y);
	}

	/** The NPC's talk (61306) with one task option: its talk, fields, request and no rewards. */
	private static PanelHarness.Body taskTalk(String talk, String fields, byte[] request)
			throws Exception {
		PanelHarness.Body b = new PanelHarness.Body().b(1).b(-1).s("讨伐野狼", talk, fields).i(request.length);
		b.bytes.write(request);
		return b.b(0);
	}

	/** The chief on the town, chosen by a tap (the hero sets off towards him). */
	private void chief() {
		s = new PanelScreen(WorldFixture.npc("1001", 560, 300, "村里最近不太平。"));
		s.tap(560 - SceneManager.getInstance().cameraX, 300 - SceneManager.getInstance().cameraY);
		WorldFixture.sent();
	}

	/**
	 * The Task icon asks for the log (1412); a task of it asks its way (1305), and a route of the
	 * answer walks the hero there.
	 */
	@Test
	public void taskLogWalksTheHeroToTheTask() throws Exception {
		s = new PanelScreen();
		s.tap(570, 440);
		assertEquals(0, PanelHarness.sentOnce(1412).readByte());
		s.reply(61412, new PanelHarness.Body().b(0).b(1).s("town,town,560,300", WOLVES).b(0));
		assertTrue(TaskPanel3.visible);
		s.tap(TaskPanel3.getInstance().buttonRect[0].centerX(), TaskPanel3.getInstance().buttonRect[0].centerY());
		DataInputStream ask = PanelHarness.sentOnce(1305);
		assertEquals(1, ask.readByte());
		assertEquals("t1", ask.readUTF());
		s.reply(61305, route("前往村长", 552, 300));
		s.tap(TaskPanel3.getInstance().titleRects[0].centerX(), TaskPanel3.getInstance().titleRects[0].centerY());
		assertFalse(TaskPanel3.visible);
		for (int i = 0; i < 30; i++) {
			s.frame();
		}
		assertEquals(552, GameScene.getInstance().player.getPosX());
	}

	/**
	 * 自动寻路 on the 可接 tab hands the task's route to the path prompt and hides the log; once
	 * the log is open again, a tap on a tab asks for no way.
	 */
	@Test
	public void reopenedTaskLogAsksNoWayAfterTheAvailableTabsRoute() throws Exception {
		s = new PanelScreen();
		s.tap(570, 440);
		s.reply(61412, new PanelHarness.Body().b(0).b(1).s("a", WOLVES).b(0));
		TaskPanel3 log = TaskPanel3.getInstance();
		s.tap(log.tabRects[3].centerX(), log.tabRects[3].centerY());
		s.reply(61412, new PanelHarness.Body().b(1).b(1).s("采集草药", HERBS).b(0));
		s.reply(61305, route("前往村长", 552, 300));
		s.tap(log.buttonRect[0].centerX(), log.buttonRect[0].centerY());
		assertTrue(PromptDialog.visible);
		assertFalse(TaskPanel3.visible);

		PromptDialog prompt = PromptDialog.getInstance();
		s.tap(prompt.right - 30, prompt.top + 30);
		s.tap(570, 440);
		s.reply(61412, new PanelHarness.Body().b(0).b(1).s("a", WOLVES).b(0));
		WorldFixture.sent();
		s.tap(log.tabRects[1].centerX(), log.tabRects[1].centerY());
		assertTrue(TaskPanel3.visible);
		assertEquals(0, PanelHarness.sent(1305).size());
	}

	/** The log sorts the tasks by field 5 into the main (0) and side tabs; all are under 全部. */
	@Test
	public void taskLogSortsMainAndSideTasks() throws Exception {
		s = new PanelScreen();
		s.reply(61412, new PanelHarness.Body().b(0).b(2).s("a", WOLVES).b(0).s("b", HERBS).b(0));
		assertEquals(2, DialogController.getInstance().taskGroups[0].size());
		assertEquals(1, DialogController.getInstance().taskGroups[1].size());
		assertEquals(1, DialogController.getInstance().taskGroups[2].size());
		assertEquals("b", ((elnofen.model.GroupInfo) DialogController.getInstance().taskGroups[2].elementAt(0)).name);
	}

	/**
	 * The chief's talk with one task: the talk pages, then the offer, whose 接受 sends the
	 * option's request; the answer without a line asks the way to the task's target (1305).
	 */
	@Test
	public void offeredTaskIsTakenAndItsWayAsked() throws Exception {
		chief();
		List<byte[]> socket = PanelScreen.connection();
		s.reply(61306, taskTalk("野狼袭击村民。&我这就去。", WOLVES, TAKE));
		assertTrue(TalkBubble.showing);
		s.tap(400, 240);
		assertTrue(TaskDialog.visible);
		s.tap(ConfirmButton.getInstance().hitArea.centerX(), ConfirmButton.getInstance().hitArea.centerY());
		assertEquals(1, socket.size());
		assertArrayEquals(TAKE, socket.get(0));

		s.reply(61411, new PanelHarness.Body().b(0).b(0).s("", "").b(0).b(0).b(0).b(1).s("field,field,560,300", "野狼").s("", ""));
		DataInputStream ask = PanelHarness.sentOnce(1305);
		assertEquals(0, ask.readByte());
		assertEquals("field,field,560,300", ask.readUTF());
	}

	/**
	 * After a hand-in's answer (61411, its message text an empty string read from the wire), the
	 * next task talk opens the task page, as when no message was ever pending.
	 */
	@Test
	public void taskTalkAfterAHandInOpensTheTask() throws Exception {
		TalkBubble.firstPrompt = false; // an earlier talk of the session showed its message
		chief();
		s.reply(61411, new PanelHarness.Body().b(0).b(0).s("", "完成任务:初到新手村").b(0).b(0).b(0).b(0).s("", ""));
		s.reply(61306, taskTalk("野狼袭击村民。&我这就去。", WOLVES, TAKE));
		s.tap(400, 240);
		assertTrue(TaskDialog.visible);
	}

	/**
	 * A finished task's talk leads to the hand-in view, whose button hands it in (1411, "3");
	 * the answer with the done task shows the result popup.
	 */
	@Test
	public void finishedTaskIsHandedIn() throws Exception {
		chief();
		s.reply(61306, taskTalk("干得好。&多谢。", WOLVES.replace("&1&1/3&", "&3&可交付&"), new byte[0]));
		s.tap(400, 240);
		assertTrue(TaskDialog2.visible);
		s.tap(ConfirmButton.getInstance().hitArea.centerX(), ConfirmButton.getInstance().hitArea.centerY());
		DataInputStream handIn = PanelHarness.sentOnce(1411);
		assertEquals("3", handIn.readUTF());
		assertEquals("t1", handIn.readUTF());
		assertEquals("1001", handIn.readUTF());

		s.reply(61411, new PanelHarness.Body().b(0).b(0).s("", "完成任务:讨伐野狼").b(1).b(0).b(0).s("讨伐野狼")
				.b(0).b(0).b(0).s("", "讨伐野狼"));
		assertTrue(TaskResultPopup.visible);
	}

	/**
	 * The daily-task entry of the quick bar asks for the list (1219); its 自动寻路 asks the way to
	 * the task's NPC (1305, 2).
	 */
	@Test
	public void dailyTaskAsksTheWayToItsNpc() throws Exception {
		s = new PanelScreen();
		s.reply(61218, new PanelHarness.Body().b(0).s("").b(1).b(1).b(2).s("日常任务", "").b(1).i(0));
		s.tap(630, 50);
		assertTrue(TaskPanel2.visible);
		PanelHarness.sentOnce(1219);
		s.reply(61219, new PanelHarness.Body().b(1).s("送信").i(1).s("0/1", "1001", ""));
		s.tap(660, 110);
		DataInputStream ask = PanelHarness.sentOnce(1305);
		assertEquals(2, ask.readByte());
		assertEquals("1001", ask.readUTF());
	}

	/**
	 * The chief's talk with six options and 离开 shows five rows; dragged down one row by its
	 * scrollbar, a tap just above the rows, where the first option was, chooses nothing.
	 */
	@Test
	public void optionScrolledOutOfTheTalkIsNotChosen() throws Exception {
		chief();
		List<byte[]> socket = PanelScreen.connection();
		PanelHarness.Body talk = new PanelHarness.Body().b(6);
		for (int i = 0; i < 6; i++) {
			talk.b(0).s("商店" + i, "", "").i(TAKE.length);
			talk.bytes.write(TAKE);
			talk.b(0);
		}
		s.reply(61306, talk);
		TalkDialog2 dialog = TalkDialog2.getInstance();
		int x = dialog.scrollRect.centerX(), y = dialog.scrollRect.centerY();
		s.screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		s.screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y + 10, 0));
		s.screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y + 10, 0));
		s.frame();
		s.tap(dialog.optionRects[1].centerX(), dialog.optionRects[1].top - 20);
		assertEquals(0, socket.size());
		assertTrue(TalkDialog2.visible);
	}

	/** A talk the server starts (61330) offers its choices; a choice sends its request. */
	@Test
	public void serverTalkSendsTheChosenOption() throws Exception {
		s = new PanelScreen(WorldFixture.npc("1001", 560, 300, ""));
		List<byte[]> socket = PanelScreen.connection();
		PanelHarness.Body talk = new PanelHarness.Body().b(0).s("", "1001", "要进入试炼塔吗?").b(0).b(1)
				.s("进入").i(TAKE.length);
		talk.bytes.write(TAKE);
		s.reply(61330, talk);
		assertTrue(TalkDialog.visible);
		s.tap(TalkDialog.getInstance().optionRects[0].centerX(), TalkDialog.getInstance().optionRects[0].centerY());
		assertEquals(1, socket.size());
		assertArrayEquals(TAKE, socket.get(0));
	}
}
