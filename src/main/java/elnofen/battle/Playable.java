/*
 * Single-method contract for anything that can be started with play().
 */
package elnofen.battle;

public interface Playable {
	public void play();
}
