/*
 * Click handler for an AccountInputScreen dialog: on the negative button (which == -2,
 * DialogInterface.BUTTON_NEGATIVE) it clears the owner's dialog reference, and it ignores any
 * other button.
 */
package elnofen.login;

import android.content.DialogInterface;

class CancelInputListener2 implements DialogInterface.OnClickListener {

    final AccountInputScreen owner;
    CancelInputListener2(AccountInputScreen screen) {
        owner = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == -2) {
            try {
                owner.dialog = null;

            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }

}
