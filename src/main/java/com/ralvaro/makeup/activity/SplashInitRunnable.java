package com.ralvaro.makeup.activity;

/**
 * Starts app initialization from the splash screen.
 */
class SplashInitRunnable implements Runnable {
	final SplashActivity activity;
	
	SplashInitRunnable(SplashActivity atvty) {
		activity = atvty;
	}
	
	@Override
	public void run() {
		activity.initApp();
	}

}
