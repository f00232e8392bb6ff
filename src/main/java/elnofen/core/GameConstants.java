/*
 * Holds the client's shared settings and runtime state as static fields that other code reads and
 * writes directly, plus a few helpers that turn numbers into display text. getKarmaName and
 * getTitleName pick a name from their arrays by descending thresholds, and formatValue renders
 * some value types as percentages. updateNetworkType sets networkType from the active Android
 * connection, and getElapsedTime measures the span between startTime and endTime.
 */
package elnofen.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import elnofen.a.ClientConfig;

public class GameConstants implements ClientConfig {
	public static byte getCurrentState() {
		return currentState;
	}

	/**
	 * 获取善恶称号
	 */
	public static String getKarmaName(final int inKarma) {
		// Checks thresholds from highest to lowest and takes the first that passes. 150 fails >599
		// and >299 but passes >99, giving index 7. 0 gives index 5, -1 gives index 4, -999 and
		// below give index 0, and 1000 and above give index 10.
		return (inKarma > 999) ? KARMA_NAMES[10] : ((inKarma > 599) ? KARMA_NAMES[9]
				: ((inKarma > 299) ? KARMA_NAMES[8]
						: ((inKarma > 99) ? KARMA_NAMES[7]
								: ((inKarma > 9) ? KARMA_NAMES[6]
										: ((inKarma > -1) ? KARMA_NAMES[5]
												: ((inKarma > -99) ? KARMA_NAMES[4]
														: ((inKarma > -299) ? KARMA_NAMES[3]
																: ((inKarma > -599) ? KARMA_NAMES[2]
																		: ((inKarma > -999) ? KARMA_NAMES[1]
																				: KARMA_NAMES[0])))))))));
	}

	/**
	 * 获取游戏物品属性值文本，部分属性以百分比显示
	 */
	public static String formatValue(final int inType, final int inVal) {
		String strRet = null;
		switch (inType) {
		// These types are stored in hundredths of a percent: 1250 becomes "12.5%" and 5 becomes
		// "0.05%". Every other type prints the integer unchanged.
		case 12:
		case 13:
		case 16:
		case 17:
		case 18:
			strRet = String.valueOf(inVal / 100.0f) + '%';
			break;
		default:
			strRet = String.valueOf(inVal);
		}
		return strRet;
	}

	// 游戏状态
	public static void setCurrentState(final byte _currentState) {
		currentState = _currentState;
	}

	/**
	 * 更新网络类型
	 * 
	 */
	public static void updateNetworkType(final Context context) {
		try {
			final ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
			// With no active connection the previous networkType is kept; a connection that is
			// neither Wi-Fi nor mobile also leaves it unchanged.
			if (networkInfo != null) {
				final int inType = networkInfo.getType();
				final int inExtra = networkInfo.getSubtype();
				// Wi-Fi, and mobile links other than GPRS, EDGE and CDMA, count as 1; those three
				// mobile subtypes count as 0.
				if (inType == ConnectivityManager.TYPE_WIFI) {
					networkType = (byte) 1;
				} else if (inType == ConnectivityManager.TYPE_MOBILE) {
					switch (inExtra) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
						networkType = (byte) 0; // 2G网络
						break;
					default:
						networkType = (byte) 1; // 3G及以上
					}
				}
			}
		} catch (final Exception e) {
			// Any failure here, such as a null context or a missing service, falls back to 0.
			networkType = (byte) 0; // 出错时按2G网络处理
			e.printStackTrace();
		}
	}

	// 计时器
	public static long getElapsedTime() {
		// Both times start at -1, so before they are set the result is 0. An end time earlier than
		// the start is also clamped to 0 rather than returned as a negative.
		final long differTime = endTime - startTime;
		return (differTime < 0) ? 0 : differTime;
	}

	/**
	 * 获取称号名
	 */
	public static String getTitleName(final int inPoint) {
		// Uses the same descending-threshold scheme over five names. 1200 and above give index 4,
		// 600 gives 3, 300 gives 2 and 100 gives 1. 99 or less, negatives included, give 0.
		return (inPoint > 1199) ? TITLE_NAMES[4] : ((inPoint > 599) ? TITLE_NAMES[3]
				: ((inPoint > 299) ? TITLE_NAMES[2] : ((inPoint > 99) ? TITLE_NAMES[1]
						: TITLE_NAMES[0])));
	}

	public final static int SERVER_PORT = 9000;
	public final static String PACKAGE_PREFIX = "elnofen.";
	// 版本号
	public final static String VERSION_NAME = "v1.0.8";

	public final static String FORUM_URL = "http://sq.d.cn/bbs/topic/list_all_8939.html?djca=2";
	public final static String WEBSITE_URL = "http://m.portal.example";
	// 序列号键
	public static final String SEQUENCE_ID_KEY = "sequenceID";
	// 会话ID
	public static final String SESSION_ID_KEY = "sessionID";

	// 视图编号
	public static final String VIEW_KEY_NAME = "viewKey";

	public static final byte TYPE_0 = 0;
	public static final byte TYPE_1 = 1;
	public static final byte TYPE_2 = 2;
	public static final byte TYPE_3 = 3;
	public static final byte TYPE_4 = 4;
	public static final byte TYPE_5 = 5;
	public static final byte TYPE_6 = 6;
	public static final byte TYPE_7 = 7;
	public static final int OPTION_6 = 6;
	public static final int OPTION_2 = 2;
	public static final int OPTION_7 = 7;
	public static final int OPTION_1 = 1;
	public static final int OPTION_4 = 4;
	public static final byte SLOT_0 = 0;
	public static final byte SLOT_1 = 1;
	public static final byte SLOT_2 = 2;
	public static final byte SLOT_3 = 3;
	public static final byte SLOT_4 = 4;
	public static final byte SLOT_5 = 5;
	public static final byte SLOT_6 = 6;
	public static final byte SLOT_7 = 7;
	public static final byte SLOT_8 = 8;
	public static final byte SLOT_9 = 9;

	public static final byte RANK_0 = 0x00;
	public static final byte RANK_1 = 0x01;
	public static final byte RANK_2 = 0x02;
	public static final byte RANK_3 = 0x03;
	public static final byte RANK_4 = 0x04;
	public static final byte RANK_5 = 0x05;
	public static final byte RANK_6 = 0x06;
	public static final int CODE_8 = 8;
	public static final int CODE_10 = 10;
	public static final int CODE_11 = 11;
	public static final int CODE_12 = 12;
	public static final int CODE_13 = 13;
	public static final int CODE_14 = 14;
	public static final int CODE_15 = 15;
	public static final int CODE_16 = 16;
	public static final int CODE_17 = 17;

	public static final byte TYPE_8 = 8;
	public static final byte TYPE_9 = 9;
	public static final byte TYPE_10 = 10;

	/**
	 * One minute in milliseconds.
	 */
	public final static long REFRESH_INTERVAL_MS = 60 * 1000;
	// 连接超时（ms）
	public static final int CONNECT_TIMEOUT_MS = 40000;
	public static final int TICK_MS = 1000;
	// 数字
	public static final String DIGITS = "0123456789";
	/**
	 * Evaluates to the ten digits followed by plus and minus.
	 */
	public static final String SIGNED_DIGITS = DIGITS + "+-";
	public static final short BASE_WIDTH = 400;
	public static final short BASE_HEIGHT = 220;

	// 屏幕大小
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	// 默认状态
	public static final int DEFAULT_STATE = 0;

	public static int selectedIndex = 0;
	public static int selectedTab = 0;
	public static int selectedSlot = 0;

	// 拉伸
	public static float scaleX = 0;
	public static float scaleY = 0;
	// 缩放比例
	public static float scale = 0.0f;
	public static boolean isPaused = false;
	public static boolean isSoundOn = false;

	// 选项
	public static final int OPTION_0 = 0;
	public static final int OPTION_5 = 5;
	public static final int OPTION_3 = 3;

	public static final byte MODE_6 = 6;
	public static boolean isDebugMode;
	public static long lastSaveTime;

	// ////////////////////////登录///////////////////////
	// 服务器地址
	public static String LOGIN_HOST = "login.game.example";
	// Busy: the loading overlay is drawn instead of the scene and touches are dropped.
	public static boolean isSavingEnabled = true;
	// 登录方式名称
	public static final String[] LOGIN_CHANNELS = { "官方登陆",
			"当乐登陆" };
	public static int channelIndex = 0;
	// 登录类型
	public static byte loginType = 2;
	// 默认网络为2G网络
	public static byte networkType = 0;
	// 1 after a role is created: its first map entry plays the opening (ActionScreen).
	public static int retryCount = 0;
	// The saved game user state (LoginManager, 1 until a first map entry): 0 logs in straight to
	// the saved server; on a map entry 1 also plays the opening, then it is -1 until reloaded.
	public static int sceneAction = 1;
	// 播放声音
	public static boolean soundEnabled = true;
	// 播放音乐
	public static boolean musicEnabled = true;
	// 当前状态
	private static byte currentState = DEFAULT_STATE;

	public static String lastAccount = null;

	public static final String[] STATE_NAMES = { "普通状态", "增益状态", "减益状态" };
	public static final String[] CLASS_NAMES = { "剑豪", "谋士", "猛将", "舞姬" };
	public static final String[] GRADE_NAMES = { "灵器", "宝器", "道器", "仙器",
			"神器" };
	public static final String[] SLOT_NAMES = { "头盔", "武器", "衣服", "项链",
			"护腕、手镯", "鞋子", "宝器" };
	public static final String[] CURRENCY_NAMES = { "银币", "元宝", "荣誉",
			"帮贡" };

	public static final String[] ATTR_NAMES = { "力量", "敏捷", "耐力", "智力",
			"生命", "法量", "血量", "法量", "物攻", "物防", "法攻", "法防", "命中", "闪避", "攻速",
			"硬直时间", "暴击", "法术抗性", "连击率", "连击数", "状态", "当前经验", "最大经验", "当前等级",
			"银币", "元宝", "功德值", "荣誉", "格斗数", "竞技数", "帮贡", "积分", "阵营", "状态" };
	/**
	 * Eleven entries ordered from the most negative karma to the most positive, matching the
	 * indices getKarmaName returns.
	 */
	private static final String KARMA_NAMES[] = { "魔道至尊", "罪大恶极", "杀人如麻",
			"堕入魔道", "误入歧途", "默默无闻", "路见不平", "惩奸除恶", "嫉恶如仇", "孟尝再世",
			"正道领袖" };

	public static final String[] TITLE_NAMES = { "碌碌无为", "小试身手", "驾轻就熟",
			"技冠群雄", "一代宗师" };

	/**
	 * The two rows differ in length, three and five entries, so an index valid for the second row
	 * can be out of range for the first.
	 */
	public final static String[][] SUIT_NAMES = {
			{ "低级强化套装", "高级强化套装", "终极强化套装" },
			{ "灵器套装", "宝器套装", "道器套装", "仙器套装", "神器套装" } };

	public static byte LEVEL_CAP = 24;

	/**
	 * Copied from LEVEL_CAP once, when the class is initialized; later changes to LEVEL_CAP do not
	 * reach MAX_LEVEL.
	 */
	public static byte MAX_LEVEL = LEVEL_CAP;

	public static byte DEFAULT_LEVEL = 15;
	public static byte startLevel = 0;
	public static int bonusCount = 0;
	// 服务器IP
	public final static String[] SERVER_HOSTS = { "192.168.1.108",
			"192.168.1.10",
			"192.168.1.161",
			"203.0.113.52",
			"203.0.113.43"
	};

	/**
	 * -1 marks an unset time. getElapsedTime needs both times set, with the end after the start,
	 * to return a real span.
	 */
	public static long startTime = -1l;
	public static long endTime = -1l;

	public static byte NO_INDEX = -1;
}
