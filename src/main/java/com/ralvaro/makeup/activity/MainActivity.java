/*
 * Home screen whose buttons open settings, photo picking, the style center, a product web page and
 * two app downloads. onCreate builds views, binds listeners and starts a version check whose
 * callback reaches handleVersionCheck to show an update dialog. It then creates a Volley queue,
 * replaces productUrl with a stored direct URL when one is set, and queues an activity-list
 * request. The style center starts with request code 1111, and its OK result opens photo picking
 * for the returned package. onDestroy dismisses any update dialog still showing.
 */
package com.ralvaro.makeup.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.ralvaro.makeup.UserPrefs;
import com.ralvaro.makeup.api.CheckVersionResponse;
import com.ralvaro.makeup.request.ListActivityRequest;
import com.ralvaro.makeup.util.LogUtils;
import com.ralvaro.makeup.UpdateHelper;
import com.diu.makeup.R;

/**
 * 首页：照片选择、发型套装等功能的入口<br/>
 * <br>1.用户需要升级的时候，显示升级信息</br>
 * <br>2.显示设置项、照片选择屏、发型套装等入口按钮</br>
 * 
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	public static String imageCacheKey = "image_cache_key";
	private Dialog updateDialog;
	private ImageButton settingsButton = null;
	private View pickPhotoLayout = null;
	private View hairCenterLayout = null;
	private ImageButton linkButton = null;
	private View downloadDbnLayout = null;
	/**
	 * Created in onCreate and used for the activity-list request.
	 */
	private com.android.volley.RequestQueue client = null;
	
	/**
	 * Default product page for layout_product; onCreate replaces it when UserPrefs holds a
	 * non-empty direct URL.
	 */
	String productUrl = "http://m.shop.example/products/?from=magic_hair_android";
	
	/**
	 * Confirm goes to OpenUrlDialogListener with updateUrl and cancel to DismissDialogListener;
	 * the shown dialog is returned so onDestroy can dismiss it.
	 */
	private Dialog showUpdateDialog(String message, String updateUrl) {
		return new AlertDialog.Builder(this).setTitle("").setMessage(message)
				.setPositiveButton(R.string.update_confirm, new OpenUrlDialogListener(this, updateUrl))
				.setNegativeButton(R.string.update_cancel, new DismissDialogListener(this)).show();
	}

	/**
	 * A null response does nothing; any type other than the two update constants only logs, and
	 * either update type shows the dialog and keeps it in updateDialog.
	 */
	final void handleVersionCheck(CheckVersionResponse response) {

		if (response != null) {

			switch (response.getType()) {

			default:
				LogUtils.log("不需要更新");
				break;

			case CheckVersionResponse.TYPE_NORMAL_UPDATE:
				LogUtils.log("正常更新");
				updateDialog = this.showUpdateDialog(response.getContent(), response.getUpdateUrl());
				break;

			case CheckVersionResponse.TYPE_FORCE_UPDATE:
				LogUtils.log("强制更新");
				updateDialog = this.showUpdateDialog(response.getContent(), response.getUpdateUrl());
				break;
			}
		}
	}
	
	
	private void downloadDbn() {
		com.c.a.a_2.a(this, getString(R.string.ahiuk_download_ralvaro), "setting");
		// UpdateHelper.openAppOrPrompt receives the package name, download URL and the prompt
		// title and content texts.
		UpdateHelper.openAppOrPrompt(this, "com.ralvaro.hair", "https://storage.example/hair.apk", getString(R.string.downloading_dbn), getString(R.string.dbn_content));
	}
	
	/**
	 * Same flow as downloadDbn, with its own package name, URL and content text.
	 */
	private void downloadYzs() {
		com.c.a.a_2.a(this, getString(R.string.download_yunzhongshu), "yunzhongshu");
		UpdateHelper.openAppOrPrompt(this, "com.ireadercity", "https://www.shop.example/yzsdownload.phtml", getString(R.string.downloading_dbn), getString(R.string.yzs_content));
	}
	
	
	protected void initViews() {
		
        // Has to precede setContentView for the window feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(R.layout.main_layout);
		settingsButton = (ImageButton) findViewById(R.id.btn_settings);
		pickPhotoLayout = findViewById(R.id.layout_pick_photo);
		hairCenterLayout = findViewById(R.id.layout_hair_center);
		linkButton = (ImageButton) findViewById(R.id.link);
		downloadDbnLayout = findViewById(R.id.layout_download_dbn);
		// This listener is bound here rather than in bindListeners.
		findViewById(R.id.test1).setOnClickListener(this);
	}
	
	
	protected void bindListeners() {
		//组装Listeners
		settingsButton.setOnClickListener(this);
		pickPhotoLayout.setOnClickListener(this);
		hairCenterLayout.setOnClickListener(this);
		linkButton.setOnClickListener(this);
		downloadDbnLayout.setOnClickListener(this);
		// Looked up directly because no field holds this view.
		findViewById(R.id.layout_product).setOnClickListener(this);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			// Matches the request code passed to StyleCenterActivity.start in onClick.
			case 1111:
				if(resultCode == RESULT_OK)
				{
					if (resultCode == RESULT_OK && data != null) {
						
						long packId = data.getLongExtra("packageId", 0);
						// A missing extra reads as 0 and becomes 45, so photo picking always gets
						// a nonzero id: no extra gives 45, packageId 7 stays 7.
						packId = packId == 0 ? 45 : packId;
						
						PickPhotoActivity.start(this, true, packId);
						overridePendingTransition(R.anim.left_in, R.anim.left_out);
					}
				}
				break;
		}
	}
	
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
			
			case R.id.btn_settings: {
				
				SettingsActivity.start(this);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
			}
			case R.id.test1:
				PickPhotoActivity.start(this, false);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
			
			case R.id.layout_pick_photo: {
				
				PickPhotoActivity.start(this, true);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
			}
			case R.id.layout_hair_center: {
				
				// Its result comes back through onActivityResult under 1111.
				StyleCenterActivity.start(this, 1111);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
			}
			case R.id.link: {
				
				downloadDbn();
				break;
			}
			case R.id.layout_download_dbn: {
				
				downloadYzs();
				break;
			}	
			case R.id.layout_product:
				WebPageDetailActivity.start(this, productUrl);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
		
		bindListeners();
		
        // The version check calls back into handleVersionCheck through MainVersionCheckCallback.
        UpdateHelper.checkUpdate(getApplicationContext(), new MainVersionCheckCallback(this));
        
        client = com.android.volley.toolbox.Volley.newRequestQueue(this);
        
        if (!TextUtils.isEmpty(UserPrefs.getInstance().getDirectUrl())) {
        	productUrl = UserPrefs.getInstance().getDirectUrl();
        }
        
        // The request's result goes to ActivityListCallback.
        client.add(new ListActivityRequest(new ActivityListCallback(this), null));
	}
	
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		// Set only when an update dialog was shown; dismissing it avoids leaking its window after
		// the activity is destroyed.
		if (updateDialog != null) {
			updateDialog.dismiss();
		}
	}
}
