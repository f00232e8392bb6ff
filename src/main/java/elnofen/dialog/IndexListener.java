/*
 * Callback that receives a chosen index as one int.
 */
package elnofen.dialog;

public interface IndexListener {
	
	public abstract void onIndexSelected(int i);
	
}
