package elnofen.main.resources;

/**
 * Hard-coded view resource ids. Names are in case-sensitive alphabetical order with capitalised
 * names first, and the values do not follow that order. Each value is valid only while the built
 * layouts assign it to that view.
 */
@SuppressWarnings("all")
public final class IdRes {

	/**
	 * Resource identifier: R.id.PwdrLayout
	 */
	public static final int PwdrLayout = 2131099733;

	/**
	 * Resource identifier: R.id.UcgameTitle
	 */
	public static final int UcgameTitle = 2131099728;

	/**
	 * Resource identifier: R.id.UcgameTitleImage
	 */
	public static final int UcgameTitleImage = 2131099742;

	/**
	 * Resource identifier: R.id.UserLayout
	 */
	public static final int UserLayout = 2131099731;

	/**
	 * Resource identifier: R.id.UserTypeLayout
	 */
	public static final int UserTypeLayout = 2131099729;

	/**
	 * Resource identifier: R.id.aboutus
	 */
	public static final int aboutus = 2131099776;

	/**
	 * Resource identifier: R.id.accountname
	 */
	public static final int accountname = 2131099770;

	/**
	 * Resource identifier: R.id.accounttitle
	 */
	public static final int accounttitle = 2131099780;

	/**
	 * Resource identifier: R.id.agreementBtnLinearLayout
	 */
	public static final int agreementBtnLinearLayout = 2131099758;

	/**
	 * Resource identifier: R.id.agreementCheckBox
	 */
	public static final int agreementCheckBox = 2131099753;

	/**
	 * Resource identifier: R.id.agreementDetailTextView
	 */
	public static final int agreementDetailTextView = 2131099754;

	/**
	 * Resource identifier: R.id.agreementLayout
	 */
	public static final int agreementLayout = 2131099755;

	/**
	 * Resource identifier: R.id.agreementTextLinearLayout
	 */
	public static final int agreementTextLinearLayout = 2131099756;

	/**
	 * Resource identifier: R.id.alert
	 */
	public static final int alert = 2131099665;

	/**
	 * Resource identifier: R.id.alertbutton
	 */
	public static final int alertbutton = 2131099666;

	/**
	 * Resource identifier: R.id.aliamount
	 */
	public static final int aliamount = 2131099682;

	/**
	 * Resource identifier: R.id.alihint
	 */
	public static final int alihint = 2131099704;

	/**
	 * Resource identifier: R.id.alipay_lear01
	 */
	public static final int alipay_lear01 = 2131099649;

	/**
	 * Resource identifier: R.id.alipay_lear02
	 */
	public static final int alipay_lear02 = 2131099650;

	/**
	 * Resource identifier: R.id.alphacodetext
	 */
	public static final int alphacodetext = 2131099674;

	/**
	 * Resource identifier: R.id.amounttitle
	 */
	public static final int amounttitle = 2131099783;

	/**
	 * Resource identifier: R.id.amountvalue
	 */
	public static final int amountvalue = 2131099784;

	/**
	 * Resource identifier: R.id.back_game
	 */
	public static final int back_game = 2131099651;

	/**
	 * Resource identifier: R.id.btn1
	 */
	public static final int btn1 = 2131099672;

	/**
	 * Resource identifier: R.id.btn2
	 */
	public static final int btn2 = 2131099673;

	/**
	 * Resource identifier: R.id.btnContinueCharge
	 */
	public static final int btnContinueCharge = 2131099713;

	/**
	 * Resource identifier: R.id.btnGotoAlipay
	 */
	public static final int btnGotoAlipay = 2131099712;

	/**
	 * Resource identifier: R.id.btnLayout
	 */
	public static final int btnLayout = 2131099739;

	/**
	 * Resource identifier: R.id.btnReturn
	 */
	public static final int btnReturn = 2131099714;

	/**
	 * Resource identifier: R.id.buttonAgree
	 */
	public static final int buttonAgree = 2131099759;

	/**
	 * Resource identifier: R.id.buttonBack1
	 */
	public static final int buttonBack1 = 2131099719;

	/**
	 * Resource identifier: R.id.buttonCancel1
	 */
	public static final int buttonCancel1 = 2131099717;

	/**
	 * Resource identifier: R.id.buttonCharge
	 */
	public static final int buttonCharge = 2131099685;

	/**
	 * Resource identifier: R.id.buttonDisagree
	 */
	public static final int buttonDisagree = 2131099760;

	/**
	 * Resource identifier: R.id.buttonExit
	 */
	public static final int buttonExit = 2131099743;

	/**
	 * Resource identifier: R.id.buttonFeedback
	 */
	public static final int buttonFeedback = 2131099767;

	/**
	 * Resource identifier: R.id.buttonLogin
	 */
	public static final int buttonLogin = 2131099741;

	/**
	 * Resource identifier: R.id.buttonQueryFail
	 */
	public static final int buttonQueryFail = 2131099778;

	/**
	 * Resource identifier: R.id.buttonQueryProcess
	 */
	public static final int buttonQueryProcess = 2131099779;

	/**
	 * Resource identifier: R.id.buttonQuerySuccess
	 */
	public static final int buttonQuerySuccess = 2131099777;

	/**
	 * Resource identifier: R.id.buttonRegister
	 */
	public static final int buttonRegister = 2131099740;

	/**
	 * Resource identifier: R.id.buttonReturn
	 */
	public static final int buttonReturn = 2131099751;

	/**
	 * Resource identifier: R.id.buttonUpdatePwd
	 */
	public static final int buttonUpdatePwd = 2131099797;

	/**
	 * Resource identifier: R.id.channelChargeListBtn
	 */
	public static final int channelChargeListBtn = 2131099723;

	/**
	 * Resource identifier: R.id.channelList
	 */
	public static final int channelList = 2131099680;

	/**
	 * Resource identifier: R.id.chargeChannelClickArea
	 */
	public static final int chargeChannelClickArea = 2131099722;

	/**
	 * Resource identifier: R.id.chargeChannelRelativeLayout
	 */
	public static final int chargeChannelRelativeLayout = 2131099700;

	/**
	 * Resource identifier: R.id.chargeFailRelativeLayout
	 */
	public static final int chargeFailRelativeLayout = 2131099709;

	/**
	 * Resource identifier: R.id.chargeHistoryTextView
	 */
	public static final int chargeHistoryTextView = 2131099699;

	/**
	 * Resource identifier: R.id.chargeMoreActionLayout
	 */
	public static final int chargeMoreActionLayout = 2131099711;

	/**
	 * Resource identifier: R.id.chargeSuccessRelativeLayout
	 */
	public static final int chargeSuccessRelativeLayout = 2131099702;

	/**
	 * Resource identifier: R.id.chargetimelinearlayout
	 */
	public static final int chargetimelinearlayout = 2131099789;

	/**
	 * Resource identifier: R.id.checkBoxAutoLogin
	 */
	public static final int checkBoxAutoLogin = 2131099737;

	/**
	 * Resource identifier: R.id.cmwaphintresulttext
	 */
	public static final int cmwaphintresulttext = 2131099706;

	/**
	 * Resource identifier: R.id.comtext
	 */
	public static final int comtext = 2131099656;

	/**
	 * Resource identifier: R.id.cpinfo
	 */
	public static final int cpinfo = 2131099764;

	/**
	 * Resource identifier: R.id.delbtnevent
	 */
	public static final int delbtnevent = 2131099648;

	/**
	 * Resource identifier: R.id.detailCardNoEditText
	 */
	public static final int detailCardNoEditText = 2131099695;

	/**
	 * Resource identifier: R.id.detailCardPwdEditText
	 */
	public static final int detailCardPwdEditText = 2131099696;

	/**
	 * Resource identifier: R.id.detailEditText
	 */
	public static final int detailEditText = 2131099721;

	/**
	 * Resource identifier: R.id.detailFootHintTextView
	 */
	public static final int detailFootHintTextView = 2131099698;

	/**
	 * Resource identifier: R.id.detailHeadHintTextView
	 */
	public static final int detailHeadHintTextView = 2131099693;

	/**
	 * Resource identifier: R.id.detailSpinner
	 */
	public static final int detailSpinner = 2131099686;

	/**
	 * Resource identifier: R.id.detailSpinnerTextView
	 */
	public static final int detailSpinnerTextView = 2131099694;

	/**
	 * Resource identifier: R.id.detailTextView
	 */
	public static final int detailTextView = 2131099720;

	/**
	 * Resource identifier: R.id.editname
	 */
	public static final int editname = 2131099662;

	/**
	 * Resource identifier: R.id.editpassword
	 */
	public static final int editpassword = 2131099663;

	/**
	 * Resource identifier: R.id.feedback
	 */
	public static final int feedback = 2131099775;

	/**
	 * Resource identifier: R.id.feedbackcontent
	 */
	public static final int feedbackcontent = 2131099765;

	/**
	 * Resource identifier: R.id.feedbacknumber
	 */
	public static final int feedbacknumber = 2131099766;

	/**
	 * Resource identifier: R.id.frameview
	 */
	public static final int frameview = 2131099660;

	/**
	 * Resource identifier: R.id.gamename
	 */
	public static final int gamename = 2131099782;

	/**
	 * Resource identifier: R.id.gametitle
	 */
	public static final int gametitle = 2131099781;

	/**
	 * Resource identifier: R.id.hintText
	 */
	public static final int hintText = 2131099684;

	/**
	 * Resource identifier: R.id.hinttext
	 */
	public static final int hinttext = 2131099744;

	/**
	 * Resource identifier: R.id.imageDelView1
	 */
	public static final int imageDelView1 = 2131099725;

	/**
	 * Resource identifier: R.id.imageView1
	 */
	public static final int imageView1 = 2131099683;

	/**
	 * Resource identifier: R.id.info
	 */
	public static final int info = 2131099668;

	/**
	 * Resource identifier: R.id.introtext
	 */
	public static final int introtext = 2131099671;

	/**
	 * Resource identifier: R.id.lLayoutCustomBuild
	 */
	public static final int lLayoutCustomBuild = 2131099681;

	/**
	 * Resource identifier: R.id.lLayoutRoot
	 */
	public static final int lLayoutRoot = 2131099691;

	/**
	 * Resource identifier: R.id.licenceLinearLayout
	 */
	public static final int licenceLinearLayout = 2131099752;

	/**
	 * Resource identifier: R.id.listviewrecord
	 */
	public static final int listviewrecord = 2131099785;

	/**
	 * Resource identifier: R.id.loadingimage
	 */
	public static final int loadingimage = 2131099745;

	/**
	 * Resource identifier: R.id.lv
	 */
	public static final int lv = 2131099658;

	/**
	 * Resource identifier: R.id.mainhint
	 */
	public static final int mainhint = 2131099703;

	/**
	 * Resource identifier: R.id.mainid
	 */
	public static final int mainid = 2131099689;

	/**
	 * Resource identifier: R.id.newpwd
	 */
	public static final int newpwd = 2131099796;

	/**
	 * Resource identifier: R.id.newpwdtitle
	 */
	public static final int newpwdtitle = 2131099795;

	/**
	 * Resource identifier: R.id.nickEditText
	 */
	public static final int nickEditText = 2131099748;

	/**
	 * Resource identifier: R.id.nickLinearLayout
	 */
	public static final int nickLinearLayout = 2131099747;

	/**
	 * Resource identifier: R.id.num
	 */
	public static final int num = 2131099653;

	/**
	 * Resource identifier: R.id.number
	 */
	public static final int number = 2131099667;

	/**
	 * Resource identifier: R.id.oldpwd
	 */
	public static final int oldpwd = 2131099794;

	/**
	 * Resource identifier: R.id.oldpwdtitle
	 */
	public static final int oldpwdtitle = 2131099793;

	/**
	 * Resource identifier: R.id.orderdate
	 */
	public static final int orderdate = 2131099790;

	/**
	 * Resource identifier: R.id.orderid
	 */
	public static final int orderid = 2131099786;

	/**
	 * Resource identifier: R.id.orderstatus
	 */
	public static final int orderstatus = 2131099791;

	/**
	 * Resource identifier: R.id.payHistory
	 */
	public static final int payHistory = 2131099773;

	/**
	 * Resource identifier: R.id.payamount
	 */
	public static final int payamount = 2131099788;

	/**
	 * Resource identifier: R.id.payway
	 */
	public static final int payway = 2131099787;

	/**
	 * Resource identifier: R.id.placeholder
	 */
	public static final int placeholder = 2131099659;

	/**
	 * Resource identifier: R.id.psd
	 */
	public static final int psd = 2131099654;

	/**
	 * Resource identifier: R.id.pwd
	 */
	public static final int pwd = 2131099661;

	/**
	 * Resource identifier: R.id.pwdEditText
	 */
	public static final int pwdEditText = 2131099750;

	/**
	 * Resource identifier: R.id.pwdLinearLayout
	 */
	public static final int pwdLinearLayout = 2131099749;

	/**
	 * Resource identifier: R.id.registerButtonLayout
	 */
	public static final int registerButtonLayout = 2131099762;

	/**
	 * Resource identifier: R.id.registerLayout
	 */
	public static final int registerLayout = 2131099746;

	/**
	 * Resource identifier: R.id.registerOkLayout
	 */
	public static final int registerOkLayout = 2131099761;

	/**
	 * Resource identifier: R.id.relativeViewTop
	 */
	public static final int relativeViewTop = 2131099727;

	/**
	 * Resource identifier: R.id.repassword
	 */
	public static final int repassword = 2131099664;

	/**
	 * Resource identifier: R.id.root
	 */
	public static final int root = 2131099726;

	/**
	 * Resource identifier: R.id.show
	 */
	public static final int show = 2131099655;

	/**
	 * Resource identifier: R.id.stateLayout
	 */
	public static final int stateLayout = 2131099736;

	/**
	 * Resource identifier: R.id.subtopnav1
	 */
	public static final int subtopnav1 = 2131099716;

	/**
	 * Resource identifier: R.id.text
	 */
	public static final int text = 2131099657;

	/**
	 * Resource identifier: R.id.textTitle
	 */
	public static final int textTitle = 2131099718;

	/**
	 * Resource identifier: R.id.textView1
	 */
	public static final int textView1 = 2131099724;

	/**
	 * Resource identifier: R.id.textView2
	 */
	public static final int textView2 = 2131099734;

	/**
	 * Resource identifier: R.id.textViewErrorDesc
	 */
	public static final int textViewErrorDesc = 2131099710;

	/**
	 * Resource identifier: R.id.textViewGame
	 */
	public static final int textViewGame = 2131099678;

	/**
	 * Resource identifier: R.id.textViewGameAmount
	 */
	public static final int textViewGameAmount = 2131099707;

	/**
	 * Resource identifier: R.id.textViewGameChannel
	 */
	public static final int textViewGameChannel = 2131099708;

	/**
	 * Resource identifier: R.id.textViewLostPWD
	 */
	public static final int textViewLostPWD = 2131099738;

	/**
	 * Resource identifier: R.id.textViewUid
	 */
	public static final int textViewUid = 2131099677;

	/**
	 * Resource identifier: R.id.titleRelativeLayout
	 */
	public static final int titleRelativeLayout = 2131099679;

	/**
	 * Resource identifier: R.id.titleicon
	 */
	public static final int titleicon = 2131099669;

	/**
	 * Resource identifier: R.id.titletext
	 */
	public static final int titletext = 2131099670;

	/**
	 * Resource identifier: R.id.toCardChargeBtn
	 */
	public static final int toCardChargeBtn = 2131099701;

	/**
	 * Resource identifier: R.id.toast_layout_root
	 */
	public static final int toast_layout_root = 2131099763;

	/**
	 * Resource identifier: R.id.topnav
	 */
	public static final int topnav = 2131099715;

	/**
	 * Resource identifier: R.id.topnavlayout
	 */
	public static final int topnavlayout = 2131099690;

	/**
	 * Resource identifier: R.id.tv_msg
	 */
	public static final int tv_msg = 2131099792;

	/**
	 * Resource identifier: R.id.txtViewFootHint
	 */
	public static final int txtViewFootHint = 2131099697;

	/**
	 * Resource identifier: R.id.txtViewHeadHint
	 */
	public static final int txtViewHeadHint = 2131099692;

	/**
	 * Resource identifier: R.id.typeSpinner
	 */
	public static final int typeSpinner = 2131099730;

	/**
	 * Resource identifier: R.id.upPwd
	 */
	public static final int upPwd = 2131099772;

	/**
	 * Resource identifier: R.id.upointamount
	 */
	public static final int upointamount = 2131099688;

	/**
	 * Resource identifier: R.id.upointbalance
	 */
	public static final int upointbalance = 2131099687;

	/**
	 * Resource identifier: R.id.upointhint
	 */
	public static final int upointhint = 2131099705;

	/**
	 * Resource identifier: R.id.userLinearLayout
	 */
	public static final int userLinearLayout = 2131099769;

	/**
	 * Resource identifier: R.id.userLoginText
	 */
	public static final int userLoginText = 2131099732;

	/**
	 * Resource identifier: R.id.userMainMenuRelativeLayout
	 */
	public static final int userMainMenuRelativeLayout = 2131099771;

	/**
	 * Resource identifier: R.id.userPwdText
	 */
	public static final int userPwdText = 2131099735;

	/**
	 * Resource identifier: R.id.userRelativeLayout
	 */
	public static final int userRelativeLayout = 2131099768;

	/**
	 * Resource identifier: R.id.userSecondMainMenuRelativeLayout
	 */
	public static final int userSecondMainMenuRelativeLayout = 2131099774;

	/**
	 * Resource identifier: R.id.userdetailLinearLayout
	 */
	public static final int userdetailLinearLayout = 2131099676;

	/**
	 * Resource identifier: R.id.userdetailRelativeLayout
	 */
	public static final int userdetailRelativeLayout = 2131099675;

	/**
	 * Resource identifier: R.id.webViewAgreement
	 */
	public static final int webViewAgreement = 2131099757;

	/**
	 * Resource identifier: R.id.web_view_alipay
	 */
	public static final int web_view_alipay = 2131099652;
}
