package elnofen.a;

public class AppState implements ClientConfig {
	
	public static int state = VALUE_1;
	// index into CODES for the login request
	public static int typeIndex = VALUE_4;
	
	public static boolean isInGame() {
		return state == VALUE_2 || state == VALUE_7 || state == VALUE_19 || state == VALUE_20;
	}
}
