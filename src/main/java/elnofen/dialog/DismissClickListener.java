/*
 * Dialog button listener that holds a reference to its MailView and ignores every click.
 */
package elnofen.dialog;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{

	final MailView owner;

	DismissClickListener(MailView composite)
	{
		owner = composite;
	}

	public void onClick(DialogInterface dialoginterface, int i)
	{
	}
}
