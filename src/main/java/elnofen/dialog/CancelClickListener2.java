/*
 * Dialog button listener that keeps its MailView and does nothing when clicked.
 */
package elnofen.dialog;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {

	final MailView owner;

	CancelClickListener2(MailView mailview) {
		owner = mailview;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
