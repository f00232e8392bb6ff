package elnofen.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import elnofen.core.GameConstants;
import elnofen.data2.LoginManager;
import elnofen.dialog.ChargeItem;
import elnofen.dialog.ChargeManager;
import elnofen.main.resources.NetGameActivity;
import elnofen.net.NetClient;
import elnofen.net2.OutPacket;
import elnofen.stub.http.ServiceStandIns;
import elnofen.stub.http.UpdateNotices;

/**
 * Alipay through the secure-pay plugin, as PayManagerDouble runs it once the plugin is on the
 * device: the order gateway's reply, then the plugin's. The stand-in gateway refuses every
 * order; a paid reply comes only from this test's own gateway and plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurePayTest {
	static final ComponentName PLUGIN = new ComponentName("test.plugin", "test.plugin.PayService");

	final String proxyHost = System.getProperty("http.proxyHost");
	final String proxyPort = System.getProperty("http.proxyPort");
	ChargeItem item;

	@Before
	public void setUp() throws Exception {
		NetGameActivity.instance = Robolectric.buildActivity(NetGameActivity.class).get();
		GameConstants.screenWidth = 800;
		LoginManager.getInstance().userNameValue = "ann";
		shadowOf(NetGameActivity.instance.getPackageManager()).addServiceIfNotPresent(PLUGIN);
		shadowOf(NetGameActivity.instance.getPackageManager()).addIntentFilterForService(PLUGIN,
				new IntentFilter(IAlixPay.class.getName()));
		// a listed item (63101: "2","gold","元宝","50","500元宝","充值") paid by the Alipay row (28)
		item = new ChargeItem(ChargeManager.getInstance(), "28", "gold", "元宝", "充值", "50",
				"500元宝");
		NetClient client = NetClient.getInstance();
		ReflectionHelpers.setField(client, "running", false);
		((Thread) ReflectionHelpers.getField(client, "pumpThread")).join();
	}

	@After
	public void tearDown() {
		restore("http.proxyHost", proxyHost);
		restore("http.proxyPort", proxyPort);
		NetClient.getInstance().reset();
	}

	static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** The requests queued for the game server since the last call, as "id:field,...". */
	static List<String> sent() throws Exception {
		List<String> sent = new ArrayList<String>();
		java.util.Vector<?> queue = ReflectionHelpers.getField(NetClient.getInstance(), "pendingPackets");
		for (Object o : queue) {
			OutPacket p = (OutPacket) o;
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(p.encodeBody()));
			StringBuilder s = new StringBuilder().append(p.packetId).append(':');
			while (in.available() > 0) {
				s.append(in.readUTF()).append(in.available() > 0 ? "," : "");
			}
			sent.add(s.toString());
		}
		queue.clear();
		return sent;
	}

	@Test
	public void theGatewaysRefusalEndsInItsMessage() throws Exception {
		ServiceStandIns services = new ServiceStandIns(0, new UpdateNotices(0, 0, "", null));
		services.start();
		proxy(services.port());
		try {
			PayManagerDouble.getInstance().pay(item);
			assertEquals("充值暂未开放", ShadowToast.getTextOfLatestToast());
		} finally {
			services.stop();
		}
		// a gateway that cannot be reached
		PayManagerDouble.getInstance().pay(item);
		assertEquals("获取订单信息失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
		assertEquals(Arrays.asList(), sent());
	}

	/** This test's plugin: it records the order it is given and answers with reply. */
	static class Plugin extends IAlixPay.Stub {
		String order;
		String reply;

		@Override
		public String Pay(String orderInfo) {
			order = orderInfo;
			return reply;
		}

		@Override
		public void registerCallback(IRemoteServiceCallback callback) {
		}

		@Override
		public void unregisterCallback(IRemoteServiceCallback callback) {
		}
	}

	/** Pays the item; the plugin answers on the pay thread, and the handler closes "paying". */
	void pay() throws Exception {
		PayManagerDouble.getInstance().pay(item);
		for (int i = 0; i < 300 && PayManagerDouble.getInstance().progressDialog != null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void theOrderOfAPaidPluginReplyIsSentAndAnyOtherReplyIsShown() throws Exception {
		String order = "partner=\"2088\"&out_trade_no=\"T-1\"&total_fee=\"50.0\"&sign=\"x=y\"";
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/gateway/alipayjava_feed.do", exchange -> {
			byte[] body = ("result=1&msg=ok&info=" + URLEncoder.encode(order, "UTF-8")).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		gateway.start();
		proxy(gateway.getAddress().getPort());
		Plugin plugin = new Plugin();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(PLUGIN, plugin);
		try {
			plugin.reply = "resultStatus={9000};memo={};result={" + order + "&success=\"true\"}";
			pay();
			assertEquals(order, plugin.order);
			assertEquals(Arrays.asList("3102:28,gold,50,T-1,0000"), sent());

			plugin.reply = "resultStatus={6001};memo={用户中途取消};result={}";
			pay();
		} finally {
			gateway.stop(0);
		}
		assertEquals(Arrays.asList(), sent());
		assertEquals(plugin.reply, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}
}
