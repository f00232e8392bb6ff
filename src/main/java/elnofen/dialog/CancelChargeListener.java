/*
 * Handles the Cancel button of the card charge dialog. A negative click clears the owner's
 * inflater, so showChargeDialog can open the dialog again.
 */
package elnofen.dialog;

import android.content.DialogInterface;

class CancelChargeListener implements DialogInterface.OnClickListener {
	final ChargeManager owner;

	CancelChargeListener(
			ChargeManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			// 点击否触发此事件
			try {
				owner.inflater = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
