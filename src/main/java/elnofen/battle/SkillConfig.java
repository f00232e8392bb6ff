/*
 * Builds three string-keyed lookup tables of battle skill data, each value a '#'-separated text
 * record: actions under DZ keys, effects under GX keys plus the key attacked, and links under JNZ
 * and JNG keys. A link record holds a name, a middle field and then one or more action keys
 * separated by commas. An action record usually ends with effect keys or null. An effect record
 * ends with the key of the next effect in its chain, or null. getInstance builds one shared
 * instance whose constructor runs every init method to fill the tables, and release empties them
 * and drops the instance so the next getInstance rebuilds them.
 */
package elnofen.battle;

import java.util.Enumeration;
import java.util.Hashtable;

public class SkillConfig {

	/**
	 * Shared instance; created by the first getInstance call and reset to null by release.
	 */
	private static SkillConfig instance = null;

	/**
	 * Label tables for skill type (active, passive) and learn status. Only the first two
	 * skillTypes entries hold text, and the last two statusTexts begin with a space.
	 */
	public static final String skillTypes[] = { "主动技能", "被动技能", "", "", "" };
	public static final String statusTexts[] = { "可学", "已学习", "等级不足",
			" 银币不足", " 未学习上一级法术" };

	/**
	 * Action records keyed by DZ names. The field stays null until getActions first runs, so read
	 * the tables through the getters rather than the fields.
	 */
	public Hashtable actions = null;
	/**
	 * Effect records keyed by GX names and by attacked; created lazily by getEffects.
	 */
	public Hashtable effects = null;
	/**
	 * Link records keyed by JNZ and JNG names; created lazily by getLinks.
	 */
	public Hashtable links = null;

	/**
	 * Fills the tables by running each init method once. Hashtable.put replaces an earlier value,
	 * so if two methods stored the same key, the later call would win. Some methods only add links
	 * pointing at DZattack, which initAttackSkill stores, and initSkills2001 names GXyinfengyanqi,
	 * which initYinfengSkills stores. Those references resolve only because every method here runs
	 * before the instance is returned.
	 */
	public SkillConfig() {

		// Stores the effect under the key attacked; no action in this class names it in its effect
		// list.
		initAttackedEffect();

		// skills 0001
		initSkills0001();

		// skills 1001
		initSkills1001();

		// skills 2001
		initSkills2001();

		// skills 3001
		initSkills3001();

		// 小妖攻击
		initAttackSkill();

		// 冰女攻击
		initBingnvSkills();

		// 江公攻击
		initJiangongAttack();

		// 蛇面怪攻击
		initShemianguai();

		// 屋公井攻击
		initWugongjing();

		// 毕芒攻击
		initBimangSkills();

		// 灵蛇攻击
		initLingshe();

		// 罗刹鬼攻击
		initLuoshaguiSkills();

		// 螭魅攻击
		initChimangSkills();

		// 水族攻击
		initShuizuSkill();

		// 嘘灵魔攻击
		initXulingmo();

		// 嘘灵兽攻击
		initXulingshouSkills();

		// 嘘灵骑将攻击
		initXulingqizhangSkills();

		// 阴风邪将攻击
		initYinfengSkills();

		// 弓剑郎君攻击
		initGongjianlangjing();

		// 刀盾怪攻击
		initDaodunguai();

		// 骷髅兵攻击技
		initKuloubingSkills();

		// 食香魔攻击技
		initShixiangmoSkills();

		// 邪恶之灵攻击技
		initXieezhiling();

		// 狼人攻击技
		initLangrenSkills();

		// 狐王攻击技
		initHuwangSkills();

		// 九天玄女攻击技
		initJiutianxuannvSkills();

		// 冥界魔君攻击技
		initMingjiemojunSkills();

		// 敌兵攻击技
		initDibingSkills();
	}

	/**
	 * Adds one action and two links. The first link points at the shared DZattack that
	 * initAttackSkill stores, and the second points at DZkuloubing1.
	 */
	private void initKuloubingSkills() {
		String action;
		String effect;
		String link;

		action = "DZkuloubing1";
		// Four-field action with a null effect list, the same shape as most plain attacks in this
		// class.
		getActions().put(action, "5#9#0#null");

		link = "JNGkuloubing";
		effect = "JNGdaodunguai#null#DZattack";
		getLinks().put(link, effect);

		link = "JNGkuloubing1";
		effect = "JNGdaodunguai1#null#DZkuloubing1";
		getLinks().put(link, effect);
	}

	/**
	 * DZshixiangmogongji ends with an extra '#' after null. DZshixiangmo has a null first field
	 * and names the single-step effect GXshixiangmo.
	 */
	private void initShixiangmoSkills() {
		String action;
		String effect;
		String link;

		action = "DZshixiangmogongji";
		getActions().put(action, "3#8#0#null#");

		action = "DZshixiangmo";
		effect = "GXshixiangmo";
		getActions().put(action, "null#9#0#" + effect);

		effect = "GXshixiangmo";
		// Eight-field effect; its last field, null, ends the chain after one step.
		getEffects()
				.put(effect, "9#shixiangmochongjibo#0#3#0#10#0#" + "null");

		link = "JNGshixiangmogongji";
		effect = "JNGshixiangmogongji#null#DZshixiangmogongji";
		getLinks().put(link, effect);

		link = "JNGshixiangmo";
		effect = "JNGshixiangmo#null#DZshixiangmo";
		getLinks().put(link, effect);

	}

	/**
	 * Single four-field action with its link and no effects.
	 */
	private void initXieezhiling() {
		String action;
		String effect;
		String link;

		action = "DZxieezhiling";
		getActions().put(action, "2#8#0#null");

		link = "JNGxieezhiling";
		effect = "JNGxieezhiling#null#DZxieezhiling";
		getLinks().put(link, effect);

	}

	/**
	 * Three separate attacks, each one action paired with a link that uses the same suffix; their
	 * second fields run 8, 9 and 10.
	 */
	private void initLangrenSkills() {
		String action;
		String effect;
		String link;
		action = "DZlangrengongji1";
		getActions().put(action, "6#8#0#null");

		link = "JNGlangrengongji1";
		effect = "JNGlangrengongji1#null#DZlangrengongji1";
		getLinks().put(link, effect);

		action = "DZlangrengongji2";
		getActions().put(action, "8#9#0#null");

		link = "JNGlangrengongji2";
		effect = "JNGlangrengongji2#null#DZlangrengongji2";
		getLinks().put(link, effect);

		action = "DZlangrengongji3";
		getActions().put(action, "2#10#0#null");

		link = "JNGlangrengongji3";
		effect = "JNGlangrengongji3#null#DZlangrengongji3";
		getLinks().put(link, effect);

	}

	/**
	 * One direct attack plus a three-step sequence. JNGhuwanggongji2 lists DZhuwangqianchong0, 1
	 * and 2 in that order. Only the middle action has 1 in its third field, and it carries two
	 * more numbers, 160 and 8, before its null effect field.
	 */
	private void initHuwangSkills() {

		String action;
		String effect;
		String link;

		action = "DZhuwanggongji1";
		getActions().put(action, "15#7#0#null");

		link = "JNGhuwanggongji1";
		effect = "JNGhuwanggongji1#null#DZhuwanggongji1";
		getLinks().put(link, effect);

		action = "DZhuwangqianchong0";
		getActions().put(action, "null#8#0#null");

		action = "DZhuwangqianchong1";
		// With 1 in the third field the record has six fields instead of four. The middle step of
		// the charge sequences in initSkills0001, initSkills2001 and initYinfengSkills uses the
		// same layout.
		getActions().put(action, "1#9#1#160#8#null");

		action = "DZhuwangqianchong2";
		getActions().put(action, "null#10#0#null");

		link = "JNGhuwanggongji2";
		// The concatenation order is the order the action keys appear in the record.
		effect = "JNGhuwanggongji2#null#" + "DZhuwangqianchong0,"
				+ "DZhuwangqianchong1," + "DZhuwangqianchong2";
		getLinks().put(link, effect);

	}

	/**
	 * Two attacks built from effect chains. The first action starts two chains at once,
	 * GXbingzhui1 to 3 and GXbingzhui4 to 6. Their fifth fields mirror each other (10 and -10,
	 * then 60 and -60), and only the last step of each chain has a non-null first field, 2.
	 */
	private void initJiutianxuannvSkills() {

		String action;
		String effect;
		String link;

		action = "DZjiutianxuannvgongji1";
		// Comma-separated effect keys let one action start several chains.
		getActions().put(action, "null#8#0#GXbingzhui1,GXbingzhui4");

		effect = "GXbingzhui1";
		getEffects().put(effect,
				"null#m_bingzhuiyou#0#8#10#20#0#GXbingzhui2");
		effect = "GXbingzhui2";
		getEffects().put(effect,
				"null#m_bingzhuiyou#0#3#60#0#0#GXbingzhui3");
		effect = "GXbingzhui3";
		getEffects()
				.put(effect, "2#m_bingzhuiyou#0#3#60#0#0#null");

		effect = "GXbingzhui4";
		getEffects().put(effect,
				"null#m_bingzhuizuo#0#8#-10#20#0#GXbingzhui5");
		effect = "GXbingzhui5";
		getEffects().put(effect,
				"null#m_bingzhuizuo#0#3#-60#0#0#GXbingzhui6");
		effect = "GXbingzhui6";
		getEffects().put(effect,
				"2#m_bingzhuizuo#0#3#-60#0#0#null");

		link = "JNGjiutianxuannvgongji1";
		effect = "JNGjiutianxuannvgongji1#null#DZjiutianxuannvgongji1";
		getLinks().put(link, effect);

		action = "DZjiutianxuannvgongji2";
		// Starts a five-step chain, GXjiutianxuannvhuoyanbo1 through 5, in which every step has a
		// null first field. It also starts the single ten-field effect GXjiutianxuannvhuoniao.
		getActions().put(action,
				"null#9#0#GXjiutianxuannvhuoyanbo1,GXjiutianxuannvhuoniao");

		effect = "GXjiutianxuannvhuoyanbo1";
		getEffects()
				.put(effect,
						"null#m_huoyanbo#0#7#80#10#0#GXjiutianxuannvhuoyanbo2");
		effect = "GXjiutianxuannvhuoyanbo2";
		getEffects()
				.put(effect,
						"null#m_huoyanbo#0#2#60#0#0#GXjiutianxuannvhuoyanbo3");
		effect = "GXjiutianxuannvhuoyanbo3";
		getEffects()
				.put(effect,
						"null#m_huoyanbo#0#2#60#0#0#GXjiutianxuannvhuoyanbo4");
		effect = "GXjiutianxuannvhuoyanbo4";
		getEffects()
				.put(effect,
						"null#m_huoyanbo#0#2#60#0#0#GXjiutianxuannvhuoyanbo5");
		effect = "GXjiutianxuannvhuoyanbo5";
		getEffects().put(effect,
				"null#m_huoyanbo#0#2#60#0#0#null");

		effect = "GXjiutianxuannvhuoniao";
		// The 1 in the third field gives ten fields instead of eight. The two extra numbers here
		// are 300 and 10, and the seventh field is 2, as in every ten-field effect in this class.
		getEffects().put(effect,
				"0#m_huoniao#1#7#120#12#2#300#10" + "#null");

		link = "JNGjiutianxuannvgongji2";
		effect = "JNGjiutianxuannvgongji2#null#DZjiutianxuannvgongji2";
		getLinks().put(link, effect);

	}

	/**
	 * Two attacks. The first is a single effect with sixth field -70. The second is a three-step
	 * chain, GXmingjiemojunxuejian1 to 3, whose last step carries 1 in the first field.
	 */
	private void initMingjiemojunSkills() {
		String action;
		String effect, link;

		action = "DZmingjiemojungongji1";
		getActions().put(action, "null#8#0#GXmingjiemojungongji1");

		effect = "GXmingjiemojungongji1";
		getEffects().put(effect,
				"14#m_luanzhan#0#8#239#-70#0#null");

		link = "JNGmingjiemojungongji1";
		effect = "JNGmingjiemojungongji1#null#DZmingjiemojungongji1";
		getLinks().put(link, effect);

		action = "DZmingjiemojungongji2";
		getActions().put(action, "null#9#0#GXmingjiemojunxuejian1");

		effect = "GXmingjiemojunxuejian1";
		getEffects().put(effect,
				"null#m_xuejian#0#2#155#0#0#GXmingjiemojunxuejian2");
		effect = "GXmingjiemojunxuejian2";
		getEffects().put(effect,
				"null#m_xuejian#0#2#155#0#0#GXmingjiemojunxuejian3");
		effect = "GXmingjiemojunxuejian3";
		// The split literal joins to an eight-field record of the same shape as the two steps
		// before it.
		getEffects().put(effect,
				"1#m_xuejian#0#2#155#0#0" + "#null");

		link = "JNGmingjiemojungongji2";
		effect = "JNGmingjiemojungongji2#null#DZmingjiemojungongji2";
		getLinks().put(link, effect);

	}

	/**
	 * Two plain four-field actions, each with its own link.
	 */
	private void initDibingSkills() {
		String link;
		String effect;
		String action;

		action = "DZdibinggongji1";
		getActions().put(action, "3#7#0#null");

		link = "JNGdibinggongji1";
		effect = "JNGdibinggongji1#null#DZdibinggongji1";
		getLinks().put(link, effect);

		action = "DZdibinggongji2";
		getActions().put(action, "9#8#0#null");

		link = "JNGdibinggongji2";
		effect = "JNGdibinggongji2#null#DZdibinggongji2";
		getLinks().put(link, effect);

	}

	/**
	 * Builds the shared instance on the first call. After release sets it to null, the next call
	 * constructs a fresh instance with newly filled tables.
	 */
	public static SkillConfig getInstance() {
		if (instance == null) {
			instance = new SkillConfig();
		}
		return instance;
	}

	/**
	 * Eight-field effect with sixth field -50 and no next step.
	 */
	private void initAttackedEffect() {
		String effect = "attacked";
		getEffects().put(effect,
				"null#attacked#0#0#0#-50#0#null");
	}

	/**
	 * First player skill group. Four basic actions, DZ0001 to DZ0004, each get a matching JNZ
	 * link. Then come named skills: single actions, a three-step charge, a three-action flying
	 * blade sequence and a buff that reuses GXyanqi.
	 */
	private void initSkills0001() {
		String action;
		String effect;
		String link;

		action = "DZ0001";
		getActions().put(action, "2#12#0#null");

		action = "DZ0002";
		getActions().put(action, "2#13#0#null");

		action = "DZ0003";
		getActions().put(action, "2#14#0#null");

		action = "DZ0004";
		getActions().put(action, "2#15#0#null");

		// -------------------------------------------------------

		link = "JNZ0001";
		// Each basic link lists exactly one action with the same number.
		effect = "JNZ0001#null#DZ0001";
		getLinks().put(link, effect);

		link = "JNZ0002";
		effect = "JNZ0002#null#DZ0002";
		getLinks().put(link, effect);

		link = "JNZ0003";
		effect = "JNZ0003#null#DZ0003";
		getLinks().put(link, effect);

		link = "JNZ0004";
		effect = "JNZ0004#null#DZ0004";
		getLinks().put(link, effect);

		// -------------------------------------------------------

		action = "DZchongjiboaction";
		getActions().put(action, "null#25#0#GXchongjibo");

		effect = "GXchongjibo";
		// Ten-field effect with extra numbers 160 and 10.
		getEffects().put(effect,
				"0#z_jianxianchongjibo#1#1#80#4#2#160#10#null");

		link = "JNZchongjibo";
		// The middle field here is 7,null rather than plain null; only this link and JNZhuoqiu
		// carry a number there.
		effect = "JNZchongjibo#7,null#" + action;
		getLinks().put(link, effect);

		// 乾冲
		action = "DZqianchong0";
		getActions().put(action, "null#17#0#null");

		action = "DZqianchong1";
		getActions().put(action, "1#18#1#160#8#null");

		action = "DZqianchong2";
		getActions().put(action, "null#19#0#null");

		link = "JNZqianchong";
		effect = "JNZqianchong#null#" + "DZqianchong0,"
				+ "DZqianchong1," + "DZqianchong2";
		getLinks().put(link, effect);

		// 玄奋
		action = "DZxuanfen";
		getActions().put(action, "2#16#0#null");

		link = "JNZxuanfeng";
		effect = "JNZxuanfeng#null#DZxuanfen";
		getLinks().put(link, effect);

		// 大地震击

		action = "DZdadizhenji";
		// Starts GXyanqi and GXdilie0 together. GXdilie0 chains to GXdilie1, whose fourth field of
		// 25 is far larger than the 2 of the other two.
		getActions().put(action, "2#21#0#GXyanqi,GXdilie0");

		effect = "GXyanqi";
		getEffects()
				.put(effect, "null#yanqi2#0#2#0#4#0#null");

		effect = "GXdilie0";
		getEffects().put(effect,
				"null#dilie0#0#2#0#0#0#GXdilie1");

		effect = "GXdilie1";
		getEffects().put(effect,
				"null#dilie1#0#25#0#0#0#" + "null");

		link = "JNZdadizhenji";
		effect = "JNZdadizhenji#null#DZdadizhenji";
		getLinks().put(link, effect);

		// 飞刀预备

		action = "DZfeikanyubei";
		getActions().put(action, "null#22#0#null");

		// 飞刀旋转

		action = "DZfeikanxuanzhuan";
		getActions().put(action, "2#23#0#null");

		// 飞刀解围

		action = "DZfeikanjiewei";
		getActions().put(action, "null#24#0#null");

		link = "JNZxuankonglianzhan";
		// Three actions in listed order. Unlike the charge sequences, none has 1 in its third
		// field, so all three are four-field records.
		effect = "JNZxuankonglianzhan#null#DZfeikanyubei,DZfeikanxuanzhuan,DZfeikanjiewei";
		getLinks().put(link, effect);

		// 剑缘(buff术)
		action = "DZjiabuff";
		// Reuses the GXyanqi record stored above for DZdadizhenji, so both actions name the same
		// effect entry.
		getActions().put(action, "1#20#0#GXbaoqi,GXyanqi");

		effect = "GXbaoqi";
		getEffects().put(effect,
				"null#baoqi1#0#1#0#-4#0#null");

		link = "JNZjianyuan";
		effect = "JNZjianyuan#null#" + "DZjiabuff";
		getLinks().put(link, effect);

	}

	/**
	 * Second player skill group: basic actions DZ1001 to DZ1003 with links, then single-action
	 * skills, a fireball with a ten-field effect, a shield effect, a three-step teleport and a
	 * lightning effect.
	 */
	private void initSkills1001() {
		String action;
		String effect;
		String link;

		action = "DZ1001";
		getActions().put(action, "1#12#0#null");

		action = "DZ1002";
		getActions().put(action, "2#13#0#null");

		action = "DZ1003";
		getActions().put(action, "3#14#0#null");

		// ---------------------------------------------------------------------------

		link = "JNZ1001";
		effect = "JNZ1001#null#DZ1001";
		getLinks().put(link, effect);

		link = "JNZ1002";
		effect = "JNZ1002#null#DZ1002";
		getLinks().put(link, effect);

		link = "JNZ1003";
		effect = "JNZ1003#null#DZ1003";
		getLinks().put(link, effect);

		// ---------------------------------------------------------------------------

		// 冰环
		action = "DZbinghuanaction";
		// Six fields, yet the third field is 0 and the record ends in two extra nulls, unlike the
		// four-field records elsewhere.
		getActions().put(action, "6#22#0#null#null#null");

		link = "JNZbinghuan";
		effect = "JNZbinghuan#null#" + action;
		getLinks().put(link, effect);

		// 火球术
		action = "DZhuoqiu";
		getActions().put(action, "null#15#0#GXhuoqiu");

		effect = "GXhuoqiu";
		// Ten-field effect with sixth field -30 and extra numbers 160 and 16.
		getEffects().put(effect,
				"0#fireBoll#1#3#60#-30#2#160#16#null");

		link = "JNZhuoqiu";
		// Middle field 11,null, the second of the two links that carry a number there.
		effect = "JNZhuoqiu#11,null#DZhuoqiu";
		getLinks().put(link, effect);

		action = "DZzuixingshandian";
		getActions().put(action, "3#19#0#null");

		link = "JNZshandianzhui";
		effect = "JNZshandianzhui#null#" + action;
		getLinks().put(link, effect);

		action = "DZleibao";
		getActions().put(action, "7#18#0#null");

		link = "JNZjiuxiaoleidong";
		effect = "JNZjiuxiaoleidong#null#" + action;
		getLinks().put(link, effect);

		action = "DZlanzhuanxue";
		getActions().put(action, "null#21#0#null");

		link = "JNZshimoshu";
		effect = "JNZshimoshu#null#" + action;
		getLinks().put(link, effect);

		action = "DZbingdun";
		getActions().put(action, "null#17#0#GXbingdun");

		effect = "GXbingdun";
		// Single-step effect with sixth field -30.
		getEffects().put(effect,
				"null#bingdun#0#0#0#-30#0#null");

		link = "JNZlinglidun";
		effect = "JNZlinglidun#null#" + action;
		getLinks().put(link, effect);

		// 瞬移
		action = "DZshunyi0";
		// Teleport steps. The first and middle actions each name an effect, and the middle one has
		// third field 1 with extra numbers 280 and 70.
		getActions().put(action, "null#2#0#GXshunyi0");
		action = "DZshunyi1";
		getActions().put(action, "0#2#1#280#70#GXshunyi1");
		action = "DZshunyi2";
		getActions().put(action, "null#2#0#null");

		effect = "GXshunyi0";
		getEffects().put(effect,
				"null#shunyi0#0#0#0#0#0#null");

		effect = "GXshunyi1";
		// Ten-field effect whose numbers are 0 apart from the seventh field 2 and the extras 200
		// and 50.
		getEffects().put(effect,
				"null#shunyi1#1#0#0#0#2#200#50#null");

		link = "JNZshunyi";
		effect = "JNZshunyi#null#DZshunyi0,DZshunyi1,DZshunyi2";
		getLinks().put(link, effect);

		// 闪电
		action = "DZshandian";
		getActions().put(action, "null#20#0#GXshandian");
		effect = "GXshandian";
		// Single-step effect with first field 1 and fifth field 90.
		getEffects().put(effect,
				"1#shandian#0#2#90#0#0#null");

		link = "JNZhuanshenjue";
		effect = "JNZhuanshenjue#null#DZshandian";
		getLinks().put(link, effect);
	}

	/**
	 * Third player skill group: basic actions DZ2001 to DZ2003 with links, a three-step charge, a
	 * slam, a wave with a ten-field effect and several single-action skills.
	 */
	private void initSkills2001() {
		String action;
		String effect;
		String link;

		action = "DZ2001";
		getActions().put(action, "1#12#0#null");

		action = "DZ2002";
		getActions().put(action, "1#13#0#null");

		action = "DZ2003";
		getActions().put(action, "6#14#0#null");

		// ---------------------------------------------------------------------------

		link = "JNZ2001";
		effect = "JNZ2001#null#DZ2001";
		getLinks().put(link, effect);

		link = "JNZ2002";
		effect = "JNZ2002#null#DZ2002";
		getLinks().put(link, effect);

		link = "JNZ2003";
		effect = "JNZ2003#null#DZ2003";
		getLinks().put(link, effect);

		// ---------------------------------------------------------------------------

		// 冲撞
		action = "DZchongzhuang0";
		getActions().put(action, "null#15#0#null");
		action = "DZchongzhuang1";
		// Names GXyinfengyanqi, which initYinfengSkills stores, not this method. The reference
		// resolves because the constructor runs both methods before getInstance returns.
		getActions().put(action, "1#16#1#160#8#GXyinfengyanqi");
		action = "DZchongzhuang2";
		getActions().put(action, "null#17#0#null");

		link = "JNZchongzhuang";
		effect = "JNZchongzhuang#null#" + "DZchongzhuang0,"
				+ "DZchongzhuang1," + "DZchongzhuang2";
		getLinks().put(link, effect);

		action = "DZzadi";
		getActions().put(action, "5#18#0#null");

		link = "JNZzadi";
		effect = "JNZ2001#null#" + action;
		getLinks().put(link, effect);

		// 天煞波
		action = "DZtianshabo";
		getActions().put(action, "null#19#0#GXtianshabo");
		effect = "GXtianshabo";
		// Ten-field effect with fifth field 140, sixth field -90 and extras 160 and 16.
		getEffects().put(effect,
				"0#tianshabo#1#8#140#-90#2#160#16#null");

		link = "JNZtianshabo";
		effect = "JNZtianshabo#null#" + action;
		getLinks().put(link, effect);

		// 上勾拳
		action = "DZshanggouquan";
		getActions().put(action, "1#20#0#null");

		link = "JNZnugoushou";
		effect = "JNZnugoushou#null#" + action;
		getLinks().put(link, effect);

		action = "DZchaofeng";
		getActions().put(action, "2#21#0#null");

		link = "JNZkuangzhanhou";
		effect = "JNZkuangzhanhou#null#" + action;
		getLinks().put(link, effect);

		action = "DZshuangbixuanzhuan";
		getActions().put(action, "0#22#0#null");

		link = "JNZjushenjianglin";
		effect = "JNZjushenjianglin#null#" + action;
		getLinks().put(link, effect);

		// 吸血刀
		action = "DZxixuedao";
		getActions().put(action, "9#23#0#null");

		link = "JNZdouzhuanjue";
		effect = "JNZdouzhuanjue#null#" + action;
		getLinks().put(link, effect);

	}

	/**
	 * Fourth player skill group: basic actions DZ3001 to DZ3004 with links, then skills that each
	 * pair one action with at most one effect.
	 */
	private void initSkills3001() {

		String action;
		String effect;
		String link;

		action = "DZ3001";
		getActions().put(action, "2#12#0#null");

		action = "DZ3002";
		getActions().put(action, "2#13#0#null");

		action = "DZ3003";
		getActions().put(action, "2#14#0#null");

		action = "DZ3004";
		getActions().put(action, "3#15#0#null");

		// ---------------------------------------------------------------------------

		link = "JNZ3001";
		effect = "JNZ3001#null#DZ3001";
		getLinks().put(link, effect);

		link = "JNZ3002";
		effect = "JNZ3002#null#DZ3002";
		getLinks().put(link, effect);

		link = "JNZ3003";
		effect = "JNZ3003#null#DZ3003";
		getLinks().put(link, effect);

		link = "JNZ3004";
		effect = "JNZ3004#null#DZ3004";
		getLinks().put(link, effect);

		// ---------------------------------------------------------------------------

		action = "DZshixueshu";
		getActions().put(action, "null#16#0#GXmeigui");

		effect = "GXmeigui";
		// Stored under GXmeigui while the action and link use the shixueshu name, so only the
		// action's last field ties them together.
		getEffects().put(effect,
				"0#z_lingmeishixueshu#1#1#100#-44#2#160#10#null");

		link = "JNZshixueshu";
		effect = "JNZshixueshu#null#DZshixueshu";
		getLinks().put(link, effect);

		// 九尾狂化
		action = "DZjiuweikuanghua";
		// The first field of 10 is the largest among this group's actions.
		getActions().put(action, "10#17#0#null");

		link = "JNZjiuweikuanghua";
		effect = "JNZjiuweikuanghua#null#" + action;
		getLinks().put(link, effect);

		action = "DZxuelian";
		getActions().put(action, "null#18#0#GXshengjiexuelian");

		effect = "GXshengjiexuelian";
		// Single-step effect with first field 2 and fourth field 9.
		getEffects()
				.put(effect, "2#z_lingmeishengjiexuelian#0#9#0#0#0#null");

		link = "JNZxuelian";
		effect = "JNZxuelian#null#DZxuelian";
		getLinks().put(link, effect);

		// 惊魂咒
		action = "DZjinghunzhou";
		getActions().put(action, "1#22#0#null");

		link = "JNZjinghunzhou";
		effect = "JNZjinghunzhou#null#" + action;
		getLinks().put(link, effect);

		// 紫梅华灵
		action = "DZzimeihualing";
		getActions().put(action, "2#20#0#null");

		link = "JNZpiyou";
		effect = "JNZpiyou#null#" + action;
		getLinks().put(link, effect);

		action = "DZmingfuzhihua";
		getActions().put(action, "null#23#0#GXmingfuzhihua");

		effect = "GXmingfuzhihua";
		// The other single-step effects in this group have the same shape with first field 2; only
		// the fourth and fifth numbers differ.
		getEffects()
				.put(effect, "2#z_lingmeiminfuzhihua#0#5#50#0#0#null");

		link = "JNZzilingzhiwu";
		effect = "JNZzilingzhiwu#null#DZmingfuzhihua";
		getLinks().put(link, effect);

		// 化身之刺
		action = "DZhuashenzhici";
		getActions().put(action, "null#19#0#GXhuashenzhici");

		effect = "GXhuashenzhici";
		getEffects()
				.put(effect, "2#z_lingmeihuashenzhici#0#10#50#0#0#null");

		link = "JNZhuashenzhici";
		effect = "JNZhuashenzhici#null#DZhuashenzhici";
		getLinks().put(link, effect);

		action = "DZziranenci";
		getActions().put(action, "null#21#0#GXziranenci");

		effect = "GXziranenci";
		getEffects()
				.put(effect, "2#z_lingmeiziranenci#0#12#0#0#0#null");

		link = "JNZziran";
		effect = "JNZziran#null#DZziranenci";
		getLinks().put(link, effect);

	}

	/**
	 * Stores DZattack, the shared plain attack. initJiangongAttack, initShemianguai, initLingshe,
	 * initWugongjing and initKuloubingSkills link to it without storing it themselves.
	 */
	private void initAttackSkill() {
		String action;
		String effect;
		String link;

		action = "DZattack";
		// Ends with '#' after null, as do DZshixiangmogongji and both bingnv actions.
		getActions().put(action, "1#8#0#null#");

		link = "JNGxiaoyao_attack";
		effect = "JNGxiaoyao_attack#null#" + action;
		getLinks().put(link, effect);
	}

	/**
	 * Two actions sharing the first field 5, each with its own link.
	 */
	private void initBingnvSkills() {
		String action;
		String effect;
		String link;

		action = "DZbingnvfeiti";
		getActions().put(action, "5#8#0#null#");

		link = "JNGbingnvfeiti";
		effect = "JNGbingnvfeiti#null#" + action;
		getLinks().put(link, effect);

		action = "DZbingnvchuibing";
		getActions().put(action, "5#9#0#null#");

		link = "JNGbingnvchuibing";
		effect = "JNGbingnvchuibing#null#" + action;
		getLinks().put(link, effect);
	}

	/**
	 * Adds only a link; the DZattack record it names is stored by initAttackSkill.
	 */
	private void initJiangongAttack() {
		String action;
		String effect;
		String link;

		action = "DZattack";

		link = "JNGjiangong_attack";
		effect = "JNGjiangong_attack#null#" + action;
		getLinks().put(link, effect);

	}

	/**
	 * Adds only a link to the shared DZattack.
	 */
	private void initShemianguai() {
		String action;
		String effect;
		String link;

		action = "DZattack";

		link = "JNGshemianguai";
		effect = "JNGshemianguai#null#" + action;
		getLinks().put(link, effect);

	}

	/**
	 * Links one key to the shared DZattack and another to DZwugongjingfeifuzi, whose effect
	 * GXfeifuzi is a ten-field record.
	 */
	private void initWugongjing() {
		String action;
		String effect;
		String link;

		action = "DZwugongjingfeifuzi";
		getActions().put(action, "null#9#0#GXfeifuzi");
		effect = "GXfeifuzi";
		getEffects()
				.put(effect, "1#feifuzi#1#1#36#-24#2#160#8#null");

		link = "JNGwugongjing";
		effect = "JNGwugongjing#null#DZattack";
		getLinks().put(link, effect);

		link = "JNGwugongjingfeifuzi";
		effect = "JNGwugongjingfeifuzi#null#" + action;
		getLinks().put(link, effect);

	}

	/**
	 * Two four-field actions, each with its own link.
	 */
	private void initBimangSkills() {
		String action;
		String effect;
		String link;

		action = "DZbimanggongji";
		getActions().put(action, "4#8#0#null");

		action = "DZbimangduci";
		getActions().put(action, "4#9#0#null");

		link = "JNGbimangzhuanao";
		effect = "JNGbimangzhuanao#null#" + "DZbimanggongji";
		getLinks().put(link, effect);

		link = "JNGbimangduci";
		effect = "JNGbimangduci#null#" + "DZbimangduci";
		getLinks().put(link, effect);
	}

	/**
	 * Adds only a link to the shared DZattack.
	 */
	private void initLingshe() {
		String action;
		String effect;
		String link;

		action = "DZattack";

		link = "JNGlingshe";
		effect = "JNGlingshe#null#" + action;
		getLinks().put(link, effect);

	}

	/**
	 * Three actions with links; only DZluoshaguipendu names an effect, the single-step GXpendu.
	 */
	private void initLuoshaguiSkills() {
		String action;
		String effect;
		String link;

		action = "DZluoshaguigongji1";
		getActions().put(action, "2#8#0#null");

		action = "DZluoshaguigongji2";
		getActions().put(action, "3#9#0#null");

		action = "DZluoshaguipendu";
		getActions().put(action, "null#10#0#GXpendu");
		effect = "GXpendu";
		getEffects().put(effect, "2#duqi#0#1#64#-11#0#null");

		link = "JNGluoshaguigongji1";
		effect = "JNGluoshaguigongji1#null#" + "DZluoshaguigongji1";
		getLinks().put(link, effect);

		link = "JNGluoshaguigongji2";
		effect = "JNGluoshaguigongji2#null#" + "DZluoshaguigongji2";
		getLinks().put(link, effect);

		link = "JNGluoshaguipendu";
		effect = "JNGluoshaguipendu#null#" + "DZluoshaguipendu";
		getLinks().put(link, effect);
	}

	/**
	 * One action starts four chains at once. Each GXhuoqiuxiangxia step chains to its own
	 * GXhuoqiubaozha step, with fifth and sixth fields of (130,0), (0,130), (-130,0) and (0,-130).
	 * Only the fourth baozha step has a non-null first field.
	 */
	private void initChimangSkills() {
		String action;
		String effect;
		String link;

		action = "DZchimanggongji";
		getActions()
				.put(action,
						"null#8#0#GXhuoqiuxiangxia1,GXhuoqiuxiangxia2,GXhuoqiuxiangxia3,GXhuoqiuxiangxia4");
		effect = "GXhuoqiuxiangxia1";
		getEffects().put(effect,
				"null#huoqiutishi#0#2#130#0#0#GXhuoqiubaozha1");
		effect = "GXhuoqiuxiangxia2";
		getEffects().put(effect,
				"null#huoqiutishi#0#2#0#130#0#GXhuoqiubaozha2");
		effect = "GXhuoqiuxiangxia3";
		getEffects().put(effect,
				"null#huoqiutishi#0#2#-130#0#0#GXhuoqiubaozha3");
		effect = "GXhuoqiuxiangxia4";
		getEffects().put(effect,
				"null#huoqiutishi#0#2#0#-130#0#GXhuoqiubaozha4");
		effect = "GXhuoqiubaozha1";
		getEffects().put(effect,
				"null#baozha#0#3#0#0#0#null");
		effect = "GXhuoqiubaozha2";
		getEffects().put(effect,
				"null#baozha#0#3#0#0#0#null");
		effect = "GXhuoqiubaozha3";
		getEffects().put(effect,
				"null#baozha#0#3#0#0#0#null");
		effect = "GXhuoqiubaozha4";
		getEffects().put(effect,
				"1#baozha#0#3#0#0#0#null");

		link = "JNGchimanggongji";
		effect = "JNGchimanggongji#null#" + "DZchimanggongji";
		getLinks().put(link, effect);
	}

	/**
	 * Single four-field action with its link.
	 */
	private void initShuizuSkill() {
		String action;
		String effect;
		String link;

		action = "DZshuizuduoluozhe";
		getActions().put(action, "4#8#0#null");

		link = "JNGshuizuduoluozhe";
		effect = "JNGshuizuduoluozhe#null#" + "DZshuizuduoluozhe";
		getLinks().put(link, effect);
	}

	/**
	 * One action with the single ten-field effect GXguangdan.
	 */
	private void initXulingmo() {
		String action;
		String effect;
		String link;

		action = "DZxulingmo";
		getActions().put(action, "null#8#0#GXguangdan");
		effect = "GXguangdan";
		getEffects().put(effect,
				"0#xulingmochongjibo#1#5#0#0#2#160#8#null");

		link = "JNGxulingmo";
		effect = "JNGxulingmo#null#" + "DZxulingmo";
		getLinks().put(link, effect);
	}

	/**
	 * One direct attack plus a three-step sequence. Its middle action uses the six-field layout
	 * with 40 and 8.
	 */
	private void initXulingshouSkills() {

		String action;
		String effect;
		String link;

		action = "DZxulingshou";
		getActions().put(action, "2#7#0#null");

		action = "DZxulingshou0";
		getActions().put(action, "null#8#0#null");

		action = "DZxulingshou1";
		getActions().put(action, "1#9#1#40#8#null");

		action = "DZxulingshou2";
		getActions().put(action, "null#10#0#null");

		link = "JNGxulingshou";
		effect = "JNGxulingshou#null#" + "DZxulingshou";
		getLinks().put(link, effect);

		link = "JNGxulingshou1";
		effect = "JNGxulingshou1#null#" + "DZxulingshou0,"
				+ "DZxulingshou1," + "DZxulingshou2";
		getLinks().put(link, effect);

	}

	/**
	 * JNGxulingqizhang1 lists three four-field actions in order; of those three, only the last has
	 * a non-null first field, 1.
	 */
	private void initXulingqizhangSkills() {
		String action;
		String effect;
		String link;

		action = "DZxulingqizhang0";
		getActions().put(action, "2#8#0#null");

		action = "DZxulingqizhang1";
		getActions().put(action, "null#9#0#null");

		action = "DZxulingqizhang2";
		getActions().put(action, "null#10#0#null");

		action = "DZxulingqizhang3";
		getActions().put(action, "1#11#0#null");

		link = "JNGxulingqizhang0";
		effect = "JNGxulingqizhang0#null#" + "DZxulingqizhang0";
		getLinks().put(link, effect);

		link = "JNGxulingqizhang1";
		effect = "JNGxulingqizhang1#null#" + "DZxulingqizhang1,"
				+ "DZxulingqizhang2," + "DZxulingqizhang3";
		getLinks().put(link, effect);

	}

	/**
	 * Plain attack plus a three-step sequence. DZyinfeng0 names GXyinfengyanqi, the same effect
	 * that DZchongzhuang1 in initSkills2001 names.
	 */
	private void initYinfengSkills() {
		String action;
		String effect;
		String link;

		// 阴风诀_1
		action = "DZyinfeng";
		getActions().put(action, "2#8#0#null");

		// 阴风诀_2
		action = "DZyinfeng0";
		getActions().put(action, "null#9#0#GXyinfengyanqi");

		action = "DZyinfeng1";
		// Middle step in the six-field layout, with 100 and 8.
		getActions().put(action, "1#10#1#100#8#null");

		action = "DZyinfeng2";
		getActions().put(action, "null#11#0#null");

		effect = "GXyinfengyanqi";
		getEffects()
				.put(effect, "null#yinfengyan#0#1#0#0#0#null");

		link = "JNGyinfeng";
		effect = "JNGyinfeng#null#" + "DZyinfeng";
		getLinks().put(link, effect);

		link = "JNGyinfengqianchong";
		effect = "JNGyinfengqianchong#null#" + "DZyinfeng0,"
				+ "DZyinfeng1," + "DZyinfeng2";
		getLinks().put(link, effect);
	}

	/**
	 * One action with the ten-field effect GXjian.
	 */
	private void initGongjianlangjing() {
		String action;
		String effect;
		String link;

		action = "DZgongjianlangjing";
		getActions().put(action, "null#8#0#GXjian");
		effect = "GXjian";
		getEffects().put(effect,
				"0#langyaosheshoujian#1#3#60#-40#2#160#8#null");

		link = "JNGgongjianlangjing";
		effect = "JNGgongjianlangjing#null#" + action;
		getLinks().put(link, effect);
	}

	/**
	 * Single four-field action with its link; initKuloubingSkills reuses the JNGdaodunguai name
	 * inside its own link records.
	 */
	private void initDaodunguai() {
		String action;
		String effect;
		String link;

		action = "DZdaodunguai";
		getActions().put(action, "3#8#0#null");

		link = "JNGdaodunguai";
		effect = "JNGdaodunguai#null#" + action;
		getLinks().put(link, effect);
	}

	/**
	 * Creates the table on first use, so the init methods can put into it without the constructor
	 * allocating it. After release this object returns the same emptied table.
	 */
	public Hashtable getActions() {
		if (actions == null) {
			actions = new Hashtable();
		}
		return actions;
	}

	/**
	 * Same lazy creation as getActions, for effect records.
	 */
	public Hashtable getEffects() {
		if (effects == null) {
			effects = new Hashtable();
		}
		return effects;
	}

	/**
	 * Same lazy creation as getActions, for link records.
	 */
	public Hashtable getLinks() {
		if (links == null) {
			links = new Hashtable();
		}
		return links;
	}

	/**
	 * Empties all three tables and clears the shared instance so the next getInstance builds a new
	 * one. The fields stay non-null, so anyone still holding this object sees empty tables rather
	 * than null.
	 */
	public void release() {
		String key;
		if (actions != null) {
			// Removes each key while enumerating; clear below then removes anything left.
			for (Enumeration keys = actions.keys(); keys.hasMoreElements();) {
				key = (String) keys.nextElement();
				if (actions.get(key) != null) {
					actions.remove(key);
				}
			}
			actions.clear();
		}
		if (effects != null) {
			for (Enumeration keys = effects.keys(); keys.hasMoreElements();) {
				key = (String) keys.nextElement();
				if (effects.get(key) != null) {
					effects.remove(key);
				}
			}
			effects.clear();
		}

		if (links != null) {
			for (Enumeration keys = links.keys(); keys.hasMoreElements();) {
				key = (String) keys.nextElement();
				if (links.get(key) != null) {
					links.remove(key);
				}
			}
			links.clear();
		}

		// Resetting the static field is what forces a rebuild on the next getInstance.
		instance = null;
	}
}
