/*
 * Calls SplashActivity.finishSplash on whichever thread runs this Runnable.
 */
package com.ralvaro.makeup.activity;

class SplashFinishRunnable implements Runnable {
	final SplashActivity activity;
	
	SplashFinishRunnable(SplashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.finishSplash();
	}
}
