/*
 * Refreshes the timed display, then reposts itself with a 5000 ms delay, so it repeats every five
 * seconds while posted.
 */
package com.cylelix.volume;

class TimedRefreshTask implements Runnable {
	final TimedActivity activity;

	TimedRefreshTask(TimedActivity ac) {
		activity = ac;
	}

	public void run() {
		activity.refreshDisplay();
		activity.mHandler.postDelayed(this, 5000);
	}
}
