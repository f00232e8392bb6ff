/*
 * Draws a fighter with a box effect animation that, while active, hides the body, clears dimmed,
 * raises the reported Y position and keeps the sprite visible on each hit. Each hit while active
 * removes up to 5 from a counter that starts at 150. When the counter reaches 0 the effect
 * switches off, which shows the body and sets dimmed again.
 */
package elnofen.battle.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

public class BoxedSprite extends NamedFighter {
	private static final byte EFFECT_ID = 5;
	private boolean effectActive;
	private int duration;
	private Animation boxEffect;

	public BoxedSprite(final String name, final String title, final short posX,
			final short posY, final String animFile, final String dataFile, final boolean effectActive) {
		super(name, title, posX, posY, animFile, dataFile);
		// This one value is both the Y lift and the hit budget: at 5 per hit the effect ends after
		// 30 hits.
		this.duration = 150;
		this.boxEffect = null;
		this.setEffectActive(effectActive);
	}

	/**
	 * The effect animation loads only on first use, and onDeath releases it and clears the field.
	 */
	private Animation getBoxEffect() {
		if (this.boxEffect == null) {
			this.boxEffect = new Animation("effect", "boxeffect.dat");
		}
		return this.boxEffect;
	}

	@Override
	public void draw(final Canvas canvas, final Paint paint,
			final short offsetX, final short offsetY) {
		super.draw(canvas, paint, offsetX, offsetY);
		if (this.effectActive) {
			this.getBoxEffect().draw(canvas, paint, this.getPosX() - offsetX,
					super.getPosY() - offsetY, 0);
		}
	}

	public void setEffectActive(final boolean effectActive) {
		if (effectActive) {
			this.dimmed = false;
		} else {
			this.dimmed = true;
		}
		this.setDrawBody(!effectActive);
		this.effectActive = effectActive;
	}

	@Override
	public short getPosY() {
		short y;
		if (this.effectActive) {
			// With posY 400 and duration 150 this returns 250, and the lift shrinks as hits wear
			// duration down.
			y = (short) (super.getPosY() - this.duration);
		} else {
			y = super.getPosY();
		}
		return y;
	}

	@Override
	public void onHit() {
		super.onHit();
		if (this.effectActive) {
			this.visible = true;
			this.duration -= Math.min(5, this.duration);
			if (this.duration <= 0) {
				this.setEffectActive(false);
			}
		}
	}

	@Override
	public void onDeath() {
		super.onDeath();
		if (this.boxEffect != null) {
			this.boxEffect.release(false);
			this.boxEffect = null;
		}
	}
}
