/*
 * Wraps the system Vibrator, taken from the running NetGameActivity, in a lazily created shared
 * instance. vibrate forwards patterns only while a vibrator is held. release cancels vibration and
 * clears the shared instance, so the next getInstance builds a new one.
 */
package elnofen.device;

import android.content.Context;
import android.os.Vibrator;

import elnofen.main.resources.NetGameActivity;

public class VibratorManager {
	static VibratorManager instance = null;

	Vibrator vc = null;

	public static VibratorManager getInstance() {
		if (instance == null) {
			instance = new VibratorManager();
		}
		return instance;
	}

	public VibratorManager() {
		try {
			vc = null;
			// If NetGameActivity.instance is still null, this throws; the trace is printed and vc
			// stays null.
			vc = (Vibrator) NetGameActivity.instance
					.getSystemService(Context.VIBRATOR_SERVICE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void vibrate(long[] pattern, int repeat) {
		try {
			if (vc != null) {
				vc.vibrate(pattern, repeat);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void release() {
		try {
			if (vc != null) {
				vc.cancel();
				vc = null;
			}

			if (instance != null) {
				instance = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
