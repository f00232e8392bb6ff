/*
 * Reads a byte and a text into pendingAc and pendingAd, then a four-byte count of CreatureData
 * records that end up as RoleSession.mails. handleCommand follows. The records are collected in a
 * local list and published only after all of them have been read.
 */
package elnofen.net.handler;

import elnofen.data2.RoleSession;
import elnofen.model.CreatureData;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ItemListHandler extends BasePacket
{
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(final int cmdId, final byte[] data) throws IOException
    {
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;
        try {
    		bis = new ByteArrayInputStream(data);
            dis = new DataInputStream(bis);

            RoleSession.getInstance().pendingAc = dis.readByte();
            RoleSession.getInstance().pendingAd = dis.readUTF();
            RoleSession.getInstance().mails = null;
            // The count is a full int here, unlike the byte counts in the other list handlers, so
            // it can claim far more records than the payload holds.
            final int arrayLen = dis.readInt();
            if (arrayLen > 0) {
                // The initial capacity is capped at the bytes still unread. A declared count of
                // 1,000,000 with 40 bytes left reserves only 40 slots, and the loop then ends with
                // an EOFException once the data runs out.
                final List<CreatureData> list = new ArrayList<CreatureData>(Math.min(arrayLen, bis.available()));
                for (int i = 0; i < arrayLen; ++i) {
                    final CreatureData creature = new CreatureData();
                    creature.read(dis);
                    list.add(creature);
                }
                // Assigned only after every record parsed, so a truncated payload leaves mails
                // null instead of half filled.
                RoleSession.getInstance().mails = list.toArray(new CreatureData[list.size()]);
            }
            RoleSession.getInstance().handleCommand(cmdId);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (bis!=null) {
                bis.close();
            }
            if (dis!=null) {
                dis.close();
            }
        }
    }
}
