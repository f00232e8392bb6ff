/*
 * On the negative button, clears the owning TowerPanel's inflater so that showInputDialog can
 * build a new input dialog next time.
 */
package elnofen.dialog;

import android.content.DialogInterface;

class ChallengeCancelListener implements DialogInterface.OnClickListener
{
	final TowerPanel owner;

	ChallengeCancelListener(TowerPanel panel)
	{
		owner = panel;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == DialogInterface.BUTTON_NEGATIVE)
		{
			try
			{
				owner.inflater = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
