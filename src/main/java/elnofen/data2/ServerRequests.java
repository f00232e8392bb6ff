/*
 * Holds account, role and list data in one shared instance and queues login, naming, slot and
 * session packets on NetClient. The data fields are filled from outside; each send method wraps
 * its arguments in one packet and enqueues it without waiting for a reply. Replies reach the
 * listener through dispatch, which forwards every code unfiltered. setInstance lets a caller swap
 * or clear the shared instance, and with null the next getInstance builds a new one with default
 * fields and no listener.
 */
package elnofen.data2;

import elnofen.model.NicknameInfo;
import elnofen.model.QuestInfo;
import elnofen.model.ShopItemInfo;
import elnofen.model.TaskRewardInfo;
import elnofen.packets.BlankPacket;
import elnofen.packets.BytePacket4;
import elnofen.packets.IntPacket3;
import elnofen.packets.LoginRequest;
import elnofen.packets.NameRequest;
import elnofen.packets.NoBodyRequestA;
import elnofen.packets.NoBodyRequestB;
import elnofen.packets.NoBodyRequestC;
import elnofen.packets.Packet2310;
import elnofen.packets.SelectIdRequest;
import elnofen.packets.StatusRequest;
import elnofen.packets.StringListRequest;
import elnofen.packets.TaggedStringRequest;
import elnofen.packets.TwoBytesIntPacket;
import elnofen.packets.VoidPacket;
import elnofen.net.NetClient;

public class ServerRequests {
	static ServerRequests instance=null;
	public int roomId=-1;
	public String nickname=null;
	public String password=null;
	public byte gender=0;
	public String title=null;
	public byte rank=0;
	public int score=0;
	public String description=null;
	public String url=null;
	public String tag=null;
	public String guildName=null;
	public String memo=null;
	public String extra=null;
	public int count=0;
	public byte flags=0;
	public byte[] data=null;
	/**
	 * Allocated with five slots, each null until filled.
	 */
	public String[] names=new String[5];
	public QuestInfo[] itemList=null;
	public int itemCount=0;
	public ShopItemInfo[] buffs=null;
	public int buffCount=0;
	public TaskRewardInfo[] skills=null;
	public byte slot=-1;
	public String label=null;
	public byte tier=-1;
	public NicknameInfo[] records=null;
	public byte status=-1;
	public String note=null;
	
	RoleListener listener=null;

	public static ServerRequests getInstance() {
		if (instance == null) {
			instance = new ServerRequests();
		}
		return instance;	
	}
	public static void setInstance(ServerRequests inst) {
		instance=inst;
	}
	public void sendFlag(byte flag)
	{
		BytePacket4 packet = new BytePacket4(flag);
		NetClient.getInstance().enqueue(packet);
	}
	
	/**
	 * kind, slot and id go to TwoBytesIntPacket in that order; sendSlotUpdate below builds a
	 * different packet, StatusRequest, from a similar byte, byte, int triple.
	 */
	public void sendSlot(byte kind, byte slot, int id)
	{
		TwoBytesIntPacket packet = new TwoBytesIntPacket(kind, slot, id);
		NetClient.getInstance().enqueue(packet);
	}
	
	public void sendNamedValue(byte kind, String text)
	{
		TaggedStringRequest packet = new TaggedStringRequest(kind, text);
		NetClient.getInstance().enqueue(packet);
	}

	public void sendLabeledPair(byte kind, String name, String text)
	{
		Packet2310 packet = new Packet2310(kind, name, text);
		NetClient.getInstance().enqueue(packet);
	}
	
	public void sendId(int id) {
		IntPacket3 packet = new IntPacket3(id);
		NetClient.getInstance().enqueue(packet);
	}
	public void setListener(RoleListener listener) {
		this.listener = listener;
	}
	
	public void sendName(String text) {
		NameRequest packet = new NameRequest(text);
		NetClient.getInstance().enqueue(packet);
	}
	
	/**
	 * The account and password are handed to LoginRequest as given.
	 */
	public void sendNamePair(String account, String password)
	{
		LoginRequest packet = new LoginRequest(account, password);
		NetClient.getInstance().enqueue(packet);
	}
	
	public void sendNames(String[] values)
	{
		StringListRequest packet = new StringListRequest(values);
		NetClient.getInstance().enqueue(packet);
	}
	
	/**
	 * sendRefresh, sendClose, sendOpen, sendQuit and sendLogout each enqueue a packet with no
	 * arguments; only the packet class tells them apart.
	 */
	public void sendRefresh()
	{
		NoBodyRequestA packet = new NoBodyRequestA();
		NetClient.getInstance().enqueue(packet);
	}
	
	public void sendSlotUpdate(byte kind, byte flag, int state)
	{
		StatusRequest packet = new StatusRequest(kind, flag, state);
		NetClient.getInstance().enqueue(packet);
	}
	
	public void sendCode(int code)
	{
		SelectIdRequest packet = new SelectIdRequest(code);
		NetClient.getInstance().enqueue(packet);			
	}
	
	public void sendClose()
	{
		NoBodyRequestB packet = new NoBodyRequestB();
		NetClient.getInstance().enqueue(packet);
	}
	/**
	 * No code is filtered; nothing happens until setListener has been called.
	 */
	public void dispatch(int cmd){
		if(this.listener!=null){
			listener.onResult(cmd);
		}
	}
	
	public void sendOpen()
	{
		NoBodyRequestC packet = new NoBodyRequestC();
		NetClient.getInstance().enqueue(packet);
	}

	public void sendQuit()
	{
		BlankPacket packet = new BlankPacket();
		NetClient.getInstance().enqueue(packet);		
	}
	public void sendLogout()
	{
		VoidPacket packet = new VoidPacket();
		NetClient.getInstance().enqueue(packet);
	}
}
