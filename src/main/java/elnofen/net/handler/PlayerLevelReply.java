package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads resultCode, message and a 4-byte index, then dispatches. A short packet prints a trace and
 * skips the dispatch; fields read before the failure keep their new values.
 */
public class PlayerLevelReply extends BasePacket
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
      WorldRequests.getInstance().index = dis.readInt();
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
