/*
 * Reads an int and two strings from the payload into TeamPanel (selectedIndex, alertTitle,
 * alertText) and then calls TeamPanel.onDialogResult with the command.
 */
package elnofen.net.handler;

import elnofen.data2.TeamPanel;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PlayerInfoHandler extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] data) throws IOException {
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        try {
            bis = new ByteArrayInputStream(data);
            dis = new DataInputStream(bis);

            // Fields are stored in wire order, so if a later string read fails the earlier fields
            // are already changed but onDialogResult does not run.
            TeamPanel
                    .getInstance().selectedIndex = dis.readInt();
            TeamPanel
                    .getInstance().alertTitle = dis.readUTF();
            TeamPanel
                    .getInstance().alertText = dis.readUTF();
            
            TeamPanel.getInstance().onDialogResult(command);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) bis.close();
            if (dis != null) dis.close();
        }
    }
}
