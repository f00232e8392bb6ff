package elnofen.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import elnofen.battle.state.WorldFixture;
import elnofen.data2.RoleSession;
import elnofen.dialog.GuidePanel;
import elnofen.game.screen.GameScreen;
import elnofen.net.NetClient;
import elnofen.net2.OutPacket;

/** The newbie guide in the game screen: the last hint of the teaching starts the task guide. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideOverlayTest {
	final GameScreen screen = new GameScreen();
	final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));

	@After
	public void tearDown() {
		screen.onExit();
		GuideOverlay.resetState(0);
		GuideOverlay.flags = 0;
		NetClient.getInstance().reset();
	}

	void frame() {
		screen.release();
		screen.draw(canvas, new Paint());
	}

	static List<Integer> sent() {
		List<Integer> ids = new ArrayList<Integer>();
		for (OutPacket p : WorldFixture.sent()) {
			ids.add(p.packetId);
		}
		return ids;
	}

	@Test
	public void closingTheThirdHintStartsTheGuideWhichOpensTheTaskList() {
		WorldFixture.start();
		WorldFixture.role(480, 300, "town", 3000);
		WorldFixture.scene("town", 0, 480, 300, null, WorldFixture.gate(880, 300, "field", 160, 300));
		screen.onEnter();
		frame();
		sent();

		// the hint the scene guide shows at teaching step 2
		RoleSession.teachIndex = 2;
		GuidePanel.getInstance().showHint(2);
		frame();
		screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 240, 0));
		screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 400, 240, 0));
		assertFalse(GuidePanel.visible);
		assertTrue(GuideOverlay.isModeActive(0));
		sent();

		// the next frame asks for the task list (1412), where the arrow will point
		frame();
		assertEquals(1412, (int) sent().get(0));
		assertTrue(GuideOverlay.touchHandled);
	}
}
