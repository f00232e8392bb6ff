package elnofen.dialog;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import elnofen.battle.state.GameScene;

/**
 * The checks on entered amounts: OverlayManager's count (arrows and the typed number, within 1
 * and the stack) and the letter's money (attached silver capped by what the role has, the price
 * asked of the receiver not).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuantityInputTest extends PanelHarness {

	/** The drop dialog of the five potions: it starts at the whole stack. */
	private OverlayManager dropDialog() throws Exception {
		menu(1, 0);
		reply(61702, bag());
		tap(441, 160);
		option(2, 3, 1, 0); // 丢弃
		return OverlayManager.getInstance();
	}

	@Test
	public void arrowsStayWithinOneAndTheStack() throws Exception {
		OverlayManager count = dropDialog();
		assertEquals(5, count.quantity);
		tap(570, 242); // more
		assertEquals(5, count.quantity);
		for (int i = 0; i < 6; i++) {
			tap(230, 242); // fewer
		}
		assertEquals(1, count.quantity);
	}

	@Test
	public void typedCountIsClampedToTheStack() throws Exception {
		OverlayManager count = dropDialog();
		tap(400, 242); // the count itself: typed
		type("40");
		assertEquals(5, count.quantity);
		tap(400, 242);
		type("0");
		assertEquals(1, count.quantity);
		tap(400, 242);
		type("3");
		tap(250, 345); // 确定
		DataInputStream drop = sentOnce(1703);
		drop.readByte();
		drop.readUTF();
		drop.readUTF();
		assertEquals(3, drop.readByte());
	}

	@Test
	public void attachedSilverIsCappedByThePurse() throws Exception {
		GameScene.getInstance().player.setAttribute(24, 120);
		menu(2, 0);
		reply(61772, new Body().b(0).i(1).i(1).b(0));
		tap(137, 451); // 写邮件
		tap(200, 62);
		type("friend");
		tap(300, 97);
		type("hi");
		tap(200, 272); // 附件银币
		type("500");
		tap(200, 364); // 需付银币
		type("500");
		sent(1771);
		tap(97, 438); // 发送
		DataInputStream mail = sentOnce(1771);
		assertEquals("friend", mail.readUTF());
		assertEquals("hi", mail.readUTF());
		assertEquals("", mail.readUTF());
		assertEquals(120, mail.readInt());
		assertEquals(0, mail.readInt());
		assertEquals("", mail.readUTF());
		assertEquals(500, mail.readInt());
	}
}
