/*
 * Holds one quiz question for the quiz panel: set stores the name, remaining time and label and
 * splits the raw option string into a table of fields, and clear drops those strings again so the
 * panel can release them.
 */
package elnofen.dialog;

class ActivityInfo {

	String name;

	int remainingTime;

	String endLabel;

	final ActivityPanel owner;

	String[][] options;

	ActivityInfo(ActivityPanel activitypanel) {

		owner = activitypanel;
	}

	/**
	 * Entries are separated by ';' and their fields by '|'.
	 */
	private void parseOptions(String raw) {
		String[] entries = raw.split("\\;");
		options = new String[entries.length][];
		for (int n = 0; n < entries.length; n++) {
			options[n] = entries[n].split("\\|");
			if (options[n].length > 1) {
				// Only the second field gets the separator prefix, so the panel draws it straight
				// after the option letter; e.g. "1|yes;2|no" gives {"1","、yes"} and {"2","、no"},
				// while a one-field entry stays as it is.
				options[n][1] = "、" + options[n][1];
			}
		}
	}

	/**
	 * byteType is accepted here but not stored; the panel reads it itself in show.
	 */
	final void set(String name, byte byteType, int remainingTime, String endLabel, String options) {
		this.name = name;
		this.remainingTime = remainingTime;
		this.endLabel = endLabel;
		parseOptions(options);
	}

	public void clear() {
		endLabel = null;
		options = ((String[][]) (null));
		name = null;
	}
}
