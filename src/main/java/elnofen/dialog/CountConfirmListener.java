/*
 * Positive-button listener for the number dialog opened by OverlayManager.showCountInput; it
 * writes the typed count back into the owner's quantity.
 */
package elnofen.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

class CountConfirmListener implements DialogInterface.OnClickListener {
    final OverlayManager outer;
    final EditText   countField;

    CountConfirmListener(final OverlayManager outer, final EditText countField) {
        this.outer = outer;
        this.countField = countField;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        try {
            // -1 is DialogInterface.BUTTON_POSITIVE.
            if (which == -1) {
                // Empty or non-numeric text makes parseInt throw before quantity changes, so the
                // old value stays.
                final int enteredQuantity = Integer.parseInt(countField.getText().toString());
                outer.quantity = ((outer.quantity < 1) ? 1 : ((outer.quantity > 99) ? 99 : outer.quantity));
                // Clamped to 1..maxQuantity, e.g. 150 with a maximum of 99 gives 99 and 0 gives 1.
                outer.quantity = (byte) ((enteredQuantity > outer.maxQuantity) ? outer.maxQuantity
                        : ((enteredQuantity < 1) ? 1 : enteredQuantity));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
