/*
 * Handles the negative button of a dialog tied to a GuildPanel by dropping that panel's inflater
 * reference; other buttons leave it untouched.
 */
package elnofen.dialog;

import android.content.DialogInterface;

/** Cancel 按钮 */
class CancelListener implements DialogInterface.OnClickListener {

    final GuildPanel owner;

    CancelListener(GuildPanel guild) {
        owner = guild;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (which == DialogInterface.BUTTON_NEGATIVE) {
            try {
                owner.inflater = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
