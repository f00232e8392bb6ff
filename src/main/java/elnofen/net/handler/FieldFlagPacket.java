/*
 * Reads a single signed byte from the packet body into MapRequests.weather, then dispatches the
 * code through MapRequests. On an empty body readByte throws EOFException, which is printed and
 * swallowed, so weather keeps its old value and dispatch is skipped.
 */
package elnofen.net.handler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import elnofen.data2.MapRequests;
import elnofen.net2.BasePacket;

public class FieldFlagPacket extends BasePacket {
    private static final long	serialVersionUID	= 1L;

    @Override
    public void handlePacket(int code, byte[] data) throws IOException {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;

        try {
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);

            MapRequests.getInstance().weather = dis.readByte();
            MapRequests.getInstance().dispatch(code);
            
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
