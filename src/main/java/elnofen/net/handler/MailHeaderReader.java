/*
 * Reads six fields in fixed order into GameData: two bytes, a UTF string, a big-endian int, a byte
 * and a second UTF string. It then calls dispatch with the packet flag.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class MailHeaderReader extends BasePacket {

    private static final long serialVersionUID = 1L;

    @Override
	public void handlePacket(int Packetflag, byte[] packetdata) throws IOException {
        ByteArrayInputStream is = null;
        DataInputStream in_s = null;

        try {
            is = new ByteArrayInputStream(packetdata);
            in_s = new DataInputStream(is);
            // The order must match the sender's layout exactly, because DataInputStream carries no
            // field tags; a missing tail throws before dispatch and leaves the earlier fields set.
            GameData.getInstance().tradeState = in_s.readByte();
            GameData.getInstance().mailFlag = in_s.readByte();
            GameData.getInstance().tradeText = in_s.readUTF();
            GameData.getInstance().mailTime = in_s.readInt();
            GameData.getInstance().mailRead = in_s.readByte();
            GameData.getInstance().mailSender = in_s.readUTF();
            GameData.getInstance().dispatch(Packetflag);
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
