/*
 * On the negative button, clears the owner's cached inflater so the next input dialog inflates
 * again; the stored code is left unchanged.
 */
package elnofen.dialog;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener{
	final ActivationDialog owner;
	NegativeClickListener(ActivationDialog dialog){
		owner = dialog;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON2) {  
            try {
            	owner.inflater = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
}
