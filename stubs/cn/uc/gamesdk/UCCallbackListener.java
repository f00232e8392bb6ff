// Stand-in for the UC game SDK's answer listener (see UCGameSDK): the SDK calls it once with a
// status code (0 = done) and the request's data.
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
	void callback(int code, T data);
}
