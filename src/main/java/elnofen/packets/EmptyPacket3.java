/*
 * Outgoing packet with id 1219 and no body; encodeBody returns null.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

public class EmptyPacket3 extends OutPacket
{
    public EmptyPacket3()
    {
        packetId = 1219;
    }

    @Override
    public byte[] encodeBody()
    {
        return null;
    }
}
