/*
 * Holds one entry of the player's trade offer: item, icon, byte count and index, kept in
 * TradePanel.myItems.
 */
package elnofen.dialog;

import android.graphics.Bitmap;

import elnofen.model.PetInfo;

class TradeItem
{
    final TradePanel owner;
    PetInfo item;
    Bitmap icon;
    byte count;
    public int index;

    public TradeItem(final TradePanel uiTradePanel, PetInfo info,byte count, Bitmap icon, int index)
    {
	this.owner = uiTradePanel;
	this.item = info;
	this.icon = icon;
	this.count = count;
	this.index = index;
    }
}
