package com.ralvaro.makeup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;

import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.dao.ColorItemDao;
import com.ralvaro.makeup.dao.DaoManager;
import com.ralvaro.makeup.executor.BackgroundExecutor;
import com.diu.makeup.R;

/**
 * 启动页：后台把hairColors.json写入颜色表，然后打开首页
 */
public class SplashActivity extends BaseActivity {

	/** The splash stays up at least this long, counted from onCreate. */
	private static final long MIN_SHOW_MILLIS = 1000;

	private long startTime = 0;

	protected void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
	}

	/**
	 * Runs off the UI thread: seeds the hair colour table, then posts the end of the splash.
	 */
	void initApp() {
		ColorItemDao colorItemDao = DaoManager.getInstance(this).getDao(ColorItemDao.class);
		new HairColorLoader(this, colorItemDao).run();

		long left = MIN_SHOW_MILLIS - (SystemClock.uptimeMillis() - startTime);
		MakeUpApp.getMainHandler().postDelayed(new SplashFinishRunnable(this), Math.max(0, left));
	}

	/**
	 * Runs on the UI thread: opens the home screen and closes the splash.
	 */
	void finishSplash() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startTime = SystemClock.uptimeMillis();

		initViews();

		BackgroundExecutor.getInstance().execute(new SplashInitRunnable(this));
	}
}
