package elnofen.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * On the positive button (-1), stores the typed price in owner.amount. A number too large for an
 * int makes parseInt throw; the catch prints the trace and the price stays as it was.
 */
class AmountClickListener implements android.content.DialogInterface.OnClickListener
{

    AmountClickListener(AuctionSellView auctionsellview, EditText edittext2)
    {
        owner = auctionsellview;
        input = edittext2;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        try
        {
            switch(i)
            {
            case -1: 
                String s = input.getText().toString();
                // an empty entry counts as zero
                int j = s != null && !s.equals("") ? Integer.parseInt(s) : 0;
                owner.amount = j;
                break;
            }
        }
        catch(Exception _ex)
        {
            _ex.printStackTrace();
        }
    }

    final AuctionSellView owner;
    final EditText input;
}
