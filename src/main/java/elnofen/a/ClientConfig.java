/*
 * Integer and byte constants shared by implementing classes and compared against
 * AppState.appState, ScreenHost.type and the login settings.
 */
package elnofen.a;

public interface ClientConfig {

	/**
	 * Indexed by AppState.loginType when UcSdkScreen sends a login, so valid indexes run from 0 to
	 * 6.
	 */
	static final byte[] CODES = { 0x00, 0x02, 0x03, 0x04, 0x05, 0x00, 0x00 };

	static final int VALUE_1 = 1;

	static final int VALUE_2 = 2;

	static final int VALUE_3 = 3;

	static final int VALUE_4 = 4;

	static final int VALUE_5 = 5;

	static final int VALUE_6 = 6;

	static final int VALUE_7 = 7;

	static final int VALUE_8 = 8;

	static final int VALUE_9 = 9;

	static final int VALUE_10 = 10;

	static final int VALUE_11 = 11;

	static final int VALUE_12 = 12;

	static final int VALUE_13 = 13;

	static final int VALUE_14 = 14;

	static final int VALUE_15 = 15;

	static final int VALUE_16 = 16;

	static final int VALUE_19 = 19;

	static final int VALUE_20 = 20;

	/**
	 * VALUE_21, VALUE_27 and VALUE_28 all equal 0, so they cannot all be case labels in one
	 * switch.
	 */
	static final int VALUE_21 = 0x00;

	static final int VALUE_22 = 0x01;

	static final int VALUE_23 = 0x02;

	static final int VALUE_24 = 0x03;

	static final int VALUE_25 = 0x04;

	static final int VALUE_26 = 0x05;

	static final int VALUE_27 = 0x00;

	static final int VALUE_28 = 0x00;
	
}
