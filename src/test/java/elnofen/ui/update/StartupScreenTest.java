package elnofen.ui.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import elnofen.login.MenuScreen;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.StartHost;
import elnofen.update.UpdateManager;
import elnofen.view.GameView;

/**
 * The update check that StartupScreen's first tick runs against the notice server (the HTTP
 * proxy of the test settings is pointed at a notice server of the test), and the download the
 * update screen starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartupScreenTest {
	static final File UPDATES = new File("/sdcard/GameStudio/ElnoFen/update");

	HttpServer notices;
	String notice;
	final String proxyPort = System.getProperty("http.proxyPort");

	@Before
	public void setUp() throws Exception {
		notices = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		notices.createContext("/update/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = (path.endsWith("noticeupdate.xml") ? notice
					: path.endsWith("notes.txt") ? "version 2" : "").getBytes("UTF-8");
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		notices.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(notices.getAddress().getPort()));
		UpdateManager.getInstance().setState((byte) -1);
	}

	@After
	public void tearDown() {
		notices.stop(0);
		if (proxyPort != null) {
			System.setProperty("http.proxyPort", proxyPort);
		}
		new File(UPDATES, "notes.txt").delete();
		StartHost.forget(0);
	}

	static String offer(int channel, int isUpdate, int version, String file) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><updatenotice isNotice=\"0\">"
				+ "<request_update updatechannel=\"" + channel + "\" isUpdate=\"" + isUpdate
				+ "\" version=\"" + version + "\"><content>new</content><updateversion>"
				+ "http://www.gamehost.example/update/" + file
				+ "</updateversion></request_update></updatenotice>";
	}

	/** The startup screen's first tick, on channel 0 (the app's versionCode is 1). */
	static StartHost check() {
		return StartHost.launch(0).show(new StartupScreen()).frame();
	}

	@Test
	public void noUpdateOpensTheMenu() {
		notice = "<?xml version=\"1.0\"?><updatenotice isNotice=\"0\"/>";
		assertTrue(check().scene() instanceof MenuScreen);
	}

	@Test
	public void anOfferedUpdateIsDownloadedFromTheUpdateScreen() throws Exception {
		notice = offer(0, 1, 2, "notes.txt");
		StartHost host = check();
		assertTrue(host.scene() instanceof UpdateScreen);

		host.frame().tap(190, 330);
		File file = new File(UPDATES, "notes.txt");
		for (int i = 0; i < 100 && file.length() < 9; i++) {
			Thread.sleep(50);
		}
		assertEquals("version 2", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	/**
	 * Confirm on the update screen of an activity restored during the download fetches no second
	 * copy.
	 */
	@Test
	public void confirmingAgainDuringTheDownloadStartsNoSecondOne() throws Exception {
		final List<String> fetched = new CopyOnWriteArrayList<String>();
		final CountDownLatch held = new CountDownLatch(1);
		notices.createContext("/update/notes.txt", exchange -> {
			fetched.add(exchange.getRequestURI().getPath());
			try {
				held.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(200, 9);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write("version 2".getBytes("UTF-8"));
			}
		});
		notice = offer(0, 1, 2, "notes.txt");
		StartHost host = check();
		host.frame().tap(190, 330);
		for (int i = 0; i < 100 && fetched.isEmpty(); i++) {
			Thread.sleep(50);
		}
		// the activity comes back on the saved screen, whose confirm shows again
		Bundle saved = new Bundle();
		host.controller.saveInstanceState(saved);
		GameView view = Robolectric.buildActivity(NetGameActivity.class).create(saved).start()
				.resume().get().gameView;
		view.currentScene.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)),
				new Paint());
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 190, 330, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 190, 330, 0));
		Thread.sleep(500);
		held.countDown();
		for (int i = 0; i < 20 && fetched.size() < 2; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, fetched.size());
	}

	/**
	 * The lift of a finger pressed before the update screen showed up starts no download: the
	 * offer and its buttons stay.
	 */
	@Test
	public void aLiftWithoutAPressOnTheUpdateScreenStartsNoDownload() throws Exception {
		notice = offer(0, 1, 2, "notes.txt");
		StartHost host = check();
		host.frame().touch(MotionEvent.ACTION_UP, 400, 240);
		final List<String> texts = new ArrayList<String>();
		host.scene().draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		}, new Paint());
		assertTrue(texts.contains("当前有新版本,请下载更新!") && texts.contains("确定"));
	}

	/** A newer version that the notice does not mark as an update (isUpdate 0) is not offered. */
	@Test
	public void aVersionNotMarkedAsAnUpdateIsNotOffered() {
		notice = offer(0, 0, 2, "notes.txt");
		assertTrue(check().scene() instanceof MenuScreen);
	}

	@Test
	public void anUnreachableNoticeServerLeavesOnlyTheExitButton() {
		notices.removeContext("/update/");
		StartHost host = check();
		assertTrue(host.scene() instanceof StartupScreen);
		assertEquals(3, UpdateManager.getInstance().state);
	}

	@Test
	public void aFailedDownloadShowsTheFailure() throws Exception {
		notice = offer(0, 1, 2, "missing.bin");
		StartHost host = check();
		host.frame().tap(190, 330);
		for (int i = 0; i < 100 && UpdateManager.getInstance().state != 3; i++) {
			Thread.sleep(50);
		}
		assertEquals(3, UpdateManager.getInstance().state);
		assertTrue(host.scene() instanceof UpdateScreen);
	}
}
