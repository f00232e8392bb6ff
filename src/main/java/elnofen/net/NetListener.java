/*
 * Callback interface for network outcomes: result codes with messages, decoded packets, plain text
 * and errors.
 */
package elnofen.net;

import elnofen.net2.BasePacket;

public interface NetListener {
	
	public void onResultMessage(int resultCode, String message);
	public void onResultCode(int requestCode);
	public void onPacket(BasePacket basePacket);

	public void onText(String str);

	public void onError(Exception ex);
	
	
}
