/*
 * Positive-button handler for GuildApplyPanel's message dialog: it sends the typed text to the
 * applicant the panel has selected, then clears the inflater so another dialog can open.
 */
package elnofen.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import elnofen.data2.ChatChannels;

class ApplyInputListener implements DialogInterface.OnClickListener {
	ApplyInputListener(GuildApplyPanel panel, EditText input){
		this.panel = panel;
		this.input = input;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				String message = input.getText().toString();
				// getSelectedId gives -1 when no row is selected.
				ChatChannels.getInstance().sendTargeted((byte)0, panel.getSelectedId(), message);
				panel.inflater = null;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	final GuildApplyPanel panel;
	final EditText  input;
}
