/*
 * Builds outgoing packet 2504: a big-endian int followed by a length-prefixed modified UTF-8
 * string.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IntStringPacket2504 extends OutPacket
{
    int value;
    String text;

    public IntStringPacket2504(int value, String text)
    {
        super();
        this.packetId = 2504;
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

            dataStream.writeInt(value);
            // Value 7 with text "ok" yields 00 00 00 07 00 02 6F 6B, eight bytes in all.
            dataStream.writeUTF(text);

            body = byteStream.toByteArray();
        }
        catch (Exception e)
        {
            // A write that throws, for example on a string over 65535 encoded bytes, ends here,
            // and encodeBody returns null.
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
