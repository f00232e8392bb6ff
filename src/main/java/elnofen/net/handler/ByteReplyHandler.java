/*
 * Decodes a one-byte reply into the shared WorldRequests singleton and then has that singleton
 * dispatch on the received command, so any listener it notifies already sees the new value.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a single signed byte into WorldRequests.resultCode and dispatches. Several handlers write that
 * field, so the last packet wins.
 */
public class ByteReplyHandler extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] data) throws IOException {
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        try {
            bis = new ByteArrayInputStream(data);
            dis = new DataInputStream(bis);
            
            // readByte yields -128 to 127, so a wire byte 0xFF arrives as -1. An empty payload
            // throws EOFException here: the catch prints it, dispatch is skipped and resultCode
            // keeps its previous value.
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
