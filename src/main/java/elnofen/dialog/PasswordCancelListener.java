/*
 * Handles the negative button of the password input dialog by clearing
 * PasswordChangeDialog.inflater, so showInputDialog can open a new dialog later.
 */
package elnofen.dialog;

import android.content.DialogInterface;

class PasswordCancelListener
  implements DialogInterface.OnClickListener
{
  final PasswordChangeDialog owner;
  
  PasswordCancelListener(PasswordChangeDialog owner)
  {
	  this.owner=owner;
  }
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // -2 is the negative button
    if (which != -2){
      return;
    }
    try{
      owner.inflater = null;
    }
    catch (Exception ex){
      ex.printStackTrace(); } } }
