/*
 * Runs one spin of a RoleWheel on its own thread, rotating every angle by 60 / steps degrees in
 * each of steps iterations. It asks the game view to redraw after each step. The animating flag is
 * held true while it runs, so RoleWheel starts no second spin.
 */
package elnofen.dialog;

import elnofen.main.resources.NetGameActivity;

class SpinThread extends Thread {
	final RoleWheel wheel;

	SpinThread(RoleWheel wheel) {
		super();
		this.wheel = wheel;
	}

	@Override
	public synchronized void run() {
		RoleWheel.animating = true;
		wheel.step = 0;
		// Integer division: with 7 steps, delta is 8, so one spin turns the wheel 56 degrees
		// rather than 60.
		int delta = 60 / wheel.steps;
		for (int i = 0; i < wheel.steps; i++) {
			if (wheel.angles != null) {
				for (int j = 0; j < wheel.angles.length; j++) {
					if (wheel.direction == wheel.backwardStep) {
						wheel.angles[j] -= delta;
					}
					else {
						wheel.angles[j] += delta;
					}
				}
			}
			if (NetGameActivity.instance != null) {
				NetGameActivity.instance.gameView.postInvalidate();
			}
			wheel.step++;
			// The pause is shortest in the middle of the spin. For 10 steps the delays are 4, 3,
			// 2, 1, 0, 1, 2, 3, 4 and 5 ms.
			long delay = Math.abs((wheel.steps / 2) - (i + 1));
			try {
				Thread.sleep(delay);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		RoleWheel.animating = false;
	}
}
