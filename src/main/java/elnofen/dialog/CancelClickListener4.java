/*
 * Handles the negative button of the rename input dialog by clearing RenameRoleDialog.inflater, so
 * showInputDialog can open a new input dialog later.
 */
package elnofen.dialog;

import android.content.DialogInterface;

class CancelClickListener4
  implements DialogInterface.OnClickListener
{
  final RenameRoleDialog owner;
  
  CancelClickListener4(RenameRoleDialog owner)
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
