/*
 * Dialog button handler for a ChatView: the negative button sets the owner's inflater to null, and
 * any exception raised meanwhile is printed, not propagated.
 */
package elnofen.dialog;

import android.content.DialogInterface;

class CancelClickListener
        implements DialogInterface.OnClickListener {
    final ChatView owner;

    CancelClickListener(ChatView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            try {
                this.owner.inflater = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
