/*
 * Decodes a map reply into WorldRequests and then dispatches. Unlike the other list replies,
 * fields follow the CharacterPair list, so kind and lane come out right only if every
 * CharacterPair.readFrom consumes exactly its record's bytes.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.model.CharacterPair;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads resultCode, message, token, unit and vip, the CharacterPair groups, then kind and lane.
 */
public class PlayerMapReply extends BasePacket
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
      WorldRequests.getInstance().token = dis.readUTF();
      WorldRequests.getInstance().unit = dis.readByte();
      WorldRequests.getInstance().vip = dis.readByte();
      // Cleared before the count, so a count of zero or below, or a failed count read, leaves
      // groups null rather than holding an earlier packet's list.
      WorldRequests.getInstance().groups=null;
      byte unionCount = dis.readByte();
      if (unionCount>0){
      	WorldRequests.getInstance().groups=new CharacterPair[unionCount];
      	for(int i=0;i<unionCount;i++){
      		WorldRequests.getInstance().groups[i]=new CharacterPair();
      		WorldRequests.getInstance().groups[i].readFrom(dis);
      	}
      }
      // Read after the loop; with two groups, kind is the first byte after the second
      // CharacterPair.
      WorldRequests.getInstance().kind = dis.readByte();
      WorldRequests.getInstance().lane = dis.readByte();
      // Skipped if any read threw, including a missing kind or lane byte, even when groups was
      // already filled.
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
