/*
 * Outgoing packet 1216 carries nothing beyond its id, and encodeBody returns null.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

public class EmptyPacket1216 extends OutPacket
{
    public EmptyPacket1216()
    {
        this.packetId = 1216;
    }

    @Override
    public byte[] encodeBody()
    {
        return null;
    }
}
