/*
 * Handles the positive button of LoginScreen's field-input dialog: it copies the EditText text
 * into account or password, chosen by the screen's pressedIndex, then clears inflater so the next
 * tap can open a dialog.
 */
package elnofen.login;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveInputListener implements DialogInterface.OnClickListener {
  final LoginScreen screen;
  
  final EditText editText;
  
  SaveInputListener(LoginScreen screen, EditText editText) {
    this.screen = screen;
    this.editText = editText;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    try {
      // -1 is DialogInterface.BUTTON_POSITIVE; any other pressedIndex stores nothing.
      if (which == -1) {
        switch (this.screen.pressedIndex) {
          case 0:
            this.screen.account = this.editText.getText().toString();
            break;
          case 1:
            this.screen.password = this.editText.getText().toString();
            break;
          default:
            break;
        } 
        this.screen.inflater = null;
      } 
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }
}
