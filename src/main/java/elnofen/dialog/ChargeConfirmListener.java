/*
 * Handles the OK button of the card number and password charge dialog. It trims both fields into
 * the owner and sends a task request when each has at least five characters; otherwise it shows a
 * warning. Both paths clear the owner's inflater, so showChargeDialog can open the dialog again.
 */
package elnofen.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import elnofen.data2.TaskRequests;

class ChargeConfirmListener implements DialogInterface.OnClickListener {
	final ChargeManager owner;
	final EditText numInput;
	final EditText psdInput;
	final ChargeItem item;

	ChargeConfirmListener(ChargeManager owner, EditText numInput, EditText psdInput, ChargeItem item) {
		this.owner = owner;
		this.numInput = numInput;
		this.psdInput = psdInput;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// 点击是触发此事件
			try {
				owner.inputNum = numInput.getText().toString().trim();
				owner.inputPsd = psdInput.getText().toString().trim();
				if (owner.inputNum.length() >= 5 && owner.inputPsd.length() >= 5) {
					TaskRequests.getInstance().sendTask(item.channel,
							item.itemId, item.fee, owner.inputNum,
							owner.inputPsd);
					// Saved input is cleared only after a send; on the warning path it stays, so
					// the next dialog opens prefilled.
					owner.inputNum = null;
					owner.inputPsd = null;
					owner.inflater = null;
				} else {
					AlertDialog2.getInstance().showMessage((byte) 0,
							"提示", "为防止充值失败,请确保您输入的充值信息完整!");
					owner.inflater = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
