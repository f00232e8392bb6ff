/*
 * Base for transports, declaring open, send, sendQuietly, receive and close2 and holding the
 * shared stream and connection fields.
 */
package elnofen.net.transport;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Transport {

    public abstract boolean open(String host, int port);

    public abstract boolean send(byte[] buffer);

    public abstract boolean sendQuietly(byte[] buffer);

    public abstract boolean receive(byte[] buffer) throws IOException;

    public abstract void close2();

    /**
     * Volatile because a reader thread polls it while other threads set it.
     */
    public volatile boolean connected;

    DataInputStream   input  = null;

    DataOutputStream  output = null;

    protected int     retryCount = 0;

}
