package elnofen.battle.state;

import elnofen.battle.sprite.Summon;
import elnofen.dialog.SkillBar;

public class TeleportController {

	private SkillBar inventory = null;
	public static boolean enabled = true;

	public static final int STATE_PENDING_RANDOM = -2;
	public static final int STATE_PENDING_FIXED = -3;
	public static final int STATE_IDLE = 0;
	public static final int STATE_READY = 0;

	public static int lastResult;

	public int state = STATE_IDLE;
	public int target;

	public TeleportController() {
		inventory = GameScene.getInstance().getEffects();
	}

	private static TeleportController instance;

	public static TeleportController getInstance() {
		if (instance == null) {
			instance = new TeleportController();
		}
		return instance;
	}

	public void reset() {
		state = 0;
		target = 0;
		// Dropping the singleton makes the next getInstance fetch the skill bar again.
		instance = null;
	}

	/**
	 * Queues a request for the given target while a summon is selected and no
	 * request is pending; target 0 uses the default skill.
	 */
	public void request(int targetInstance) {

		// A negative state marks a pending request; further requests are ignored until reset
		// clears it.
		if (!enabled || state < 0) {
			return;
		}

		if (GameScene.getInstance().selected == null) {
			return;
		}

		// Only a selected Summon can queue a request.
		if (GameScene.getInstance().selected == null || GameScene.getInstance().selected instanceof Summon) {

			target = targetInstance;
			if (target == 0) {
				state = STATE_PENDING_RANDOM;
			} else {
				state = STATE_PENDING_FIXED;
			}

		}
	}

	/**
	 * Tries the pending request on the skill bar and stores the used target in
	 * lastResult (-1 when nothing was used). Resets when nothing is selected.
	 */
	public void update() {

		if (GameScene.getInstance().selected == null) {
			reset();
			return;
		}

		// lastResult is static and cleared on every update, so it holds only this call's outcome.
		lastResult = -1;

		if (state < 0) {

			if (state == STATE_PENDING_RANDOM) {
				if (inventory.tryCastSkill(0)) {
					lastResult = 0;
				}
			} else if (state == STATE_PENDING_FIXED) {
				// A fixed target falls back to skill 0 when its own skill cannot be used.
				if (inventory.tryAutoSkill(target)) {
					lastResult = target;
				} else {
					if (inventory.tryCastSkill(0)) {
						lastResult = 0;
					}
				}
			}

		}

	}

}
