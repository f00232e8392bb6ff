/*
 * Lazily created singleton that shows a battle-result animation centred on screen. The constructor
 * builds one Animation for each of the first two RESULT_FILES entries and registers itself as
 * their listener. setResult picks the index and raises the static visible flag, after which draw
 * renders that animation each frame while loaded holds. The first end callback clears loaded, and
 * release frees the animations and drops the singleton so the next getInstance builds a new one.
 */
package elnofen.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.battle.sprite.Animation;
import elnofen.battle.sprite.AnimationListener;
import elnofen.core.GameConstants;
import elnofen.data2.GameData;

/** Battle result overlay (win / lose / draw). */
public class BattleResultView implements AnimationListener {
	public static boolean visible = false;
	static BattleResultView instance = null;
	private boolean loaded;
	int resultIndex = -1;
	Animation[] resultAnims = null;
	// 0 = lose, 1 = win, 2 = draw
	final int RESULT_COUNT = 2;
	final String[] RESULT_FILES = new String[] { "m_shibai.dat", //lose
	        "m_shengli.dat", //win
	        "m_pingju.dat", }; //draw
	private byte frameCounter;

	public BattleResultView() {
		loaded = false;
		try {
			loaded = true;
			resultAnims = null;
			resultAnims = new Animation[2];
			for (int i = 0; i < 2; i++) {
				resultAnims[i] = new Animation(this, "pk",
				    RESULT_FILES[i]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static BattleResultView getInstance() {
		if (instance == null) {
			instance = new BattleResultView();
		}

		return instance;
	}

	public void setResult(int result) {
		try {
			// A result of 2 while duelState is 4 is shown as index 1; any other pair keeps the
			// result, e.g. result 0 gives index 0.
			resultIndex = (GameData.getInstance().duelState == 4 && result == 2) ? 1
			        : result;

			// duelState goes back to -1 once read, so the remap applies to one result only.
			if (GameData.getInstance().duelState != -1) {
				GameData.getInstance().duelState = -1;
			}
			visible = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void draw(Canvas canvas, Paint paint) {
		try {
			if (visible) {
				// Horizontally centred, at a fixed y of 220.
				int x = GameConstants.screenWidth / 2;
				int y = 220;
				if (resultAnims != null && loaded) {
					resultAnims[resultIndex].draw(canvas, paint, x,
					    y, 0);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onAnimationEnd() {
		// frameCounter starts at 0, so the first end callback makes it 1 and stops further
		// drawing.
		if (++frameCounter > 0) {
			loaded = false;
		}
	}

	public void release() {
		try {
			if (resultAnims != null) {
				for (int i = 0; i < 2; i++) {
					resultAnims[i].release(true);
					resultAnims[i] = null;
				}
				resultAnims = null;
			}
			if (instance != null) {
				instance = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
