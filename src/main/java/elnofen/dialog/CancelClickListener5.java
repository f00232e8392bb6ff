/*
 * Negative-button listener for the price dialog; its body is empty, so cancelling leaves amount as
 * it was.
 */
package elnofen.dialog;

import android.content.DialogInterface;

class CancelClickListener5
    implements android.content.DialogInterface.OnClickListener
{

    CancelClickListener5(AuctionSellView auctionsellview)
    {
        owner = auctionsellview;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }

    final AuctionSellView owner;
}
