package elnofen.main.resources;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import elnofen.core.GameConstants;

/**
 * Registered on 2G mobile networks, where a phone call breaks the data connection. A ringing or
 * active call marks the connection for a reconnect; when the call ends, the current state is
 * handled again, which then goes through handleReconnect once.
 */
class PhoneStateReceiver extends BroadcastReceiver {
	final NetGameActivity activity;

	PhoneStateReceiver(NetGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			if (activity.isReconnect) {
				activity.handleStateEvent(GameConstants.getCurrentState());
			}
		} else if (state != null) {
			activity.isReconnect = true;
		}
	}
}
