package elnofen.net.handler;

import elnofen.data2.RoleSession;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PlayerNameHandler extends BasePacket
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

            // The payload is a byte followed by two UTF strings, with textW read before textX.
            RoleSession.getInstance().modeV = dis.readByte();
            RoleSession.getInstance().textW = dis.readUTF();
            RoleSession.getInstance().textX = dis.readUTF();
            // Called only after all three reads succeed. An exception is printed and the command
            // is not handled.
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
