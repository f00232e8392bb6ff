package elnofen.game.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import elnofen.battle.sprite.Fighter;
import elnofen.battle.sprite.SpriteActor;
import elnofen.battle.state.GameScene;
import elnofen.battle.state.MapManager;
import elnofen.battle.state.SceneManager;
import elnofen.battle.state.Teleporter;
import elnofen.battle.state.WorldFixture;
import elnofen.buff.Buff;
import elnofen.core.GameConstants;
import elnofen.data2.RoleSession;
import elnofen.dialog.PromptDialog;
import elnofen.dialog.TalkDialog2;
import elnofen.model.ChatChannelInfo;
import elnofen.model.MapData;
import elnofen.net.NetClient;
import elnofen.net2.OutPacket;

/**
 * The world's jobs as the program runs them: GameView calls GameScreen.release() and draw() each
 * frame and hands it the touches; the server's replies come through NetClient and PacketRegistry.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameScreenTest {
	private static final int SKILL_COOLDOWN_MS = 3000;
	private final GameScreen screen = new GameScreen();
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
	private final Paint paint = new Paint();

	@Before
	public void setUp() {
		WorldFixture.start();
	}

	@After
	public void tearDown() {
		screen.onExit();
		PromptDialog.getInstance().close();
		NetClient.getInstance().reset();
	}

	private GameScene enter(String map, int type, int x, int y, MapData[] npcs) {
		WorldFixture.role(x, y, map, SKILL_COOLDOWN_MS);
		WorldFixture.scene(map, type, x, y, npcs, type == 0 ? WorldFixture.gate(880, 300, "field", 160, 300)
				: WorldFixture.gate(60, 300, "town", 780, 300));
		screen.onEnter();
		frame();
		WorldFixture.sent();
		return GameScene.getInstance();
	}

	/** One frame as RenderThread runs it: the update pass, then the drawing. */
	private void frame() {
		screen.release();
		screen.draw(canvas, paint);
	}

	private void tap(int x, int y) {
		screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The bodies of the queued packets with the given id. */
	/** A 71302 body: the sprite id, its kind and step count, and the path of its steps. */
	private static byte[] moveReply(String id, int kind, int count, String path) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		out.writeUTF(id);
		out.writeByte(kind);
		out.writeInt(count);
		out.writeUTF(path);
		out.writeUTF("");
		out.writeUTF("");
		return bytes.toByteArray();
	}

	private static List<DataInputStream> sent(int id) throws IOException {
		List<DataInputStream> bodies = new ArrayList<DataInputStream>();
		for (OutPacket p : WorldFixture.sent()) {
			if (p.packetId == id) {
				bodies.add(new DataInputStream(new ByteArrayInputStream(p.encodeBody())));
			}
		}
		return bodies;
	}

	/**
	 * 71307: an attacker's action (SkillConfig link) with one hit giving the target its new HP and,
	 * with a time, the buff 庇佑 in layer 1 for that many milliseconds.
	 */
	private static void strike(String attacker, String code, String target, int newHp, int action,
			int... buffMs) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(attacker);
		out.writeByte(3);
		out.writeByte(0);
		out.writeUTF(code);
		out.writeUTF(code);
		out.writeUTF("");
		out.writeUTF("");
		out.writeInt(-10);
		out.writeInt(1);
		out.writeInt(0);
		out.writeByte(target == null ? 0 : 1);
		if (target != null) {
			out.writeByte(0);
			out.writeUTF(target);
			out.writeBoolean(false);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(-newHp);
			out.writeInt(0);
			out.writeByte(0);
			out.writeInt(0);
			out.writeByte(action);
			out.writeInt(0);
			out.writeUTF("");
			out.writeInt(0);
			out.writeByte(0);
			out.writeByte(buffMs.length);
			out.writeByte(buffMs.length);
			for (int ms : buffMs) {
				out.writeByte(2);
				for (String f : new String[] { "庇佑", "庇佑", "庇佑", "防御+10", "bi_biyou", "", "", "" }) {
					out.writeUTF(f);
				}
				out.writeInt(1);
				out.writeInt(ms);
			}
		}
		NetClient.getInstance().dispatchPacket(71307, bytes.toByteArray());
	}

	/** Runs frames until the condition holds; fails after the limit. */
	private void framesUntil(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400; i++) {
			if (done.call()) {
				return;
			}
			frame();
		}
		throw new AssertionError(what);
	}

	/**
	 * A tap on the field's ground walks the hero there cell by cell (PathFinder over the map's
	 * cells, 6 px a frame) and every step goes to the server as move 1302 with the map's id.
	 */
	@Test
	public void tapWalksTheHeroAndReportsEachStep() throws Exception {
		final GameScene scene = enter("field", 1, 480, 300, null);
		int cameraX = SceneManager.getInstance().cameraX, cameraY = SceneManager.getInstance().cameraY;
		tap(640 - cameraX, 300 - cameraY);
		framesUntil("the hero stops", new Callable<Boolean>() {
			public Boolean call() {
				return !scene.player.hasPath() && scene.player.getPosX() != 480;
			}
		});
		assertEquals(624, scene.player.getPosX());
		assertEquals(300, scene.player.getPosY());
		List<DataInputStream> moves = sent(1302);
		assertEquals(144 / 6, moves.size());
		for (int i = 0; i < moves.size(); i++) {
			DataInputStream move = moves.get(i);
			assertEquals(0, move.readByte());
			String step = move.readUTF();
			assertTrue(step, step.startsWith((486 + 6 * i) + ",300,"));
			assertEquals("", move.readUTF());
			assertEquals("field", move.readUTF());
		}
	}

	/**
	 * A tap on the attack button with a monster in reach asks the server to strike (1307). Its
	 * strike (71307) plays the hero's action, then applies the hit: the monster's HP drops to the
	 * value sent and the hero pays the MP. The client strikes again by itself once the attack's
	 * cooldown (800 ms) ends, and a hit that kills leaves the monster dead at 0 HP.
	 */
	@Test
	public void attackHitsTheMonsterUntilItDies() throws Exception {
		final GameScene scene = enter("field", 1, 480, 300,
				new MapData[] { WorldFixture.monster("2001", 560, 300, 60) });
		final Fighter wolf = (Fighter) SceneManager.getInstance().findSpriteByName("2001");
		assertEquals(wolf, scene.selected);
		long attacked = System.currentTimeMillis();
		tap(760, 400);
		assertEquals(WorldFixture.BASIC, sent(1307).get(0).readUTF());
		strike(WorldFixture.ROLE, WorldFixture.BASIC, "2001", 45, 0);
		framesUntil("the hit lands", new Callable<Boolean>() {
			public Boolean call() {
				return wolf.getAttribute(6) != 60;
			}
		});
		assertEquals(45, wolf.getAttribute(6));
		assertEquals(50, scene.player.getAttribute(7));

		List<DataInputStream> again = sent(1307);
		while (again.isEmpty() && System.currentTimeMillis() - attacked < 3000) {
			Thread.sleep(20);
			frame();
			again = sent(1307);
		}
		assertTrue(System.currentTimeMillis() - attacked >= 800);
		assertEquals(WorldFixture.BASIC, again.get(0).readUTF());
		strike(WorldFixture.ROLE, "JNZ0002", "2001", 0, 4);
		framesUntil("the wolf dies", new Callable<Boolean>() {
			public Boolean call() {
				return wolf.getAttribute(6) == 0;
			}
		});
		frame();
		assertTrue(wolf.isState((short) 6) || wolf.isState((short) 9));
	}

	/**
	 * A monster walks the step the server relays (71302) to a point left of and below it a few
	 * pixels a frame, and stops there.
	 */
	@Test
	public void monsterStepsLeftAndDownToItsPathPoint() throws Exception {
		enter("field", 1, 480, 300, new MapData[] { WorldFixture.monster("2001", 560, 300, 60) });
		final SpriteActor wolf = SceneManager.getInstance().findSpriteByName("2001");
		NetClient.getInstance().dispatchPacket(71302, moveReply("2001", 2, 3, "520,340,2;"));
		frame();
		assertTrue(wolf.getPosX() > 520 && wolf.getPosX() < 560);
		assertTrue(wolf.getPosY() > 300 && wolf.getPosY() < 340);
		framesUntil("the wolf arrives", new Callable<Boolean>() {
			public Boolean call() {
				return wolf.getPosX() == 520 && wolf.getPosY() == 340;
			}
		});
	}

	/**
	 * A strike that takes the hero's last HP leaves him dead under the revive prompt, where he
	 * fell: the death's push ends within the death's frames and the dead pose moves him no further.
	 * The prompt's second button asks the server for a full revive where he fell (1320, 1).
	 */
	@Test
	public void killedHeroIsOfferedARevive() throws Exception {
		final GameScene scene = enter("field", 1, 480, 300,
				new MapData[] { WorldFixture.monster("2001", 560, 300, 60) });
		strike("2001", "JNGxiaoyao_attack", WorldFixture.ROLE, 0, 4);
		framesUntil("the revive prompt", new Callable<Boolean>() {
			public Boolean call() {
				return PromptDialog.visible;
			}
		});
		assertEquals(0, scene.player.getAttribute(6));
		assertTrue(scene.player.isState((short) 9));
		int fell = scene.player.getPosX();
		for (int i = 0; i < 60; i++) {
			frame();
		}
		assertEquals(fell, scene.player.getPosX());
		tap(480, 328);
		List<DataInputStream> asks = sent(1320);
		assertEquals(1, asks.size());
		assertEquals(1, asks.get(0).readByte());

		// the first button, the weak revive, asks for the scene where he stands in mode 4
		tap(318, 328);
		assertFalse(PromptDialog.visible);
		List<DataInputStream> weak = sent(1301);
		assertEquals(1, weak.size());
		DataInputStream ask = weak.get(0);
		assertEquals("field", ask.readUTF());
		assertEquals("field", ask.readUTF());
		assertEquals(480, ask.readShort());
		assertEquals(300, ask.readShort());
		ask.readByte();
		ask.readBoolean();
		assertEquals(4, ask.readByte());
		NetClient.getInstance().dispatchPacket(61301,
				WorldFixture.sceneReply("town", 0, 480, 300, "field", 880, 300));
		assertFalse(GameScene.getInstance().player.isState((short) 9));
	}

	/** A level up (71208) and the role's new HP and MP (71312) reach the hero's bars. */
	@Test
	public void levelUpBringsTheNewHpAndMp() throws Exception {
		final GameScene scene = enter("field", 1, 480, 300, null);
		ByteArrayOutputStream up = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(up);
		out.writeInt(Integer.parseInt(WorldFixture.ROLE));
		out.writeInt(2);
		out.writeUTF("恭喜您升到2级!");
		NetClient.getInstance().dispatchPacket(71208, up.toByteArray());
		ByteArrayOutputStream stats = new ByteArrayOutputStream();
		out = new DataOutputStream(stats);
		out.writeByte(0);
		out.writeUTF(WorldFixture.ROLE);
		for (int v : new int[] { 140, 70, 140, 70 }) {
			out.writeInt(v);
		}
		out.write(new byte[8]); // mode 0, 0, no changes, layer 0, no buffs
		NetClient.getInstance().dispatchPacket(71312, stats.toByteArray());
		assertEquals(2, scene.player.getAttribute(23));
		assertEquals(140, scene.player.getAttribute(4));
		assertEquals(70, scene.player.getAttribute(5));
		assertEquals(140, scene.player.getAttribute(6));
		assertEquals(70, scene.player.getAttribute(7));
	}

	/**
	 * A hit that brings a new buff (type 2) puts it on the hero in its layer (1, 增益) with its icon
	 * and name, and the buff goes when its time is over.
	 */
	@Test
	public void buffOfAHitLastsItsTime() throws Exception {
		final GameScene scene = enter("field", 1, 480, 300, null);
		strike(WorldFixture.ROLE, WorldFixture.SKILL, WorldFixture.ROLE, 120, 0, 400);
		framesUntil("the buff is on", new Callable<Boolean>() {
			public Boolean call() {
				return scene.player.getEffects((byte) 1).size() == 1;
			}
		});
		Buff buff = (Buff) scene.player.getEffects((byte) 1).elementAt(0);
		assertNotNull(buff.getImage());
		assertEquals("庇佑", buff.getNickName());
		Thread.sleep(400);
		framesUntil("the buff is gone", new Callable<Boolean>() {
			public Boolean call() {
				return scene.player.getEffects((byte) 1).isEmpty();
			}
		});
	}

	/**
	 * On the field the menu of another player near the hero (his portrait, tapped) offers 击杀,
	 * which asks the server to kill him (1315: 1, his id).
	 */
	@Test
	public void playerMenuOnTheFieldAsksToKill() throws Exception {
		final GameScene scene = enter("field", 1, 480, 300, null);
		NetClient.getInstance().dispatchPacket(71303, WorldFixture.playerReply(0, 10002, 560, 300));
		framesUntil("the other player is chosen", new Callable<Boolean>() {
			public Boolean call() {
				return scene.selected != null;
			}
		});
		tap(195, 50);
		tap(400, 300);
		List<DataInputStream> asks = sent(1315);
		assertEquals(1, asks.size());
		assertEquals(1, asks.get(0).readByte());
		assertEquals(10002, asks.get(0).readInt());
	}

	/**
	 * A skill tapped in its slot goes to the server (1307); the server's strike starts its
	 * cooldown, and until the cooldown ends another tap sends nothing. A basic attack (slot 0)
	 * holds back no skill.
	 */
	@Test
	public void usedSkillWaitsForItsCooldown() throws Exception {
		final GameScene scene = enter("field", 1, 480, 300, null);
		Callable<Boolean> ready = new Callable<Boolean>() {
			public Boolean call() {
				return scene.player.isReady();
			}
		};
		tap(760, 400);
		assertEquals(WorldFixture.BASIC, sent(1307).get(0).readUTF());
		strike(WorldFixture.ROLE, WorldFixture.BASIC, null, 0, 0);
		framesUntil("the hero ends the attack", ready);

		tap(670, 340);
		List<DataInputStream> casts = sent(1307);
		assertEquals(1, casts.size());
		assertEquals(WorldFixture.SKILL, casts.get(0).readUTF());
		strike(WorldFixture.ROLE, WorldFixture.SKILL, null, 0, 0);
		long started = System.currentTimeMillis();
		framesUntil("the hero ends the cast", ready);
		tap(670, 340);
		assertTrue(System.currentTimeMillis() - started < SKILL_COOLDOWN_MS);
		assertEquals(0, sent(1307).size());
		Thread.sleep(Math.max(0, started + SKILL_COOLDOWN_MS - System.currentTimeMillis()) + 20);
		frame();
		tap(670, 340);
		assertEquals(1, sent(1307).size());
	}

	/**
	 * A strike the server refuses (60004 for 1307) ends the hero's action as a strike would: once
	 * the attack's cooldown ends, the next tap asks again.
	 */
	@Test
	public void refusedStrikeLeavesTheNextOneFree() throws Exception {
		final GameScene scene = enter("field", 1, 480, 300, null);
		long attacked = System.currentTimeMillis();
		tap(760, 400);
		assertEquals(1, sent(1307).size());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(1307);
		out.writeByte(0);
		out.writeByte(0);
		out.writeUTF("技能冷却中");
		NetClient.getInstance().dispatchPacket(60004, bytes.toByteArray());
		framesUntil("the hero ends the attack", new Callable<Boolean>() {
			public Boolean call() {
				return scene.player.isReady();
			}
		});
		Thread.sleep(Math.max(0, attacked + 800 - System.currentTimeMillis()) + 20);
		frame();
		tap(760, 400);
		assertEquals(1, sent(1307).size());
	}

	/**
	 * Walking onto the town's teleporter asks the server for the target map (1301); its scene
	 * (61301) puts the hero on the field, with the field's teleporter and the camera on the hero.
	 */
	@Test
	public void teleporterTakesTheHeroToItsMap() throws Exception {
		final GameScene scene = enter("town", 0, 480, 300, null);
		tap(870 - SceneManager.getInstance().cameraX, 300 - SceneManager.getInstance().cameraY);
		framesUntil("the hero reaches the teleporter", new Callable<Boolean>() {
			public Boolean call() {
				return scene.player.getPosX() == 864;
			}
		});
		frame();
		List<DataInputStream> asks = sent(1301);
		assertEquals(1, asks.size());
		DataInputStream ask = asks.get(0);
		assertEquals("field", ask.readUTF());
		assertEquals("field", ask.readUTF());
		assertEquals(160, ask.readShort());
		assertEquals(300, ask.readShort());

		NetClient.getInstance().dispatchPacket(61301,
				WorldFixture.sceneReply("field", 1, 160, 300, "town", 60, 300));

		assertEquals(1, MapManager.getInstance().mapType);
		assertEquals("field", MapManager.getInstance().mapName);
		assertNotNull(GameScene.getInstance().player);
		assertEquals(160, GameScene.getInstance().player.getPosX());
		assertEquals(300, GameScene.getInstance().player.getPosY());
		assertEquals(1, SceneManager.getInstance().getMarkers().size());
		assertEquals(60, ((Teleporter) SceneManager.getInstance().getMarkers().elementAt(0)).getX());
		assertFalse(GameScene.getInstance().loading);
		assertFalse(GameConstants.isSavingEnabled);
		assertEquals(0, SceneManager.getInstance().cameraX);
		assertEquals(60, SceneManager.getInstance().cameraY);
	}

	/**
	 * Holding the d-pad's right side walks the hero right 6 px a frame, each step reported;
	 * letting go stops it.
	 */
	@Test
	public void dpadWalksTheHeroWhileHeld() throws Exception {
		GameScene scene = enter("field", 1, 480, 300, null);
		screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 170, 385, 0));
		for (int i = 0; i < 5; i++) {
			frame();
		}
		assertEquals(510, scene.player.getPosX());
		assertEquals(300, scene.player.getPosY());
		screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 170, 385, 0));
		frame();
		frame();
		assertEquals(510, scene.player.getPosX());
		assertTrue(scene.player.isState((short) 0));
		List<DataInputStream> moves = sent(1302);
		assertEquals(5, moves.size());
		moves.get(4).readByte();
		assertTrue(moves.get(4).readUTF().startsWith("510,300,"));
	}

	/**
	 * Another player entering the map (71303) is shown where the server puts him, walks the steps
	 * the server relays (71302) and is gone when he leaves (71303).
	 */
	@Test
	public void otherPlayerAppearsWalksAndLeaves() throws Exception {
		enter("field", 1, 480, 300, null);
		NetClient.getInstance().dispatchPacket(71303, WorldFixture.playerReply(0, 10002, 600, 300));
		SpriteActor other = SceneManager.getInstance().findSpriteByName("10002");
		assertNotNull(other);
		assertEquals(600, other.getPosX());
		assertEquals(150, other.getAttribute(6));
		assertEquals("other", other.title);

		NetClient.getInstance().dispatchPacket(71302, moveReply("10002", 1, 1, "624,300,3,5,3;648,300,3,5,3;"));
		for (int i = 0; i < 10; i++) {
			frame();
		}
		assertEquals(648, other.getPosX());

		NetClient.getInstance().dispatchPacket(71303, WorldFixture.playerReply(1, 10002, 648, 300));
		assertEquals(null, SceneManager.getInstance().findSpriteByName("10002"));
		assertFalse(SceneManager.getInstance().getDrawables().contains(other));
	}

	/**
	 * Setting 12 of the entered role (61203), 屏蔽其他玩家, shades the other players who appear:
	 * 1 shows them only as a shadow, 0 shows them.
	 */
	@Test
	public void blockSettingShadesOtherPlayers() throws Exception {
		ChatChannelInfo block = new ChatChannelInfo();
		block.sender = "12";
		RoleSession.getInstance().skillList = new ChatChannelInfo[] { block };
		for (String value : new String[] { "1", "0" }) {
			block.content = value;
			RoleSession.getInstance().handleCommand(61203);
			enter("field", 1, 480, 300, null);
			NetClient.getInstance().dispatchPacket(71303, WorldFixture.playerReply(0, 10002, 600, 300));
			assertEquals(value.equals("1"), SceneManager.getInstance().findSpriteByName("10002").highlighted);
			screen.onExit();
		}
	}

	/**
	 * A tap on an NPC walks the hero up to him and asks for his talk (2505); the options of the
	 * reply (61306) open the talk dialog.
	 */
	@Test
	public void tapOnAnNpcOpensHisTalk() throws Exception {
		final GameScene scene = enter("town", 0, 480, 300,
				new MapData[] { WorldFixture.npc("1001", 560, 300, "村里最近不太平。") });
		tap(560 - SceneManager.getInstance().cameraX, 300 - SceneManager.getInstance().cameraY);
		framesUntil("the hero reaches the NPC", new Callable<Boolean>() {
			public Boolean call() {
				return !scene.player.hasPath() && scene.player.getPosX() != 480;
			}
		});
		List<DataInputStream> asks = sent(2505);
		assertEquals(1, asks.size());
		assertEquals("1001", asks.get(0).readUTF());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(1);
		out.writeByte(0);
		out.writeUTF("商店");
		out.writeUTF("");
		out.writeUTF("");
		out.writeInt(0);
		out.writeByte(0);
		NetClient.getInstance().dispatchPacket(61306, bytes.toByteArray());
		assertTrue(TalkDialog2.visible);
	}

	/**
	 * A path to a target (61305) is walked after "自动寻路" in the path dialog; a step on another
	 * map waits until the hero enters that map (61301) and is walked there.
	 */
	@Test
	public void pathToAnotherMapIsWalkedOnArrival() throws Exception {
		final GameScene scene = enter("town", 0, 480, 300, null);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		out.writeUTF("");
		out.writeByte(1);
		out.writeByte(0);
		out.writeUTF("野狼");
		out.writeByte(1);
		out.writeUTF("field");
		out.writeUTF("field");
		out.writeShort(400);
		out.writeShort(300);
		NetClient.getInstance().dispatchPacket(61305, bytes.toByteArray());
		assertTrue(PromptDialog.visible);
		tap(318, 328);
		assertFalse(PromptDialog.visible);
		frame();
		assertFalse(scene.player.hasPath());

		NetClient.getInstance().dispatchPacket(61301,
				WorldFixture.sceneReply("field", 1, 160, 300, "town", 60, 300));
		framesUntil("the hero arrives", new Callable<Boolean>() {
			public Boolean call() {
				return !GameScene.getInstance().player.hasPath();
			}
		});
		assertEquals(400, GameScene.getInstance().player.getPosX());
		assertEquals(300, GameScene.getInstance().player.getPosY());
	}
}
