/*
 * Keeps the parsed status byte and text on this instance rather than passing them on; nothing is
 * dispatched, so callers read code and message after handlePacket returns.
 */
package elnofen.net.handler;

import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ResultReader extends BasePacket {

    private static final long serialVersionUID = 1L;

    /**
     * Stays -1, and message stays null, until a packet parses; if the string read fails, code is
     * already set while message keeps its previous value.
     */
    public byte code = -1;
    public String message = null;

    @Override
    public void handlePacket(int cmdId, byte[] datas) throws IOException {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            bais = new ByteArrayInputStream(datas);
            dis = new DataInputStream(bais);
            this.code = dis.readByte();
            this.message = dis.readUTF();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bais != null) {
                bais.close();
            }
            if (dis != null) {
                dis.close();
            }
        }
    }

}
