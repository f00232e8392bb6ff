/*
 * Dialog button listener that does nothing, so the pay-type dialog's Cancel button only closes the
 * dialog.
 */
package elnofen.dialog;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	final ChargeManager owner;

	EmptyClickListener(
			ChargeManager owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
