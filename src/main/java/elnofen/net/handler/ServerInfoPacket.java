/*
 * Decodes a server-info packet into the RoleSession singleton in the fixed order byte, UTF string,
 * int, UTF string, then calls handleCommand with the code.
 */
package elnofen.net.handler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import elnofen.data2.RoleSession;
import elnofen.net2.BasePacket;

public class ServerInfoPacket extends BasePacket {
    private static final long	serialVersionUID	= 1L;

    @Override
    public void handlePacket(int code, byte[] data) throws IOException {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;

        try {
            bais = new ByteArrayInputStream(data);

            dis = new DataInputStream(bais);
            RoleSession.getInstance().modeY = dis.readByte();
            RoleSession.getInstance().textZ = dis.readUTF();
            RoleSession.getInstance().valueA = dis.readInt();
            RoleSession.getInstance().textB = dis.readUTF();
            // Runs only after all four reads succeed; an exception from a read or from
            // handleCommand is printed by the catch and not rethrown.
            RoleSession.getInstance().handleCommand(code);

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
