package elnofen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import elnofen.Alipay.AlipayActivity;
import elnofen.a.AppState;
import elnofen.a.ScreenHost;
import elnofen.battle.state.WorldFixture;
import elnofen.data2.LoginManager;
import elnofen.game.screen.GameScreen;
import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;
import elnofen.net.NetClient;
import elnofen.net2.OutPacket;
import elnofen.pay.HashUtils;
import elnofen.stub.http.ServiceStandIns;
import elnofen.stub.http.UpdateNotices;

/**
 * The paid services as the world starts them: the charge list (3101, 63101) and the way a
 * listed item is paid on each channel, and the activation code (62503, 2504). The stand-ins
 * refuse every purchase; only a test's own service stands for a paid one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaidServicesTest {
	final GameScreen screen = new GameScreen();
	final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
	final Paint paint = new Paint();
	final int channel = AppState.appState;

	@Before
	public void setUp() {
		AlertDialog2.setInstance(null);
		WorldFixture.start();
		WorldFixture.role(300, 300, "town", 3000);
		WorldFixture.scene("town", 0, 300, 300, null, WorldFixture.gate(880, 300, "field", 160, 300));
		screen.onEnter();
		frame();
		WorldFixture.sent();
	}

	@After
	public void tearDown() {
		AppState.appState = channel;
		ReflectionHelpers.setStaticField(UCGameSDK.class, "sdk", null);
		ChargeManager.getInstance().clear();
		ActivationDialog.getInstance().reset();
		screen.onExit();
		NetClient.getInstance().reset();
	}

	/** One frame as GameView runs it: the ticks, then the scene and the dialog on top. */
	void frame() {
		screen.release();
		AlertDialog2.getInstance().update();
		screen.draw(canvas, paint);
		AlertDialog2.getInstance().render(canvas, paint);
	}

	void tap(int x, int y) {
		screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message() {
		DialogMessage shown = AlertDialog2.getInstance().current;
		return shown == null ? null : shown.content;
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The service requests (3101, 3102, 2504) queued since the last call, as "id:field,...". */
	static List<String> sent() throws IOException {
		List<String> sent = new ArrayList<String>();
		for (OutPacket p : WorldFixture.sent()) {
			if (p.packetId == 3101) {
				sent.add("3101");
			} else if (p.packetId == 3102 || p.packetId == 2504) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(p.encodeBody()));
				List<String> fields = new ArrayList<String>();
				if (p.packetId == 2504) {
					fields.add(String.valueOf(in.readInt()));
				}
				while (in.available() > 0) {
					fields.add(in.readUTF());
				}
				sent.add(p.packetId + ":" + String.join(",", fields));
			}
		}
		return sent;
	}

	/**
	 * 63101 with two entries on channel "2": gold, 10 for 100 and 50 for 500, then silver, 10 for
	 * 10000; one item per fee.
	 */
	void chargeList() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		out.writeUTF("");
		out.writeByte(2);
		for (String s : new String[] { "2", "gold", "元宝", "10#50", "100元宝#500元宝", "充值", "",
				"2", "silver", "银两", "10", "10000银两", "充值", "" }) {
			out.writeUTF(s);
		}
		NetClient.getInstance().dispatchPacket(63101, bytes.toByteArray());
		frame();
	}

	/** Taps the second item (50 for 500 gold) of the charge list. */
	void buySecondItem() throws IOException {
		chargeList();
		Rect item = ChargeManager.getInstance().itemRects[1];
		tap(item.centerX(), item.centerY());
	}

	@Test
	public void theGoldAlertAsksForTheChargeListWhichOpensOrShowsTheServersRefusal() throws IOException {
		AlertDialog2.getInstance().showChoice((byte) 2, "提示", "元宝不足！点击确定去充值...",
				new String[] { "确定", "取消" }, 12);
		frame();
		frame();
		Rect ok = AlertDialog2.getInstance().buttonRects[0];
		tap(ok.centerX(), ok.centerY());
		assertEquals(Arrays.asList("3101"), sent());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(1);
		out.writeUTF("充值功能暂未开放");
		out.writeByte(0);
		NetClient.getInstance().dispatchPacket(63101, bytes.toByteArray());
		frame();
		assertEquals("充值功能暂未开放", message());
		assertFalse(ChargeManager.active);

		chargeList();
		assertTrue(ChargeManager.active);
		assertEquals(3, ChargeManager.getInstance().itemCount);
	}

	/** Channel 2: a prepaid card row sends the card to the game server, which credits nothing. */
	@Test
	public void aCardTopUpSendsTheCardWithTheItemsFee() throws IOException {
		AppState.appState = 2;
		buySecondItem();
		AlertDialog payTypes = dialog();
		shadowOf(payTypes).clickOnItem(2);
		press(payTypes, AlertDialog.BUTTON_POSITIVE);
		AlertDialog card = dialog();
		((EditText) card.findViewById(R.id.num)).setText("1234");
		((EditText) card.findViewById(R.id.psd)).setText("98765");
		press(card, AlertDialog.BUTTON_POSITIVE);
		// a number under 5 characters is not sent, and the dialog opens again with it
		frame();
		assertEquals("为防止充值失败,请确保您输入的充值信息完整!", message());
		assertEquals(Arrays.asList(), sent());

		Rect item = ChargeManager.getInstance().itemRects[1];
		tap(item.centerX(), item.centerY());
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		card = dialog();
		assertEquals("1234", ((EditText) card.findViewById(R.id.num)).getText().toString());
		((EditText) card.findViewById(R.id.num)).setText("1234567890");
		press(card, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("3102:22,gold,50,1234567890,98765"), sent());
	}

	/**
	 * Channel 2, Alipay: with no secure-pay plugin on the device, the game only offers to install
	 * it; its update service (HTTPS, through the stand-in, which tunnels nothing) names no newer
	 * build, and no order is asked for.
	 */
	@Test
	public void withoutThePluginAlipayOnlyOffersToInstallIt() throws Exception {
		ServiceStandIns services = new ServiceStandIns(0, new UpdateNotices(0, 0, "", null));
		services.start();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(services.port()));
		try {
			AppState.appState = 2;
			buySecondItem();
			press(dialog(), AlertDialog.BUTTON_POSITIVE);
			Dialog checking = ShadowDialog.getLatestDialog();
			for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == checking; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
			services.stop();
		}
		assertFalse(ShadowDialog.getLatestDialog() == null);
		assertEquals(NetGameActivity.instance.getString(R.string.confirm_install_hint),
				shadowOf(dialog()).getMessage().toString());
		assertEquals(Arrays.asList(), sent());
	}

	/** Channel 0 and others: the web cashier opens with the signed order (the page refuses it). */
	@Test
	public void theWebCashierOpensWithTheSignedOrder() throws IOException {
		AppState.appState = 0;
		LoginManager.getInstance().userNameValue = "ann";
		buySecondItem();
		Intent started = shadowOf(NetGameActivity.instance).getNextStartedActivity();
		String url = started.getStringExtra("url");
		String order = url.substring(url.indexOf('?') + 1, url.indexOf("&verifystr="));
		assertEquals("http://203.0.113.10:8080/paycenter/lxAliPayTrade?" + order + "&verifystr="
				+ HashUtils.md5(order + "&md5Key=YOUR_MD5_KEY"), url);
		assertTrue(order, order.startsWith("depositType=9&rinf=0&userName=ann&roleId=10001&totalFee=50&"));

		AlipayActivity cashier = Robolectric.buildActivity(AlipayActivity.class, started).setup().get();
		WebView page = (WebView) cashier.findViewById(R.id.web_view_alipay);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		cashier.findViewById(R.id.back_game).performClick();
		assertTrue(cashier.isFinishing());
		assertEquals(Arrays.asList(), sent());
	}

	/** The UC SDK as a test's own paid service: it pays and names the order. */
	static class PayingSdk extends UCGameSDK {
		@Override
		public void pay(Activity activity, PaymentInfo payment,
				UCCallbackListener<OrderInfo> listener) {
			listener.callback(0, new OrderInfo("UC-77"));
		}
	}

	/** Channel 1: the UC SDK pays; the stand-in refuses, and only a paid order reaches the server. */
	@Test
	public void ucPayIsRefusedAndOnlyAPaidOrderIsSent() throws IOException {
		AppState.appState = 1;
		NetGameActivity.gameManager = new ScreenHost(NetGameActivity.instance, 1);
		NetGameActivity.gameManager.onView(NetGameActivity.instance.gameView);
		buySecondItem();
		assertEquals(Arrays.asList(), sent());

		ReflectionHelpers.setStaticField(UCGameSDK.class, "sdk", new PayingSdk());
		Rect item = ChargeManager.getInstance().itemRects[1];
		tap(item.centerX(), item.centerY());
		assertEquals(Arrays.asList("3102:1,UC,10,UC-77,0000"), sent());
	}

	/** 62503 opens the activation box; the typed code goes to the server with the box's id. */
	@Test
	public void anActivationCodeIsSentWithTheBoxsIdAndAnEmptyOneIsNot() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		out.writeUTF("激活");
		out.writeInt(7);
		out.writeUTF("请输入激活码");
		out.writeUTF("");
		NetClient.getInstance().dispatchPacket(62503, bytes.toByteArray());
		frame();
		assertTrue(ActivationDialog.showing);

		tap(400, 385);
		frame();
		assertEquals("激活码不可为空", message());
		tap(400, 305);
		AlertDialog input = dialog();
		((EditText) input.findViewById(R.id.text)).setText("ABCD-1234");
		press(input, AlertDialog.BUTTON_POSITIVE);
		tap(400, 385);
		assertEquals(Arrays.asList("2504:7,ABCD-1234"), sent());
		assertFalse(ActivationDialog.showing);
	}
}
