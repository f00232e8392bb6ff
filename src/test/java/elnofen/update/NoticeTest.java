package elnofen.update;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import elnofen.main.resources.StartHost;

/**
 * The update decision from the notice XML (UpdateTask.checkVersion with NoticeXmlHandler), with
 * the notice served by this test through the HTTP proxy of the test settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NoticeTest {
	final String proxyHost = System.getProperty("http.proxyHost");
	final String proxyPort = System.getProperty("http.proxyPort");

	@After
	public void tearDown() {
		restore("http.proxyHost", proxyHost);
		restore("http.proxyPort", proxyPort);
		UpdateManager.instance = null;
		StartHost.forget(0);
	}

	static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	static String block(int channel, int version, String url) {
		return "<request_update updatechannel=\"" + channel + "\" isUpdate=\"1\" version=\"" + version
				+ "\"><content>新版本</content><updateversion>" + url + "</updateversion></request_update>";
	}

	/** What the update check queues for download on channel 0 (versionCode 1) for the notice. */
	static String queued(String notice) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/update/", exchange -> {
			byte[] body = notice.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			StartHost.launch(0);
			UpdateManager.getInstance().startUpdate();
			UpdateTask task = UpdateManager.getInstance().task;
			return task == null || task.files.isEmpty() ? null : ((FileItem) task.files.get(0)).url;
		} finally {
			server.stop(0);
		}
	}

	/** Only the block of this channel counts, and its address is read whole, entities and all. */
	@Test
	public void theBlockOfThisChannelDecidesAndItsAddressIsReadWhole() throws Exception {
		String ours = "http://www.gamehost.example/update/get?file=game.apk&amp;v=2";
		assertEquals("http://www.gamehost.example/update/get?file=game.apk&v=2",
				queued("<?xml version=\"1.0\" encoding=\"UTF-8\"?><updatenotice isNotice=\"1\">"
						+ "<request_notice><content>公告</content></request_notice>"
						+ block(1, 9, "http://elsewhere/ch1.apk") + block(0, 2, ours)
						+ block(6, 9, "http://elsewhere/ch6.apk") + "</updatenotice>"));
		assertEquals(null, queued("<?xml version=\"1.0\" encoding=\"UTF-8\"?><updatenotice isNotice=\"0\">"
				+ block(1, 9, "http://elsewhere/ch1.apk") + block(0, 1, ours) + "</updatenotice>"));
	}
}
