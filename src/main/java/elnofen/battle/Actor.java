package elnofen.battle;

/**
 * define general behavior of Actor, each actor are triggers, they can trigger
 * corresponding effect according to each action it done.
 * 
 * 
 */
public interface Actor {

	
	/**
	 * Given an x position, tells whether it is within reach. TaskQueue uses this for kind 1
	 * triggers.
	 */
	public boolean isInRange(short pos);
	
	/**
	 * Get the current kind of actor, it decides how the actions bound to it
	 * are run.
	 */
	public byte getKind();

	/**
	 * check if the actor can act now, this is used for kind 0 triggers.
	 */
	public boolean canAct();

	/**
	 * check if the actor has finished his action set, we should not run more
	 * action after stop action set.
	 */
	public boolean isDone();

}
