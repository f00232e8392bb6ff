/*
 * Outgoing packet with id 1226 whose body is three strings written back to back in constructor
 * order. Each string is a DataOutputStream UTF record.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ThreeStringPacket extends OutPacket
{
    String first;
    String second;
    String third;

    public ThreeStringPacket(String first, String second, String third)
    {
        this.packetId = 1226;
        this.first = first;
        this.second = second;
        this.third = third;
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
            // Each string is its two-byte length followed by its bytes, so "a", "" and "bc" give
            // 00 01 61 00 00 00 02 62 63. An empty string still takes two bytes.
            DOS.writeUTF(first);
            DOS.writeUTF(second);
            DOS.writeUTF(third);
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
