/*
 * Declares session-id access for packet handlers and makes them Serializable and Cloneable.
 */
package elnofen.net2;

import java.io.Serializable;

public interface SessionAware extends Serializable, Cloneable {

    public abstract String getSessionId();
    public abstract void setSessionId(String s);
}
