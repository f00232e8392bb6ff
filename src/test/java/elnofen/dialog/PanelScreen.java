package elnofen.dialog;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import elnofen.battle.state.WorldFixture;
import elnofen.data2.RoleSession;
import elnofen.game.screen.GameScreen;
import elnofen.model.ChatChannelInfo;
import elnofen.model.MapData;
import elnofen.net.NetClient;
import elnofen.net.transport.Transport;
import elnofen.net2.OutPacket;

/**
 * The game screen in the town as GameView runs it (frames, touches), the server's replies fed
 * through NetClient and PacketRegistry, and what the client queued for the server.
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
		// The role's settings as entering gives them: keys 0 to 12 with their first values.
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

	/** Types into the open Android text dialog's field and presses its OK button. */
	static void type(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		field(dialog.getWindow().getDecorView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static EditText field(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = field(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A reply from the server, as the network thread hands it on, then a frame. */
	void reply(int id, Body body) {
		NetClient.getInstance().dispatchPacket(id, body.bytes.toByteArray());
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

	/** The bodies of the queued packets with this id; the queue is emptied. */
	static List<DataInputStream> sent(int id) throws IOException {
		List<DataInputStream> bodies = new ArrayList<DataInputStream>();
		for (OutPacket p : WorldFixture.sent()) {
			if (p.packetId == id) {
				byte[] body = p.encodeBody();
				bodies.add(new DataInputStream(new ByteArrayInputStream(body == null ? new byte[0] : body)));
			}
		}
		return bodies;
	}

	/** The one queued packet with this id. */
	static DataInputStream sentOnce(int id) throws IOException {
		List<DataInputStream> bodies = sent(id);
		if (bodies.size() != 1) {
			throw new AssertionError(bodies.size() + " packets " + id);
		}
		return bodies.get(0);
	}

	/** A reply body in the wire's order. */
	static final class Body {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private final DataOutputStream out = new DataOutputStream(bytes);

		Body b(int v) throws IOException {
			out.writeByte(v);
			return this;
		}

		Body h(int v) throws IOException {
			out.writeShort(v);
			return this;
		}

		Body i(int v) throws IOException {
			out.writeInt(v);
			return this;
		}

		Body s(String... v) throws IOException {
			for (String x : v) {
				out.writeUTF(x);
			}
			return this;
		}
	}

	static Body body() {
		return new Body();
	}
}
