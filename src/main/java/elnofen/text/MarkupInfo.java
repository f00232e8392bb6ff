package elnofen.text;

/**
 * Holds the values parseMarkup fills in for one TextLayout.
 */
public class MarkupInfo {

	public String senderId = null;

	public String senderName = null;

	/** Content of the [CODE ... /CODE] block. */
	public String itemCode = null;

	/** Message mode. The default is <code>-1</code>. */
	public byte type = -1;

}
