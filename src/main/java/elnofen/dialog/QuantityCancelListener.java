/*
 * Negative-button listener with an empty body; it only keeps a reference to its ItemPanel.
 */
package elnofen.dialog;

import android.content.DialogInterface;

class QuantityCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    QuantityCancelListener(ItemPanel armypanel)
    {
        owner = armypanel;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }

    final ItemPanel owner;
}
