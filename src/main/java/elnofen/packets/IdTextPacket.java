/*
 * Outgoing packet with id 2205 whose body is an int code followed by a length-prefixed modified
 * UTF-8 string.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IdTextPacket extends OutPacket
{
    int    code = -1;

    String text = null;

    public IdTextPacket(int code, String text)
    {
        this.packetId = 2205;
        this.code = code;
        this.text = text;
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
            // The code takes four big-endian bytes, then writeUTF adds two length bytes and the
            // text. A null or over-long text is caught and printed, and the method returns null.
            DOS.writeInt(code);
            DOS.writeUTF(text);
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
