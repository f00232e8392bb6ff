/*
 * Reacts only when which is -1, the positive button: stores the typed text in the panel's
 * searchText and clears its inflater so another dialog can open.
 */
package elnofen.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

class SearchOkListener implements DialogInterface.OnClickListener
{
	final GuildPanel3 owner;
	final EditText searchInput;

	SearchOkListener(GuildPanel3 panel, EditText input)
	{
		this.owner = panel;
		this.searchInput = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if(which != -1) return;
		try
		{
			owner.searchText = searchInput.getText().toString();
			owner.inflater = null;
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
