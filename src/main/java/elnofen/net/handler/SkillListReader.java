/*
 * Reads one byte count and then that many MailInfo records into GameData.mails, each filled by its
 * own readFrom from the shared stream, then calls dispatch with the packet flag.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.MailInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class SkillListReader extends BasePacket {

    private static final long serialVersionUID = 1L;

    @Override
	public void handlePacket(int Packetflag, byte[] packetdata) throws IOException {

        ByteArrayInputStream is = null;
        DataInputStream in_s = null;
        try {
            is = new ByteArrayInputStream(packetdata);
            in_s = new DataInputStream(is);
            // Cleared before the count is read. An empty or negative count, or an exception on the
            // count byte itself, leaves mails null; an exception inside the loop leaves a partly
            // filled array.
            GameData.getInstance().mails = null;
            byte len = in_s.readByte();
            if (len > 0) {
                GameData.getInstance().mails = new MailInfo[len];
                for (int i = 0; i < len; i++) {
                    GameData.getInstance().mails[i] = new MailInfo();
                    GameData.getInstance().mails[i].readFrom(in_s);
                }
            }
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
