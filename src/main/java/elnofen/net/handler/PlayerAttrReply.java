/*
 * Reads a short status reply into WorldRequests and dispatches it; with no record list and no
 * loop, a packet shorter than the four fields ends in the catch without a dispatch.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads resultCode, message, then index and count as 4-byte big-endian ints; the layout is
 * PlayerLevelReply's plus the trailing count.
 */
public class PlayerAttrReply extends BasePacket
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
      // readUTF takes a two-byte length and then that many bytes, so even an empty message uses
      // two bytes before index.
      WorldRequests.getInstance().message = dis.readUTF();
      WorldRequests.getInstance().index = dis.readInt();
      WorldRequests.getInstance().count = dis.readInt();
      // Listeners see resultCode, message, index and count all taken from this packet.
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
