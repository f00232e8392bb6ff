/*
 * Carries no payload fields: it ignores the data bytes and calls dispatch with the status.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.net2.BasePacket;

public class RefreshHandler extends BasePacket {

	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int status, byte[] data) {
		WorldRequests.getInstance().dispatch(status);
	}
}
