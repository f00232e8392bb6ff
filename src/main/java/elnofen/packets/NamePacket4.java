/*
 * Outgoing packet with id 1205 whose body is one string, the name, in DataOutputStream's
 * length-prefixed modified UTF-8 form.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NamePacket4 extends OutPacket
{
    String name = null;

    public NamePacket4(String name)
    {
        this.packetId = 1205;
        this.name = name;
    }

    @Override
    public byte[] encodeBody() throws IOException
    {
        byte[] result = null;
        DataOutputStream DOS = null;
        ByteArrayOutputStream BOS = null;
        try
        {
            BOS = new ByteArrayOutputStream();
            DOS = new DataOutputStream(BOS);
            // The body is the two-byte encoded length plus the bytes, so "Bob" gives 00 03 42 6F
            // 62. A name whose encoding exceeds 65535 bytes makes writeUTF throw, and the method
            // returns null.
            DOS.writeUTF(name);
            result = BOS.toByteArray();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (DOS != null)
            {
                DOS.close();
            }
            if (BOS != null)
            {
                BOS.close();
            }
        }
        return result;
    }
}
