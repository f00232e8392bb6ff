/*
 * Outgoing packet with id 1766 whose body is a byte followed by a string in DataOutputStream's
 * modified UTF-8 form. encodeBody writes the two constructor values in that order.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ByteStringPacket extends OutPacket
{
    byte   kind;

    String text;

    public ByteStringPacket(byte kind, String text)
    {
        this.packetId = 1766;
        this.kind = kind;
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
            DOS.writeByte(kind);
            // writeUTF puts a two-byte length before the text, so kind 3 with "ab" gives 03 00 02
            // 61 62. A null text throws, the exception is printed, and the method returns null.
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
