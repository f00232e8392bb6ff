/*
 * Carries one combat result from an owner against a target as separate parts (health, mana, text,
 * notice, owner spells, status, bonus, items), each with its own done flag. The constructor
 * applies the preset spells to the target at once. It then marks a part done up front when the
 * action data gives that part nothing to do. Each advance call runs every pending part once, in a
 * fixed order, and sets that part's flag so it never runs twice. TaskQueue drops the action as
 * soon as advance returns true.
 */
package elnofen.battle;

import elnofen.core.effect.FloatingText;
import elnofen.battle.sprite.Fighter;
import elnofen.battle.state.GameScene;
import elnofen.model.SkillData;
import elnofen.dialog.AlertDialog2;

/**
 * 
 * This class specify an combat action.
 */
public class CombatAction {

	public Fighter owner = null;

	/**
	 * It can also be the host of trigger.
	 */
	public Fighter target = null;

	/**
	 * the combat data.
	 */
	public SkillData action;
	

	public CombatAction(Fighter owner, Fighter target, SkillData action) {
		this.owner = owner;
		this.target = target;
		this.action = action;
		// Preset spells are applied before the init calls, so they reach the target on
		// construction even if advance is never called.
		applyPresetSpells();
		initHp();
		initMp();
		initStatus();
		initBonus();
		initText();
		initNotice();
		initSpells();
		initItems();
	}

	private boolean hpDone;

	private void initHp() {
		// Health already counts as done when castTime equals the target's attribute 6.
		hpDone = (action.castTime == target
				.getAttribute(6));
	}

	private void applyHp(int damage) {
		if (!hpDone) {
			// For a non-positive castTime with attribute 6 at 50 and castTime -20, the delta is 30
			// and health drops by 30 with a popup. With attribute 6 at 10, the delta is -10 and
			// attribute 6 is set to 20 instead.
			if (action.castTime <= 0) {
				int hpDelta = target.getAttribute(6)
						+ action.castTime;

				if (hpDelta > 0) {
					target.changeHealth(-hpDelta, action.passive);
                    target.addPopupText("attacked", 0, -30);
				} else {
					target.setAttribute(6,
							-action.castTime);
				}
			} else if (action.castTime > 0) {
				// For a positive castTime of 80 against attribute 6 at 50, health rises by 30. If
				// the delta is not positive, attribute 6 is set to castTime.
				int hpDelta = action.castTime
						- target.getAttribute(6);
				if (hpDelta > 0) {
					target.changeHealth(hpDelta, action.passive);
				} else {
					target.setAttribute(6,
							action.castTime);
				}
			}
			hpDone = true;
		}
	}

	private boolean mpDone;

	private void applyMp() {
		if (!mpDone) {
			// Mana follows the health rule on attribute 7 using cooldown: cooldown -15 against 40
			// removes 25 mana, while against 10 it sets attribute 7 to 15.
			if (action.cooldown <= 0) {
				int mpDelta = target.getAttribute(7)
						+ action.cooldown;
				if (mpDelta > 0) {
					target.addMana(-mpDelta);
				} else {
					target.setAttribute(7,
							-action.cooldown);
				}
			}

			else if (action.cooldown > 0) {
				int mpDelta = action.cooldown
						- target.getAttribute(7);
				if (mpDelta > 0) {
					target.addMana(mpDelta);
				} else {
					target.setAttribute(7,
							action.cooldown);
				}
			}
			mpDone = true;
		}

	}

	private void initMp() {
		mpDone = (action.cooldown == target
				.getAttribute(7));
	}

	/**
	 * the status change is only applied while the target is not dead.
	 */
	private boolean statusDone;

	private void applyStatus() {
		if (!statusDone) {
			// In target state 6 or 9 the change is skipped, but the part is still marked done, so
			// it is not retried.
			if (!target.isState((short) 6) && !target.isState((short) 9)) {
				target.setAttribute(action.targetType, action.manaCost);
			}
			statusDone = true;
		}
	}
	
    private void initStatus() {
                // A targetType of 0 means no attribute is set.
                statusDone = (action.targetType == 0);
    }

	private boolean bonusDone;

	private void applyBonus() {
		if (!bonusDone) {

			if (!target.isState((short) 6) && !target.isState((short) 9)) {				
				target.performAction(action.element, action.duration);
			}
			bonusDone = true;
		}
	}
	
	private void initBonus() {
		bonusDone = (action.element == 0);
	}

	private boolean textDone;

	private void applyText() {
		if (!textDone) {
			FloatingText ft = new FloatingText(target, (action.icon));
			target.addAnimation(ft);
			textDone = true;
		}
	}

	private void initText() {
		// A null or empty icon means no floating text is created.
		textDone = (action.icon == null || action.icon.length() == 0);
	}

	private boolean noticeDone;

	private void applyNotice() {
		if (!noticeDone) {

			// The notice shows only when the owner is the scene's player, yet the part is marked
			// done for any owner. A power of 15 shows the label followed by 15.
			if (owner == GameScene.getInstance().player){
	            AlertDialog2.getInstance().showMessage((byte)0, "提示", label + action.power);
	        }

            noticeDone = true;
		}

	}
	
    private static final String label = "/MSG/c7经验+";

	private void initNotice() {
		// A power of 0 or below means no notice is shown.
		noticeDone = (action.power <= 0);
	}

	private boolean spellDone;

	private void applyOwnerSpells() {
		if (!spellDone) {
			// Reads the first requiredLevel entries of conditions, so the array must hold at least
			// that many. These go to the owner, while applyPresetSpells gives every entry to the
			// target.
			for (int i = 0; i < action.requiredLevel; i++) {
				owner.applyEffect(action.conditions[i]);
			}
			spellDone = true;
		}
	}
	private void initSpells() {
		spellDone = (action.requiredLevel == 0);
	}

	private boolean itemDone;

	private void applyItems() {
		if (!itemDone) {
			for (int i = 0; i < action.effectCount; i++) {
				// Each of the first effectCount effects is applied with the same maxStacks value.
				target.applyMessage((action.effects[i]), action.maxStacks);
			}
			itemDone = true;
		}

	}

	private void initItems() {
		itemDone = (action.effectCount == 0);
	}

    /**
     * applies the spells to the target right away.
     */
    public void applyPresetSpells() {
        // Gated on requiredLevel like the owner spells, but loops over the whole conditions array.
        if (action.requiredLevel>0){
            for (int i = 0; i < action.conditions.length; i++) {
                target.applyEffect(action.conditions[i]);
            }
        }
    }

	/**
	 * applies every pending part once; returns true when all parts are done.
	 * 
	 */
	public boolean advance(int elapse) {

        // The calls below set the order in which parts take effect within one call. Each apply
        // returns at once if its part is already done.
        applyHp(elapse);

		applyMp();

		applyText();

		applyNotice();

		applyOwnerSpells();
		
		applyStatus();

		applyBonus();

		applyItems();

		return hpDone && mpDone && statusDone && bonusDone && textDone && noticeDone && spellDone && itemDone;
	}

}
