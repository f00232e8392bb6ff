package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import elnofen.battle.state.WorldFixture;
import elnofen.data2.RoleSession;
import elnofen.game.screen.GameScreen;
import elnofen.model.ChatChannelInfo;
import elnofen.model.MapData;
import elnofen.net.NetClient;
import elnofen.net.transport.Transport;

/**
 * The game screen in the town as GameView runs it (frames, touches), and the server's replies
 * fed through NetClient and PacketRegistry; PanelHarness reads back what the client queued.
 */
final class PanelScreen {
	final GameScreen screen = new GameScreen();
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
	private final Paint paint = new Paint();

	/** The hero in the town at (480, 300), with the given NPCs; the queue is emptied. */
	PanelScreen(MapData... npcs) {
		WorldFixture.start();
		WorldFixture.role(480, 300, "town", 2000);
		WorldFixture.scene("town", 0, 480, 300, npcs, WorldFixture.gate(880, 300, "field", 160, 300));
		// The role's settings as entering (61203) lists them: keys 0 to 12, thresholds at 0.
		RoleSession.getInstance().skillCount = 13;
		RoleSession.getInstance().skillList = new ChatChannelInfo[13];
		for (int k = 0; k < 13; k++) {
			ChatChannelInfo setting = new ChatChannelInfo();
			setting.sender = String.valueOf(k);
			setting.content = k == 11 ? "0-0" : k == 12 ? "1" : "0";
			RoleSession.getInstance().skillList[k] = setting;
		}
		screen.onEnter();
		frame();
		WorldFixture.sent();
	}

	void exit() {
		screen.onExit();
		AlertDialog2.getInstance().release();
		NetClient.getInstance().reset();
	}

	/**
	 * One frame as GameView runs it: the update pass, then the drawing (which also lays out the
	 * hit rects), the message box on top.
	 */
	void frame() {
		screen.release();
		AlertDialog2.getInstance().update();
		screen.draw(canvas, paint);
		AlertDialog2.getInstance().render(canvas, paint);
	}

	/** A tap, then a frame. */
	void tap(int x, int y) {
		screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		frame();
	}

	/** Row `row` of the pop-up list of bottom-bar icon `icon` (MainMenu's layout on 800 x 480). */
	void menu(int icon, int row, int rows) {
		// Hit boxes overlap by 10 px (the lower icon wins) and the menu button covers icon 6's
		// lower part.
		if (icon == 6) {
			tap(760, 408);
		} else {
			tap(390 + icon * 60, 440);
		}
		tap(555, 480 - rows * 41 - 50 + 21 + row * 40);
	}

	/** A reply from the server, as the network thread hands it on, then a frame. */
	void reply(int id, PanelHarness.Body body) {
		NetClient.getInstance().dispatchPacket(id, body.bytes());
		frame();
	}

	/**
	 * The frames the client writes straight to the connection (the prebuilt requests of talk
	 * options), as the socket would take them.
	 */
	static List<byte[]> connection() {
		final List<byte[]> frames = new ArrayList<byte[]>();
		Transport socket = new Transport() {
			public boolean open(String host, int port) {
				return true;
			}

			public boolean send(byte[] buffer) {
				return frames.add(buffer);
			}

			public boolean sendQuietly(byte[] buffer) {
				return frames.add(buffer);
			}

			public boolean receive(byte[] buffer) {
				return false;
			}

			public void close2() {
			}
		};
		try {
			Field f = NetClient.class.getDeclaredField("connection");
			f.setAccessible(true);
			f.set(NetClient.getInstance(), socket);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return frames;
	}
}
