/*
 * Fills RoleSession with a notice byte, a text and a list of YuanbaoUpdate records, each parsed by
 * its own readFrom from the same stream. It then calls handleCommand with the command id. The wire
 * layout is byte, UTF string, byte count, and then the records back to back.
 */
package elnofen.net.handler;

import elnofen.data2.RoleSession;
import elnofen.model.YuanbaoUpdate;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class BuffListHandler extends BasePacket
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

            RoleSession.getInstance().noticeN = dis.readByte();
            RoleSession.getInstance().textO = dis.readUTF();
            // Clearing first means a count of zero or less leaves buffs null rather than an empty
            // array. A record that fails to parse leaves a partly filled array, with the entries
            // after it null.
            RoleSession.getInstance().buffs = null;
            // readByte is signed, so the count ranges from -128 to 127. A count byte of 0x80 reads
            // as -128, skips the loop and leaves buffs null.
            final int size = dis.readByte();
            if (size > 0) {
                RoleSession.getInstance().buffs = new YuanbaoUpdate[size];
                for (int i = 0; i < size; ++i) {
                    RoleSession.getInstance().buffs[i] = new YuanbaoUpdate();
                    RoleSession.getInstance().buffs[i].readFrom(dis);
                }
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
