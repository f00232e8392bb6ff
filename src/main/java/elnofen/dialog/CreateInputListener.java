/*
 * Positive-button handler for CreateGuildPanel's input dialog: it writes the typed text into the
 * field the panel has selected, the name directly and the description both raw and wrapped for
 * display, then clears the inflater so another dialog can open.
 */
package elnofen.dialog;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.widget.EditText;

import elnofen.io.DrawHelper;

class CreateInputListener implements DialogInterface.OnClickListener {
	CreateInputListener(CreateGuildPanel panel, EditText input){
		this.panel = panel;
		this.input = input;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				switch (panel.selectedField) {
				case 0:
					final String name = input.getText().toString();
					panel.guildName = name;
					break;
				case 1:
					panel.pendingText = input.getText().toString();
					Paint paint = new Paint();
					// Wrapping measures with a fresh Paint at 21 px text and uses panelWidth - 20
					// as the line width.
					paint.setTextSize(21);
					panel.guildDescLines = DrawHelper.getInstance().wrapText(
							panel.pendingText, panel.panelWidth - 20, paint);
					break;
				}
				panel.inflater = null;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	final CreateGuildPanel panel;
	final EditText input;
}
