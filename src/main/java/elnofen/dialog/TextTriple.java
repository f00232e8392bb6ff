package elnofen.dialog;

/** Triple-text holder: name, value, description. */
public class TextTriple {
	/**
	 * All three fields start null until assigned.
	 */
	public String name = null;
	public String value = null;
	public String description = null;
}
