/*
 * Holds one int identifier per layout resource, as public static final constants. The values run
 * consecutively in declaration order, from alipay_webview up to uc_usermgr_updatepwd, one apart.
 * Each is a compile-time constant, so Java copies its value into every class that uses it.
 * Changing a value here only reaches those classes after they are recompiled too.
 */
package elnofen.main.resources;

@SuppressWarnings("all")
public final class LayoutRes {

	/**
	 * This is the lowest value in the class. Each later entry is exactly one greater than the
	 * entry before it.
	 */
	public static final int alipay_webview = 2130903040;

	public static final int charge = 2130903041;

	public static final int commoninput = 2130903042;

	public static final int dialog = 2130903043;

	public static final int imdialog = 2130903044;

	public static final int input = 2130903045;

	public static final int list = 2130903046;

	public static final int main = 2130903047;

	public static final int num = 2130903048;

	public static final int password = 2130903049;

	public static final int register = 2130903050;

	public static final int scenealert = 2130903051;

	public static final int towernum = 2130903052;

	/**
	 * From here to the end, every entry carries the uc_ prefix and keeps the same one-step
	 * numbering.
	 */
	public static final int uc_alertdialoglayout = 2130903053;

	public static final int uc_alphacodedialoglayout = 2130903054;

	public static final int uc_charegechannellist = 2130903055;

	public static final int uc_charge_alipayitem = 2130903056;

	public static final int uc_charge_cmwapitem = 2130903057;

	public static final int uc_charge_upointitem = 2130903058;

	public static final int uc_chargeframe = 2130903059;

	public static final int uc_chargeitem = 2130903060;

	public static final int uc_chargemenu = 2130903061;

	public static final int uc_chargeresult = 2130903062;

	public static final int uc_chargetitle = 2130903063;

	public static final int uc_detail_edittext = 2130903064;

	public static final int uc_detail_spinner = 2130903065;

	public static final int uc_detail_textview = 2130903066;

	public static final int uc_listview_chargechannel = 2130903067;

	public static final int uc_listview_username = 2130903068;

	public static final int uc_listview_usernamefull = 2130903069;

	/**
	 * uc_login and uc_login_full have their own identifiers, one apart. Passing one or the other
	 * selects a different layout resource.
	 */
	public static final int uc_login = 2130903070;

	public static final int uc_login_full = 2130903071;

	public static final int uc_login_title = 2130903072;

	public static final int uc_progresslayout = 2130903073;

	public static final int uc_register = 2130903074;

	public static final int uc_register_full = 2130903075;

	public static final int uc_register_title = 2130903076;

	public static final int uc_spinner_dropdown_item = 2130903077;

	public static final int uc_spinner_item = 2130903078;

	public static final int uc_spinner_usertype_item = 2130903079;

	public static final int uc_toast_welcome = 2130903080;

	public static final int uc_usermgr_aboutus = 2130903081;

	public static final int uc_usermgr_feedback = 2130903082;

	/**
	 * Resource identifier: R.layout.uc_usermgr_main
	 */
	public static final int uc_usermgr_main = 2130903083;

	public static final int uc_usermgr_options = 2130903084;

	public static final int uc_usermgr_payhistory = 2130903085;

	public static final int uc_usermgr_payhistory_item = 2130903086;

	public static final int uc_usermgr_payhistory_more = 2130903087;

	public static final int uc_usermgr_title = 2130903088;

	/**
	 * This is the highest value, the fiftieth in the run that starts at alipay_webview.
	 */
	public static final int uc_usermgr_updatepwd = 2130903089;
}
