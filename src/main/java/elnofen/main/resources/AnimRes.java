/*
 * Holds one animation resource identifier as a compile-time int constant.
 */
package elnofen.main.resources;

@SuppressWarnings("all")
public final class AnimRes {

	/**
	 * Resource identifier: R.anim.uc_progressani
	 */
	public static final int uc_progressani = 2130968576;
}
