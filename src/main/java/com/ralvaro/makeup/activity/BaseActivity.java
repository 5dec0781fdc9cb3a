package com.ralvaro.makeup.activity;

import android.app.Activity;

/**
 * Base of the app's screens. Subclasses call {@link #initViews()} and {@link #bindListeners()}
 * themselves from onCreate.
 */
public class BaseActivity extends Activity {

	protected void initViews() {
	}

	protected void bindListeners() {
	}
}
