/*
 * Reacts only when which is -2, the negative button, by clearing the panel's inflater so its
 * search dialog can be opened again.
 */
package elnofen.dialog;

import android.content.DialogInterface;

class SearchCancelListener implements DialogInterface.OnClickListener
{
	final GuildPanel3 owner;

	SearchCancelListener(GuildPanel3 panel)
	{
		this.owner = panel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if(which != -2) return;
		try
		{
			owner.inflater = null;
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
