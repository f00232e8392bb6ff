/*
 * Reads route as one signed byte and mapToken as a length-prefixed modified-UTF-8 string into
 * MapRequests, then dispatches the code; the layout matches FieldStatePacket. If either read
 * fails, the exception is printed and swallowed, dispatch does not run, and a route already read
 * stays written.
 */
package elnofen.net.handler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import elnofen.data2.MapRequests;
import elnofen.net2.BasePacket;

public class FieldNamePacket extends BasePacket {
    private static final long	serialVersionUID	= 1L;

    @Override
    public void handlePacket(int code, byte[] data) throws IOException {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;

        try {
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);

            MapRequests.getInstance().route = dis.readByte();
            MapRequests.getInstance().mapToken = dis.readUTF();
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
