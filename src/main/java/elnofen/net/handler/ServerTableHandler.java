/*
 * Reads a mode byte and a text, then a signed byte count of player entries stored as six parallel
 * RoleSession arrays (ids, names, levels, titles, flags, keys), and then calls handleCommand.
 * Index i refers to the same player in every array, because all six are filled in one pass over
 * each entry.
 */
package elnofen.net.handler;

import elnofen.data2.RoleSession;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ServerTableHandler extends BasePacket {
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(final int cmdId, final byte[] data) throws IOException
    {
    	ByteArrayInputStream bis = null;
		DataInputStream dis = null;
        try {
    		bis = new ByteArrayInputStream(data);
            dis = new DataInputStream(bis);

            RoleSession.getInstance().modeB = dis.readByte();
            RoleSession.getInstance().textC = dis.readUTF();
            RoleSession.getInstance().playerCount = dis.readByte();
            // Unlike the other list handlers, nothing is cleared when the count is zero or
            // negative. playerCount is updated, but the six arrays keep the previous packet's
            // entries and length.
            final int playerCount =  RoleSession.getInstance().playerCount;
            if (playerCount > 0) {
                // All six arrays are replaced together before any entry is read, so a truncated
                // entry leaves later slots at default values (0, null).
                RoleSession.getInstance().playerIds = new int[playerCount];
                RoleSession.getInstance().playerNames = new String[playerCount];
                RoleSession.getInstance().playerLevels = new int[playerCount];
                RoleSession.getInstance().playerTitles = new String[playerCount];
                RoleSession.getInstance().playerFlags = new byte[playerCount];
                RoleSession.getInstance().playerKey = new byte[playerCount];

                for (int i = 0; i < playerCount; ++i) {
                    // Each entry is int id, UTF name, int level, UTF title, flag byte, key byte. A
                    // name of "Al" and an empty title take 4 + 4 + 4 + 2 + 1 + 1 = 16 bytes.
                    RoleSession.getInstance().playerIds[i] = dis.readInt();
                    RoleSession.getInstance().playerNames[i] = dis.readUTF();
                    RoleSession.getInstance().playerLevels[i] = dis.readInt();
                    RoleSession.getInstance().playerTitles[i] = dis.readUTF();
                    RoleSession.getInstance().playerFlags[i] = dis.readByte();
                    RoleSession.getInstance().playerKey[i] = dis.readByte();
                }
            }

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
