/*
 * Outgoing packet with id 2316 and no body, since encodeBody returns null.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

//empty packet
public class VoidPacket extends OutPacket
{
    public VoidPacket()
    {
        this.packetId = 2316;
    }

    @Override
    public byte[] encodeBody()
    {
        return null;
    }
}
