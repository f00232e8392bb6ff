package elnofen.net;

import elnofen.data2.GameData;

class NetPumpThread extends Thread {
	final NetClient client;

	NetPumpThread(NetClient netClient) {
		client = netClient;
	}

	// updates the game data and flushes the send queue every 30 ms while the client runs
	@Override
	public void run() {
		for (;;) {
			if (!client.running) {
				return;
			}

			try {
				if (!client.running) {
					return;
				}

				// Exceptions are printed and the loop keeps going. One thrown before the sleep
				// skips the 30 ms pause, and processQueue can block here for 9 s.
				GameData.getInstance().checkIdle();
				client.processQueue();
				sleep(30L);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
