/*
 * Outgoing packet 1225 has no body fields, so encodeBody simply returns null.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

public class EmptyPacket1225 extends OutPacket
{
    public EmptyPacket1225()
    {
        this.packetId = 1225;
    }

    @Override
    public byte[] encodeBody()
    {
        return null;
    }
}
