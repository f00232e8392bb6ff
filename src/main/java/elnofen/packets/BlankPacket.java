/*
 * Outgoing packet with id 2315 whose body is empty, because encodeBody returns null.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

public class BlankPacket extends OutPacket
{
    public BlankPacket()
    {
        this.packetId = 2315;
    }

    @Override
    public byte[] encodeBody()
    {
        return null;
    }
}
