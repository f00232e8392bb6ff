/*
 * Outgoing packet with id 1204 carrying a single string. Its body has the same layout as
 * NamePacket4's: a two-byte length, then the modified UTF-8 bytes.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TextPacket3 extends OutPacket
{
    String text = null;

    public TextPacket3(String text)
    {
        this.packetId = 1204;
        this.text = text;
    }

    @Override
    public byte[] encodeBody() throws IOException
    {
        // The result stays null if writing fails, so a failed encode returns null, not an empty
        // array.
        byte[] result = null;
        DataOutputStream DOS = null;
        ByteArrayOutputStream BOS = null;
        try
        {
            BOS = new ByteArrayOutputStream();
            DOS = new DataOutputStream(BOS);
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
