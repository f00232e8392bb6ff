package elnofen.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import elnofen.main.resources.NetGameActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawHelperTest {
	private final DrawHelper helper = DrawHelper.getInstance();

	private static int color(int x, int y) {
		return 0xff000000 | (x * 60 + 10) << 16 | (y * 90 + 10) << 8 | 0x33;
	}

	/**
	 * Every J2ME transform of an odd-sized region cut from a sheet lands at the top-left point,
	 * each source pixel where the J2ME definition puts it, nothing outside the turned region.
	 */
	@Test
	public void transformsMoveEachPixelAsJ2meDefines() {
		for(int[] size : new int[][] { { 3, 2 }, { 2, 3 } }) {
			int w = size[0], h = size[1];
			Bitmap sheet = Bitmap.createBitmap(6, 5, Bitmap.Config.ARGB_8888);
			sheet.eraseColor(0xffff00ff);
			for(int x = 0; x < w; x++) {
				for(int y = 0; y < h; y++) {
					sheet.setPixel(2 + x, 1 + y, color(x, y));
				}
			}
			for(int t = 0; t < 8; t++) {
				Bitmap out = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
				helper.drawTransformedBitmap(new Canvas(out), sheet, 2, 1, w, h, t, 4, 3,
					  new Paint());
				int drawn = 0;
				for(int x = 0; x < 10; x++) {
					for(int y = 0; y < 10; y++) {
						drawn += out.getPixel(x, y) != 0 ? 1 : 0;
					}
				}
				String what = w + "x" + h + " transform " + t;
				assertEquals(what, w * h, drawn);
				for(int x = 0; x < w; x++) {
					for(int y = 0; y < h; y++) {
						int[][] to = { { x, y }, { x, h - 1 - y }, { w - 1 - x, y },
							  { w - 1 - x, h - 1 - y }, { y, x }, { h - 1 - y, x },
							  { y, w - 1 - x }, { h - 1 - y, w - 1 - x } };
						assertEquals(what + " pixel " + x + "," + y, color(x, y),
							  out.getPixel(4 + to[t][0], 3 + to[t][1]));
					}
				}
			}
		}
	}

	@Test
	public void wrapsAtTheWidestFittingPrefixAndAtNewlines() {
		Paint p = new Paint();
		p.setTextSize(20);
		String text = "The quick brown fox jumps over the lazy dog";
		int max = (int) p.measureText("The quick b");
		String[] lines = helper.wrapText(text + "\nend", max, p);
		StringBuilder joined = new StringBuilder();
		for(int i = 0; i < lines.length - 1; i++) {
			assertTrue(lines[i], p.measureText(lines[i]) <= max);
			if(i < lines.length - 2) {
				String more = lines[i] + lines[i + 1].charAt(0);
				assertTrue(more, p.measureText(more) > max);
			}
			joined.append(lines[i]);
		}
		assertEquals(text, joined.toString());
		assertEquals("end", lines[lines.length - 1]);
		// Narrower than one letter: one letter a line rather than no progress.
		assertEquals(3, helper.wrapText("abc", 1, p).length);
		assertEquals(0, helper.wrapText(null, 100, p).length);
	}

	@Test
	public void colorsFollowRankPercentAndPkValue() {
		Set<Integer> ranks = new HashSet<Integer>();
		for(int r = 0; r < 5; r++) {
			ranks.add(helper.getRankColor(r));
		}
		assertEquals(5, ranks.size());
		assertEquals(helper.getRankColor(0), helper.getRankColor(9));
		assertEquals(helper.getRankColor(3), helper.getColorByType((byte) 1, (byte) 3));

		assertEquals(helper.getRankColor(0), helper.getPercentColor(0, 10, 100));
		assertEquals(helper.getRankColor(2), helper.getPercentColor(1, 50, 100));
		assertEquals(helper.getRankColor(3), helper.getPercentColor(1, 99, 100));
		assertEquals(helper.getRankColor(4), helper.getPercentColor(0, 100, 100));
		assertEquals(helper.getRankColor(0), helper.getPercentColor(0, 5, 0));

		assertEquals(0xffffffff, DrawHelper.getLevelColor(0));
		assertNotEquals(DrawHelper.getLevelColor(0), DrawHelper.getLevelColor(3));
	}

	@Test
	public void formatsDurations() {
		assertEquals("2小时5分", helper.formatDuration((2 * 60 + 5) * 60000L + 59000));
		assertEquals("0小时0分", helper.formatDuration(-5000));
		assertEquals("1:05", helper.formatMinutesSeconds(65));
		assertEquals("10:00", helper.formatMinutesSeconds(600));
		assertEquals("0:00", helper.formatMinutesSeconds(-1));
	}

	@Test
	public void randomIntCoversLowToHighExclusive() {
		Set<Integer> seen = new HashSet<Integer>();
		for(int i = 0; i < 2000; i++) {
			int v = helper.randomInt(20, 24);
			assertTrue(v >= 20 && v < 24);
			seen.add(v);
		}
		assertEquals(4, seen.size());
	}

	@Test
	public void missingAssetsGiveNull() {
		assertNull(DrawHelper.openAsset(RuntimeEnvironment.getApplication(), "map/none.scns"));
		NetGameActivity.instance = Robolectric.buildActivity(NetGameActivity.class).get();
		try {
			assertNull(DrawHelper.loadImage("none/missing.png"));
		} finally {
			NetGameActivity.instance = null;
		}
	}
}
