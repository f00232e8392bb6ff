/*
 * Button handler for AccountInputScreen's text entry dialog: on the positive button it copies the
 * EditText contents into one of the owner's three text fields, chosen by owner.selectedField, and
 * then clears owner.dialog.
 */
package elnofen.login;

import android.content.DialogInterface;
import android.widget.EditText;

class NameInputListener implements DialogInterface.OnClickListener {
    final AccountInputScreen owner;
    final EditText inputField;

    NameInputListener(AccountInputScreen screen, EditText textField) {
        owner = screen;
        inputField = textField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // which -1 is DialogInterface.BUTTON_POSITIVE; other buttons leave both the fields and
            // the dialog reference as they were, and a selectedField outside 0-2 stores nothing
            // but still clears dialog.
            if (which == -1) {
                switch (owner.selectedField) {

                case 0:
                    owner.firstText = inputField.getText().toString();
                    break;
                case 1:
                    owner.secondText = inputField.getText().toString();
                    break;
                case 2:
                    owner.thirdText = inputField.getText().toString();
                    break;

                }

                owner.dialog = null;
            }

        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

}
