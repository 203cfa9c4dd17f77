/*
 * Callback that WelcomeActivity posts after starting MainActivity; calling it finishes the welcome
 * activity.
 */
package cn.zenrevik.tingshuelder.welcome;

import cn.zenrevik.tingshuelder.message.FinishCallback;

class WelcomeExitTask extends FinishCallback {
	final WelcomeActivity activity;

	WelcomeExitTask(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call() {
		this.activity.finish();
	}
}
