package elnofen.battle;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.battle.sprite.Animation;
import elnofen.battle.sprite.AvatarSprite;

/**
 * equipment effect define the special effect that will be shown when equipment
 * is worn.
 * 
 * 
 */
public class EquipEffect {

	private Animation animation = null;

	/**
	 * the equipable unit attach to.
	 */
	private AvatarSprite owner;

	public byte slot;

	/**
	 * @param owner
	 *            the equipable unit attach to.
	 * @param slot
	 * @param effectName
	 */
	public EquipEffect(AvatarSprite owner, byte slot, String effectName) {
		this.owner = owner;
		this.slot = slot;
		// A failed load leaves animation null, and draw then does nothing.
		try {
			this.animation = new Animation("equipeffect", effectName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public byte getLevel() {
		// Only slot 0 takes its level from the owner's state; other slots use 0.
		return (slot == 0) ? owner.getState()
				: 0;
	}

	public void draw(Canvas g, Paint paint, int x, int y, byte motion) {
		if (getStatus() == motion && this.animation != null) {
			this.animation.setFlipped(owner.isActive2());
			this.animation.draw(g, paint, x, y, getLevel());
		}		
	}
	
	public byte getStatus() {
		// Status is 0 only for slots other than 1 with a non-zero level. For example, slot 0 with
		// owner state 3 draws at motion 0, while slot 1 always draws at motion 1.
		return (slot != 1 && getLevel() != 0) ? 0 : (byte) 1;
	}
	
	public void release() {
		if (animation != null){
			animation.release(false);
			animation = null;
		}
	}
}
