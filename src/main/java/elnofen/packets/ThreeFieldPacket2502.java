/*
 * Builds outgoing packet 2502 with two big-endian ints followed by one byte, a nine-byte body. The
 * constructor takes the byte last, matching the order in which encodeBody writes them. The fields
 * are public, so values changed after construction are what encodeBody writes.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ThreeFieldPacket2502 extends OutPacket
{
    public byte flag;
    public int first;
    public int second;

    public ThreeFieldPacket2502(int first, int second, byte flag)
    {
        this.packetId = 2502;
        this.first = first;
        this.second = second;
        this.flag = flag;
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
            dataStream.writeInt(first);
            dataStream.writeInt(second);
            // first 1, second 2 and flag 3 encode as 00 00 00 01 00 00 00 02 03.
            dataStream.writeByte(flag);
            body = byteStream.toByteArray();
        }
        catch (Exception e)
        {
            // Any exception is printed, and the method returns null instead of a partial body.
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
