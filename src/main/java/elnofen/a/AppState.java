package elnofen.a;

public class AppState implements ClientConfig {
	
	// The channel, sent with every login. 1, 13 and 15 sign in and pay through a channel SDK
	// (ScreenHost); the system property elnofen.channel chooses another one for a local run.
	public static int appState = Integer.getInteger("elnofen.channel", VALUE_1).intValue();
	// index into CODES for the login request
	public static int loginType = VALUE_4;
	
	public static boolean isInGame() {
		return appState == VALUE_2 || appState == VALUE_7 || appState == VALUE_19 || appState == VALUE_20;
	}

	// True where the game's own login server and pay are used, that is on every channel
	// without an SDK.
	public static boolean isEnabled() {
		return appState != VALUE_1 && appState != VALUE_13 && appState != VALUE_15;
	}
}
