/*
 * Outgoing packet 2501 has no body fields, and encodeBody returns null rather than bytes.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

public class EmptyPacket2501 extends OutPacket
{
    public EmptyPacket2501()
    {
        this.packetId = 2501;
    }

    @Override
    public byte[] encodeBody()
    {
        return null;
    }
}
