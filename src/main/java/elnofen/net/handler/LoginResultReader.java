/*
 * Reads a four-byte big-endian int into targetId and a UTF string into textL on the shared
 * RoleSession, then passes the packet flag to handleCommand.
 */
package elnofen.net.handler;

import elnofen.data2.RoleSession;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class LoginResultReader extends BasePacket {
	
	private static final long serialVersionUID = 1L;

    @Override
	public void handlePacket(int Packetflag, byte[] packetdata) throws IOException {
    	
        ByteArrayInputStream is = null;
        DataInputStream in_s = null;

        try {
            is = new ByteArrayInputStream(packetdata);
            in_s = new DataInputStream(is);
            RoleSession.getInstance().targetId = in_s.readInt();
            RoleSession.getInstance().textL = in_s.readUTF();
            // Reached only when both reads succeed; a short body throws EOFException, which the
            // catch prints, so handleCommand is not called for it.
            RoleSession.getInstance().handleCommand(Packetflag);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                is.close();
            }
            if (in_s != null) {
                in_s.close();
            }
        }
    }
    
}
