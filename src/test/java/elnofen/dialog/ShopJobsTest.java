package elnofen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import elnofen.battle.state.GameScene;
import elnofen.battle.state.WorldFixture;

/**
 * The NPC shop, the mall, the exchange shop, the auction house, mail and trade with a player:
 * each job from its opening to its request, and from the reply to what the panel shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobsTest extends PanelHarness {

	/** OverlayManager's 确定 (the count dialog centred on the screen). */
	private void confirmCount() {
		assertTrue(OverlayManager.isShowing);
		tap(250, 345);
	}

	@Test
	public void npcShopSellsAndBuys() throws Exception {
		Body goods = new Body().s("shop1").b(6).b(5).b(1);
		// currency kind 0: the count box shows the role's silver
		goods.b(0).b(0).s("hp1").s("金创药").s("text").s("hp1").b(0).b(0).b(0).s("银币").i(10).i(1)
				.b(1).b(1).b(1).b(1).i(1);
		reply(61701, goods);
		assertTrue(ShopPanel.active);
		assertEquals(0, sentOnce(1702).readByte());
		reply(61702, bag());
		GameScene.getInstance().player.setAttribute(24, 100);

		tap(40, 120); // the goods
		option(1, 2, 0, 0); // 购买
		assertTrue(texts(screen).contains("银币：100"));
		confirmCount();
		DataInputStream buy = sentOnce(1703);
		assertEquals(0, buy.readByte());
		assertEquals("shop1", buy.readUTF());
		assertEquals("hp1", buy.readUTF());
		assertEquals(1, buy.readByte());
		reply(61703, new Body().b(0).s("购买了金创药×1").i(90).i(0));
		assertEquals(90, GameScene.getInstance().player.getAttribute(24));
		assertEquals(1, sent(1702).size());

		tap(441, 160); // the potion in the bag
		option(1, 2, 0, 0); // 卖出
		confirmCount();
		DataInputStream sell = sentOnce(1703);
		assertEquals(1, sell.readByte());
		assertEquals("", sell.readUTF());
		assertEquals("7", sell.readUTF());
	}

	@Test
	public void mallSellsForIngots() throws Exception {
		menu(1, 1); // 强化
		WorldFixture.sent();
		tap(740, 105); // 商城
		DataInputStream page = sentOnce(2601);
		assertEquals(1, page.readByte());
		Body goods = new Body().b(0).s("").s("mall");
		goods.b(1).s("101").s("hp1").s("金创药").s("恢复生命").b(1).i(5);
		reply(62601, goods.b(1).b(1));
		assertTrue(ShopPanel2.running);
		GameScene.getInstance().player.setAttribute(25, 100);
		tap(350, 130); // 购买 in the first cell
		confirmCount();
		DataInputStream buy = sentOnce(1703);
		assertEquals(0, buy.readByte());
		assertEquals("mall", buy.readUTF());
		assertEquals("101", buy.readUTF());
	}

	@Test
	public void exchangeShopTradesPoints() throws Exception {
		Body page = new Body().b(0).s("").s("honor").b(2).b(0).b(1);
		page.detail("101", "金创药", "hp1", 10).i(30).b(0).i(0);
		reply(61715, page.b(1).b(1));
		assertTrue(ExchangeScreen.active);
		tap(350, 140); // the buy corner of the first (selected) cell
		confirmCount();
		DataInputStream buy = sentOnce(1716);
		assertEquals("honor", buy.readUTF());
		assertEquals(101, buy.readInt());
		assertEquals(1, buy.readByte());
	}

	@Test
	public void auctionListsAnItem() throws Exception {
		menu(1, 3); // 拍卖
		tap(400, 171); // 寄拍物品
		reply(61702, bag());
		tap(441, 160);
		option(1, 2, 0, 0); // 添加
		confirmCount();
		tap(300, 400); // the price box
		type("99999999999"); // past an int: the price stays
		tap(300, 400);
		type("80");
		tap(200, 445); // 确定
		DataInputStream sell = sentOnce(3001);
		assertEquals("7", sell.readUTF());
		assertEquals(1, sell.readInt());
		assertEquals(80, sell.readInt());
		reply(63001, new Body().b(0).s("金创药×1已寄拍").i(90));
		assertEquals(90, GameScene.getInstance().player.getAttribute(24));
	}

	@Test
	public void auctionSearchFindsAndBuys() throws Exception {
		menu(1, 3);
		tap(400, 217); // 竞拍物品
		tap(70, 431); // 银币搜索
		DataInputStream search = sentOnce(3003);
		assertEquals(1, search.readByte());
		Body found = new Body().b(0).s("").b(1);
		found.s("3").s("铁剑").s("sword1").i(1).i(0).i(80).l(3600000L).i(0);
		reply(63003, found.i(1).i(1));
		tap(600, 100); // the lot: its options
		assertTrue(OptionBar.visible);
		tap(686, 229); // 购买
		DataInputStream buy = sentOnce(3002);
		assertEquals("3", buy.readUTF());
		assertEquals(1, buy.readByte());
		assertEquals(80, buy.readInt());
		reply(63002, new Body().b(0).s("购买了铁剑×1").b(1).i(24).i(20));
		assertEquals(20, GameScene.getInstance().player.getAttribute(24));
	}

	@Test
	public void auctionShowsOwnLots() throws Exception {
		menu(1, 3);
		tap(400, 263); // 我的寄拍
		DataInputStream own = sentOnce(3004);
		assertEquals(0, own.readByte());
		assertEquals(1, own.readInt());
		Body lots = new Body().b(0).s("").b(1);
		lots.s("4").s("金创药").s("hp1").i(2).i(0).i(30).l(3600000L).i(0);
		reply(63003, lots.i(1).i(1));
		tap(200, 80); // the first lot, selected: its item
		assertEquals("4", sentOnce(3005).readUTF());
	}

	@Test
	public void mailIsReadTakenReturnedAndDeleted() throws Exception {
		menu(2, 0); // 邮件
		assertEquals(1, sentOnce(1772).readInt());
		Body page = new Body().b(0).i(1).i(1).b(2);
		page.i(5).s("friend").s("hello").s("2024-01-01 10:00").s("2024-01-08 10:00").b(1).b(0).b(0)
				.b(0).b(0);
		page.i(6).s("friend").s("again").s("2024-01-01 11:00").s("2024-01-08 11:00").b(0).b(1).b(0)
				.b(0).b(0);
		reply(61772, page);
		tap(200, 78); // the selected letter
		assertEquals(5, sentOnce(1773).readInt());
		Body letter = new Body().s("friend").s("hello").s("for you").i(50).i(0).b(1);
		letter.s("12").i(101).b(1).s("金创药").s("hp1").i(10).i(2);
		reply(61773, letter.i(0).i(0));
		tap(97, 438); // 收取
		assertEquals(5, sentOnce(1774).readInt());
		reply(61774, new Body().b(0).s("已收取附件").i(150).i(0));
		assertEquals(150, GameScene.getInstance().player.getAttribute(24));

		tap(700, 438); // 返回
		reply(61772, page);
		WorldFixture.sent();
		tap(277, 451); // 退信
		assertEquals(5, sentOnce(1775).readInt());
		reply(61775, new Body().b(0).s("已退信"));
		reply(61772, page);
		WorldFixture.sent();
		tap(662, 451); // 删除邮件
		assertEquals(5, sentOnce(1776).readInt());
	}

	@Test
	public void mailIsWrittenAndSent() throws Exception {
		menu(2, 0);
		reply(61772, new Body().b(0).i(1).i(1).b(0));
		tap(137, 451); // 写邮件
		tap(200, 62);
		type("friend");
		tap(300, 97);
		type("hi");
		tap(300, 180);
		type("see you");
		WorldFixture.sent();
		tap(97, 438); // 发送
		DataInputStream mail = sentOnce(1771);
		assertEquals("friend", mail.readUTF());
		assertEquals("hi", mail.readUTF());
		assertEquals("see you", mail.readUTF());
	}

	@Test
	public void tradeIsAcceptedAndOffered() throws Exception {
		elnofen.net.NetClient.getInstance().dispatchPacket(71303,
				WorldFixture.playerReply(0, 10002, 560, 300));
		reply(61752, new Body().i(10002));
		assertEquals(52, AlertDialog2.getInstance().mode);
		android.graphics.Rect yes = AlertDialog2.getInstance().buttonRects[0];
		tap(yes.centerX(), yes.centerY());
		DataInputStream answer = sentOnce(1753);
		assertEquals(10002, answer.readInt());
		assertEquals(0, answer.readByte());

		reply(61753, new Body().b(0).i(10002).s(""));
		assertTrue(TradePanel.visible);
		reply(61702, bag());
		tap(441, 160);
		option(1, 2, 0, 0); // 添加
		confirmCount();
		tap(74, 451); // 锁定
		DataInputStream offer = sentOnce(1755);
		assertEquals(0, offer.readInt());
		assertEquals("7,1;", offer.readUTF());
		reply(60004, new Body().i(1755).b(0).b(0).s("已锁定"));
		reply(61755, new Body().b(0).i(0).b(1).item(0, 0, "9", "sword1", "铁剑", 1, 3));
		tap(200, 451); // 交易
		assertEquals(1, sent(1756).size());
	}
}
