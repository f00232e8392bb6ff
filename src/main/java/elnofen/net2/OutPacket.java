/*
 * Base for outgoing packets: subclasses build the body in encodeBody, and serialize puts it behind
 * the header that NetClient.readPacket expects. Both share NetClient's static session and sequence
 * state.
 */
package elnofen.net2;

import elnofen.net.NetClient;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class OutPacket {

   public int packetId = 0;

   public abstract byte[] encodeBody() throws IOException;

   // header: packet id, session id, sequence number; then the body
   public byte[] buildPacket(byte[] data)
         throws IOException {
      DataOutputStream dos = null;
      ByteArrayOutputStream baos = null;
      try {
         baos = new ByteArrayOutputStream();
         dos = new DataOutputStream(baos);
         // Incremented before writing, so after a reset to 0 the first packet carries sequence 1.
         NetClient.packetSequence = NetClient.packetSequence + 1;
         dos.writeInt(packetId);
         // getInstance creates a NetClient, and starts its pump thread, if none exists. The last
         // received session name takes precedence; sessionId is used only when the list is null or
         // empty.
         if (NetClient.getInstance().sessionNames != null
               && NetClient.getInstance().sessionNames.size() != 0) {
            dos.writeUTF((String) NetClient.getInstance().sessionNames
                  .lastElement());
         } else {
            dos.writeUTF(NetClient.sessionId);
         }
         dos.writeInt(NetClient.packetSequence);
         if (data != null)
            dos.write(data);
         byte[] packet = baos.toByteArray();
         return packet;
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
         if (baos != null)
            baos.close();
         if (dos != null)
            dos.close();
      }
      // Any error while writing prints the trace and returns null, and serialize passes that null
      // on.
      return null;
   }

   public byte[] serialize() {
      byte[] result = null;
      try {
         // A failure in encodeBody is caught here as well, so callers get null rather than an
         // exception.
         result = buildPacket(encodeBody());
      } catch (Exception e) {
         e.printStackTrace();
      }
      return result;
   }
}
