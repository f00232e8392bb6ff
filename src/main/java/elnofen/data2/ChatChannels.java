/*
 * Keeps chat and relation state in one lazily created shared instance, queues chat-related packets
 * on NetClient, and acts on received results. Fields such as channel, content, sender and mode are
 * filled from outside before dispatch is called. For 71801, dispatch hands channel and content to
 * sendChat, which tags the text with its channel and shows it in the ticker, above a speaking
 * sprite and in the chat views, then clears both fields. Any code reaches the listener afterwards,
 * except 61902 while the friend list is visible.
 */
package elnofen.data2;

import elnofen.battle.sprite.SpriteActor;
import elnofen.battle.state.SceneManager;
import elnofen.dialog.ChatView;
import elnofen.dialog.FriendListPanel;
import elnofen.dialog.MessagePanel;
import elnofen.dialog.MessageTicker;
import elnofen.dialog.RelationDialog;
import elnofen.net.NetClient;
import elnofen.packets.ByteIntStringPacket1801;
import elnofen.packets.BytePairStringIntPacket;
import elnofen.packets.TwoBytePacket;

public class ChatChannels {
	static ChatChannels instance=null;
	/**
	 * Indexed by channel 0 to 5; sendChat prepends the matching entry to each message before it is
	 * shown anywhere.
	 */
	public String prefix[] = new String[]
	{
		"/c0[私聊]/cc", "/c1[队伍]/cc", "/c2[本地]/cc", "/c3[帮派]/cc", "/c4[世界]/cc", "/c5[系统]/cc"
	};
	public byte channel=-1;
	public String sender=null;
	public String target=null;
	public String content=null;
	public byte mode=-1;
	public byte channelType;
	public byte subtype;
	public int count=0;
	public int[] ids=null;
	public String[] labels=null;
	public byte[] levels=null;
	public int[] values=null;
	public String[] texts=null;
	public byte[] flags=null;
	public byte[] masks=null;
	public int[] codes=null;
	
	RoleListener listener=null;

	public static ChatChannels getInstance() {
		if (instance == null) {
			instance = new ChatChannels();
		}
		return instance;
	}
	
	public void sendPair(byte param1, byte param2)
	{
		TwoBytePacket packet = new TwoBytePacket(param1, param2);
		NetClient.getInstance().enqueue(packet);
	}
	
	public void sendMessage(byte channel, byte subType, String recipient, int templateId)
	{
		BytePairStringIntPacket packet =  new BytePairStringIntPacket(channel, subType, recipient, templateId);
		NetClient.getInstance().enqueue(packet);
	}

	public void sendTargeted(byte mode, int recipient, String content)
	{
		ByteIntStringPacket1801 packet1801 = new ByteIntStringPacket1801(mode, recipient, content);
		NetClient.getInstance().enqueue(packet1801);
	}
	
	// 世界和系统频道的消息显示在跑马灯中，本地频道的消息显示在说话角色头上
	public void sendChat(byte channel, String content) {
		// Only channels 0 to 5 get a prefix. With an in-range channel, a null content becomes the
		// prefix followed by "null", so the check below only stops null or empty text on other
		// channels.
		if (channel>-1&&channel<6) {
			content = this.prefix[channel]+content;
		}
		
		if (content == null || content.length() <= 0) {
			return;
		}

		if (content != null) {
			if (channel == 4 || channel == 5) {
				// Mode 4 keeps world and system messages out of the ticker; they still reach the
				// chat views unless mode is 3.
				if(this.mode!=4){
					if (content != null) {
						MessageTicker.getInstance().addMessage(content);
					}
				}

			} else if (channel == 2) {
				// The sprite is looked up by sender; String.valueOf turns a null sender into the
				// text "null" rather than throwing.
				SpriteActor spriteActor = SceneManager.getInstance()
						.findSpriteByName(String.valueOf(this.sender));
				if (spriteActor != null) {
					// Keeps the text after the first colon and drops all whitespace, so
					// "/c2[本地]/ccBob: hi there" shows as "hithere"; with no colon, indexOf gives
					// -1 and the whole text is kept.
					spriteActor.showMessage(content.substring(
							content.indexOf(":") + 1).replaceAll("\\s*", ""));
				}
			}

			if(this.mode!=3){
				ChatView.getInstance().addMessage(content);
				MessagePanel.getInstance().addMessage(content);
			}

		}
	}
	public void dispatch(int cmd){
		switch(cmd){
			case 71801:
				this.sendChat(this.channel, this.content);
				// Cleared after display, so a repeated 71801 without new data has no prefix and
				// null content and shows nothing.
				this.channel=-1;
				this.content=null;
				break;
			case 61902:
				// While the friend list is open it gets count, ids, labels and levels and the
				// method returns, so the listener is not told of this code.
				if(FriendListPanel.visible){
					FriendListPanel.getInstance().setFriends(getInstance().count,getInstance().ids ,getInstance().labels,
							getInstance().levels);
					return;
				}
				RelationDialog.getInstance().loadData(this.channelType);
				break;
		}
		if(this.listener!=null){
			listener.onResult(cmd);
		}
	}
	public void setListener(RoleListener listener) {
		this.listener = listener;
	}
	public void reset() {
		if(instance!=null){
			// Only the static reference is dropped; holders of the old object keep it, and the
			// next getInstance builds a new one with default fields and no listener.
			instance=null;
		}
		
	}
}
