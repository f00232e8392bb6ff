package elnofen.net.transport;

// Reads length-prefixed packets from the socket while it stays connected
class ReaderThread extends Thread {

    final SocketTransport owner;

    ReaderThread(SocketTransport owner) {

        this.owner = owner;

    }

    public void run() {

        while (owner.connected) {
            if (!owner.connected) {
                return;
            }

            try {
                if (owner.socket == null || owner.socket.isClosed() || !owner.socket.isConnected() || owner.input == null)
                    return;

                // Polls available() and yields when nothing is waiting, so the thread spins
                // instead of blocking while idle.
                if (owner.input.available() > 0) {
                    if (!owner.reading) {
                        owner.expectedLength = 0;

                        // Only a positive length starts a new packet. buffer is cleared for every
                        // length, so readFully allocates a new one and a frame without a body
                        // delivers nothing.
                        owner.expectedLength = owner.input.readInt();
                        owner.buffer = null;

                        if (owner.expectedLength > 0) {
                            owner.reading = true;
                        }
                    }

                    owner.readFully();

                    if (owner.buffer != null)
                        owner.receive(owner.buffer);
                } else {
                    Thread.yield();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
