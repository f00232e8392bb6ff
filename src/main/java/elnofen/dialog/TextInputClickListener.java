/*
 * When the positive button (-1) is pressed, copies the dialog's text into the MailView recipient,
 * theme or content, chosen by numberKind.
 */
package elnofen.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

class TextInputClickListener implements DialogInterface.OnClickListener {

	final MailView owner;
	final EditText input;

	TextInputClickListener(MailView composite1, EditText edittext) {
		owner = composite1;
		input = edittext;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		if (i != -1) {
			return;
		}
		try {
			// Kinds other than 0, 1 and 2 leave the MailView untouched.
			switch (owner.numberKind) {
			case 0:
				owner.recipient = input.getText().toString();
				break;
			case 1:
				owner.theme = input.getText().toString();
				break;
			case 2:
				owner.content = input.getText().toString();
				break;

			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
