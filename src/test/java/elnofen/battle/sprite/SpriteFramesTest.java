package elnofen.battle.sprite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import elnofen.battle.state.WorldFixture;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteFramesTest {
	private static final int NONE = 0, BODY = 0xff3060c0, HEAD = 0xfff0c8a0, WEAPON = 0xffc0c0c8, WOLF = 0xff806040;

	@Before
	public void setUp() {
		WorldFixture.start();
		SpriteCache.getInstance().clear();
	}

	private static int[] row(Bitmap b, int y, int... xs) {
		int[] colors = new int[xs.length];
		for (int i = 0; i < xs.length; i++) {
			colors[i] = b.getPixel(xs[i], y);
		}
		return colors;
	}

	private static int[] column(Bitmap b, int x, int... ys) {
		int[] colors = new int[ys.length];
		for (int i = 0; i < ys.length; i++) {
			colors[i] = b.getPixel(x, ys[i]);
		}
		return colors;
	}

	/**
	 * monster/wolf.dat has a pose for each fighter state (12 groups, 3 frames while moving), and a
	 * frame draws its cell of wolf.png with the part's offset from the anchor (-28, -36).
	 */
	@Test
	public void readsPosesAndDrawsTheCellAtItsOffset() {
		SpriteFrames wolf = SpriteCache.getInstance().load("monster", "wolf.dat");
		assertEquals(12, wolf.groupCount);
		assertEquals(1, wolf.getGroupSize(0));
		assertEquals(3, wolf.getGroupSize(3));

		Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Animation moving = new Animation("monster", "wolf.dat");
		moving.initFrames(3);
		moving.drawFrame(new Canvas(out), new Paint(), 100, 100, 3, 2, false);
		assertArrayEquals(new int[] { NONE, WOLF, WOLF, WOLF, NONE }, row(out, 82, 71, 73, 100, 126, 128));
		assertArrayEquals(new int[] { NONE, WOLF, WOLF, NONE }, column(out, 100, 63, 66, 98, 100));
	}

	/**
	 * A role's parts (user/*.dat) are drawn in order, the head over the body, and a flipped role
	 * mirrors each cell about the anchor: the weapon moves from the right side to the left.
	 */
	@Test
	public void drawsPartsInOrderAndMirrorsAFlippedRole() {
		Animation role = new Animation("user", "z_jianxiansizhi.dat,z_jianxiantou.dat,z_jianxianwuqiwai_0.dat");
		Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		role.draw(new Canvas(out), new Paint(), 100, 100, 0);
		assertEquals(WEAPON, out.getPixel(116, 70));
		assertArrayEquals(new int[] { NONE, HEAD, HEAD, BODY, BODY, NONE },
				column(out, 100, 35, 40, 56, 60, 99, 100));
		assertEquals(NONE, out.getPixel(84, 70));

		role.setFlipped(true);
		out.eraseColor(0);
		role.draw(new Canvas(out), new Paint(), 100, 100, 0);
		assertEquals(WEAPON, out.getPixel(83, 70));
		assertEquals(NONE, out.getPixel(116, 70));
		assertEquals(BODY, out.getPixel(100, 80));
	}
}
