package elnofen.main.resources;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import elnofen.a.AppState;
import elnofen.core.GameConstants;
import elnofen.data2.GameData;
import elnofen.data2.LoginManager;
import elnofen.data2.RoleSession;
import elnofen.dialog.AlertDialog2;
import elnofen.dialog.MainMenuPanel;
import elnofen.net.NetClient;
import elnofen.net2.OutPacket;
import elnofen.view.GameView;
import elnofen.view.Scene;

/**
 * The program as the start tests run it (run them with the 800x480 qualifiers of StartDriver):
 * NetGameActivity created through its lifecycle on a channel, the current scene ticked and drawn
 * into an 800x480 bitmap as RenderThread does, touches delivered through GameView, and the
 * requests the screens send kept in NetClient's queue (its pump is stopped).
 */
public final class StartHost {
	public final ActivityController<NetGameActivity> controller;
	public final NetGameActivity activity;
	final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));

	StartHost(ActivityController<NetGameActivity> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	/** A fresh start on the channel: the splash shows, nothing of an earlier test is left. */
	public static StartHost launch(int channel) {
		forget(channel);
		return new StartHost(Robolectric.buildActivity(NetGameActivity.class).create().start()
				.resume());
	}

	/** The process state a new process starts with, on the channel. */
	public static void forget(int channel) {
		AppState.appState = channel;
		AppState.loginType = 4;
		GameConstants.isSavingEnabled = false;
		GameConstants.channelIndex = 0;
		GameConstants.loginType = 2;
		GameConstants.NO_INDEX = -1;
		GameConstants.setCurrentState((byte) 0);
		LoginManager.getInstance().clearInstance();
		LoginManager.serverUrl = null;
		LoginManager.serverPort = 0;
		RoleSession.setInstance(null);
		GameData.setInstance(null);
		AlertDialog2.setInstance(null);
		MainMenuPanel.setInstance(null);
		quiet();
	}

	/** A client whose pump is stopped, so what the screens send stays queued. */
	static void quiet() {
		NetClient.getInstance().reset();
		NetClient client = NetClient.getInstance();
		ReflectionHelpers.setField(client, "running", false);
		try {
			((Thread) ReflectionHelpers.getField(client, "pumpThread")).join();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		client.connected = true;
	}

	public Scene scene() {
		return activity.gameView.currentScene;
	}

	/** Switches to the scene as the screens do, and draws a frame (hit rects are set there). */
	public StartHost show(Scene scene) {
		activity.dispatchPacket(scene);
		return frame();
	}

	/** One frame as RenderThread runs it: the scene's tick, then the drawing. */
	public StartHost frame() {
		activity.gameView.disposeScenes();
		activity.gameView.currentScene.draw(canvas, GameView.paint);
		AlertDialog2.getInstance().render(canvas, GameView.paint);
		return this;
	}

	/** A finger down and up at one point, through GameView as the device delivers it. */
	public StartHost tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		return touch(MotionEvent.ACTION_UP, x, y);
	}

	public StartHost touch(int action, int x, int y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		activity.gameView.onTouchEvent(event);
		event.recycle();
		return this;
	}

	/** The ids of the requests queued since the last call, which empties the queue. */
	public static List<Integer> sent() {
		Vector<?> queue = ReflectionHelpers.getField(NetClient.getInstance(), "pendingPackets");
		List<Integer> ids = new ArrayList<Integer>();
		for (Object packet : queue) {
			ids.add(((OutPacket) packet).packetId);
		}
		queue.clear();
		return ids;
	}

	/** The body of the last queued request with the id, as the server reads it. */
	public static byte[] body(int id) throws IOException {
		Vector<?> queue = ReflectionHelpers.getField(NetClient.getInstance(), "pendingPackets");
		for (int i = queue.size() - 1; i >= 0; i--) {
			if (((OutPacket) queue.get(i)).packetId == id) {
				return ((OutPacket) queue.get(i)).encodeBody();
			}
		}
		throw new AssertionError("no request " + id + " was sent");
	}

	/** Types into the open Android dialog's visible text field, then presses its OK button. */
	public static void type(String text) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new AssertionError("no dialog is open");
		}
		field(dialog.getWindow().getDecorView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	static EditText field(View view) {
		if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText field = field(((ViewGroup) view).getChildAt(i));
				if (field != null) {
					return field;
				}
			}
		}
		return null;
	}

	/** The text of the message AlertDialog2 shows, or null. */
	public static String message() {
		Object shown = ReflectionHelpers.getField(AlertDialog2.getInstance(), "current");
		return shown == null ? null : (String) ReflectionHelpers.getField(shown, "content");
	}

	public interface Body {
		void write(DataOutputStream out) throws IOException;
	}

	/** A server's reply, through PacketRegistry and its handler. */
	public static void reply(int id, Body body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		body.write(new DataOutputStream(bytes));
		NetClient.getInstance().dispatchPacket(id, bytes.toByteArray());
	}
}
