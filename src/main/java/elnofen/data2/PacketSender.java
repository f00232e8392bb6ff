/*
 * Queues position, action, text and command packets on NetClient through one lazily created shared
 * instance, and holds reply fields that are filled from outside. Each send method builds one
 * packet from its arguments and enqueues it. dispatch hands every code to the listener,
 * unfiltered, once setListener has been called.
 */
package elnofen.data2;

import elnofen.model.TaskInfo;
import elnofen.model.YuanbaoUpdate;
import elnofen.net.NetClient;
import elnofen.packets.ByteIntPacket3004;
import elnofen.packets.CharacterPacket;
import elnofen.packets.NamePacket3;
import elnofen.packets.Packet3002;
import elnofen.packets.TypedValuesPacket;

//客户端包发送统一包装类

public class PacketSender {
	private static PacketSender instance=null;
	public byte state=0;
	public String text=null;
	public YuanbaoUpdate target=null;
	public TaskInfo[] items=null;
	public int mapX;
	public int mapY;
	public int level;
	RoleListener listener;

	public static PacketSender getInstance() { 
		if (instance == null)
		{ 
			instance = new PacketSender(); 
		}
		return instance;
	}

	/**
	 * Arguments are passed to TypedValuesPacket unchanged, in the order layer, col, row, x, y.
	 */
	public void sendPosition(byte layer, byte col, byte row, int x, int y)
	{
		TypedValuesPacket packet = new TypedValuesPacket(layer, col, row, x, y);
		NetClient.getInstance().enqueue(packet);
	}

	public void sendAction(byte action, int direction)
	{
		ByteIntPacket3004 packet3004 = new ByteIntPacket3004(action, direction);
		NetClient.getInstance().enqueue(packet3004);
	}
	public void dispatch(int cmd){
		if(this.listener!=null){
			listener.onResult(cmd);
		}
	}
	public void setListener(RoleListener listener) {
		this.listener = listener;
	}

	public void sendText(String text){
		NamePacket3 npacket=new NamePacket3(text);
		NetClient.getInstance().enqueue(npacket);
	}
	public void sendCommand(String castleGroup, byte subType, int siegeItem)
	{
		Packet3002 packet = new Packet3002(castleGroup, subType, siegeItem);
		NetClient.getInstance().enqueue(packet);
	}
	public void sendRequest(String guildName, int buffTemplateId, int buffTemplateCode, int duration, byte accType, int chargeTimes)
	{
		CharacterPacket packet = new CharacterPacket(guildName, buffTemplateId, buffTemplateCode, duration, accType, chargeTimes);
		NetClient.getInstance().enqueue(packet);
	}
	/**
	 * Drops only the static reference; the next getInstance builds a fresh instance with default
	 * fields and no listener, while existing holders keep the old one.
	 */
	public void reset(){
		instance=null;
	}
}
