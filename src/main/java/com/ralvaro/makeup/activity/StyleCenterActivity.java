package com.ralvaro.makeup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ralvaro.makeup.api.StylePackage;
import com.ralvaro.makeup.hairdownload.HairStyleDownloadListener;
import com.ralvaro.makeup.hairdownload.HairStyleLoader;
import com.ralvaro.makeup.hairdownload.HairStyleManager;
import com.ralvaro.makeup.view.TitleBar;
import com.ralvaro.makeup.view.TitleBarListener;
import com.diu.makeup.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hair-style package centre: the server's packages two to a row, paged by mark, with a tab of
 * all packages and a tab of the downloaded ones (where they can be deleted). The chosen package id
 * goes back to the caller as the long extra "packageId".
 */
public class StyleCenterActivity extends BaseActivity implements View.OnClickListener, HairStyleDownloadListener, TitleBarListener {

	/**
	 * Request code of the detail screen; its "use" result is passed on to this screen's caller.
	 */
	static final int REQUEST_CODE_DETAIL = 1;

	private TitleBar titleBar;

	View loadingView;

	PullToRefreshListView refreshLayout;

	View hotTab;

	View newTab;

	/**
	 * Paging cursor the server gave with the last page; 0 asks for the first page.
	 */
	long nextMark = 0;

	private int page = 1;

	int pageSize = 20;

	/**
	 * True on the tab of downloaded packages, where a package can be deleted.
	 */
	boolean manageMode = false;

	/**
	 * True while the shown list holds only the packages downloaded to this phone.
	 */
	boolean ownedLocally = false;

	final List<StylePackage> allPackages = new ArrayList<StylePackage>();

	final List<StylePackage> displayPackages = new ArrayList<StylePackage>();

	/**
	 * Package id to state: 1 not downloaded, 2 downloading, 3 downloaded.
	 */
	final Map<Long, Integer> packageStates = new HashMap<Long, Integer>();

	StylePackageAdapter packageAdapter;

	HairStyleManager downloader;

	private HairStyleLoader loader;

	private StyleCenterHandler handler;

	public static void start(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, StyleCenterActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		downloader = HairStyleManager.getInstance(this);
		loader = new HairStyleLoader(this);
		handler = new StyleCenterHandler(this);

		initViews();
		bindListeners();

		loadingView.setVisibility(View.VISIBLE);
		loader.loadPackages(page, pageSize, nextMark, handler);
	}

	@Override
	protected void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.style_center);

		titleBar = (TitleBar) findViewById(R.id.style_center_title_bar);
		titleBar.setNextBtnRes(0);
		titleBar.setTitle(R.string.style_center_title);

		loadingView = findViewById(R.id.style_center_loading);
		newTab = findViewById(R.id.style_center_tab_new);
		hotTab = findViewById(R.id.style_center_tab_hot);
		newTab.setSelected(true);

		refreshLayout = (PullToRefreshListView) findViewById(R.id.style_center_list);
		refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		packageAdapter = new StylePackageAdapter(this, displayPackages);
		refreshLayout.setAdapter(packageAdapter);
	}

	@Override
	protected void bindListeners() {
		titleBar.setOnNavigationListener(this);
		newTab.setOnClickListener(this);
		hotTab.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(new PackageRefreshListener(this));
	}

	/**
	 * Loads the first page again (pull down).
	 */
	void reloadPackages() {
		page = 1;
		nextMark = 0;
		loader.loadPackages(page, pageSize, nextMark, handler);
	}

	/**
	 * Loads the page after the last one (pull up).
	 */
	void loadNextPage() {
		page++;
		loader.loadPackages(page, pageSize, nextMark, handler);
	}

	/**
	 * Merges a page into allPackages: a package already listed is replaced in place by the new
	 * copy, others are appended. Then the states are read again.
	 */
	void updatePackages(List<StylePackage> packages) {
		for (StylePackage sp : packages) {
			int index = -1;
			for (int i = 0; i < allPackages.size(); i++) {
				if (allPackages.get(i).getPackageId() == sp.getPackageId()) {
					index = i;
					break;
				}
			}
			if (index >= 0) {
				allPackages.set(index, sp);
			} else {
				allPackages.add(sp);
			}
		}
		new PackageListTask(this).execute();
	}

	/**
	 * Clears the selection of both tabs; the caller selects one.
	 */
	void updateTabs() {
		hotTab.setSelected(false);
		newTab.setSelected(false);
	}

	/**
	 * Shows the packages downloaded to this phone.
	 */
	void loadHotStyles() {
		ownedLocally = true;
		displayPackages.clear();
		for (StylePackage sp : allPackages) {
			if (downloader.isPackageCached(sp.getPackageId())) {
				displayPackages.add(sp);
			}
		}
		packageAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows every package listed.
	 */
	void loadNewStyles() {
		ownedLocally = false;
		displayPackages.clear();
		displayPackages.addAll(allPackages);
		packageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.style_center_tab_new:
			manageMode = false;
			updateTabs();
			newTab.setSelected(true);
			loadNewStyles();
			break;

		case R.id.style_center_tab_hot:
			manageMode = true;
			updateTabs();
			hotTab.setSelected(true);
			loadHotStyles();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen's "use" carries the package id; it goes on to this screen's caller.
		if (requestCode == REQUEST_CODE_DETAIL && resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		downloader.addDownloadListener(this);
		// States may have changed on the detail screen.
		new PackageListTask(this).execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		downloader.removeDownloadListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	@Override
	public void onLeftClick() {
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	@Override
	public void onRightClick() {
	}

	// Download events come from worker threads; the state changes run on the UI thread.

	@Override
	public void onPackageStart(long packageId) {
		runOnUiThread(new MarkDownloadingRunnable(this, packageId));
	}

	@Override
	public void onPackageProgress(long packageId, int percentage) {
		runOnUiThread(new MarkDownloadingIfAbsentRunnable(this, packageId));
	}

	@Override
	public void onPackageComplete(long packageId) {
		runOnUiThread(new MarkDownloadedRunnable(this, packageId));
	}

	@Override
	public void onPackageFailure(long packageId, int reason) {
		runOnUiThread(new MarkNotDownloadedRunnable(this, packageId));
	}

	@Override
	public void onPackageCancel(long packageId) {
		runOnUiThread(new MarkNotDownloadedOnceRunnable(this, packageId));
	}
}
