/*
 * Click handler for the nickname prompt's cancel button: it sets the screen's inflater back to
 * null so showNameDialog can open another prompt.
 */
package elnofen.charcreate;

import android.content.DialogInterface;

class NameCancelListener implements DialogInterface.OnClickListener {

	final RoleCreateScreen _this;

	NameCancelListener(RoleCreateScreen _this) {
		this._this = _this;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_NEGATIVE) {// 取消
			try {
				_this.inflater = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
