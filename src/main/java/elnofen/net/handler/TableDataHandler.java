/*
 * Decodes a team table: a result byte, two strings, a phase byte, a signed row count and that many
 * rows. The rows are first parsed into this handler's own arrays and are copied into TeamPanel
 * only when the result byte is zero, after which TeamPanel.onDialogResult runs for every
 * successful parse. The header fields are written to TeamPanel whatever the result.
 */
package elnofen.net.handler;

import elnofen.data2.TeamPanel;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TableDataHandler extends BasePacket {
    private static final long serialVersionUID = 1L;
    /**
     * These arrays are instance state that outlives each call. They are replaced with new arrays
     * only when a packet has a positive count, so references already handed to TeamPanel are never
     * refilled in place.
     */
    private byte count = -1;
    private byte[] fs, vs = null;
    private int[] is = null;
    private String[] ss1, ss2, ss3 = null;
    private int[] vs1, vs2, vs3,vs4 = null;

    @Override
    public void handlePacket(int command, byte[] data) throws IOException {
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        try {
            bis = new ByteArrayInputStream(data);
            dis = new DataInputStream(bis);
            TeamPanel.getInstance().result = dis.readByte();
            TeamPanel.getInstance().message = dis.readUTF();
            TeamPanel.getInstance().tipText = dis.readUTF();
            TeamPanel.getInstance().phase = dis.readByte();
            // The count is a signed byte: 0 or a wire byte of 0x80 or above (read as negative)
            // parses no rows and leaves the arrays from the last packet untouched.
            count = dis.readByte();
            if (count > 0) {
                fs = new byte[count];
                vs = new byte[count];
                is = new int[count];
                ss1 = new String[count];
                ss2 = new String[count];
                ss3 = new String[count];
                vs1 = new int[count];
                vs2 = new int[count];
                vs3 = new int[count];
                vs4 = new int[count];
                // Each row is laid out as two bytes, an int, three strings and four ints, read in
                // that order into index i. With a count of 2, every array has length 2 and the
                // loop runs twice.
                for (int i = 0; i < count; i++) {
                    fs[i] = dis.readByte();
                    vs[i] = dis.readByte();
                    is[i] = dis.readInt();
                    ss1[i] = dis.readUTF();
                    ss2[i] = dis.readUTF();
                    ss3[i] = dis.readUTF();
                    vs1[i] = dis.readInt();
                    vs2[i] = dis.readInt();
                    vs3[i] = dis.readInt();
                    vs4[i] = dis.readInt();
                }
                
            }
            // A non-zero result keeps TeamPanel's member fields as they were, and the rows parsed
            // above are dropped.
            if(TeamPanel.getInstance().result==0)
            {
                // memberCount takes the raw count, which can be zero or negative. In that case the
                // array fields keep their previous contents, so readers should go by memberCount
                // and not by the array lengths.
                TeamPanel.getInstance().memberCount = count;
                if(count>0)
                {
                    TeamPanel.getInstance().flags = fs;
                    TeamPanel.getInstance().extraBytes = vs;
                    TeamPanel.getInstance().playerIds = is;
                    TeamPanel.getInstance().playerNames = ss1;
                    TeamPanel.getInstance().playerTitles = ss2;
                    TeamPanel.getInstance().iconIndexes = ss3;
                    TeamPanel.getInstance().hp = vs1;
                    TeamPanel.getInstance().mp = vs2;
                    TeamPanel.getInstance().maxHp = vs3;
                    TeamPanel.getInstance().maxMp = vs4;
                }
            }
            
            TeamPanel.getInstance().onDialogResult(command);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) bis.close();
            if (dis != null) dis.close();
        }
    }
}
