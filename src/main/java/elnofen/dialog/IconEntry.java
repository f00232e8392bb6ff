/*
 * Bundles a PetInfo with a count and a bitmap, plus the MailView passed in at construction.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import elnofen.model.PetInfo;

public class IconEntry {
	final MailView owner;
	public PetInfo skill;
	public int count;
	public Bitmap icon;
	public IconEntry(MailView mailview, PetInfo iemessage, int i, Bitmap bitmap)
	{
		owner = mailview;
		skill = iemessage;
		count = i;
		icon = bitmap;
	}
}
