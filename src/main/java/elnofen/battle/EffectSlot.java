package elnofen.battle;

import elnofen.battle.sprite.Fighter;

/**
 * Effect Slot provide a combination of state change and effect attachment.
 * 
 * 
 */
public class EffectSlot {

    /**
     * the event logic that trigger this effect.
     */
    EventScript owner;

    /**
     * the fighter whose state is changed.
     */
    Fighter holder;

    /**
     * the attached effect.
     */
    EffectInstance effect;

    /**
     * the state set on the holder when activated.
     */
    byte slot;

    /**
     * @param owner 
     * @param holder
     * @param slot
     * @param effectName
     */
    public EffectSlot(EventScript owner, Fighter holder, byte slot,
            String effectName) {
        this.owner = owner;
        this.holder = holder;
        this.slot = slot;
        // The effect uses holder as its source, so holder must be set before createEffect runs.
        createEffect(owner, effectName);
    }
    
    public void activate() {
        // After release, holder is null and activation does nothing.
        if (this.holder != null) {
            this.holder.setState(this.slot);
            this.holder.onStateChange();
        }
    }

    /**
     * 
     * 
     * @param effectName
     */
    public void createEffect(EventScript owner, String effectName) {
        // The literal name "null" means no effect. effectName itself must not be null.
        if (!effectName.equalsIgnoreCase("null")) {
            effect = new EffectInstance(owner, holder, effectName);
        }
    }

    public void clearIfDone() {
        if (effect != null){
            // The effect is dropped once it enters the scene; until then each call retries.
            if (effect.tryActivate()){
                effect = null;
            }
        }
    }
    
    public void release() {
        holder = null;
        // An effect that never activated is destroyed here instead of being added to the scene.
        if (effect != null){
            effect.onDeath();
            effect = null;
        }
    }

}
