/*
 * Dialog button action with an empty body, so pressing the button only closes the dialog.
 */
package elnofen.pay;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final UpdateChecker checker;

    NoOpClickListener(UpdateChecker checker) {

        this.checker = checker;

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // 不做任何处理

    }
}
