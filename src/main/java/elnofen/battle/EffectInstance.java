/*
 * A visual effect tied to a source combatant and configured by a SkillData looked up through
 * DataCache. Creation fixes the facing and base position from the source, sets life from the data,
 * loads the animation and parses child effects. When the data's kind is not -1, the effect is
 * attached to the owning script as a trigger. In that role, getKind reports the data's duration
 * and canAct compares the animation frame with the kind. Each hit starts any ready children
 * through SceneManager and, in mode 2, spends life until the effect finishes.
 */
package elnofen.battle;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.battle.sprite.Animation;
import elnofen.battle.sprite.AnimationListener;
import elnofen.battle.sprite.Fighter;
import elnofen.render.Renderable;
import elnofen.battle.state.SceneManager;

public class EffectInstance implements Renderable, AnimationListener, Actor,
		Combatant {

	public static final String TYPE = "effect";

    public Animation animation = null;

    public boolean finished;

    /**
     * Description to this effect instance.
     */
    public SkillData data = null;

    public short life = 0;

    /**
     * the event logic that trigger this effect.
     */
    EventScript owner;

    Combatant source;

    /**
     * Direction of all effects follow the source direction.
     * 
     */
	private boolean left;

    public short baseX;
    public short baseY;

    public EffectInstance[] children;

    public EffectInstance(EventScript owner, Combatant target, String key) {
        // Any exception during setup is printed and swallowed, which can leave the instance
        // without an animation or children.
        try {
            this.owner = owner;
            this.source = target;
            // Facing and base position are captured once here; afterwards only mode 1 follows the
            // source.
            this.left = target.isActive2();
            this.baseX = this.source.getPosX();
            this.baseY = this.source.getPosY();

            this.data = DataCache.getInstance().getSkill(key);
            // Life starts at extraValue and is spent by onHit in mode 2.
            this.life = data.getExtraValue();
            this.loadAnimation(data.getText());

            this.children = ScriptManager.getInstance().parseElements(
                    owner, this, this.data.name);
            if (this.data.kind!=-1){
                // effects with a trigger kind are attached to the script.
                owner.attach(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public boolean isActive2() {
		return left;
	}

    @Override
    public void draw(Canvas g, Paint paint, short offsetX, short offsetY) {
        // Nothing is drawn once the effect is finished, and the position is shifted by the camera
        // offsets.
        if (animation != null && !finished) {
	
                animation.draw(g, paint, getPosX() - offsetX, getPosY()
                        - offsetY, 0);

        }
    }

    public void loadAnimation(String animationName) {
        animation = new Animation(this, TYPE, animationName + ".dat");
        animation.setFlipped(isActive2());
    }

    @Override
    public boolean isInRange(short enemyPosX) {
        // With the enemy at 100 and isActive2 true, the effect is in range up to posX 119 and out
        // from 120. Otherwise it is out at posX 80 or below.
        boolean in = true;
        if (isActive2()) {
            if (getPosX() >= enemyPosX + 20 )
                in = false;
        } else{
            if (getPosX() <= enemyPosX - 20)
                in = false;
        }
        return in;
    }

	@Override
	public void onAnimationEnd() {
		// Only data with duration 0 finishes when its animation ends. TaskQueue also reads that
		// same duration as the trigger kind.
		if (this.data.getDuration() == 0) {
            // remove effect from list all together.
            finished = true;
		}
	}
	
	@Override
	public short getLayer() {
		// The layer uses baseY even in mode 1, where the drawn y follows the source.
		return (short) (baseY + this.data.getMaxValue());
	}

	@Override
	public byte getKind() {
        byte ret;
        // After onDeath, data is null, so the effect marks itself finished and returns -1, which
        // matches neither kind case in TaskQueue.
        if (this.data == null) {
            this.finished = true;
            ret = -1;
        } else {
            ret = this.data.getDuration();
        }

		return ret;
	}
	
	@Override
	public boolean canAct() {
		// The animation's current frame index must reach the data's kind. For example, kind 4 lets
		// the trigger act from frame 4 on.
		return (this.getDamage() >= this.data.kind);
	}
	
	@Override
	public boolean isDone() {
		return finished;
	}
	
	public String getName() {		
		return (this.data != null ? this.data.key : null);
	}
	
	public boolean tryActivate() {	
		boolean ret;
		// Activation waits until the source's frame reaches the delay. With delay 3 and the source
		// at frame 2, this returns false and the caller keeps the effect for a later try.
		if (this.data.getDelay() <= this.source.getDamage()) {
			SceneManager.getInstance().addEffectInstance(this);
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}

	public Fighter getTarget() {
		return (owner != null) ? owner.game : null;
	}

	@Override
	public short getPosX() {
		short posX = 0;
        // Mode 1 tracks the source's current x, mode 2 moves away from the captured base by the
        // life already spent, and other modes stay at the base. In mode 2 with base 100, minValue
        // 10, extraValue 60 and life 40, x is 130, or 70 when isActive2 is true.
        switch (this.data.getMode()) {
        case 1:
            posX = (short) (
                    isActive2() ?
                            this.source.getPosX() - this.data.getMinValue()
                            :
                            this.source.getPosX() + this.data.getMinValue()
                            );
            break;
        case 2:
            posX = (short) (
                    isActive2() ?
                            baseX - this.data.getMinValue() - (this.data.getExtraValue() - life)
                            :
                            baseX + this.data.getMinValue()
                                    + (this.data.getExtraValue() - life)
                            );
            break;
        default:
            posX = (short) (
                    isActive2() ?
                            baseX - this.data.getMinValue()
                                    :
                            baseX + this.data.getMinValue()
                            );
		}
		return posX;
	}

    @Override
    public short getPosY() {
        short posY = 0;
        // Only mode 1 follows the source's y; other modes keep baseY. Both are offset by maxValue.
        switch (this.data.getMode()) {
        case 1:
            posY = (short) (this.source.getPosY() + this.data.getMaxValue());
            break;
        default:
            posY = (short) (baseY + this.data.getMaxValue());
        }
        return posY;
    }

	@Override
	public int getDamage() {
		// The animation frame index serves as damage, which is the value canAct compares against.
		return this.animation.frameIndex;
	}

	@Override
	public void onHit() {
		// run sub-events when frame hit.
		if (!finished) {
            
            // Children that activate are set to null so each is handed to the scene only once. The
            // rest are retried on later hits.
            if (this.children != null) {
                for (int i = 0, k = this.children.length; i < k; i++) {
                    EffectInstance sub = this.children[i];
                    if (sub == null) {
                        continue;
                    }
                    if (sub.tryActivate()) {
                        this.children[i] = null;
                    }
                }
            }
			// Mode 2 spends extraDuration of life per hit. With extraValue 60 and extraDuration
			// 20, life goes to 40, 20, then 0, and the effect finishes on the third hit. An
			// extraDuration of 0 finishes it on the first hit.
			if (this.data.getMode() == 2) {
				// moving effect, its life is used up each hit.
				life -= this.data.getExtraDuration();
				if (life <= 0) {
                    finished = true;
				} else if (this.data.getExtraDuration() == 0) {
                    finished = true;
				}
			}
		}
	}

	@Override
	public void onDeath() {
        // Every reference is dropped here, so methods that read data, source or animation must not
        // run afterwards. Only getKind and getName check for null.
        this.owner = null;
        this.source = null;
        this.data = null;
        this.children = null;
        if (this.animation != null) {
            this.animation.release(false);
            this.animation = null;
		}
	}


}
