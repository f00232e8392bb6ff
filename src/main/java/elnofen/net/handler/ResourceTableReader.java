/*
 * Reads a table of resources into parallel GameData arrays: a byte count, then for each entry a
 * UTF name followed by three blocks. Each block is a big-endian short length and that many raw
 * bytes. Entry i is spread across index i of all seven arrays, so they must keep the same length.
 * dispatch receives the packet flag after the table is read; an exception is printed and skips it.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ResourceTableReader extends BasePacket {

    private static final long serialVersionUID = 1L;

    @Override
	public void handlePacket(int Packetflag, byte[] packetdata) throws IOException {
        ByteArrayInputStream is = null;
        DataInputStream in_s = null;
        try {
            is = new ByteArrayInputStream(packetdata);
            in_s = new DataInputStream(is);
            GameData.getInstance().resCount = in_s.readByte();
            byte len = GameData.getInstance().resCount;
            if (len > 0) {
                GameData.getInstance().resNames = new String[len];
                GameData.getInstance().nameLengths = new short[len];
                GameData.getInstance().nameData = new byte[len][];
                GameData.getInstance().dataLengths = new short[len];
                GameData.getInstance().dataBytes = new byte[len][];
                GameData.getInstance().extraLengths = new short[len];
                GameData.getInstance().extraData = new byte[len][];
                for (int i = 0; i < len; i++) {
                    GameData.getInstance().resNames[i] = in_s.readUTF();
                    GameData.getInstance().nameLengths[i] = in_s.readShort();
                    // The length short is signed, so 0 yields an empty block and a negative value
                    // throws NegativeArraySizeException, ending the read; for example, bytes 0x00
                    // 0x05 allocate five bytes.
                    GameData.getInstance().nameData[i] = new byte[GameData.getInstance().nameLengths[i]];
                    in_s.read(GameData.getInstance().nameData[i]);
                    GameData.getInstance().dataLengths[i] = in_s.readShort();
                    GameData.getInstance().dataBytes[i] = new byte[GameData.getInstance().dataLengths[i]];
                    in_s.read(GameData.getInstance().dataBytes[i]);
                    GameData.getInstance().extraLengths[i] = in_s.readShort();
                    GameData.getInstance().extraData[i] = new byte[GameData.getInstance().extraLengths[i]];
                    in_s.read(GameData.getInstance().extraData[i], 0, GameData.getInstance().extraLengths[i]);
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
