/*
 * Builds an add-opinion request from the feedback text and sid and sends it through ApiClient,
 * waiting for the response. It then picks the message to show and posts FeedbackFinishTask to the
 * main handler, which closes the screen.
 */
package com.ralvaro.makeup.activity;

import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.api.AddOpinionRequest;
import com.ralvaro.makeup.api.AddOpinionResponse;
import com.ralvaro.makeup.http.ApiClient;
import com.ralvaro.makeup.http.NetworkException;
import com.diu.makeup.R;

class FeedbackSubmitTask implements Runnable {
	final FeedbackActivity feedbackActivity;
	final String content;
	final String sid;

	FeedbackSubmitTask(FeedbackActivity activity, String content, String sid) {
		feedbackActivity = activity;
		this.content = content;
		this.sid = sid;
	}

	@Override
	public void run() {
		AddOpinionRequest request = new AddOpinionRequest.Builder(content)
				.setSid(sid).create();

		String message = null;
		try {
			AddOpinionResponse response = ApiClient.getInstance(
					MakeUpApp.getAppContext()).request(request,
					AddOpinionResponse.class);
			// If the response has content, the server's text is shown. A response without content
			// shows the success string. A null response or a NetworkException shows the failure
			// string.
			if (response != null) {
				if (response.getContent() != null) {
					message = response.getContent();
				} else {
					message = MakeUpApp.getAppContext().getString(
							R.string.feedback_success);
				}
			} else {
				message = MakeUpApp.getAppContext().getString(
						R.string.feedback_failure);
			}
		} catch (final NetworkException e) {
			message = MakeUpApp.getAppContext().getString(
					R.string.feedback_failure);
		}

		// The post follows success and failure alike, so the screen closes and a toast appears
		// either way.
		MakeUpApp.getMainHandler().post(new FeedbackFinishTask(this, message));
	}
}
