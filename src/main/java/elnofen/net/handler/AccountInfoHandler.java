/*
 * Reads two big-endian ints and a modified-UTF string into GameData.roleId, level and levelUpText,
 * then calls GameData.dispatch with the command id. Failures are printed rather than rethrown.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AccountInfoHandler extends BasePacket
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
            // readInt consumes four bytes, most significant first: bytes 00 00 00 07 give 7.
            // Fields are written one at a time, so a failed later read leaves this value already
            // replaced.
            GameData.getInstance().roleId = dis.readInt();
            GameData.getInstance().level = dis.readInt();
            GameData.getInstance().levelUpText = dis.readUTF();
            
            // Runs only when all three reads succeed. A short payload throws, is printed, and
            // dispatch is skipped.
            GameData.getInstance().dispatch(cmdId);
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
