package com.ralvaro.makeup.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down reloads the package list from the first page; pull up loads the next page.
 */
class PackageRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final StyleCenterActivity activity;

	PackageRefreshListener(StyleCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.reloadPackages();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadNextPage();
	}
}
