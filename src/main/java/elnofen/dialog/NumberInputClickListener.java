/*
 * Reads a whole number from the mail dialog's text field and stores it in the MailView field
 * chosen by inputKind.
 */
package elnofen.dialog;

import android.content.DialogInterface;
import android.widget.EditText;
import elnofen.battle.state.GameScene;

class NumberInputClickListener implements DialogInterface.OnClickListener
{

	final MailView owner;
	final EditText input;

	NumberInputClickListener( MailView composite1, EditText edittext)
	{
		owner = composite1;
		input = edittext;
	}

	public void onClick(DialogInterface dialoginterface, int i)
	{
		// Only -1, Android's positive button, is acted on.
		if(i != -1)
			return;

		try
		{
			// Non-numeric text throws here and is printed, leaving every field unchanged. Attached
			// amounts are capped at player attribute 24 or 25; pay amounts are not capped.
			int j = Integer.parseInt(input.getText().toString());
			switch(owner.inputKind)
			{
				case 0:
					owner.attachSilver = Math.min(j, GameScene.getInstance().player.getAttribute(24));
					break;

				case 2:
					owner.attachYuanbao = Math.min(j, GameScene.getInstance().player.getAttribute(25));
					break;

				case 1:
					owner.paySilver = j;
					break;

				case 3:
					owner.payYuanbao = j;
					break;
				default :
					return;
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}
}
