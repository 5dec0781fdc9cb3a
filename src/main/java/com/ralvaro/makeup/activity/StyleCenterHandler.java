/*
 * Main-thread handler for the style centre's package list request that holds the activity weakly.
 * Both outcomes hide the loading view and end the pull-to-refresh. On success it passes the
 * packages to updatePackages, stores the next mark, sets the refresh mode, refreshes the tabs and
 * loads the styles of the selected tab. On failure it shows a toast.
 */
package com.ralvaro.makeup.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralvaro.makeup.api.ListHairPackResponse;
import com.ralvaro.makeup.util.ToastUtils;
import com.diu.makeup.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.ref.WeakReference;

class StyleCenterHandler extends Handler {
	
	private WeakReference<StyleCenterActivity> activityRef = null;
    
    public StyleCenterHandler(StyleCenterActivity activity) {
    	activityRef = new WeakReference<StyleCenterActivity>(activity);
    }

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case R.id.msg_list_style_packages_success:
			StyleCenterActivity activity = activityRef.get();
			if (activity != null) {
				activity.loadingView.setVisibility(View.GONE);
				activity.refreshLayout.onRefreshComplete();
				
				// msg.obj is cast to ListHairPackResponse, so the success message must carry one.
				ListHairPackResponse response = (ListHairPackResponse)(msg.obj);
				// A null package list leaves the list, mark, refresh mode and tabs unchanged.
				if (response.getPackageList() != null) {
					// 更新列表数据
					activity.updatePackages(response.getPackageList());
					activity.nextMark = response.getMark();
					
					// 更新刷新模式
					if (response.getPackageList().size() < activity.pageSize) {
						// A page shorter than pageSize keeps only pull-from-start. For example, 7
						// packages with pageSize 10 turn off pulling from the end, while 10
						// packages keep both ends.
						activity.refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					else {
						activity.refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
					}
					
					// 更新Tab选中状态
					activity.updateTabs();
					if (activity.manageMode) {
						activity.hotTab.setSelected(true);
						
						activity.loadHotStyles();
					}
					else {
						activity.newTab.setSelected(true);
						
						activity.loadNewStyles();
					}
				}		
			}
			break;
		
		case R.id.msg_list_style_packages_failure:
			activity = activityRef.get();
			if (activity != null) {
				activity.loadingView.setVisibility(View.GONE);
				activity.refreshLayout.onRefreshComplete();
				
				ToastUtils.show(activity, R.string.style_center_loading_failure);
			}
			
			break;
		}
	}
}
