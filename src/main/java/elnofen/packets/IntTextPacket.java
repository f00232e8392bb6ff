/*
 * Outgoing packet with id 1203 whose body is the int id followed by the text as a length-prefixed
 * modified UTF-8 string. The class declares its fields in the reverse order; encodeBody alone sets
 * the wire order.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IntTextPacket extends OutPacket
{
    String text = null;

    int    id;

    public IntTextPacket(int id, String text)
    {
        this.packetId = 1203;
        this.id = id;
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
            DOS.writeInt(id);
            // A null text throws inside the try, so the exception is printed and null is returned
            // instead of a partial body.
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
