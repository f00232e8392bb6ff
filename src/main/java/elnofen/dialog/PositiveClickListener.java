/*
 * On the positive button, copies the EditText contents into the owner's inputText, which the
 * activation dialog draws and submits on confirm. It also clears the cached inflater.
 */
package elnofen.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

class PositiveClickListener implements DialogInterface.OnClickListener{
	final ActivationDialog owner;
	final EditText input;
	PositiveClickListener(ActivationDialog dialog, EditText inputText){
		owner = dialog;
		input = inputText;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON1) {  
            try {
                owner.inputText = input.getText().toString();
                owner.inflater = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
}
