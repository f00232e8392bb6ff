/*
 * Handles OK in the pay-type dialog. It sets the item's channel to the code for the chosen row,
 * pays row 0 through PayManagerDouble and sends every other row to the card charge dialog.
 */
package elnofen.dialog;

import android.content.DialogInterface;

import elnofen.pay.PayManagerDouble;

class PayConfirmListener implements DialogInterface.OnClickListener {
	final ChargeManager owner;
	final ChargeItem item;
	final int[] channelCodes;

	PayConfirmListener(ChargeManager owner, ChargeItem item, int[] channelCodes) {
		this.owner = owner;
		this.item = item;
		this.channelCodes = channelCodes;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// 点击是触发此事件
			try {
				item.setChannel(String.valueOf(channelCodes[owner.selectedPayType]));
				if (owner.selectedPayType == 0) {
					PayManagerDouble.getInstance().pay(item);
				} else {
					owner.showChargeDialog(item);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
