/*
 * Dialog button handler that only dismisses the dialog; MenuScreen.confirmExit attaches it as the
 * negative button when no more-games button is offered.
 */
package elnofen.login;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final MenuScreen outer;

    DismissListener(MenuScreen menuScreen) {
        this.outer = menuScreen;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }

}
