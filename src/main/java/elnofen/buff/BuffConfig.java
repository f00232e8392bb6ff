/*
 * Lazily built singleton whose constructor fills a shared static id-to-string table with two
 * entries; getConfig returns null for absent ids.
 */
package elnofen.buff;

import java.util.Hashtable;

public class BuffConfig {
	private static BuffConfig instance = null;
	public static Hashtable table = null;

	private BuffConfig() {
		this.getTable().put(0, "xuanyun,-10,-20");
		this.getTable().put(1, "zhongdu,-6,-20");
	}

	public static BuffConfig getInstance() {
		if (instance == null) {
			instance = new BuffConfig();
		}
		return instance;
	}

	private Hashtable getTable() {
		if (table == null) {
			table = new Hashtable();
		}
		return table;
	}

	public String getConfig(int id) {
		return (String) this.getTable().get(id);
	}
}
