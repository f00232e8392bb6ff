package elnofen.battle;

import java.util.Vector;

/**
 * Each instance of TaskQueue can hold several combat actions to execute, and
 * these actions are run by specific triggers.
 */
public class TaskQueue {

	/**
	 * Pending combat actions.
	 */
	public Vector actions = null;

	/**
	 * when this trigger is done(finish his action), the effect will affect his
	 * target.
	 * 
	 */
	private Vector triggers = null;

	/**
	 * Created on first use, so callers always get a non-null list even before any trigger is
	 * added.
	 */
	public Vector getTriggers() {
		if (this.triggers == null) {
			this.triggers = new Vector();
		}
		return this.triggers;
	}

	public void addAction(CombatAction action) {
		if (actions == null) {
			actions = new Vector();
		}
		actions.addElement(action);
	}

	public void addTrigger(Actor trigger) {
		getTriggers().addElement(trigger);
	}

	/**
	 * Precondition: actions is non-null and i is a valid index. The trigger count is passed as the
	 * elapse value. Returns true once every part of that action is done.
	 */
	public boolean canRun(int i) {
		CombatAction action = (CombatAction) actions.elementAt(i);
		return action.advance(getTriggers().size());
	}

	public boolean isEmpty() {
		return (actions == null || actions.size() == 0);
	}

	/**
	 * we execute end check here.
	 */
	public boolean update() {
		try {
			// remove actions from queue once finished.
            boolean isEmpty = false;

			// A queue that is empty or was never filled counts as finished.
			if (isEmpty()) {

                isEmpty = true;
			} else {
				// no trigger, run all together.
				if (getTriggers().size() == 0) {
					for (int i = 0; i < actions.size(); i++) {
						CombatAction action = (CombatAction) actions
								.elementAt(i);
						action.advance(1);

					}
					// Without triggers, every action is advanced once and then dropped, whether or
					// not all its parts finished.
					actions.removeAllElements();

                    isEmpty = true;
				} else {
					int i = 0;
					while (i < getTriggers().size()) {
						Actor trigger = (Actor) getTriggers().elementAt(i);
						// A finished trigger is removed in place and i is not advanced, so the
						// trigger that moves into slot i is not skipped.
						if (trigger.isDone()) {
							getTriggers().removeElementAt(i);
							continue;
						}
						switch (trigger.getKind()) {
						/*
						 * kind 0: run the actions once the trigger can act.
						 */
						case 0: if (trigger.canAct()) {
							int k = 0;
							while (k < actions.size()) {
								// A completed action is removed without advancing k, so the next
								// action, now at k, is still checked.
								if (canRun(k)) {
									actions.removeElementAt(k);
									continue;
								}
								k++;
							}
						}
						break;
					    /*
						 * kind 1: run the actions whose target is in range of
						 * the trigger.
						 */
						case 1:
							for (int j = 0; j < actions.size(); ) {
							    if ( trigger.isInRange( ((CombatAction)actions
										.elementAt(j))
										.target.getPosX()) ) {
							        if (canRun(j)){
										actions.removeElementAt(j);
									} else {
										j++;
									}
							    } else {
							        j++;
							    }
							    
							}
							break;
						}
						i++;
					}
				}
			}
            return isEmpty;
		} catch (Exception ex) {
			// Any failure advances each remaining action once, drops them all, nulls the list and
			// reports the queue as finished.
			ex.printStackTrace();
			if (actions != null) { 
				// force to stop the work.
				for (int i = 0; i < actions.size(); i++) {
					CombatAction action = (CombatAction) actions.elementAt(i);
					action.advance(1);

				}
				actions.removeAllElements();
				actions = null;
			}
			return true;

		}
	}

	/**
	 * Triggers are nulled and rebuilt on next use; the actions list is emptied but kept.
	 */
	public void clear() {
		if (triggers != null) {
			triggers.removeAllElements();
			triggers = null;
		}
		if (actions != null) {
			actions.removeAllElements();
		}
	}

}
