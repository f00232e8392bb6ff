/*
 * Applies a configured item to its owner fighter and also acts as a trigger for the script's
 * queued actions. The constructor looks up ItemData through DataCache, parses child effects from
 * the item name, and attaches to the script unless the group is -1. play switches the owner's
 * state to the item's kind. Each onHit starts any ready children and, for type 1, steps the owner
 * forward. onDeath hands any children still pending to the scene before clearing its references.
 */
package elnofen.battle;

import elnofen.battle.sprite.Fighter;
import elnofen.battle.state.SceneManager;

/**
 * 
 * class ItemInstance specify an item that shall be effect on fighter.
 * 
 */
public class ItemInstance implements Actor, Combatant, Playable {

    public ItemData itemData = null;

	/**
	 * the event logic that trigger this effect.
	 */
	public EventScript world;

	public Fighter owner;

	/**
	 * attached effect of current item, attached within current listener.
	 */
	public EffectInstance[] children;

	/**
	 * accumulated value.
	 */
	public short elapsed;

	/**
	 * 
	 * 
	 * @param world
	 * @param owner
	 * @param itemId
	 */
	public ItemInstance(EventScript world, Fighter owner, String itemId) {
		this.world = world;
		this.owner = owner;
		this.itemData = DataCache.getInstance().getItem(itemId);
        this.children = ScriptManager.getInstance().parseElements(world, owner, itemData.name);
		this.elapsed = 0;
		// A group of -1, from the config text null, means the item is not attached as a trigger.
		if (this.itemData.group != -1) {
            world.attach(this);
        }
    }

    @Override
    public boolean isActive2() {
        return getOwner().isActive2();
    }

	@Override
	public void play() {
		if (getOwner() != null) {
            // A new state is set and announced to the owner. When the owner is already in that
            // state, its frames are restarted instead.
            if ( (getOwner().getState()) != this.itemData.kind ) { 
                getOwner().setState(this.itemData.kind);
                getOwner().onStateChange(); 
			} else {
				getOwner().animation.initFrames(this.itemData.kind); 
			} 
		}
	}

    @Override
    public boolean isInRange(short enemyPosX) {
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

    public String getName() {
		return (this.itemData != null ? this.itemData.key : null);
	}

	@Override
	public byte getKind() {
		// The item type is the trigger kind that TaskQueue reads: 0 waits for canAct, and 1 checks
		// range.
		return this.itemData.type;
	}

	@Override
	public boolean canAct() {
		// The owner's frame index must reach the group value.
		return (this.getDamage() >= this.itemData.group);
	}

	@Override
	public boolean isDone() {
		// The item is done only after onDeath clears itemData.
		return this.itemData == null;
	}

	public boolean isInstant() {
		return (this.itemData.type == 0);
	}

	public boolean isComplete() {
		// With value 30 and count 10, three calls to onHit bring elapsed to 30 and complete the
		// item.
		return (this.itemData.type == 1 && this.elapsed >= this.itemData.value);
	}

	public Fighter getOwner() {
		return (this.owner != null) ? this.owner : null;
	}

    @Override
    public short getPosX() {
        return this.owner.getPosX();
    }

    @Override
    public short getPosY() {
        return this.owner.getPosY();
    }

	@Override
	public int getDamage() {
		return this.owner.getDamage();
	}

    @Override
    public void onHit() {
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
		// type 1 moves the owner each hit.
		if (this.itemData.type == 1) {
			// Each hit grows elapsed by count and steps the owner count units along its facing.
			this.elapsed += this.itemData.count;
            owner.stepByFacing(itemData.count);
		}
	}

    @Override
    public void onDeath() {

        if (this.children != null) {
            for (int i = 0, k = this.children.length; i < k; i++) {
                EffectInstance e = this.children[i];
                if (e != null) {
                    // Children still pending are forced into the scene rather than dropped.
                    SceneManager.getInstance().addEffectInstance(
                            children[i]);
                    this.children[i] = null;
                }
            }
            this.children = null;
        }

		this.world = null;
		this.owner = null;
        this.itemData = null;
	}

	
}
