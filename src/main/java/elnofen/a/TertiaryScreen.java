/*
 * Screen for channel 15 in ScreenHost, keeping every no-op hook from BaseScreen.
 */
package elnofen.a;

public class TertiaryScreen extends BaseScreen {

	public TertiaryScreen() {
	}
}
