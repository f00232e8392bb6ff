/*
 * Keeps loaded game bitmaps in two lazily filled stores behind one shared instance. The first is a
 * fixed array whose slots are addressed by the byte constants below and filled from the matching
 * imagePaths entry. The second is a Hashtable keyed by asset path for any other image. Both
 * getters load through DrawHelper.loadImage on first request. releaseImage and releaseAll empty
 * array slots so the next getImage reloads them, while clearCache drops the path table.
 */
package elnofen.core;

import android.graphics.Bitmap;

import elnofen.io.DrawHelper;

import java.util.Enumeration;
import java.util.Hashtable;

public class BitmapCache {
	// 状态
	public static final byte KIND_STATE_ICON = 0;
	public static final byte NUM_RED = 1;
	public static final byte NUM_CRIT = 2;
	public static final byte TAN_ICON = 3;
	public static final byte WEN_ICON = 4;
	// 头像
	public static final byte HEAD_0 = 5;
	public static final byte HEAD_1 = 6;
	public static final byte HEAD_2 = 7;
	public static final byte HEAD_3 = 8;
	public static final byte HEAD_4 = 9;
	public static final byte HEAD_5 = 10;
	// 任务
	public static final byte TASK_14_ICON = 11;
	public static final byte CHECTER_RUN_ICON = 12;

	// 对白
	public static final byte ALERT_TALK_ICON = 13;
	public static final byte NUM_YELLOW = 14;
	public static final byte NUM_GOLD = 15;
	public static final byte NUM_BLUE = 16;
	public static final byte NUM_GREEN = 17;
	public static final byte NUM_ZONG = 18;
	public static final byte ALERT_HP_T = 19;
	public static final byte ALERT_HP_C = 20;

	/**
	 * Parallel to the constants above, whose values are indices into this array. A new image needs
	 * a constant equal to the next index and its path appended at that position; the bitmap array
	 * is sized from this length.
	 */
	private static final String[] imagePaths = { "checter/state.png", // KIND_STATE_ICON
			"num/num_red.png", // NUM_RED
			"num/num_crit.png", // NUM_CRIT
			"common/tan.png", // TAN_ICON
			"common/wen.png", // WEN_ICON

			"head/0.png", // HEAD_0
			"head/1.png", // HEAD_1
			"head/2.png", // HEAD_2
			"head/3.png", // HEAD_3
			"head/4.png", // HEAD_4
			"head/5.png", // HEAD_5

			"task/14.png", // TASK_14_ICON

			"checter/runk.png", // CHECTER_RUN_ICON

			"alert/talk.png", // ALERT_TALK_ICON

			"num/num_yellow.png", // NUM_YELLOW
			"num/num_gold.png", // NUM_GOLD
			"num/num_blue.png", // NUM_BLUE
			"num/num_green.png", // NUM_GREEN
			"num/num_zong.png", // NUM_ZONG

			"alert/hpT.png", // ALERT_HP_T
			"alert/hpC.png", // ALERT_HP_C
	};

	private static BitmapCache instance = null;
	private Bitmap[] images = null; // 图片缓冲
	// 按路径缓存的图片
	private Hashtable cache;

	// 单一实例
	public static BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	/**
	 * The slot is cleared before loading, so if DrawHelper throws, the slot stays null and the
	 * next getImage retries instead of returning an old bitmap.
	 */
	private void loadImage(final int position) {
		try {
			images[position] = null;
			images[position] = DrawHelper.loadImage(imagePaths[position]);
		} catch (final Exception exCatch) {
			exCatch.printStackTrace();
		}
	}

	/**
	 * A failed load stores nothing, so containsKey stays false, the caller gets null and the next
	 * request retries. A null bitmap also ends here, because Hashtable.put rejects null values
	 * with an exception that is caught.
	 */
	private void loadCachedImage(final String key) {
		try {
			getCache().put(key, DrawHelper.loadImage(key));
		} catch (final Exception exCatch) {
			exCatch.printStackTrace();
		}
	}

	private Bitmap[] ensureImageArray() {
		if (null == images) {
			images = new Bitmap[imagePaths.length];
		}
		return images;
	}

	// 获取图片
	public Bitmap getImage(final int inIndex) {
		if (null == ensureImageArray()[inIndex]) {
			loadImage(inIndex);
		}
		return ensureImageArray()[inIndex];
	}

	// 获取头像
	public Bitmap getHeadImage(final String inIndex) {
		// For inIndex "3" this builds "head/3.png", the same file as HEAD_3, but it is kept in the
		// path table, so it can be loaded a second time alongside the array slot.
		final String path = "head/" + inIndex + ".png";
		if (!getCache().containsKey(path)) {
			loadCachedImage(path);
		}
		return (Bitmap) getCache().get(path);
	}

	public Bitmap getImageByPath(final String path) {
		if (!getCache().containsKey(path)) {
			loadCachedImage(path);
		}
		return (Bitmap) getCache().get(path);
	}

	public Hashtable getCache() {
		if (cache == null) {
			cache = new Hashtable();
		}
		return cache;
	}

	// 释放图片
	public void releaseImage(final int inIndex) {
		if (null != ensureImageArray()[inIndex]) {
			images[inIndex] = null;
		}
	}

	// 清除缓存
	public void clearCache() {
		String key;
		if (null != cache) {
			final Enumeration keys = cache.keys();
			// 释放图片资源
			while (keys.hasMoreElements()) {
				key = (String) keys.nextElement();
				if (null != cache.get(key)) {
					cache.remove(key);
				}
			}
			cache.clear();
			// With the field null, the next getCache creates an empty table and every path image
			// is reloaded on demand.
			cache = null;
		}
		// 释放内存
		System.gc();
	}

	// 释放所有固定图片
	public void releaseAll() {
		final int len = imagePaths.length;
		for (int i = 0; i < len; i++) {
			releaseImage(i);
		}
	}
}
