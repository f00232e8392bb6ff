/*
 * Parses a status packet of one signed byte into WorldRequests and then dispatches the command;
 * any bytes after the first are ignored.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Same layout as ByteReplyHandler: one signed byte into WorldRequests.resultCode, then dispatch with the
 * received command.
 */
public class ByteStatusHandler extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] data) throws IOException {
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        try {
            bis = new ByteArrayInputStream(data);
            dis = new DataInputStream(bis);
            
            // The read comes before dispatch so listeners see this packet's value. If data is
            // empty, the EOFException ends the method in the catch, and no dispatch happens.
            WorldRequests.getInstance().resultCode = 
                dis.readByte();
            
            WorldRequests.getInstance().dispatch(command);
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) bis.close();
            if (dis != null) dis.close();
        }
    }
}
