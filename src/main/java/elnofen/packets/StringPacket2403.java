/*
 * Builds outgoing packet 2403, whose body is one string in DataOutputStream's modified UTF-8 form
 * with a two-byte length prefix.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StringPacket2403 extends OutPacket
{
    String text = null;

    public StringPacket2403(String text)
    {
        // There is no explicit super() call, but Java still runs the superclass no-argument
        // constructor before this line.
        this.text = text;
        this.packetId = 2403;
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

            // Characters outside ASCII take two or three bytes each, and the prefix counts those
            // bytes, so "é" writes 00 02 followed by two bytes.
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
