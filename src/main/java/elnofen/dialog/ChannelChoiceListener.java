/*
 * Stores the tapped row of the pay-type list in the owner's selectedPayType, which
 * PayConfirmListener later maps to a channel code.
 */
package elnofen.dialog;

import android.content.DialogInterface;

class ChannelChoiceListener implements DialogInterface.OnClickListener {
	final ChargeManager owner;

	ChannelChoiceListener(ChargeManager owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		// 这里item上的选择操作
		owner.selectedPayType = which;
	}
}
