package elnofen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import elnofen.battle.state.WorldFixture;

/** The rules of AlertDialog2's queue: order, duplicates, timing, choice codes and buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlertDialog2Test {
	private AlertDialog2 dialog;
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));

	@Before
	public void setUp() {
		WorldFixture.start();
		dialog = AlertDialog2.getInstance();
	}

	@After
	public void tearDown() {
		dialog.release();
	}

	/** One frame of GameView: the update, then the drawing that places the buttons. */
	private void frame() {
		dialog.update();
		dialog.render(canvas, new Paint());
	}

	private int touch(int action, Rect at) {
		return dialog.getTouchedButton(MotionEvent.obtain(0, 0, action, at.centerX(), at.centerY(), 0));
	}

	@Test
	public void queueShowsItsHeadAndDropsRepeats() {
		dialog.showChoice((byte) 2, "提示", "是否退出?", new String[] { "退出", "取消" }, 7);
		dialog.showMessage((byte) 0, "提示", "背包已满");
		dialog.showMessage((byte) 0, "提示", "背包已满");
		dialog.showChoice((byte) 2, "提示", "是否退出?", new String[] { "退出", "取消" }, 7);
		frame();
		assertEquals(2, dialog.queue.size());
		assertEquals(7, dialog.mode);
		dialog.close();
		frame();
		assertEquals("背包已满", dialog.current.content);
		assertEquals(0, dialog.mode);
	}

	@Test
	public void newTimedMessageReplacesTheQueuedOne() {
		dialog.showMessage((byte) 0, "提示", "银币不足");
		frame();
		dialog.showMessage((byte) 0, "提示", "交易成功");
		frame();
		assertEquals(1, dialog.queue.size());
		assertEquals("交易成功", dialog.current.content);
	}

	@Test
	public void timedMessageClosesAfterItsSeconds() {
		dialog.show((byte) 0, "提示", "五秒", 5);
		dialog.show((byte) 3, "提示", "默认", 0);
		frame();
		dialog.shownAt = System.currentTimeMillis() - 4900;
		frame();
		assertEquals("五秒", dialog.current.content);
		dialog.shownAt = System.currentTimeMillis() - 5100;
		frame();
		frame();
		// a code of 0 or less stands for 3 seconds
		assertEquals("默认", dialog.current.content);
		dialog.shownAt = System.currentTimeMillis() - 3100;
		frame();
		assertNull(dialog.current);
	}

	@Test
	public void choiceButtonsAnswerOnRelease() {
		dialog.showMessage((byte) 0, "提示", "定时");
		frame();
		// a timed message has no buttons
		assertEquals(-1, touch(MotionEvent.ACTION_UP, new Rect(0, 0, 800, 480)));
		dialog.close();
		dialog.showChoice((byte) 2, "交易", "对方请求交易", new String[] { "确定", "取消" }, 52);
		frame();
		Rect no = new Rect(dialog.buttonRects[1]);
		assertEquals(-2, touch(MotionEvent.ACTION_DOWN, no));
		assertEquals(1, touch(MotionEvent.ACTION_UP, no));
		assertEquals(-1, touch(MotionEvent.ACTION_UP, new Rect(0, 0, 10, 10)));
		assertEquals(52, dialog.mode);
	}

	@Test
	public void chatCommandGoesToTheChatNotTheQueue() {
		MessagePanel.getInstance().initialize();
		int lines = MessagePanel.getInstance().messages.size();
		dialog.showMessage((byte) 0, "提示", "/MSG组队请到城门");
		frame();
		assertNull(dialog.current);
		assertEquals(lines + 1, MessagePanel.getInstance().messages.size());
	}
}
