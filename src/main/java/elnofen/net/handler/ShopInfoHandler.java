/*
 * Reads a notice byte and a text into noticeE and textF, then parses the rest of the payload as
 * one ModelDefinition held in RoleSession.shop, and then calls handleCommand. Any read failure is
 * printed and the command is not handled.
 */
package elnofen.net.handler;

import elnofen.data2.RoleSession;
import elnofen.model.ModelDefinition;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ShopInfoHandler extends BasePacket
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

            RoleSession.getInstance().noticeE = dis.readByte();
            RoleSession.getInstance().textF = dis.readUTF();
            RoleSession.getInstance().shop = null;
            // The old shop is replaced before parsing, so if read fails, shop holds a partly read
            // ModelDefinition rather than the previous one.
            RoleSession.getInstance().shop = new ModelDefinition();
            RoleSession.getInstance().shop.read(dis);
            // Runs only after the ModelDefinition has read its whole layout from the stream.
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
