/*
 * Decodes a server payload into three shared fields on the GameData singleton (an int, a byte and
 * a modified-UTF string, read in that order) and then passes the command id to GameData.dispatch.
 * Exceptions from reading or dispatch are caught and printed, so the declared IOException can only
 * come from the close calls in finally.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AccountInfoExtHandler extends BasePacket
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
            // Each field is assigned as soon as it is read, so a payload that fails on the byte or
            // the string leaves targetNpc already updated while the later fields keep their
            // previous values.
            GameData.getInstance().targetNpc = dis.readInt();
            GameData.getInstance().actionType = dis.readByte();
            GameData.getInstance().infoText = dis.readUTF();
            
            // Runs only when all three reads succeed. A short payload is printed and dispatch is
            // skipped.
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
