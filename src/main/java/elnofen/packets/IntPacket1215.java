/*
 * Builds outgoing packet 1215, whose body is one four-byte big-endian int taken from the
 * constructor.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IntPacket1215 extends OutPacket
{
    int type;

    public IntPacket1215(int type)
    {
        super();
        this.packetId = 1215;
        this.type = type;
    }

    @Override
    public byte[] encodeBody() throws IOException
    {
        byte[] body = null;

        DataOutputStream dataStream = null;
        ByteArrayOutputStream byteStream = null;

        try
        {
            byteStream = new ByteArrayOutputStream();
            dataStream = new DataOutputStream(byteStream);

            // writeInt emits the high byte first, so 1 becomes 00 00 00 01 and -1 becomes FF FF FF
            // FF.
            dataStream.writeInt(type);

            body = byteStream.toByteArray();
        }
        catch (Exception e)
        {
            // An exception here is printed and leaves body null for the caller.
            e.printStackTrace();
        }
        finally
        {
            if (dataStream != null)
            {
                dataStream.close();
            }
            if (byteStream != null)
            {
                byteStream.close();
            }
        }

        return body;
    }
}
