package elnofen.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import elnofen.main.resources.NetGameActivity;
import elnofen.net.NetClient;
import elnofen.stub.http.ServiceStandIns;
import elnofen.stub.http.UpdateNotices;
import elnofen.stub.server.StubServer;

/**
 * Starts the program in its host (Robolectric on an 800x480 landscape device) and plays a script
 * of user actions on it; not a test, so the plain test run leaves it out. It does only what the
 * device and the user do: it starts the stand-in servers on 127.0.0.1, sends the battery
 * broadcast, starts NetGameActivity through its lifecycle, acts as the GameView's surface and
 * keeps the main looper running (-Delnofen.externalServers=true: the servers are already
 * running, so two drivers can play on one world). Script (-Dscript=FILE), one action a line, # comments:
 * tap X Y | type TEXT (into the open dialog's text fields, words in order, then OK) | item N (row N
 * of the open dialog's list) | ok | cancel | back | wait MILLISECONDS | shot NAME (the screen as
 * NAME.png in -Delnofen.shots: the last frame, an activity the game started over it, an open
 * dialog, a toast) | drop (the network breaks the game's connection) | phone STATE (the phone
 * state broadcast, RINGING, OFFHOOK or IDLE; the game listens on a 2G network, -Delnofen.gprs=true).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartDriver {

	static final int WIDTH = 800;
	static final int HEIGHT = 480;

	/** The device's surface: the render thread draws into a bitmap, each posted frame is kept. */
	static final class Screen implements SurfaceHolder {
		final Bitmap back = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		final Bitmap front = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		final Rect frame = new Rect(0, 0, WIDTH, HEIGHT);

		@Override
		public Canvas lockCanvas() {
			return new Canvas(back);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			new Canvas(front).drawBitmap(back, 0, 0, null);
		}

		synchronized Bitmap posted() {
			return front.copy(Bitmap.Config.ARGB_8888, true);
		}

		@Override
		public void addCallback(Callback callback) {
		}

		@Override
		public void removeCallback(Callback callback) {
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Surface getSurface() {
			return null;
		}

		@Override
		public Rect getSurfaceFrame() {
			return frame;
		}
	}

	ActivityController<NetGameActivity> controller;
	final Screen screen = new Screen();
	/** An activity the game started (the web cashier): on top of the game until it finishes. */
	Activity top;
	Toast toast;
	long toastUntil;

	@Test
	public void run() throws Exception {
		File script = new File(System.getProperty("script", "start/new-user.txt"));
		File shots = new File(System.getProperty("elnofen.shots", "target/shots"));
		// -Delnofen.externalServers=true: the servers already run (started once for two clients).
		boolean own = !Boolean.getBoolean("elnofen.externalServers");
		StubServer servers = own ? new StubServer(9000, 9001) : null;
		ServiceStandIns services = own ? new ServiceStandIns(ServiceStandIns.DEFAULT_PORT,
				UpdateNotices.fromSystemProperties()) : null;
		if (own) {
			servers.start();
			services.start();
		}
		try {
			// A device holds the battery state as a sticky broadcast before the game starts.
			RuntimeEnvironment.getApplication().sendStickyBroadcast(
					new Intent(Intent.ACTION_BATTERY_CHANGED)
							.putExtra(BatteryManager.EXTRA_LEVEL, 80)
							.putExtra(BatteryManager.EXTRA_SCALE, 100)
							.putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
							.putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
			// ... and is on Wi-Fi, or on a 2G mobile network (-Delnofen.gprs=true).
			boolean gprs = Boolean.getBoolean("elnofen.gprs");
			NetworkInfo network = ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.CONNECTED,
					gprs ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI,
					gprs ? TelephonyManager.NETWORK_TYPE_GPRS : 0, true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(network, "mTypeName", gprs ? "MOBILE" : "WIFI");
			shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
			controller = Robolectric.buildActivity(NetGameActivity.class).create().start()
					.resume();
			NetGameActivity activity = controller.get();
			activity.gameView.surfaceCreated(screen);
			activity.gameView.surfaceChanged(screen, PixelFormat.RGB_565, WIDTH, HEIGHT);
			try {
				play(script, shots);
			} finally {
				activity.gameView.surfaceDestroyed(screen);
			}
			controller.pause().stop();
		} finally {
			if (own) {
				services.stop();
				servers.stop();
			}
		}
	}

	void play(File script, File shots) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(script),
				"UTF-8"));
		int lineNumber = 0;
		for (String line; (line = in.readLine()) != null;) {
			lineNumber++;
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] words = line.split("\\s+", 2);
			String rest = words.length > 1 ? words[1] : "";
			System.out.println("[start] " + line);
			switch (words[0]) {
			case "tap": {
				String[] xy = rest.split("\\s+");
				tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				break;
			}
			case "type":
				type(rest, lineNumber);
				break;
			case "item":
				shadowOf((AlertDialog) openDialog(lineNumber)).clickOnItem(Integer.parseInt(rest));
				break;
			case "cancel":
				openDialog(lineNumber).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
				break;
			case "ok":
				openDialog(lineNumber).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				break;
			case "back": {
				Activity front = top != null ? top : controller.get();
				front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			}
			case "wait":
				idle(Long.parseLong(rest));
				break;
			case "shot":
				save(new File(shots, rest + ".png"));
				break;
			case "drop": {
				Object link = ReflectionHelpers.getField(NetClient.getInstance(), "connection");
				((Socket) ReflectionHelpers.getField(link, "socket")).close();
				break;
			}
			case "phone":
				RuntimeEnvironment.getApplication().sendBroadcast(
						new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
								.putExtra(TelephonyManager.EXTRA_STATE, rest));
				break;
			default:
				throw new IllegalArgumentException(script + ":" + lineNumber + ": " + line);
			}
			idle(0);
		}
		in.close();
	}

	/**
	 * What the system does beside the game's surface: it starts the activity the game asks for
	 * and keeps it on top until it finishes, and shows a new toast for its 2 seconds.
	 */
	void windows() throws Exception {
		Intent started = shadowOf(controller.get()).getNextStartedActivity();
		if (started != null && started.getComponent() != null) {
			top = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
					.asSubclass(Activity.class), started).setup().get();
		}
		if (top != null && top.isFinishing()) {
			top = null;
		}
		if (ShadowToast.getLatestToast() != toast) {
			toast = ShadowToast.getLatestToast();
			toastUntil = System.currentTimeMillis() + 2000;
		}
	}

	/** The screen as the device shows it: the activity on top, an open dialog, the toast. */
	void save(File file) throws Exception {
		Bitmap shown = screen.posted();
		Canvas canvas = new Canvas(shown);
		if (top != null) {
			View window = top.getWindow().getDecorView();
			window.draw(canvas);
			page(canvas, window);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View window = dialog.getWindow().getDecorView();
			canvas.drawColor(0x80000000);
			canvas.save();
			canvas.translate((WIDTH - window.getWidth()) / 2, (HEIGHT - window.getHeight()) / 2);
			window.draw(canvas);
			canvas.restore();
		}
		if (toast != null && System.currentTimeMillis() < toastUntil) {
			Paint paint = new Paint();
			paint.setTextSize(18);
			String text = ShadowToast.getTextOfLatestToast();
			float width = paint.measureText(text);
			paint.setColor(0xE0303030);
			canvas.drawRect((WIDTH - width) / 2 - 16, HEIGHT - 96, (WIDTH + width) / 2 + 16,
					HEIGHT - 56, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(text, (WIDTH - width) / 2, HEIGHT - 70, paint);
		}
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			shown.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * A WebView's page, as the device's web engine shows it (the host's WebView draws nothing):
	 * the text of the page at its URL, fetched as the device does (through the proxy), line by
	 * line in the view's place.
	 */
	static void page(Canvas canvas, View view) throws Exception {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				page(canvas, ((ViewGroup) view).getChildAt(i));
			}
		}
		if (!(view instanceof WebView) || ((WebView) view).getUrl() == null) {
			return;
		}
		String html;
		try (InputStream in = new URL(((WebView) view).getUrl()).openStream()) {
			html = new String(in.readAllBytes(), "UTF-8");
		}
		// the host measures a WebView but leaves it unplaced: it stands below the view before it
		ViewGroup parent = (ViewGroup) view.getParent();
		int index = parent.indexOfChild(view);
		int[] at = new int[2];
		parent.getLocationInWindow(at);
		at[1] += index > 0 ? parent.getChildAt(index - 1).getBottom() : 0;
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawRect(at[0], at[1], at[0] + view.getMeasuredWidth(),
				at[1] + view.getMeasuredHeight(), paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(20);
		int y = at[1] + 30;
		for (String line : html.replaceAll("<title>.*</title>", "")
				.replaceAll("<(br|/h2|/p)>", "\n").replaceAll("<[^>]*>", "").split("\n")) {
			canvas.drawText(line, at[0] + 10, y, paint);
			y += 28;
		}
	}

	/** Lets real time pass while the main looper runs what the game's threads post to it. */
	void idle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			windows();
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	void tap(float x, float y) throws Exception {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		idle(60);
		touch(down, MotionEvent.ACTION_UP, x, y);
	}

	void touch(long down, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		if (top != null) {
			top.getWindow().getDecorView().dispatchTouchEvent(event);
		} else {
			controller.get().gameView.dispatchTouchEvent(event);
		}
		event.recycle();
	}

	AlertDialog openDialog(int lineNumber) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
			throw new IllegalStateException("line " + lineNumber + ": no dialog is open");
		}
		return (AlertDialog) dialog;
	}

	void type(String text, int lineNumber) {
		AlertDialog dialog = openDialog(lineNumber);
		List<EditText> fields = new ArrayList<EditText>();
		findFields(dialog.getWindow().getDecorView(), fields);
		if (fields.isEmpty()) {
			throw new IllegalStateException("line " + lineNumber + ": the dialog has no text field");
		}
		String[] words = fields.size() == 1 ? new String[] { text }
				: text.split("\\s+", fields.size());
		for (int i = 0; i < words.length; i++) {
			fields.get(i).setText(words[i]);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static void findFields(View view, List<EditText> fields) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			fields.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				findFields(group.getChildAt(i), fields);
			}
		}
	}
}
