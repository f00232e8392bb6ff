/*
 * Builds outgoing packet 1217: a byte followed by a string in DataOutputStream's length-prefixed
 * modified UTF-8 form.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ByteStringPacket1217 extends OutPacket
{
    byte type;
    String text;

    public ByteStringPacket1217(byte type, String text)
    {
        super();
        this.packetId = 1217;
        this.type = type;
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
            // Type 1 with text "hi" gives 01 00 02 68 69. The two-byte prefix counts encoded
            // bytes, not characters.
            dataStream.writeUTF(text);

            body = byteStream.toByteArray();
        }
        catch (Exception e)
        {
            // A failed write, such as text whose encoding passes 65535 bytes, lands here and
            // leaves body null.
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
