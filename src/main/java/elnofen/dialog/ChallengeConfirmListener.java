/*
 * Checks the tower level typed into the input dialog when its positive button is pressed, and
 * stores the trimmed text on the owning TowerPanel.
 */
package elnofen.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import elnofen.data2.GameData;

class ChallengeConfirmListener implements DialogInterface.OnClickListener
{
	final TowerPanel owner;
	final EditText inputField;

	ChallengeConfirmListener(TowerPanel panel, EditText text)
	{
		owner = panel;
		inputField = text;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		if (which == DialogInterface.BUTTON_POSITIVE)
			try
			{
				// Every path below, including the catch, sets owner.inflater back to null so the
				// panel can open the dialog again; empty text is kept as the empty string.
				owner.inputText = inputField.getText().toString().trim();
				if (owner.inputText != null)
				{
					// 空输入不解析,交由下面的长度检查提示
					int inputValue = owner.inputText.length() > 0 ? Integer.parseInt(owner.inputText) : 0;
					if (owner.inputText.length() <= 0)
					{
						AlertDialog2.getInstance().showMessage((byte) 0, "提示", "请输入要挑战层!");
						owner.inflater = null;
					}
					else if (inputValue <= 0)
					{
						AlertDialog2.getInstance().showMessage((byte) 0, "提示", "输入挑战层数不能小于0,请重新输入!");
						owner.inputText = null;
						owner.inflater = null;
					}
					else if (inputValue > GameData.getInstance().maxTowerLevel)
					{
						// The level must lie in 1..maxTowerLevel; for example, with a maximum of
						// 50, the input "60" lands here and the text is cleared.
						AlertDialog2.getInstance().showMessage((byte) 0, "提示", "输入层数已超过最大挑战层,请重新输入!");
						owner.inputText = null;
						owner.inflater = null;
					} else
					{
						owner.inflater = null;
					}
				} else
				{
					owner.inflater = null;
				}
			}
			catch (Exception e)
			{
				// Non-numeric text makes parseInt throw, so the input is discarded and an
				// invalid-input message is shown.
				e.printStackTrace();
				owner.inputText = null;
				owner.inflater = null;
				AlertDialog2.getInstance().showMessage((byte) 0, "提示", "输入挑战层数无效,请重新输入!");
			}
	}
}
