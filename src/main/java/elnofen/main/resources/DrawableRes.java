package elnofen.main.resources;

/**
 * Hard-coded drawable resource ids. They stay valid only while the built resources assign the same
 * values. Entries run alphabetically with values rising by one, except translucent_background,
 * which comes last.
 */
@SuppressWarnings("all")
public final class DrawableRes {

	public static final int dj = 2130837504;

	public static final int ic_launcher = 2130837505;

	/**
	 * icon and ic_launcher are separate entries with separate ids.
	 */
	public static final int icon = 2130837506;

	/**
	 * The id classes are separate, so this info is a different value from IdRes.info.
	 */
	public static final int info = 2130837507;

	public static final int infoicon = 2130837508;

	public static final int line = 2130837509;

	public static final int line3 = 2130837510;

	public static final int logo = 2130837511;

	public static final int mobage_close_state = 2130837512;

	public static final int mobage_gradation_background = 2130837513;

	public static final int title_bg = 2130837514;

	public static final int title_logo = 2130837515;

	public static final int topbar_backgame_normal = 2130837516;

	public static final int topbar_backgame_pressed = 2130837517;

	/**
	 * Resource identifier: R.drawable.uc_arrow_right
	 */
	public static final int uc_arrow_right = 2130837518;

	/**
	 * The uc_ entries continue the same run of values; no gaps occur between them.
	 */
	public static final int uc_arrowbottom = 2130837519;

	public static final int uc_back_btn = 2130837520;

	/**
	 * Resource identifier: R.drawable.uc_btnexitselector
	 */
	public static final int uc_btnexitselector = 2130837521;

	/**
	 * Resource identifier: R.drawable.uc_btnnormal
	 */
	public static final int uc_btnnormal = 2130837522;

	/**
	 * Resource identifier: R.drawable.uc_btnselected
	 */
	public static final int uc_btnselected = 2130837523;

	/**
	 * Resource identifier: R.drawable.uc_btnselector
	 */
	public static final int uc_btnselector = 2130837524;

	/**
	 * Resource identifier: R.drawable.uc_cb_checked
	 */
	public static final int uc_cb_checked = 2130837525;

	/**
	 * Resource identifier: R.drawable.uc_cb_unchecked
	 */
	public static final int uc_cb_unchecked = 2130837526;

	/**
	 * Resource identifier: R.drawable.uc_charge_bg
	 */
	public static final int uc_charge_bg = 2130837527;

	/**
	 * Resource identifier: R.drawable.uc_charge_button
	 */
	public static final int uc_charge_button = 2130837528;

	/**
	 * Resource identifier: R.drawable.uc_charge_button_green
	 */
	public static final int uc_charge_button_green = 2130837529;

	/**
	 * Resource identifier: R.drawable.uc_charge_button_selected
	 */
	public static final int uc_charge_button_selected = 2130837530;

	/**
	 * Resource identifier: R.drawable.uc_charge_dotline
	 */
	public static final int uc_charge_dotline = 2130837531;

	/**
	 * Resource identifier: R.drawable.uc_charge_exit
	 */
	public static final int uc_charge_exit = 2130837532;

	/**
	 * Resource identifier: R.drawable.uc_chargearea_bg
	 */
	public static final int uc_chargearea_bg = 2130837533;

	/**
	 * Resource identifier: R.drawable.uc_chargebtnbg1
	 */
	public static final int uc_chargebtnbg1 = 2130837534;

	/**
	 * Resource identifier: R.drawable.uc_chargeitembg
	 */
	public static final int uc_chargeitembg = 2130837535;

	/**
	 * Resource identifier: R.drawable.uc_chargeitembgselected
	 */
	public static final int uc_chargeitembgselected = 2130837536;

	/**
	 * Resource identifier: R.drawable.uc_chargespinnerbg
	 */
	public static final int uc_chargespinnerbg = 2130837537;

	/**
	 * Resource identifier: R.drawable.uc_chargespinnerbglayer
	 */
	public static final int uc_chargespinnerbglayer = 2130837538;

	/**
	 * Resource identifier: R.drawable.uc_chargespinnerbgselected
	 */
	public static final int uc_chargespinnerbgselected = 2130837539;

	/**
	 * Resource identifier: R.drawable.uc_chargespinnerbgselectedlayer
	 */
	public static final int uc_chargespinnerbgselectedlayer = 2130837540;

	/**
	 * Resource identifier: R.drawable.uc_chargespinnerdropdownbg
	 */
	public static final int uc_chargespinnerdropdownbg = 2130837541;

	/**
	 * Resource identifier: R.drawable.uc_chargetitle
	 */
	public static final int uc_chargetitle = 2130837542;

	/**
	 * Resource identifier: R.drawable.uc_checkbox_style
	 */
	public static final int uc_checkbox_style = 2130837543;

	/**
	 * Resource identifier: R.drawable.uc_delete
	 */
	public static final int uc_delete = 2130837544;

	/**
	 * Resource identifier: R.drawable.uc_edittextchargeitemselector
	 */
	public static final int uc_edittextchargeitemselector = 2130837545;

	/**
	 * Resource identifier: R.drawable.uc_edittextselector
	 */
	public static final int uc_edittextselector = 2130837546;

	/**
	 * Resource identifier: R.drawable.uc_inputbg
	 */
	public static final int uc_inputbg = 2130837547;

	/**
	 * Resource identifier: R.drawable.uc_inputbgon
	 */
	public static final int uc_inputbgon = 2130837548;

	/**
	 * Resource identifier: R.drawable.uc_loading1
	 */
	public static final int uc_loading1 = 2130837549;

	/**
	 * Resource identifier: R.drawable.uc_loading2
	 */
	public static final int uc_loading2 = 2130837550;

	/**
	 * Resource identifier: R.drawable.uc_loading3
	 */
	public static final int uc_loading3 = 2130837551;

	/**
	 * Resource identifier: R.drawable.uc_loading4
	 */
	public static final int uc_loading4 = 2130837552;

	/**
	 * Resource identifier: R.drawable.uc_loading5
	 */
	public static final int uc_loading5 = 2130837553;

	/**
	 * Resource identifier: R.drawable.uc_loading6
	 */
	public static final int uc_loading6 = 2130837554;

	/**
	 * Resource identifier: R.drawable.uc_loading7
	 */
	public static final int uc_loading7 = 2130837555;

	/**
	 * Resource identifier: R.drawable.uc_loading8
	 */
	public static final int uc_loading8 = 2130837556;

	/**
	 * Resource identifier: R.drawable.uc_loading9
	 */
	public static final int uc_loading9 = 2130837557;

	/**
	 * uc_login_bg and uc_logo keep their place in the alphabetical run like the other uc_ entries.
	 */
	public static final int uc_login_bg = 2130837558;

	/**
	 * Resource identifier: R.drawable.uc_loginusertypebglayer
	 */
	public static final int uc_loginusertypebglayer = 2130837559;

	/**
	 * Resource identifier: R.drawable.uc_loginusertypebglayerfull
	 */
	public static final int uc_loginusertypebglayerfull = 2130837560;

	public static final int uc_logo = 2130837561;

	/**
	 * Resource identifier: R.drawable.uc_more
	 */
	public static final int uc_more = 2130837562;

	/**
	 * Resource identifier: R.drawable.uc_notification
	 */
	public static final int uc_notification = 2130837563;

	/**
	 * Resource identifier: R.drawable.uc_progressdialogbg
	 */
	public static final int uc_progressdialogbg = 2130837564;

	/**
	 * Resource identifier: R.drawable.uc_progressdialogbgbtnpress
	 */
	public static final int uc_progressdialogbgbtnpress = 2130837565;

	/**
	 * Resource identifier: R.drawable.uc_progressdialogbtnbg
	 */
	public static final int uc_progressdialogbtnbg = 2130837566;

	/**
	 * Resource identifier: R.drawable.uc_solid_line
	 */
	public static final int uc_solid_line = 2130837567;

	/**
	 * Resource identifier: R.drawable.uc_spinnerchargeselector
	 */
	public static final int uc_spinnerchargeselector = 2130837568;

	/**
	 * Resource identifier: R.drawable.uc_spinnerdown
	 */
	public static final int uc_spinnerdown = 2130837569;

	/**
	 * Resource identifier: R.drawable.uc_titleicon
	 */
	public static final int uc_titleicon = 2130837570;

	/**
	 * Resource identifier: R.drawable.uc_toast_welcome_bg
	 */
	public static final int uc_toast_welcome_bg = 2130837571;

	/**
	 * Resource identifier: R.drawable.uc_usrmgr_button_green
	 */
	public static final int uc_usrmgr_button_green = 2130837572;

	/**
	 * Resource identifier: R.drawable.uc_usrmgr_button_grey
	 */
	public static final int uc_usrmgr_button_grey = 2130837573;

	/**
	 * Resource identifier: R.drawable.translucent_background
	 */
	public static final int translucent_background = 2130837574;
}
