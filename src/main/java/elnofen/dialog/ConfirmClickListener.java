/*
 * On the positive button, copies the EditText's text into RenameRoleDialog.inputName, which draw
 * then shows and the confirm button sends, and clears inflater so another input dialog can open.
 */
package elnofen.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final RenameRoleDialog owner;
  final EditText input;
  
  ConfirmClickListener(RenameRoleDialog owner, EditText input)
  {
	  this.owner=owner;
	  this.input=input;
  }
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // -1 is the positive button
    if (which != -1){
      return;}
    try
    {
      String result = input.getText().toString();
      owner.inputName = result;owner.inflater = null;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
