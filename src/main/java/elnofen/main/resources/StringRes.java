package elnofen.main.resources;

/**
 * Hard-coded resource ids. The values do not follow declaration order: cmwap_showvalue is the
 * lowest.
 */
@SuppressWarnings("all")
public final class StringRes {

	/**
	 * Resource identifier: R.string.cmwap_selectvalue
	 */
	public static final int cmwap_selectvalue = 2131296257;

	/**
	 * Resource identifier: R.string.cmwap_showvalue
	 */
	public static final int cmwap_showvalue = 2131296256;

	/**
	 * Resource identifier: R.string.login_user_accounttype
	 */
	public static final int login_user_accounttype = 2131296258;
}
