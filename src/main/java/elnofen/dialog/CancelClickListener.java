package elnofen.dialog;

import android.content.DialogInterface;

class CancelClickListener
        implements DialogInterface.OnClickListener {
    final ChatView owner;

    CancelClickListener(ChatView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // -2 is DialogInterface.BUTTON_NEGATIVE. This only clears `inflater`; the draft stays.
        if (paramInt == -2) {
            try {
                this.owner.inflater = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
