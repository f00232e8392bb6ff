/*
 * Handles the positive button of a text-input dialog owned by a GuildPanel: it sends the typed
 * text to the server and drops the owner's inflater.
 */
package elnofen.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import elnofen.data2.ChatChannels;
import elnofen.data2.ServerRequests;

/** OK 按钮 */
class InputConfirmListener implements DialogInterface.OnClickListener {

    final GuildPanel owner;

    final  EditText input;

    InputConfirmListener(GuildPanel guild, EditText t) {
        owner = guild;
        input = t;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                String _s = input.getText().toString();
                // inputPending chooses the request. When it is set, the flag is cleared and the
                // text is sent paired with the name of the itemList entry at owner.selectedIndex;
                // otherwise the text goes out alone through sendNamedValue.
                if (owner.inputPending) {
                	owner.inputPending = false;
                    ServerRequests.getInstance().sendLabeledPair((byte) 0, ServerRequests
                                    .getInstance().itemList[owner.selectedIndex].name,
                            _s);
                } else {
                    ServerRequests.getInstance().sendNamedValue((byte) 0, _s);
                }
                owner.inflater = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
