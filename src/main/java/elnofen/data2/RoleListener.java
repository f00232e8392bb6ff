/*
 * Callback for handleCommand results: a plain command, or a code with text.
 */
package elnofen.data2;

public abstract interface RoleListener {
	public abstract void onResult(int cmd);

	public abstract void onNamedResult(byte code, String text);
}
