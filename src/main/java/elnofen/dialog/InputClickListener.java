/*
 * Handles the positive button of a ChatView text dialog: appends the typed text to the owner's
 * draft, derives displayText through stripCodeTags, or clears both when the result is empty, then
 * nulls the owner's inflater.
 */
package elnofen.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

class InputClickListener
        implements DialogInterface.OnClickListener {
    final EditText input;
    final ChatView owner;

    InputClickListener(ChatView owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (owner.draft == null) {
                    this.owner.draft = "";
                }
                this.owner.draft = (this.owner.draft + this.input.getText().toString());
                // An empty result means nothing was typed and there was no earlier draft.
                if (this.owner.draft.length() < 1) {
                    owner.displayText = null;
                    this.owner.draft = null;
                } else {
                    this.owner.displayText = this.owner.stripCodeTags(this.owner.draft);
                }
                this.owner.inflater = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
