/*
 * Screen for channel 13 in ScreenHost, keeping every no-op hook from BaseScreen.
 */
package elnofen.a;

public class SecondaryScreen extends BaseScreen {

	public SecondaryScreen() {
	}
}
