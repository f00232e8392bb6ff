/*
 * Negative-button handler for the message dialog GuildApplyPanel opens; clearing the panel's
 * inflater lets showInputDialog open another dialog later.
 */
package elnofen.dialog;

import android.content.DialogInterface;

class ApplyCancelListener implements DialogInterface.OnClickListener {
	ApplyCancelListener(GuildApplyPanel panel) {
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

	final GuildApplyPanel panel;
}
