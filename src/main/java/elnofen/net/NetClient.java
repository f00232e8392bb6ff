/*
 * Runs the client side of the game connection as a lazily created shared object. The constructor
 * builds the command-id handler table and starts a NetPumpThread. That thread calls processQueue
 * every 30 ms to send queued OutPackets over the current Transport. Incoming data goes through
 * readPacket, which reads a header of command id, session id and sequence number and hands the
 * body to dispatchPacket. Failed sends lead to up to five reconnects, then a fresh login over
 * transport type 2. reset tears all of it down and clears the shared instance.
 */
package elnofen.net;

import elnofen.a.ClientConfig;
import elnofen.a.AppState;
import elnofen.core.GameConstants;
import elnofen.battle.state.GameScene;
import elnofen.data2.LoginManager;
import elnofen.net2.BasePacket;
import elnofen.net2.OutPacket;
import elnofen.net2.PacketRegistry;
import elnofen.net.transport.HttpTransport;
import elnofen.net.transport.SocketTransport;
import elnofen.net.transport.Transport;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

public class NetClient {
	static NetClient instance = null;
	public static String sessionId = "";
	/**
	 * One counter shared both ways: readPacket overwrites it with the incoming sequence, and
	 * OutPacket.buildPacket increments it before writing. If the server sent 40, the next outgoing
	 * packet carries 41.
	 */
	public static int packetSequence = 0;
	boolean running = false;
	public boolean connected = false;
	NetPumpThread pumpThread = null;
	Transport connection = null;
	/**
	 * FIFO queue filled by enqueue and drained on the pump thread by processQueue.
	 */
	Vector pendingPackets = new Vector();
	PacketRegistry registry = null;
	Hashtable handlers = null;
	int reconnectAttempts = 0;
	public String serverAddress = null;
	public int serverPort = 0;
	public Vector sessionNames = null;
	/**
	 * Holds only the result of the most recent send. It stays unchanged on passes that send
	 * nothing.
	 */
	boolean lastSendOk = true;

	public NetClient() {
		// Must be true before the pump thread starts, because its loop returns as soon as running
		// is false.
		running = true;
		encodeBody();
		if (pumpThread == null) {
			pumpThread = new NetPumpThread(this);
			pumpThread.start();
		}
	}

	public static void setInstance(NetClient net) {
		instance = net;
	}

	public static NetClient getInstance() {
		if (instance == null) {
			instance = new NetClient();
		}
		return instance;
	}

	/**
	 * An idx outside the list makes Vector.elementAt throw. The method returns null only when the
	 * list is null or empty.
	 */
	public String getSessionName(int idx) {
		if (sessionNames == null || sessionNames.isEmpty())
			return null;
		return (String) sessionNames.elementAt(idx);
	}

	/**
	 * Fills the registry, handler table and session-name list, each only if it is still null, so
	 * repeated calls keep existing objects.
	 */
	public void encodeBody() {
		if (registry == null) {
			registry = new PacketRegistry();
		}
		if (handlers == null) {
			handlers = registry.getHandlers();
		}
		if (sessionNames == null) {
			sessionNames = new Vector();
		}
	}

	// hands the body to a fresh copy of the handler registered for the command id
	public void dispatchPacket(int cmdId, byte[] bytes) {
		try {
			if (bytes == null) {
				return;
			}
			if (cmdId != 60004 && cmdId != 71302) {
				elnofen.core.DebugLog.logMessage("\u63a5\u6536 - " + cmdId);
			}
			// A cmdId with no entry makes get return null, and the clone call then throws; the
			// trace is printed. Cloning means fields set during handlePacket land on a copy, not
			// on the shared prototype.
			BasePacket bp = (BasePacket) ((BasePacket) handlers
					.get(String.valueOf(cmdId))).clone();
			bp.handlePacket(cmdId, bytes);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void enqueue(OutPacket packet) {
		try {
			if (pendingPackets != null && packet != null) {
				pendingPackets.addElement(packet);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void readPacket(DataInputStream dis) {
		try {
			if(!connected)
			{
				return;
			}
			if (dis == null) {
				return;
			}
			// The header is read in the same order that OutPacket.buildPacket writes it: int
			// command id, UTF session id, int sequence.
			int cmdId = dis.readInt();
			elnofen.core.DebugLog.logMessage("\u63a5\u6536 - " + cmdId);
			// For an unknown command the stream is rewound to its mark, if supported, and nothing
			// more is read.
			if (!handlers.containsKey(String.valueOf(cmdId))) {
				if (dis.markSupported())
					dis.reset();
				return;
			}
			sessionId = dis.readUTF();

			// Each distinct session id is stored once. OutPacket.buildPacket writes the last name
			// in this list into outgoing headers.
			if (!sessionNames.contains(sessionId)) {
				sessionNames.addElement(sessionId);
			}
			packetSequence = dis.readInt();

			// The body length is whatever available() reports after the header. With 0 bytes left,
			// nothing is dispatched.
			int len = dis.available();
			if (len > 0) {
				byte[] buf = new byte[len];
				dis.read(buf);
				dispatchPacket(cmdId, buf);
				if (dis.markSupported())
					dis.reset();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void buildPacket(byte[] buf) {
		try {
			if (connection != null) {
				// Sends the raw bytes at once, bypassing pendingPackets. Nothing is sent when no
				// transport exists.
				connection.sendQuietly(buf);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean connect(String ip, int port) {
		boolean bRet = false;
		try {
			serverAddress = ip;
			serverPort = port;
			// Type 0 replaces any transport with a new socket and sets connected to the open
			// result. Type 2 creates an HttpTransport, marking connected, only when no transport
			// exists, then points it at ip and port. Only a successful socket open returns true,
			// so type 2 and any other type return false.
			switch (GameConstants.loginType) {
			case 0:
				if (connection != null) {
					connection.close2();
					connection = null;
				}
				connection = new SocketTransport();
				bRet = connection.open(ip, port);
				if (bRet) {
					lastSendOk = true;
					elnofen.core.DebugLog.logMessage("Connect.....succesful");
				}
				connected = bRet;
				break;
			case 2:
				if (connection == null) {
					connection = new HttpTransport();
					connected = true;
				}
				if (connection instanceof HttpTransport) {
					((HttpTransport) connection).setServer(ip, port);
				}
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bRet;
	}

	public void serialize() {
		// Emptying the list makes the next outgoing header fall back to the static sessionId.
		if (sessionNames != null) {
			sessionNames.removeAllElements();
		}
	}

	public void reset() {
		try {
			// A false running value lets the pump thread's loop return at its next check. The
			// thread reference is only dropped.
			running = false;
			sessionId = "";
			packetSequence = 0;
			if (registry != null) {
				registry.clear();
				registry = null;
			}
			if (handlers != null) {
				handlers.clear();
				handlers = null;
			}
			if (connection != null) {
				connection.close2();
				connection = null;
			}

			if (pendingPackets != null) {
				pendingPackets.removeAllElements();
			}

			if (pumpThread != null) {
				pumpThread = null;
			}
			if (sessionNames != null) {
				sessionNames.removeAllElements();
				sessionNames = null;
			}
			// Clearing the shared instance makes the next getInstance build a new client with its
			// own handler table and pump thread.
			if (instance != null) {
				instance = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean connectDefault() {
		elnofen.core.DebugLog.logMessage("ip-->"
				+ elnofen.data2.LoginManager.serverUrl + ":"
				+ elnofen.data2.LoginManager.serverPort);
		return connect(elnofen.data2.LoginManager.serverUrl,
				elnofen.data2.LoginManager.serverPort);
	}

	public void processQueue() throws InterruptedException {
		if (connected && pendingPackets != null && connection != null) {
			// Packets are sent oldest first until the queue is empty.
			while (pendingPackets.size() > 0) {
				OutPacket packet = (OutPacket) pendingPackets.elementAt(0);
				if (pendingPackets.size() > 0)
					pendingPackets.removeElementAt(0);
				byte[] buf = packet.serialize();

				lastSendOk = connection.send(buf);
				// Packet id 1302 is left out of the send log.
				if (packet.packetId != 1302) {
					elnofen.core.DebugLog
							.logMessage("\u53d1\u9001\u6307\u4ee4--->"
									+ packet.packetId + "--->"
									+ (lastSendOk ? "\u6210\u529f" : "\u5931\u8d25"));
				}
			}
		}

		// A successful send resets the reconnect count to 0.
		if (lastSendOk) {
			reconnectAttempts = 0;
		} else {
			// After a failure, the transport is closed and dropped before reconnecting through
			// connectDefault with the stored login server address.
			connection.close2();
			connection = null;
			reconnectAttempts++;
			elnofen.core.DebugLog.logMessage("Reconnect....."
					+ reconnectAttempts);
			// Failures numbered 1 to 5 try a plain reconnect. The sixth and every later failure
			// take the login branch, because only a successful send resets the count.
			if (reconnectAttempts < 6) {

				if (connectDefault()) {
					GameScene.getInstance().getEffects().attackSent = false;
				} else {
					// This sleep runs on the pump thread, so queued packets wait 9 s before the
					// next attempt.
					Thread.sleep(9000L);
				}
			} else {
				// too many failed reconnects: switch to login type 2 and log in again
				GameConstants.isSavingEnabled = true;
				GameConstants.NO_INDEX = -1;
				GameConstants.channelIndex = 0;
				LoginManager.getInstance().loadLoginInfo();
				// With the sequence back at 0, the login packet's header carries 1.
				sessionId = "";
				packetSequence = 0;
				elnofen.core.GameConstants.loginType = 2;
				// The transport was set to null above, so this call under type 2 creates a new
				// HttpTransport.
				NetClient.getInstance().connect(
						GameConstants.LOGIN_HOST, 9000);
				LoginManager.getInstance().sendUserLogin(
						ClientConfig.CODES[AppState.loginType],
						LoginManager.getInstance().userNameValue,
						LoginManager.getInstance().passwordValue, "", "Nokia7610",
						"v1.0.8", 1001, AppState.appState, 2);
				Thread.sleep(9000L);
			}
		}
	}
}
