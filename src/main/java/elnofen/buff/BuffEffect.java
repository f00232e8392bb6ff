/*
 * Wraps one animation loaded from "<animationId>.dat" in a folder, tagged with the type and layer
 * Buff filters and positions by. It listens to its own animation and marks itself expired when it
 * ends, which is how Buff decides an array is spent.
 */
package elnofen.buff;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.battle.sprite.Animation;
import elnofen.battle.sprite.AnimationListener;

public class BuffEffect implements AnimationListener {

	public byte type = 0;
	public byte layer;
	public Animation animation = null;
	public boolean expired = false;

	public BuffEffect(String folder, String animationId, byte type) {
		this.type = type;
		this.layer = 0;
		this.animation = new Animation(this, folder,
				new StringBuilder(animationId).append(".dat").toString());
		this.expired = false;
	}

	public BuffEffect(String folder, String animationId, byte type, byte layer) {
		this(folder, animationId, type);
		this.layer = layer;
	}

	public void draw(Canvas canvas, Paint paint, int targetX, int targetY) {
		try {
			if (this.animation != null) {
				this.animation.draw(canvas, paint, targetX, targetY, 0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onAnimationEnd() {
		this.expired = true;
	}

	/**
	 * A second call does nothing, since animation is nulled here.
	 */
	public void release() {
		if (this.animation != null) {
			this.animation.release(false);
			this.animation = null;
		}
	}
}
