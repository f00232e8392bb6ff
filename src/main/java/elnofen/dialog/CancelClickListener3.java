/*
 * Negative-button listener for the number dialog; its click does nothing, so quantity keeps its
 * value when the dialog closes.
 */
package elnofen.dialog;

import android.content.DialogInterface;

class CancelClickListener3 implements DialogInterface.OnClickListener {
    final OverlayManager owner;

    CancelClickListener3(final OverlayManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
