package elnofen.net.handler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import elnofen.data2.WorldRequests;
import elnofen.net2.BasePacket;
import elnofen.model.CharacterDetail;

/**
 * Fills the shared CharacterDetail in WorldRequests from a packet body, then dispatches the code.
 */
public class WorldDataPacket extends BasePacket {
    private static final long	serialVersionUID	= 1L;

    @Override
    public void handlePacket(int code, byte[] data) throws IOException {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;

        try {
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);
            // Each packet is read into a fresh object, so no field of the previous item stays in
            // it. readFrom prints and swallows its own errors, so a short body still dispatches.
            CharacterDetail detail = new CharacterDetail();
            detail.readFrom(dis);
            WorldRequests.getInstance().prop = detail;
            // Runs only after readFrom has returned without an exception.
            WorldRequests.getInstance().dispatch(code);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (bais != null)
                bais.close();
            if (dis != null)
                dis.close();
        }
    }
}
