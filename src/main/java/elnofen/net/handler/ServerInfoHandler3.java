/*
 * Decodes a server-information packet into GameData, reading eight fields in a fixed order: two
 * strings, three ints and three more strings. GameData.dispatch then runs for the command.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ServerInfoHandler3 extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] data) throws IOException {
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        try {
            bis = new ByteArrayInputStream(data);
            dis = new DataInputStream(bis);
            
            // Each value is written as soon as it is read. A short payload throws partway, leaving
            // the earlier GameData fields updated, and the exception is printed without a
            // dispatch.
            GameData.getInstance().towerInfo = 
                dis.readUTF();
            GameData.getInstance().worldHost = 
                dis.readUTF();
            GameData.getInstance().maxTowerLevel = 
                dis.readInt();
            GameData.getInstance().worldFlagA = 
                dis.readInt();
            GameData.getInstance().worldFlagB = 
                dis.readInt();
            GameData.getInstance().towerNpcId = 
                dis.readUTF();
            // towerNpcX and towerNpcY arrive as length-prefixed strings, not numbers, so any
            // numeric use must parse them.
            GameData.getInstance().towerNpcX = 
                dis.readUTF();
            GameData.getInstance().towerNpcY = 
                dis.readUTF();
                   
            // Reached only when all eight reads succeed.
            GameData.getInstance().dispatch(command);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) bis.close();
            if (dis != null) dis.close();
        }
    }
}
