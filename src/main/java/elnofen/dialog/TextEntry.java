/*
 * Mutable pair of a text and an integer value, both public.
 */
package elnofen.dialog;

public class TextEntry
{
  public String text = null;
  
  public int value = 0;
  
  public TextEntry() {}
}
