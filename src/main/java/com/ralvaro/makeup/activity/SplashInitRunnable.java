/*
 * Calls SplashActivity.initApp on whichever thread or handler runs this Runnable.
 */
package com.ralvaro.makeup.activity;

class SplashInitRunnable implements Runnable {
	final SplashActivity activity;
	
	SplashInitRunnable(SplashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.initApp();
	}

}
