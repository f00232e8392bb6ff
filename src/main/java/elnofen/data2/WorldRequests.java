/*
 * Holds a wide set of world reply data, such as guards, escorts, rewards, shops and pet records,
 * in one shared instance whose fields are filled from outside, and queues world, trade, party and
 * login packets on NetClient. Each send method wraps its arguments, in the order given, in one
 * packet and enqueues it; sendNameTag alone first checks the GameScene player. dispatch tells the
 * listener of the codes it lists: 61705 and 61706 go to onNamedResult, the rest to onResult, and
 * unlisted codes are dropped. countByName totals the camp values of pet records with a given model
 * path.
 */
package elnofen.data2;

import elnofen.model.AppearanceInfo;
import elnofen.model.CharacterDetail;
import elnofen.model.CharacterPair;
import elnofen.model.ContactInfo2;
import elnofen.model.ExchangeInfo;
import elnofen.model.ItemRecord;
import elnofen.model.MountInfo;
import elnofen.model.NamedEntryInfo;
import elnofen.model.PetInfo;
import elnofen.model.YuanbaoUpdate;
import elnofen.battle.state.GameScene;
import elnofen.net.NetClient;
import elnofen.packets.ByteStringPacket;
import elnofen.packets.ByteTriplePacket;
import elnofen.packets.BytePacket3;
import elnofen.packets.CounterPacket;
import elnofen.packets.EmptyPacket1224;
import elnofen.packets.EmptyPacket2;
import elnofen.packets.FlagsTextIntPacket;
import elnofen.packets.IntByteFlagPacket;
import elnofen.packets.IntPacket2;
import elnofen.packets.IntStringPacket3;
import elnofen.packets.KindAmountPacket;
import elnofen.packets.KindPacket;
import elnofen.packets.KindTextFlagsPacket;
import elnofen.packets.KindTextOnlyPacket;
import elnofen.packets.KindTextPairPacket;
import elnofen.packets.LoginPacket;
import elnofen.packets.MessagePacket;
import elnofen.packets.NamePacket;
import elnofen.packets.NoBodyPacket;
import elnofen.packets.Packet1702;
import elnofen.packets.Packet1704;
import elnofen.packets.Packet1706;
import elnofen.packets.Packet1707;
import elnofen.packets.Packet1709;
import elnofen.packets.Packet1714;
import elnofen.packets.Packet1765;
import elnofen.packets.Packet1767;
import elnofen.packets.TextFlagPacket;
import elnofen.packets.TextFlagsPacket;
import elnofen.packets.TextIntPacket;
import elnofen.packets.TextPairFlagPacket;
import elnofen.packets.TripleTextPacket;
import elnofen.packets.AccountPacket;

public class WorldRequests {
	static WorldRequests instance=null;
	public byte action;
	/**
	 * Every array field starts null and stays so until filled from outside, so readers must check
	 * before iterating.
	 */
	public YuanbaoUpdate[] guards = null;
	public YuanbaoUpdate[] escorts = null;
	public byte faction;
	public MountInfo[] rewards = null;
	public MountInfo reward = null;
	public ContactInfo2[] lines = null;
	public NamedEntryInfo[] goods =null;
	public byte kind;
	public byte lane;
	public byte mode;
	public String partyName;
	public CharacterDetail owner=null;
	public ExchangeInfo[] slots = null;
	public byte quality;
	public String tokenName;
	public ItemRecord[] shops = null;
	public String token;
	public byte unit;
	public byte vip;
	public byte tier;
	public String yTag;
	public byte zone;
	public byte aux;
	public String abName;
	public int amount;
	public byte dir;
	public byte edge;
	public YuanbaoUpdate[] actors = null;
	public byte stance;
	public String itemName;
	public byte itemFlag;
	public String itemText;
	public int itemValue;
	public AppearanceInfo[] entries = null;
	public int strengthenId;
	public byte strengthenLevel;
	public byte alignment;
	public int mapId;
	public String mapName;
	/**
	 * weight, stage and phase start at 0, unlike the unset reference fields.
	 */
	public short weight=0;
	public byte stage=0;
	public byte phase=0;
	public PetInfo[] records = null;
	public String nameF;
	public int index ;
	public int count;
	public String message;

	public int timer;
	public int unitCount;
	public int version;
	public String text;
	public int level;
	public byte status;
	/**
	 * resultCode and message are what dispatch passes to onNamedResult for codes 61705 and 61706.
	 * They must hold the reply's values before those codes are dispatched.
	 */
	public byte resultCode=-1;
	public byte kindCode=0;
	public String label=null;
	public String keyword=null;
	public int total=0;
	public int limit=0;
	public byte priority=0;
	public YuanbaoUpdate[] players =null;

	public String playerName=null;
	public int cooldownIndex=-1;
	public CharacterDetail prop=null;
	
	public CharacterPair[] groups = null;
	public byte option=0;

	RoleListener listener=null;

	/**
	 * Replaces the shared instance; passing null makes the next getInstance build a new one with
	 * default fields and no listener.
	 */
	public static void setInstance(WorldRequests inst) {
		instance=inst;
	}
	public static WorldRequests getInstance() {
		if (instance == null) {
			instance = new WorldRequests();
		}
		return instance;
	}

	public RoleListener getListener() {
		return listener;
	}
	
	/**
	 * Like every other send method here, builds one packet from its arguments, unchanged and in
	 * the same order, and enqueues it; nothing is returned and no reply is awaited.
	 */
	public void sendMode(byte flag)
	{
		BytePacket3 packet = new BytePacket3(flag);
		NetClient.getInstance().enqueue(packet);
	}
	
	public void sendStatePair(byte state, byte tab)
	{
		Packet1702 packet = new Packet1702(state, tab);
		NetClient.getInstance().enqueue(packet);
	}
	public void sendTriState(byte tab, byte page, byte pageSize)
	{
		ByteTriplePacket packet = new ByteTriplePacket(tab, page, pageSize);
		NetClient.getInstance().enqueue(packet);
	}
	/**
	 * operation and apply go first as bytes, then the two names and gemId, in FlagsTextIntPacket's
	 * constructor order.
	 */
	public void sendTrade(byte operation, byte apply, String equipName, String materialName, int gemId)
	{
		FlagsTextIntPacket packet = new FlagsTextIntPacket(operation, apply, equipName, materialName, gemId);
		NetClient.getInstance().enqueue(packet);
	}

	public void sendLevelChange(byte delta, int targetId)
	{
		KindAmountPacket packet = new KindAmountPacket(delta ,targetId);
		NetClient.getInstance().enqueue(packet);
	}
	public void sendNameUpdate(byte phase, String partyName)
	{
		KindTextOnlyPacket packet = new KindTextOnlyPacket(phase, partyName);
		NetClient.getInstance().enqueue(packet);
	}
	/**
	 * The two name and count pairs are interleaved: firstName, firstCount, secondName,
	 * secondCount.
	 */
	public void sendRecruit(byte actionCode, String firstName, byte firstCount, String secondName, byte secondCount)
	{
		KindTextFlagsPacket packet = new KindTextFlagsPacket(actionCode, firstName, firstCount, secondName, secondCount);
		NetClient.getInstance().enqueue(packet);
	}
	
	/**
	 * token and targetId are both strings here, with quantity as the trailing byte.
	 */
	public void sendInvite(byte actionCode, String token, String targetId, byte quantity)
	{
		KindTextPairPacket packet = new KindTextPairPacket(actionCode, token, targetId, quantity);
		NetClient.getInstance().enqueue(packet);
	}
	
	public void sendCode(int code)
	{
		IntPacket2 packet = new IntPacket2(code);
		NetClient.getInstance().enqueue(packet);
	}
	
	public void sendCodeFlag(int code, byte state)
	{
		IntByteFlagPacket packet = new IntByteFlagPacket(code, state);
		NetClient.getInstance().enqueue(packet);
	}
	public void sendCodeText(int code, String text)
	{
		IntStringPacket3 packet = new IntStringPacket3(code, text);
		NetClient.getInstance().enqueue(packet);
	}

	public void setListener(RoleListener listener) {
		this.listener = listener;
	}
	
	public void sendRoleName(String name)
	{
		Packet1714 packet = new Packet1714(name);
		NetClient.getInstance().enqueue(packet);
	}
	
	public void sendNameFlag(String text, byte flag) {
		TextFlagPacket packet = new TextFlagPacket(text, flag);
		NetClient.getInstance().enqueue(packet);
	}
	/**
	 * sendNameFlags and sendNameFlags3 differ in packet class and in count of byte arguments: two
	 * for Packet1709, three for TextFlagsPacket.
	 */
	public void sendNameFlags(String itemName, byte tab, byte targetTab)
	{
		Packet1709 packet = new Packet1709(itemName, tab, targetTab);
		NetClient.getInstance().enqueue(packet);
	}
	public void sendNameFlags3(String name, byte tab, byte page, byte pageSize)
	{
		TextFlagsPacket packet = new TextFlagsPacket(name, tab, page, pageSize);
		NetClient.getInstance().enqueue(packet);
	}
	// 只有玩家状态允许时才发送
	public void sendNameTag(String name, byte mode, String targetName)
	{
		// GameScene's player must exist when this is called. While the player cultivates (its
		// active flag, which AvatarSprite draws as the cultivate frame), nothing is queued and
		// the caller is not told, so the request is simply lost.
		if(!GameScene.getInstance().player.isActive()){
			Packet1704 packet = new Packet1704(name, mode, targetName);
			NetClient.getInstance().enqueue(packet);
		}
		
	}
	public void sendNameCount(String name, int itemId, byte quantity)
	{
		TextIntPacket packet = new TextIntPacket(name, itemId, quantity);
		NetClient.getInstance().enqueue(packet);
	}
	
	public void sendPairFlag(String equipName, String materialName , byte attrMode)
	{
		TextPairFlagPacket packet = new TextPairFlagPacket(equipName, materialName, attrMode);
		NetClient.getInstance().enqueue(packet);
	}
	/**
	 * name, password and version go to LoginPacket in that order; ServerRequests.sendNamePair
	 * instead builds LoginRequest from only an account and a password.
	 */
	public void sendNamePair(String name, String password, String version)
	{
		LoginPacket packet = new LoginPacket(name,password , version);
		NetClient.getInstance().enqueue(packet);
	}
	
	public void sendNameVisible(String name, String title, boolean show)
	{
		AccountPacket packet = new AccountPacket(name, title, show);
		NetClient.getInstance().enqueue(packet);
	}
	/**
	 * sendOrder, sendOrderPair and sendOrderText share the leading state byte, followed by
	 * nothing, a tab byte or a comment.
	 */
	public void sendOrder(byte state)
	{
		KindPacket packet = new KindPacket(state);
		NetClient.getInstance().enqueue(packet);
	}
	
	public void sendOrderPair(byte state, byte tab)
	{
		Packet1707 packet = new Packet1707(state, tab);
		NetClient.getInstance().enqueue(packet);
	}
	public void sendOrderText(byte state, String comment)
	{
		Packet1706 packet = new Packet1706(state, comment);
		NetClient.getInstance().enqueue(packet);
	}
	
	public void sendOrderId(int id)
	{
		CounterPacket packet = new CounterPacket(id);
		NetClient.getInstance().enqueue(packet);
	}
	
	public void sendOrderName(String name)
	{
		Packet1767 packet = new Packet1767(name);
		NetClient.getInstance().enqueue(packet);
	}
	public void sendOrderNameFlags(String equipName, byte attrMode, byte safe)
	{
		Packet1765 packet = new Packet1765(equipName, attrMode, safe);
		NetClient.getInstance().enqueue(packet);
	}
	/**
	 * Three names, passed unchanged to TripleTextPacket; sendPairFlag sends the first two with an
	 * attribute mode instead.
	 */
	public void sendOrderNames(String equipName, String materialName, String luckStoneName){
		TripleTextPacket packet = new TripleTextPacket(equipName, materialName, luckStoneName);
		NetClient.getInstance().enqueue(packet);
	}
	
	public void sendSync() {
		EmptyPacket2 packet = new EmptyPacket2();
		NetClient.getInstance().enqueue(packet);
	}
	public void sendSyncText(byte state, String title)
	{
		ByteStringPacket packet = new ByteStringPacket(state, title);
		NetClient.getInstance().enqueue(packet);
	}
	
	/**
	 * Listed codes fall into three groups: 61705 and 61706 report through onNamedResult and return
	 * early, every other listed case only breaks so the code reaches onResult below, and unlisted
	 * codes return from default.
	 */
	public void dispatch(int code) {
		switch(code)
		{
			case 61701:
			{
				break;
			}
			case 61702:
			{
				break;
			}	
			case 61703:
			{
				break;
			}
			case 61704:
			{
				break;
			}
			case 61707:
			{
				break;
			}
			case 61708:
			{
				break;
			}
			case 61709:
			{
				break;
			}
			case 61710:
			{
				break;
			}
			case 61711:
			{
				break;
			}
			case 61712:
			{
				break;
			}
			case 61713:
			{
				break;
			}
			case 61714:
			{
				break;		
			}				
			case 61715:
			{
				break;
			}
			case 61716:
			{
				break;
			}
			case 61751:
			{
				break;
			}
			case 61752:
			{
				break;
			}
			case 61753:
			{
				break;
			}
			case 61755:
			{
				break;
			}
			
			case 61756:
			{
				break;
			}
			case 61757:
			{
				break;
			}
			case 61760:
			{
				break;
			}
			case 61762:
			{
				break;
			}
			case 61763:
			{
				break;
			}
			case 61764:
			{
				break;
			}
			case 61765:
			{
				break;
			}
			case 61766:
			{
				break;
			}
			case 61767:
			{
				break;
			}
			case 61705:
			{
				if(this.listener!=null){
					this.listener.onNamedResult(resultCode, message);
				}
				// Returning here keeps onResult from also firing for the same code.
				return;
			}
			case 61706:
			{
				if(this.listener!=null){
					this.listener.onNamedResult(resultCode,message);
				}
				return;
			}
			case 62001:
			{
				break;
			}
			case 62002:
			{
				break;
			}
			case 62003:
			{
				break;
			}	
			case 62011:
			{
				break;
			}
			case 62012:
			{
				break;
			}
			case 62601:
			{
				break;
			}
			case 71211:
			{
				break;
			}
			
			case 61210:
			{
				break;
			}
			case 61224:
			{
				break;
			}
			default:
				// 其他协议号不通知监听器
				return;
		}
		// Only the empty cases above reach this point; with no listener the code is dropped.
		if(this.listener!=null){
			this.listener.onResult(code);	
		}
	
	}
	public void sendMessage(String text){
		MessagePacket mpacket=new MessagePacket(text);
		NetClient.getInstance().enqueue(mpacket);
	}
	/**
	 * sendHello, sendSync and sendEnd enqueue packets with no body; sendHelloName and sendMessage
	 * each wrap one string.
	 */
	public void sendHello() {
		NoBodyPacket packet = new NoBodyPacket();
		NetClient.getInstance().enqueue(packet);
	}
	public void sendHelloName(String text){
		NamePacket npacket=new NamePacket(text);
		NetClient.getInstance().enqueue(npacket);
	}
	public void sendEnd(){
		EmptyPacket1224 epacket=new EmptyPacket1224();
		NetClient.getInstance().enqueue(epacket);
	}
	
	/**
	 * Sums camp over records whose modelPath equals name; e.g. records with modelPath "a", "b",
	 * "a" and camp 2, 5, 3 give 5 for "a". An empty array gives 0, while a null records array, a
	 * null element or a null modelPath throws NullPointerException.
	 */
	public int countByName(String name){
		int count=0;
		for(PetInfo record:records){
			if(record.modelPath.equals(name)){
				count+=record.camp;
			}
		}
		return count;
	}

}
