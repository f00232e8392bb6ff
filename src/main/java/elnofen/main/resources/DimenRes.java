/*
 * Holds four dimension resource identifiers, m1 through m4, as compile-time int constants with
 * consecutive values.
 */
package elnofen.main.resources;

@SuppressWarnings("all")
public final class DimenRes {

	/**
	 * Resource identifier: R.dimen.m1
	 */
	public static final int m1 = 2131034112;

	/**
	 * Resource identifier: R.dimen.m2
	 */
	public static final int m2 = 2131034113;

	public static final int m3 = 2131034114;

	public static final int m4 = 2131034115;
}
