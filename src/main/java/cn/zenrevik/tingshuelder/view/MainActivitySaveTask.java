/*
 * Observer posted by MainActivity.onSaveInstanceState; when called, it casts its observer to
 * ActivityController and runs that controller's save step.
 */
package cn.zenrevik.tingshuelder.view;

import cn.zenrevik.tingshuelder.message.Observer;
import cn.zenrevik.tingshuelder.controller.ActivityController;

class MainActivitySaveTask extends Observer {
	final MainActivity activity;

	MainActivitySaveTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call() {
		((ActivityController) observer).onSaveInstanceState();
	}
}
