/*
 * Decodes a title reply: the status byte and text string go into WorldRequests, then a signed
 * count of YuanbaoUpdate records is stored in players, and dispatch runs once all are read.
 * PlayerDetailReply writes the same players array, so the contents come from whichever of the two
 * replies was handled last.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.model.YuanbaoUpdate;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PlayerTitleReply extends BasePacket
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
      // The string goes to text, not message as in the other status replies.
      WorldRequests.getInstance().text = dis.readUTF();
      // Nulled first so a count of zero or below leaves none of the previous packet's records in
      // players.
      WorldRequests.getInstance().players = null;
      byte packetCount = dis.readByte();
      if (packetCount > 0) {
        WorldRequests.getInstance().players = new YuanbaoUpdate[packetCount];
        for (int i = 0; i < packetCount; i++) {
          WorldRequests.getInstance().players[i] = new YuanbaoUpdate();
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
