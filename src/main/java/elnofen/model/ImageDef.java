/*
 * Plain holder for a named image path and its short-valued rectangle; it has no stream reader.
 */
package elnofen.model;

public class ImageDef
{
	public String	name	= null;
	public String	path	= null;
	public short	x		= 0;
	public short	y		= 0;
	public short	width	= 0;
	public short	height	= 0;

	public ImageDef()
	{

	}

}
