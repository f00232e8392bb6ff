/*
 * Holds shared type codes and separators, and reset clears the static fields of Item, Profile,
 * Record and CountdownLabel plus the RoleSession grid, rewards and events.
 */
package elnofen.data;

import elnofen.battle.state.CountdownLabel;
import elnofen.data2.RoleSession;

public class GameState {
	public static final String TYPE_A = "1001";
	public static final String TYPE_B = "1002";
	public static final String TYPE_C = "1003";
	/**
	 * Index 0 splits outer entries and index 1 splits fields; Item, Profile and Record parse with
	 * index 1.
	 */
	public static final String[] SEPARATORS = new String[] {
			";", // outer
			"," // inner
	};

	public static void reset() {
		Item.label = "";
		Profile.serverTag = "";
		Record.codeD = "";
		Record.nameB = "";
		Record.codeC = "";
		Record.nameA = "";
		Item.value = 0;
		Item.total = 0L;
		CountdownLabel.ready = false;
		CountdownLabel.visible = false;
		RoleSession.getInstance().grid = null;
		RoleSession.getInstance().rewards = null;
		RoleSession.getInstance().events = null;
	}
}
