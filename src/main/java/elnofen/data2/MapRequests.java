/*
 * Keeps the current map's details in one lazily created shared instance, whose fields are filled
 * from outside, and queues map, NPC and warp requests on NetClient. Each send method wraps its
 * arguments in one packet and enqueues it, returning nothing. dispatch passes the seven codes
 * 61771 to 61777 to the listener when one is set and ignores every other code.
 */
package elnofen.data2;

import elnofen.model.MapData2;
import elnofen.model.SkillData2;
import elnofen.net.NetClient;
import elnofen.packets.GoldPacket;
import elnofen.packets.GuildInfoPacket;
import elnofen.packets.IntPacket;
import elnofen.packets.LevelPacket;
import elnofen.packets.NoBodyPacket3;
import elnofen.packets.ScorePacket;
import elnofen.packets.TimePacket;

public class MapRequests {
	private static MapRequests instance = null;
	public MapData2[] exits = null;
	public byte weather=0;
	
	public String mapName;
	public String label;
	public int posX;
	public int posY;
	public int width;
	public int height;
	public byte route=-1;
	public SkillData2[] npcs = null;
	public int mapId;
	public int monsters;
	public int gates;
	public int spawns;
	public int traps;

	public int layer;
	public String tag;
	public String mapToken=null;
	private RoleListener listener=null;

	public static MapRequests getInstance() {
		if (instance == null) {
			instance = new MapRequests();
		}
		return instance;
	}
	
	public void sendMap(int id){
		TimePacket tpacket=new TimePacket(id);
		NetClient.getInstance().enqueue(tpacket);
	}

	public void setListener(RoleListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Arguments go to GuildInfoPacket in the order received, with posX and posY before tag, width
	 * and height.
	 */
	public void sendMapEntry(String version, String username, 
		String uli, int posX, int posY,String tag, int width, int height){
		
		GuildInfoPacket pak=new GuildInfoPacket(version, username, uli, posX, posY, tag, width, height);
		NetClient.getInstance().enqueue(pak);
	}
	
	public RoleListener getListener() {
		return listener;
	}
	
	public void sendNpc(int id){
		IntPacket npacket=new IntPacket(id);
		NetClient.getInstance().enqueue(npacket);
	}
	public void sendInit(){
		NoBodyPacket3 npacket=new NoBodyPacket3();
		NetClient.getInstance().enqueue(npacket);
	}
	/**
	 * sendWarp and sendTeleport both take a map id but build different packets, GoldPacket here
	 * and LevelPacket below, so swapping them changes what is sent.
	 */
	public void sendWarp(int mapId) {
		GoldPacket gpacket=new GoldPacket(mapId);
		NetClient.getInstance().enqueue(gpacket);
	}
	
	public void sendTeleport(int mapId) {
		LevelPacket lpacket=new LevelPacket(mapId);
		NetClient.getInstance().enqueue(lpacket);
	}	
	
	public void sendInteract(int id) {
		ScorePacket spacket=new ScorePacket(id);
		NetClient.getInstance().enqueue(spacket);
	}
	/**
	 * All seven cases behave the same; a code outside 61771 to 61777 is dropped without notifying
	 * the listener, and with no listener set every code is dropped.
	 */
	public void dispatch(int cmd){
		switch(cmd){
		case 61774:
			if(this.listener!=null){
				listener.onResult(cmd);
			}
			break;
		case 61775:
			if(this.listener!=null){
				listener.onResult(cmd);
			}
			break;
		case 61777:
			if(this.listener!=null){
				listener.onResult(cmd);
			}
			break;
		case 61776:
			if(this.listener!=null){
				listener.onResult(cmd);
			}
			break;
		case 61772:
				if(this.listener!=null){
					listener.onResult(cmd);
				}
			break;
		case 61773:
			if(this.listener!=null){
				listener.onResult(cmd);
			}
			break;
		case 61771:
			if(this.listener!=null){
				listener.onResult(cmd);
			}
			break;
		}
	}
}
