/*
 * Decodes a monster list reply into WorldRequests: the token string, the stage and phase bytes,
 * then a signed count and that many AppearanceInfo records. Each record reads its own bytes from
 * the shared stream in turn, and dispatch runs only after every field is set.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.model.AppearanceInfo;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class MonsterListReply extends BasePacket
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

      WorldRequests.getInstance().token = dis.readUTF();
      WorldRequests.getInstance().stage = dis.readByte();
      WorldRequests.getInstance().phase = dis.readByte();
      byte monsterCount = dis.readByte();
      // weight holds the raw count even when it is zero or negative, while entries stays null in
      // those cases; a count byte of 0 gives weight 0 and entries null.
      WorldRequests.getInstance().weight = monsterCount;
      WorldRequests.getInstance().entries = null;
      if (monsterCount > 0) {
        WorldRequests.getInstance().entries = new AppearanceInfo[monsterCount];
        for (int i = 0; i < monsterCount; i++) {
          WorldRequests.getInstance().entries[i] = new AppearanceInfo();
          WorldRequests.getInstance().entries[i].readFrom(dis);
        }
      }
      // Not reached if any read throws; the catch prints the trace instead.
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
