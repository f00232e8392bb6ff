package elnofen.dialog;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import elnofen.battle.state.WorldFixture;
import elnofen.game.screen.GameScreen;
import elnofen.net.NetClient;
import elnofen.net2.OutPacket;
import elnofen.ui.dialog.SkillPanel;

/**
 * The game screen as GameView runs it (update pass, drawing, then AlertDialog2's update and
 * render), on the town of WorldFixture, for the panels' jobs: taps go to GameScreen.handleTouch,
 * replies through NetClient.dispatchPacket (PacketRegistry and its handler), requests are read
 * back from NetClient's queue.
 */
public abstract class PanelHarness {
	final GameScreen screen = new GameScreen();
	final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
	final Paint paint = new Paint();

	@Before
	public void enterTown() {
		WorldFixture.start();
		WorldFixture.role(480, 300, "town", 2000);
		WorldFixture.scene("town", 0, 480, 300, null, WorldFixture.gate(880, 300, "field", 160, 300));
		screen.onEnter();
		frame();
		WorldFixture.sent();
	}

	/** The panels are singletons with static flags: each test leaves them closed. */
	@After
	public void leave() {
		if (MailView.visible) {
			MailView.getInstance().recycle();
		}
		if (AuctionPanel.open) {
			AuctionPanel.getInstance().release();
		}
		if (ConsignmentView.running) {
			ConsignmentView.getInstance().release();
		}
		if (AuctionSellView.running) {
			AuctionSellView.getInstance().release();
		}
		if (TradePanel.visible) {
			TradePanel.getInstance().close();
		}
		if (EnhanceView.visible) {
			EnhanceView.getInstance().release();
		}
		if (CraftPanel.visible) {
			CraftPanel.getInstance().clear();
		}
		if (HotkeyPanel.visible) {
			HotkeyPanel.getInstance().release();
		}
		if (ExchangeScreen.active) {
			ExchangeScreen.getInstance().close();
		}
		if (ShopPanel2.running) {
			ShopPanel2.getInstance().release();
		}
		if (RoleInfoView.active) {
			RoleInfoView.getInstance().close();
		}
		ItemInfoPanel.visible = false;
		OverlayManager.getInstance().reset();
		MenuPanel.getInstance().close();
		SkillPanel.getInstance().release();
		screen.onExit();
		if (ItemPanel.visible) {
			ItemPanel.getInstance().release();
		}
		ListMenuPanel.getInstance().hide();
		AlertDialog2.getInstance().release();
		NetClient.getInstance().reset();
	}

	/** One frame as GameView runs it. */
	void frame() {
		screen.release();
		screen.draw(canvas, paint);
		AlertDialog2.getInstance().update();
		AlertDialog2.getInstance().render(canvas, paint);
	}

	void tap(int x, int y) {
		screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		frame();
	}

	/** A server reply, through PacketRegistry and its handler, then a frame. */
	void reply(int id, Body body) {
		NetClient.getInstance().dispatchPacket(id, body.bytes());
		frame();
	}

	/** The bodies of the requests queued with the id since the last call; the queue is emptied. */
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

	/** The one request queued with the id since the last call. */
	static DataInputStream sentOnce(int id) throws IOException {
		List<DataInputStream> bodies = sent(id);
		assertEquals("requests " + id, 1, bodies.size());
		return bodies.get(0);
	}

	/** The texts one frame of the screen draws, the message box's last. */
	static List<String> texts(GameScreen screen) {
		final List<String> texts = new ArrayList<String>();
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		};
		screen.draw(canvas, new Paint());
		AlertDialog2.getInstance().render(canvas, new Paint());
		return texts;
	}

	/** Types into the open Android dialog's text field and presses its OK button. */
	static void type(String text) {
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		List<EditText> fields = new ArrayList<EditText>();
		fields(dialog.getWindow().getDecorView(), fields);
		fields.get(0).setText(text);
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void fields(android.view.View view, List<EditText> out) {
		if (view instanceof EditText) {
			out.add((EditText) view);
		} else if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				fields(group.getChildAt(i), out);
			}
		}
	}

	/**
	 * Taps option (row, col) of ItemPanel's open popup, which holds rows of cols buttons (98 x
	 * 36, alert/19.png) stacked up from its bottom edge as drawDetails lays them out.
	 */
	void option(int rows, int cols, int row, int col) {
		ItemPanel p = ItemPanel.getInstance();
		int gap = (p.panelWidth - cols * 98) / (cols + 1);
		tap(p.panelX + gap + col * (98 + gap) + 49, p.panelY + p.panelHeight - (rows - row) * 46 + 18);
	}

	/** Menu icon (0 role, 1 items, 2 social, 6 system), then the row of its pop-up list. */
	void menu(int icon, int row) {
		tap(395 + 60 * icon, icon == 6 ? 408 : 440);
		int rows = MainMenu.getInstance().subItemCount;
		tap(555, 480 - rows * 41 - 50 + 21 + row * 40);
	}

	/** A reply body, written as the server writes it. */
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

		Body s(String... v) throws IOException {
			for (String x : v) {
				out.writeUTF(x);
			}
			return this;
		}

		Body i(int v) throws IOException {
			out.writeInt(v);
			return this;
		}

		Body l(long v) throws IOException {
			out.writeLong(v);
			return this;
		}

		byte[] bytes() {
			return bytes.toByteArray();
		}

		/**
		 * A bag stack (PetInfo): type, column, row, rarity, id, code, name, text, icon code, 0,
		 * count, "", level, required level, no cooldown, every race, flag (3: goods without
		 * "use"), price.
		 */
		Body item(int type, int cell, String id, String code, String name, int count, int flag)
				throws IOException {
			return b(type).b(cell % 6).b(cell / 6).b(0).s(id).s(code).s(name).s("text").s(code).b(0)
					.b(count).s("").i(1).b(1).i(-1).b(1).b(1).b(1).b(1).b(flag).i(10);
		}

		/**
		 * An item's details (CharacterDetail) in the goods layout, without attributes or gems:
		 * id, name, icon code (item/<icon>_1.png), price.
		 */
		Body detail(String id, String name, String icon, int price) throws IOException {
			return b(1).b(1).b(0).b(0).s(id).s("").s(name).s("text").s(icon).b(0).b(0).b(0).b(0)
					.s("").b(0).i(0).b(0).b(0).b(0).i(0).i(0).i(1).b(1).b(0).i(0).i(0).b(1).b(1)
					.b(1).b(1).b(0).i(price).s("").s("").s("").i(0).b(0).i(0).b(0).b(0).i(0).s("")
					.s("").s("").b(0).b(0).b(0).b(0);
		}
	}

	/** 61702 list 0: the bag of two cells, a potion (id 7, five) and a sword (id 8). */
	static Body bag() throws IOException {
		return new Body().b(0).b(2).b(6).b(5).item(1, 0, "7", "hp1", "金创药", 5, 0)
				.item(0, 1, "8", "sword1", "铁剑", 1, 3);
	}
}
