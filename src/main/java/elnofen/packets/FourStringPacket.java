/*
 * Outgoing packet with id 1103 carrying four strings, written one after another in constructor
 * order. Each is a DataOutputStream UTF record with a two-byte length prefix. Any failure while
 * writing is printed and leaves the body null.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FourStringPacket extends OutPacket
{
    String first  = null;

    String second = null;

    String third  = null;

    String fourth = null;

    public FourStringPacket(String first, String second, String third, String fourth)
    {
        this.packetId = 1103;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public byte[] encodeBody() throws IOException
    {
        byte[] result = null;
        DataOutputStream dos = null;
        ByteArrayOutputStream bos = null;
        try
        {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);
            // The order first, second, third, fourth is the wire order. A reader must take the
            // four length-prefixed strings back in this same sequence.
            dos.writeUTF(first);
            dos.writeUTF(second);
            dos.writeUTF(third);
            dos.writeUTF(fourth);
            result = bos.toByteArray();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (dos != null)
            {
                dos.close();
            }
            if (bos != null)
            {
                bos.close();
            }
        }
        return result;
    }
}
