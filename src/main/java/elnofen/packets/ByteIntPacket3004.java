/*
 * Builds outgoing packet 3004, whose body is one signed byte followed by a four-byte big-endian
 * int. Both are written through a DataOutputStream into an in-memory buffer. The constructor fixes
 * the id and stores both values, and encodeBody serializes them in that order.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ByteIntPacket3004 extends OutPacket
{
    byte type;
    int value;

    public ByteIntPacket3004(byte type, int value)
    {
        super();
        this.packetId = 3004;
        this.type = type;
        this.value = value;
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

            dataStream.writeByte(type);
            // Type 2 with value 258 yields the five bytes 02 00 00 01 02.
            dataStream.writeInt(value);

            body = byteStream.toByteArray();
        }
        catch (Exception e)
        {
            // On any exception the trace is printed and encodeBody returns null instead of
            // throwing.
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
