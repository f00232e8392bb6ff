/*
 * Reads one signed count byte and that many ContactInfo2 records into WorldRequests.lines, then
 * dispatches; no status byte or message comes before the list.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.model.ContactInfo2;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class SlotListReply extends BasePacket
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
      // Reset before reading, so a zero or negative count leaves lines null; an empty packet also
      // leaves it null and throws at readByte, skipping dispatch.
      WorldRequests.getInstance().lines = null;
      byte lineCount = dis.readByte();
      if (lineCount > 0) {
        WorldRequests.getInstance().lines = new ContactInfo2[lineCount];
        for (int i = 0; i < lineCount; i++) {
          WorldRequests.getInstance().lines[i] = new ContactInfo2();
          WorldRequests.getInstance().lines[i].readFrom(dis);
        }
      }
      // Runs only if every ContactInfo2 read completed.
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
