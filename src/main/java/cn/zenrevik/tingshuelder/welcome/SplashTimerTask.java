/*
 * Runnable posted by the welcome screen's timer; running it opens MainActivity with no saved
 * state.
 */
package cn.zenrevik.tingshuelder.welcome;

class SplashTimerTask implements Runnable {
	final WelcomeActivity activity;

	SplashTimerTask(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.launchMainActivity(null);
	}
}
