package elnofen.text;

/**
 * Holds the values parseMarkup fills in for one TextLayout.
 */
public class MarkupInfo {

	public String fontName = null;

	public String fontStyle = null;

	/** Content of the [CODE ... /CODE] block. */
	public String code = null;

	/** Mode. The default is <code>-1</code>. */
	public byte mode = -1;

}
