/*
 * Main-thread step posted by FeedbackSubmitTask. It finishes the feedback screen with a
 * right-slide transition, then shows the chosen message as a toast through the application
 * context.
 */
package com.ralvaro.makeup.activity;

import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.util.ToastUtils;
import com.diu.makeup.R;

class FeedbackFinishTask implements Runnable {

	final String message;
	final FeedbackSubmitTask submitTask;

	FeedbackFinishTask(FeedbackSubmitTask submitTask, String message) {
		this.submitTask = submitTask;
		this.message = message;
	}

	@Override
	public void run() {
		submitTask.feedbackActivity.finish();
		submitTask.feedbackActivity.overridePendingTransition(R.anim.right_in,
				R.anim.right_out);
		ToastUtils.show(MakeUpApp.getAppContext(), message);
	}
}
