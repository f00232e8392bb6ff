/*
 * Builds outgoing packet 1801, whose body is a byte, a big-endian int and a length-prefixed
 * modified UTF-8 string, in that order. The fields start at -1, -1 and null, but the constructor
 * overwrites all three.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ByteIntStringPacket1801 extends OutPacket
{
    byte type = -1;
    int value = -1;
    String text = null;

    public ByteIntStringPacket1801(byte type, int value, String text)
    {
        super();
        this.packetId = 1801;
        this.type = type;
        this.value = value;
        this.text = text;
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
            dataStream.writeInt(value);
            // writeUTF emits a two-byte length and then the bytes, so "ab" adds 00 02 61 62. Text
            // longer than 65535 encoded bytes throws, and the catch below turns that into a null
            // body.
            dataStream.writeUTF(text);

            body = byteStream.toByteArray();
        }
        catch (Exception e)
        {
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
