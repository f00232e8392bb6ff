/*
 * Handles the positive button of the feedback input dialog: it stores the typed text in the panel,
 * wraps it into drawable lines and clears the inflater so another dialog may be opened.
 */
package elnofen.dialog;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.widget.EditText;

import elnofen.io.DrawHelper;

class FeedbackConfirmListener implements DialogInterface.OnClickListener {
	final FeedbackPanel panel;
	final EditText inputField;
	FeedbackConfirmListener(FeedbackPanel panel,EditText text) {
		this.panel = panel;
		this.inputField = text;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// -1 is DialogInterface.BUTTON_POSITIVE, so only the confirm button gets here.
		if (which == -1) {
			try {
				panel.inputText = inputField.getText().toString();
				Paint textPaint = new Paint();
				textPaint.setTextSize(22);
				// Wraps at 22-pixel text size with a 20-pixel margin, so a panel 420 wide wraps at
				// 400 pixels, and draw shows one row per resulting line.
				panel.wrappedLines = DrawHelper.getInstance().wrapText(panel.inputText,
						panel.width - 20, textPaint);
				panel.lineCount = panel.wrappedLines.length;
				panel.inflater = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
