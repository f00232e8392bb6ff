/*
 * Base for incoming packet handlers: subclasses decode a command body in handlePacket. clone
 * returns a shallow copy, so a registered prototype can be copied for each packet.
 */
package elnofen.net2;

import java.io.IOException;

public abstract class BasePacket implements SessionAware {
   private static final long serialVersionUID = 1L;


   private String sessionId;

   public void setSessionId(String sessionId2) {
      this.sessionId = sessionId2;
   }

   public String getSessionId() {
      return sessionId;
   }

   public abstract void handlePacket(int i, byte[] buffer)
         throws IOException;

   public Object clone() {
      try {
         return super.clone();
      } catch (CloneNotSupportedException e) {
         throw new InternalError();
      }
   }
}
