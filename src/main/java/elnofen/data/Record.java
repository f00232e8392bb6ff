/*
 * Data holder for a titled, iconed entry with a position and count, filled from a comma-separated
 * line; its static names and codes are shared state that GameState.reset clears.
 */
package elnofen.data;

import elnofen.core.DebugLog;

public class Record {
	public static final int MAX_SLOTS = 6;
	public static String nameA = "";
	public static String nameB = "";
	public static String codeC = "";
	public static String codeD = "";

	private String titleText = null;
	private String iconText = null;
	private int posX = 0;
	private int posY = 0;
	private int count = 0;

	public String getTitleText() {
		return titleText;
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public String getIconText() {
		return iconText;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setIconText(String iconText) {
		this.iconText = iconText;
	}

	public int getPosY() {
		return posY;
	}

	/**
	 * Unlike Item and Profile there is no length check: under five fields throws
	 * ArrayIndexOutOfBoundsException and extra fields are ignored. The third field is Y and the
	 * fourth X, so "t,i,10,20,3" gives posY 10, posX 20, count 3.
	 */
	public void parseInfo(String info) {
		DebugLog.logMessageWithTag("info", info);
		String[] infos = info.split(GameState.SEPARATORS[1]);
		setTitleText(infos[0]);
		setIconText(infos[1]);
		setPosY(Integer.valueOf(infos[2]).intValue());
		setPosX(Integer.valueOf(infos[3]).intValue());
		setCount(Integer.valueOf(infos[4]).intValue());
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	public int getCount() {
		return count;
	}

	public int getPosX() {
		return posX;
	}
}
