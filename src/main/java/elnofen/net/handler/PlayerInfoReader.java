/*
 * Decodes a packet into GameData in a fixed interleaved order: UTF strings and bytes, three
 * big-endian ints, then a byte count of SkillData records that each read themselves from the
 * stream. dispatch receives the packet flag only after the last record is read; an exception is
 * printed instead.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.SkillData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PlayerInfoReader extends BasePacket {

    private static final long serialVersionUID = 1L;

    @Override
	public void handlePacket(int Packetflag, byte[] packetdata) throws IOException {

        ByteArrayInputStream is = null;
        DataInputStream in_s = null;
        try {
            is = new ByteArrayInputStream(packetdata);
            in_s = new DataInputStream(is);
            int len = 0;
            GameData.getInstance().attackerId = in_s.readUTF();
            GameData.getInstance().actionDir = in_s.readByte();
            GameData.getInstance().grade = in_s.readByte();
            GameData.getInstance().skillCode = in_s.readUTF();
            GameData.getInstance().actionName = in_s.readUTF();
            GameData.getInstance().titleName = in_s.readUTF();
            GameData.getInstance().mapName = in_s.readUTF();
            GameData.getInstance().hpChange = in_s.readInt();
            GameData.getInstance().comboCount = in_s.readInt();
            GameData.getInstance().yuanbao = in_s.readInt();
            GameData.getInstance().skillCount = in_s.readByte();
            len = GameData.getInstance().skillCount;
            GameData.getInstance().skills = null;
            // Here skills is replaced by an array whenever this line is reached. A count of 0
            // gives an empty array rather than null. A negative count, from a wire byte of 128 or
            // more, makes the allocation throw and skips dispatch.
            GameData.getInstance().skills = new SkillData[len];
            for (int i = 0; i < len; i++) {
                GameData.getInstance().skills[i] = new SkillData();
                GameData.getInstance().skills[i].read(in_s);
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
