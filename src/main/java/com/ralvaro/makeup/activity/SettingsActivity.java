/*
 * Settings screen with rows for feedback (FeedbackActivity), a version check through UpdateHelper,
 * and rating the app through a market link. The check answers in onCheckVersionResult, which posts
 * a SettingsVersionInfoRunnable to the app's main handler. handleVersionResponse turns a response
 * into an update dialog or a no-update toast. The open dialog is kept in updateDialog so onDestroy
 * can dismiss it, and the header shows the installed version name.
 */
package com.ralvaro.makeup.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.UpdateHelper;
import com.ralvaro.makeup.VersionCheckCallback;
import com.ralvaro.makeup.api.CheckVersionResponse;
import com.ralvaro.makeup.util.LogUtils;
import com.ralvaro.makeup.util.ToastUtils;
import com.ralvaro.makeup.view.TitleBar;
import com.ralvaro.makeup.view.TitleBarListener;
import com.diu.makeup.R;

public class SettingsActivity extends BaseActivity implements View.OnClickListener,
		VersionCheckCallback, TitleBarListener {

	private TitleBar titleBar = null;

	private View feedbackLayout = null;
	private View checkVersionLayout = null;
	private View rateLayout = null;

	/**
	 * Assigned from showUpdateDialog's return value in handleVersionResponse.
	 */
	private Dialog updateDialog = null;

	/**
	 * Builds and shows the dialog in one chain. The confirm button carries the update url through
	 * UpdateClickListener, and the cancel button uses DismissClickListener.
	 */
	private Dialog showUpdateDialog(String str, final String url) {
		// A dialog from an earlier check is closed, as only the newest one is kept for onDestroy.
		if (updateDialog != null) {
			updateDialog.dismiss();
		}
		return new AlertDialog.Builder(this).setTitle("")
				.setMessage(str)
				.setPositiveButton(R.string.update_confirm, new UpdateClickListener(this, url))
				.setNegativeButton(R.string.update_cancel, new DismissClickListener(this)).show();
	}

	public static void start(Context ctx) {
		ctx.startActivity(new Intent(ctx, SettingsActivity.class));
	}

	/**
	 * A null response does nothing. Normal and forced updates show the same dialog and differ only
	 * in the log line. Any other type shows the no-update toast.
	 */
	final void handleVersionResponse(CheckVersionResponse response) {
		if (response != null) {
			switch (response.getType()) {
			case CheckVersionResponse.TYPE_NORMAL_UPDATE:
				updateDialog = showUpdateDialog(response.getContent(),
						response.getUpdateUrl());

				break;
			case CheckVersionResponse.TYPE_FORCE_UPDATE:
				LogUtils.log("强制更新");

				updateDialog = showUpdateDialog(response.getContent(),
						response.getUpdateUrl());

				break;
			default:
				LogUtils.log("不需要更新");
				ToastUtils.show(this,
						R.string.update_no_update);
				break;
			}
		}
	}

	protected void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题

		setContentView(R.layout.settings);

		titleBar = (TitleBar) findViewById(R.id.settings_title_bar);
		titleBar.setTitle(R.string.action_settings);

		feedbackLayout = findViewById(R.id.settings_feedback_layout);
		checkVersionLayout = findViewById(R.id.settings_check_version_layout);
		rateLayout = findViewById(R.id.settings_rate_layout);
		
		// 下面这段代码是用来在设置里面显示当前app的版本号
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String currentVersion = packageInfo.versionName;
			TextView tip = (TextView) findViewById(R.id.version_name);
			// A versionName of 1.2, for example, is shown as 当前版本V1.2.
			tip.setText(String.format("当前版本V%s", currentVersion));
		} catch (Exception e) {
			// Any failure is only printed, which leaves the version label as the layout defines
			// it.
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckVersionResult(CheckVersionResponse response) {
		// The response is not handled here; it is wrapped in a runnable and posted to the app's
		// main handler.
		MakeUpApp.getMainHandler().post(new SettingsVersionInfoRunnable(this, response));
	}

	protected void bindListeners() {

		feedbackLayout.setOnClickListener(this);
		checkVersionLayout.setOnClickListener(this);
		titleBar.setOnNavigationListener(this);
		rateLayout.setOnClickListener(this);
	}

	@Override
	public void onLeftClick() {
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_feedback_layout:
			startActivity(new Intent(SettingsActivity.this,
					FeedbackActivity.class));
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.settings_check_version_layout:
			UpdateHelper.checkUpdate(SettingsActivity.this, this);
			break;
		case R.id.settings_rate_layout:
			// The link is built from this app's package name; NEW_TASK is added before the view
			// intent is started.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());  
			Intent it = new Intent(Intent.ACTION_VIEW, uri);  
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			try {
				startActivity(it);  
			} catch (ActivityNotFoundException e) {
				// No app-store app is installed to open the link.
			}
			break;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initViews must run first, because bindListeners uses the views it looks up.
		initViews();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismissing here keeps a dialog that is still showing from staying attached to the
		// destroyed activity.
		if (updateDialog != null) {
			updateDialog.dismiss();
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean handled = true;

		// 返回上一层
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			handled = super.onMenuItemSelected(featureId, item);
		}

		return handled;
	}
	
	
}
