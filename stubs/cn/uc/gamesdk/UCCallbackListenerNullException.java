// Stand-in for the UC game SDK's exception (see UCGameSDK): thrown when a request is made
// without a listener to answer.
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
	private static final long serialVersionUID = 1L;

	public UCCallbackListenerNullException() {
		super("callback listener is null");
	}
}
