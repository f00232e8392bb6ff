/*
 * Decodes a stats reply into WorldRequests: a status byte, a signed record count, the stage and
 * phase bytes, then that many PetInfo records, after which dispatch runs.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.model.PetInfo;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PlayerStatsReply extends BasePacket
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

      // The count comes before stage and phase on the wire but governs the records read after
      // them, so it is held in a local until the loop.
      byte roleCount = dis.readByte();
      WorldRequests.getInstance().stage = dis.readByte();
      WorldRequests.getInstance().phase = dis.readByte();
      // Stored raw, so weight can be zero or negative while records is null.
      WorldRequests.getInstance().weight = roleCount;
      WorldRequests.getInstance().records=null;
      if (roleCount > 0) {
      	 WorldRequests.getInstance().records=new PetInfo[roleCount];
        for (int i = 0; i < roleCount; i++) {
          WorldRequests.getInstance().records[i] = new PetInfo();
          WorldRequests.getInstance().records[i].readFrom(dis);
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
