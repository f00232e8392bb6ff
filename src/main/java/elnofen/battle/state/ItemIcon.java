/*
 * Holds the display data for one skill or item entry and loads its icon bitmap from the asset path
 * chosen by type.
 */
package elnofen.battle.state;

import android.graphics.Bitmap;

import elnofen.io.DrawHelper;

import java.io.IOException;

public class ItemIcon {
	public Bitmap icon;
	public String name;
	public byte type;
	public String title;
	public String description;

	final SkillCooldown owner;

	public ItemIcon(SkillCooldown owner, String name, byte type, String title, String iconName, String description) throws IOException {
		this.owner = owner;
		this.icon = null;
		this.name = null;
		this.title = null;
		this.name = name;
		this.type = type;
		this.title = title;
		this.description = description;
		// type 0 loads a skill icon, any other type an item icon
		String path = type == 0 ? "skills/" + iconName + ".png" : "item/" + iconName + "_1.png";
		// The path is built even for a null or empty icon name, but only a non-empty name is
		// loaded; otherwise icon stays null.
		if(iconName != null && iconName.length() > 0) {
			this.icon = DrawHelper.loadImage(path);
		}
	}

	public void clear() {
		this.icon = null;
		this.title = null;
		this.description = null;
	}
}
