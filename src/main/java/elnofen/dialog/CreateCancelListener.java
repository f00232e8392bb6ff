/*
 * Negative-button handler for CreateGuildPanel's input dialog; it only clears the panel's
 * inflater, so the next field tap can open a fresh dialog.
 */
package elnofen.dialog;

import android.content.DialogInterface;

class CreateCancelListener implements DialogInterface.OnClickListener {

	CreateCancelListener(CreateGuildPanel panel){
		this.panel = panel;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				panel.inflater = null;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	final CreateGuildPanel panel;
}
