/*
 * On the positive button, stores the EditText's text into the PasswordChangeDialog field chosen by
 * focusedField and clears inflater so another input dialog can open; any other focusedField stores
 * nothing but still clears it.
 */
package elnofen.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

class PasswordConfirmListener
  implements DialogInterface.OnClickListener
{
  final PasswordChangeDialog owner;
  final EditText input;
  
  PasswordConfirmListener(PasswordChangeDialog owner,EditText input)
  {
	this.owner=owner;
	this.input=input;
  }
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    try
    {
      // -1 is the positive button
      if (which == -1)
      {
        switch (owner.focusedField)
        {
        case 0:
          owner.fieldValues[0] = input.getText().toString();
          break;
        case 1: 
          owner.fieldValues[1] = input.getText().toString();
          break;
        }
        owner.inflater = null;
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
