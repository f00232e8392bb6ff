/*
 * Decodes an equip reply from the packet bytes into fields of the shared WorldRequests singleton,
 * then calls dispatch with the message id once every field is set. Wire order is the aux byte, the
 * abName string, the dir and edge bytes, then a signed count byte followed by that many
 * YuanbaoUpdate records.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.model.YuanbaoUpdate;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ItemEquipReply extends BasePacket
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
      WorldRequests.getInstance().aux = dis.readByte();
      WorldRequests.getInstance().abName = dis.readUTF();
      WorldRequests.getInstance().dir = dis.readByte();
      WorldRequests.getInstance().edge = dis.readByte();
      // Cleared before the count is read, so a zero, negative or unreadable count leaves no array
      // from an earlier packet.
      WorldRequests.getInstance().actors = null;
      // readByte is signed, so at most 127 records fit; a wire value of 128 or more arrives
      // negative and is treated as none.
      byte jobCount = dis.readByte();
      if (jobCount > 0) {
        WorldRequests.getInstance().actors = new YuanbaoUpdate[jobCount];
        for (int i = 0; i < jobCount; i++) {
          WorldRequests.getInstance().actors[i] = new YuanbaoUpdate();
          WorldRequests.getInstance().actors[i].readFrom(dis);
        }
      }

      WorldRequests.getInstance().dispatch(messageId);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Closing a ByteArrayInputStream has no effect, so closing it and then dis, which closes it
      // again, raises nothing.
      if (bais != null) {
        bais.close();
      }
      if (dis != null)
        dis.close();
    }
  }
}
