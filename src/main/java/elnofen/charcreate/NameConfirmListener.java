/*
 * Click handler for the nickname prompt's confirm button: it copies the EditText's text into the
 * screen's nickname and clears inflater, which lets showNameDialog open another prompt.
 */
package elnofen.charcreate;

import android.content.DialogInterface;
import android.widget.EditText;

class NameConfirmListener implements DialogInterface.OnClickListener {

	final EditText text;
	final RoleCreateScreen _this;

	NameConfirmListener(RoleCreateScreen _this, EditText text) {
		this._this = _this;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {// 确定
			try {
				_this.nickname = text.getText().toString();
				_this.inflater = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
