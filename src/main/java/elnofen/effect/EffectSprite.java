/*
 * Plays one animation from the "effect" folder at a fixed offset from the position passed in each
 * frame. It stops drawing once the animation reports its end through the listener callback. Owners
 * can poll isFinished to learn when to call release.
 */
package elnofen.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.battle.sprite.Animation;
import elnofen.battle.sprite.AnimationListener;

/**
 * A world effect drawn from an animation until the animation reports its end.
 */
public class EffectSprite implements AnimationListener {

	private static final String EFFECT_DIR = "effect";
	private Animation animation = null;
	private short offsetX = 0, offsetY = 0;
	private boolean finished = false;

	public EffectSprite(String animName, int x, int y) {
		offsetX = (short) x;
		offsetY = (short) y;
		// Passes itself as the listener so that onAnimationEnd can set finished.
		animation = new Animation(this, EFFECT_DIR, animName + ".dat");
	}

	public void draw(Canvas g, Paint paint, int x, int y) {
		if (!finished) {
			if (animation != null) {
				animation.draw(g, paint, x + offsetX, y + offsetY, 0);
			}
		}
	}

	@Override
	public void onAnimationEnd() {
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Frees the animation with release(false), and draw then does nothing even if finished was
	 * never set.
	 */
	public void release() {
		if (animation != null) {
			animation.release(false);
			animation = null;
		}
	}

}
