/*
 * Holds three color resource identifiers as compile-time int constants.
 */
package elnofen.main.resources;

@SuppressWarnings("all")
public final class ColorRes {

	public static final int dialogbg = 2131230720;

	public static final int loginbg = 2131230722;

	public static final int transcolor = 2131230721;

}
