/*
 * Handles the negative button (-2, DialogInterface.BUTTON_NEGATIVE) of LoginScreen's field-input
 * dialog by clearing the screen's inflater, which lets onTap open a new dialog, while leaving
 * account and password unchanged.
 */
package elnofen.login;

import android.content.DialogInterface;

class CancelInputListener implements DialogInterface.OnClickListener {
  final LoginScreen screen;
  
  CancelInputListener(LoginScreen screen) {
    this.screen = screen;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == -2)
      try {
        this.screen.inflater = null;
      } catch (Exception e) {
        e.printStackTrace();
      }  
  }
}
