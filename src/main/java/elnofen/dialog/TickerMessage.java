/*
 * One queued ticker entry: its text and the extra scroll passes MessageTicker plays it for.
 */
package elnofen.dialog;

import android.graphics.Bitmap;

class TickerMessage {	
	final MessageTicker owner;
	public Bitmap icon = null;
	public String text = null;
	public int duration = 0;
	
	public TickerMessage(final MessageTicker owner) {
		this.owner = owner; 
		icon = null;
		text = null;
		duration = 0;
	}		
}
