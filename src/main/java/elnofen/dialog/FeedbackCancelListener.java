/*
 * Handles the negative button of the feedback input dialog by clearing the panel's inflater, so
 * that a later tap can open the dialog again.
 */
package elnofen.dialog;

import android.content.DialogInterface;

class FeedbackCancelListener implements DialogInterface.OnClickListener {
	final FeedbackPanel panel;
	FeedbackCancelListener(FeedbackPanel panel) {
		this.panel = panel;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == -2) {
			try {
				panel.inflater = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
