/*
 * Reads two byte-and-string pairs into RoleSession (noticeH with textI, then noticeK with textL)
 * and calls handleCommand. The assignment order must follow the wire order, because
 * DataInputStream reads strictly in sequence.
 */
package elnofen.net.handler;

import elnofen.data2.RoleSession;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class GuildInfoHandler extends BasePacket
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

            RoleSession.getInstance().noticeH = dis.readByte();
            RoleSession.getInstance().textI = dis.readUTF();
            RoleSession.getInstance().noticeK = dis.readByte();
            RoleSession.getInstance().textL = dis.readUTF();
            // Reached only if all four reads succeed. Otherwise the fields set before the failure
            // stay updated and the command is not handled.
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
