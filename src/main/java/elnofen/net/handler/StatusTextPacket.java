/*
 * Reads a signed byte into GameData.actionType and a length-prefixed modified-UTF-8 string into
 * infoText, then dispatches the code through GameData. If the string read fails, actionType keeps
 * its new value, the exception is printed and swallowed, and dispatch is skipped.
 */
package elnofen.net.handler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;

public class StatusTextPacket extends BasePacket {

    private static final long	serialVersionUID	= 1L;

    @Override
    public void handlePacket(int code, byte[] data) throws IOException {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;

        try {
            bais = new ByteArrayInputStream(data);
            
            dis = new DataInputStream(bais);
            GameData.getInstance().actionType = dis.readByte();
            GameData.getInstance().infoText = dis.readUTF();
            GameData.getInstance().dispatch(code);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (bais != null)
                bais.close();
            if (dis != null)
                dis.close();
        }
    }
}
