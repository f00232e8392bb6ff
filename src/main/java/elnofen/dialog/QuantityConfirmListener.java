/*
 * Positive-button listener that parses the typed text as an int and compares it with the player's
 * attribute 24. Empty or non-numeric text makes parseInt throw, and the catch prints the stack
 * trace. Any other button is ignored.
 */
package elnofen.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import elnofen.battle.state.GameScene;

class QuantityConfirmListener implements android.content.DialogInterface.OnClickListener
{

    QuantityConfirmListener(ItemPanel armypanel, EditText edittext2)
    {
        owner = armypanel;
        input = edittext2;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        try
        {
            switch(i)
            {
            // -1 is DialogInterface.BUTTON_POSITIVE.
            case -1: 
                int j = Integer.parseInt(input.getText().toString());
                if(j > GameScene.getInstance().player.getAttribute(24))
                {
                    GameScene.getInstance().player.getAttribute(24);
                }
                break;
            }
        }
        catch(Exception _ex)
        {
            _ex.printStackTrace();
        }
    }

    final ItemPanel owner;
    final EditText input;
}
