/*
 * Decodes a detailed player reply into WorldRequests: the status byte and message, kindCode, the
 * label and keyword strings, the total and limit ints, then a priority byte. That byte also serves
 * as the count of YuanbaoUpdate records that follow, and dispatch runs only when every read
 * succeeds.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.model.YuanbaoUpdate;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PlayerDetailReply  extends BasePacket
{
  private static final long serialVersionUID = 1L;

  @Override
  public void handlePacket(int messageId, byte[] packetData)
    throws IOException
  {
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try {
      bais = new ByteArrayInputStream(packetData);
      dis = new DataInputStream(bais);
      WorldRequests.getInstance().resultCode = dis.readByte();
      WorldRequests.getInstance().message = dis.readUTF();
      WorldRequests.getInstance().kindCode = dis.readByte();
      WorldRequests.getInstance().label = dis.readUTF();
      WorldRequests.getInstance().keyword = dis.readUTF();
      WorldRequests.getInstance().total = dis.readInt();
      WorldRequests.getInstance().limit = dis.readInt();
      WorldRequests.getInstance().priority = dis.readByte();
      // priority is stored first and reused as the count, so a priority of 3 means three records
      // follow and priority stays 3; zero or a negative value leaves players null.
      byte playerCount = WorldRequests.getInstance().priority;
      // Nulled before the loop so a reply with no records does not leave the previous packet's
      // array in place.
      WorldRequests.getInstance().players=null;
      if (playerCount>0){
      	WorldRequests.getInstance().players=new YuanbaoUpdate[playerCount];
      	for(int i=0;i<playerCount;i++){
      		WorldRequests.getInstance().players[i]=new YuanbaoUpdate();
      		WorldRequests.getInstance().players[i].readFrom(dis);
      	}
      }
      WorldRequests.getInstance().dispatch(messageId);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (bais != null) {
        bais.close();
      }
      if (dis != null)
        dis.close();
    }
  }
}
