/*
 * Builds outgoing packet 1201, whose body is two strings, s1 before s2, each in modified UTF-8
 * with its own two-byte length prefix.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TwoStringPacket1201 extends OutPacket
{
    String s1 = null;
    String s2 = null;

    public TwoStringPacket1201(String s1, String s2)
    {
        super();

        this.packetId = 1201;
        this.s1 = s1;
        this.s2 = s2;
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

            dataStream.writeUTF(s1);
            // The prefixes let a reader split the pair: "a" and "bc" give 00 01 61 00 02 62 63.
            dataStream.writeUTF(s2);

            body = byteStream.toByteArray();
        }
        catch (Exception e)
        {
            // If either write throws, the stack trace is printed and null is returned instead of a
            // partial body.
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
