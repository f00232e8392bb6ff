/*
 * Decodes a packet body into the shared RoleSession: a notice byte, a UTF text, then a byte count
 * followed by that many ContactInfo records. Each record reads itself from the same stream, and
 * the packet flag then goes to handleCommand. A failure anywhere is printed, and handleCommand is
 * not called.
 */
package elnofen.net.handler;

import elnofen.data2.RoleSession;
import elnofen.net2.BasePacket;
import elnofen.model.ContactInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class CharacterListReader extends BasePacket {
	
	private static final long serialVersionUID = 1L;

    @Override
	public void handlePacket(int Packetflag, byte[] packetdata) throws IOException {
    	
        ByteArrayInputStream is = null;
        DataInputStream in_s = null;

        try {
            is = new ByteArrayInputStream(packetdata);
            in_s = new DataInputStream(is);
            int len = 0;
            RoleSession.getInstance().noticeH = in_s.readByte();
            RoleSession.getInstance().textI = in_s.readUTF();
            // Reset before the count is read, so a count of zero or below leaves items null; the
            // byte is signed, so 200 arrives as -56.
            RoleSession.getInstance().items = null;
            len = in_s.readByte();
            if (len > 0) {
                RoleSession.getInstance().items = new ContactInfo[len];
                for (int i = 0; i < len; i++) {
                    RoleSession.getInstance().items[i] = new ContactInfo();
                    RoleSession.getInstance().items[i].read(in_s);
                }
            }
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
