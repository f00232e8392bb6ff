/*
 * Reads a byte and a modified-UTF string into GameData.actionType and infoText, then dispatches
 * the command id. AccountInfoExtHandler writes the same two fields, so whichever packet arrives
 * last decides their values.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AccountStatusHandler extends BasePacket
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
            GameData.getInstance().actionType = dis.readByte();
            // readUTF first reads a two-byte unsigned length and then that many bytes: 00 02 41 42
            // gives "AB".
            GameData.getInstance().infoText = dis.readUTF();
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
