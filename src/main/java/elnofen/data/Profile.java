/*
 * Data holder for a profile with a level and five strings, filled from a comma-separated line;
 * serverTag is shared static state that GameState.reset clears.
 */
package elnofen.data;

import elnofen.core.DebugLog;

public class Profile {
	public final static int LEVEL_CAP = 5;
	public static String serverTag = "";

	private int level = 0;
	private String name = "";
	private String sign = "";
	private String faction = "";
	private String clan = "";
	private String rank = "";

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setSign(String str) {
		this.sign = str;
	}

	public String getSign() {
		return sign;
	}

	public void setFaction(String faction) {
		this.faction = faction;
	}

	public String getFaction() {
		return faction;
	}

	public void setClan(String clan) {
		this.clan = clan;
	}

	public String getClan() {
		return clan;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getRank() {
		return rank;
	}

	/**
	 * Only exactly six fields are applied, in order level, name, sign, faction, clan, rank:
	 * "3,n,s,f,c,r" gives level 3. A trailing empty field is dropped by split, so the line is
	 * ignored; a non-numeric level throws NumberFormatException.
	 */
	public void parseInfo(String info) {
		DebugLog.logMessageWithTag("info", info);
		String[] infos = info.split(GameState.SEPARATORS[1]);
		if (infos.length == 6) {
			setLevel(Integer.valueOf(infos[0]).intValue());
			setName(infos[1]);
			setSign(infos[2]);
			setFaction(infos[3]);
			setClan(infos[4]);
			setRank(infos[5]);
		}
	}
}
