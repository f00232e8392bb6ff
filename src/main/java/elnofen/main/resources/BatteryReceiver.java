/*
 * Handles battery-change broadcasts and copies the battery voltage and temperature into
 * NetGameActivity's public fields. The values are written through the static
 * NetGameActivity.instance, not through the stored activity field.
 */
package elnofen.main.resources;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryReceiver extends BroadcastReceiver {
	final NetGameActivity activity;

	BatteryReceiver(NetGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only ACTION_BATTERY_CHANGED is handled, the action NetGameActivity registers this
		// receiver for. A missing extra stores -1.
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			// 电池剩余容量
			int level = intent.getIntExtra("level", 0);

			// 电池最大值
			int scale = intent.getIntExtra("scale", 100);

			// 当前电池电量
			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

			// 电池的健康程度，
			level = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
			// 当前电池电压，
			NetGameActivity.instance.batteryVoltage = intent.getIntExtra(
					BatteryManager.EXTRA_VOLTAGE, -1);

			// 当前电池温度，
			NetGameActivity.instance.batteryTemperature = intent.getIntExtra(
					BatteryManager.EXTRA_TEMPERATURE, -1);

		}
	}
}
