/*
 * Negative-button handler for RelationDialog's name prompt; its onClick does nothing, so pressing
 * it only closes the dialog.
 */
package elnofen.dialog;

import android.content.DialogInterface;

class NameInputCancelListener implements DialogInterface.OnClickListener {
    final RelationDialog owner;

    NameInputCancelListener(RelationDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
