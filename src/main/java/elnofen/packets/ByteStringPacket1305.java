/*
 * Builds outgoing packet 1305 with one byte followed by a length-prefixed modified UTF-8 string,
 * the same layout as packet 1217.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ByteStringPacket1305 extends OutPacket
{
    byte type = 0x00;
    String text = null;

    public ByteStringPacket1305(byte type, String text)
    {
        super();
        this.type = type;
        this.text = text;
        // Setting the id after the fields makes no difference, since encodeBody reads only type
        // and text.
        this.packetId = 1305;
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
            // An empty string still writes its two-byte length, so type 0 with "" encodes as 00 00
            // 00.
            dataStream.writeUTF(text);

            body = byteStream.toByteArray();
        }
        catch (Exception e)
        {
            // A thrown write is only printed, so the caller receives null rather than an
            // exception.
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
