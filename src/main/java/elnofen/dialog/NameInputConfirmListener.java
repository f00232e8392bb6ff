/*
 * Positive-button handler for RelationDialog's name prompt, copying the EditText's current text
 * into the owner's inputName field.
 */
package elnofen.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

class NameInputConfirmListener implements DialogInterface.OnClickListener {
    final RelationDialog owner;
    final EditText nameField;

    NameInputConfirmListener(RelationDialog owner, EditText nameField) {
        this.owner = owner;
        this.nameField = nameField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE; any other button leaves inputName as it was.
        if (which == -1) {
            try {
                owner.inputName = nameField.getText().toString();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
