/*
 * Data holder for one item with an int id and five strings, filled from a comma-separated line;
 * its static fields are shared state that GameState.reset clears.
 */
package elnofen.data;

import elnofen.core.DebugLog;

public class Item {
	public final static int ITEM_TYPE = 1;
	public static boolean enabled = false;
	public static long total = 0L;
	public static String label = "";
	public static int value = 0;

	private int id = 0;
	private String f1 = "";
	private String f2 = "";
	private String f3 = "";
	private String f4 = "";
	private String f5 = "";

	public int getId() {
		return id;
	}

	public void setId(int val) {
		this.id = val;
	}

	public void setLabel(String str) {
		this.f1 = str;
	}

	public String getLabel() {
		return f1;
	}

	public void setF2(String f2) {
		this.f2 = f2;
	}

	public String getF2() {
		return f2;
	}

	public void setF3(String f3) {
		this.f3 = f3;
	}

	public String getF3() {
		return f3;
	}

	public void setF4(String f4) {
		this.f4 = f4;
	}

	public String getF4() {
		return f4;
	}

	public void setF5(String f5) {
		this.f5 = f5;
	}

	public String getF5() {
		return f5;
	}

	/**
	 * Only exactly six fields are applied, in order f5, id, label, f2, f3, f4: "a,7,b,c,d,e" gives
	 * id 7 and f5 "a". split drops a trailing empty field, so "a,7,b,c,d," is ignored; a
	 * non-numeric id throws NumberFormatException.
	 */
	public void parseInfo(String info) {
		DebugLog.logMessageWithTag("info", info);
		String[] infos = info.split(GameState.SEPARATORS[1]);
		if (infos.length == 6) {
			setF5(infos[0]);
			setId(Integer.valueOf(infos[1]).intValue());
			setLabel(infos[2]);
			setF2(infos[3]);
			setF3(infos[4]);
			setF4(infos[5]);
		}
	}
}
