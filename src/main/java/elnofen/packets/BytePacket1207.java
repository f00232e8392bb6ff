/*
 * Builds outgoing packet 1207, whose body is a single byte holding the value given to the
 * constructor.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BytePacket1207 extends OutPacket
{
    byte type = -1;

    public BytePacket1207(byte type)
    {
        super();
        this.packetId = 1207;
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

            // writeByte keeps only the low eight bits, so type -1 is sent as FF and the body is
            // one byte long.
            dataStream.writeByte(type);

            body = byteStream.toByteArray();
        }
        catch (Exception e)
        {
            // Any exception is printed here, and encodeBody then returns null.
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
