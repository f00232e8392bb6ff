/*
 * Decodes a party reply: the status byte and message string go into WorldRequests, then a signed
 * count and that many PetInfo records read in order from the same stream, before dispatch is
 * called.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.model.PetInfo;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads resultCode, message and a count of PetInfo records; weight mirrors that count.
 */
public class PlayerInfoReply extends BasePacket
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

      // Signed byte, so counts above 127 cannot be expressed; a zero or negative count skips the
      // loop.
      byte partyCount = dis.readByte();
      WorldRequests.getInstance().weight = partyCount;
      if (partyCount>0){
      	WorldRequests.getInstance().records=null;
      	 WorldRequests.getInstance().records=new PetInfo[partyCount];
      	for(int i=0;i<partyCount;i++){
      		WorldRequests.getInstance().records[i]=new PetInfo();
      		// Each readFrom must consume exactly its own record's bytes, since the next record
      		// starts where it stops.
      		WorldRequests.getInstance().records[i].readFrom(dis);
      	}
      }

      WorldRequests.getInstance().dispatch(messageId);
    } catch (Exception e) {
      // A truncated record list throws, the trace prints and dispatch is skipped.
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
