/*
 * Shows one hair style package passed in the launching intent, lets the user download it through
 * the shared HairStyleManager, and hands its id back to the caller once it is cached. onCreate
 * reads the package, builds the header views inside the style list, binds listeners and fills the
 * header. onResume registers this activity as a download listener and sets the header to a use
 * button, a download button or a progress panel from the manager's current state; onPause
 * unregisters it. Download callbacks filter by package id and make their UI changes through
 * runOnUiThread.
 */
package com.ralvaro.makeup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvaro.makeup.api.PicResponse;
import com.ralvaro.makeup.api.StylePackage;
import com.ralvaro.makeup.cache.AsyncImageView;
import com.ralvaro.makeup.cache.ImageInfo;
import com.ralvaro.makeup.hairdownload.HairStyleDownloadListener;
import com.ralvaro.makeup.hairdownload.HairStyleManager;
import com.ralvaro.makeup.util.LogUtils;
import com.ralvaro.makeup.util.NetworkUtils;
import com.ralvaro.makeup.util.ToastUtils;
import com.ralvaro.makeup.view.TitleBar;
import com.ralvaro.makeup.view.TitleBarListener;
import com.diu.makeup.R;

import java.util.List;

/**
 * 发型套装的详情页面
 */
public class HairStylePackageDetailActivity extends BaseActivity implements View.OnClickListener, HairStyleDownloadListener, TitleBarListener {

	/**
	 * title栏
	 */
	private TitleBar titleBar;
	
	/**
	 * 发型列表
	 */
	private ListView styleList;
	
	private TextView titleView;
	
	private TextView sizeView;
	
	private AsyncImageView coverImage;
	
	private TextView countView;
	
	/**
	 * Shown when no download is running; its text is compared in onClick to choose between
	 * returning the package and starting a download.
	 */
	Button downloadButton;
	ProgressBar progressBar;
	/**
	 * Toggled opposite to downloadButton: visible while a download is running.
	 */
	View progressPanel;
	
	private View cancelButton;
	
	/**
	 * Shared manager from HairStyleManager.getInstance, set in onCreate only after a package was
	 * found; the lifecycle and click methods use it without a null check.
	 */
	private HairStyleManager downloader;
	
	/**
	 * Package on display; read from the intent or the saved state and written back in
	 * onSaveInstanceState under the same "package" key.
	 */
	StylePackage stylePackage;
	
	/**
	 * 启动发型套装详情页面
	 * @param stylePackage
	 */
	public static void start(Activity context, StylePackage stylePackage, int requestCode) {
		
		Intent intent = new Intent(context, HairStylePackageDetailActivity.class);
		intent.putExtra("package", stylePackage);
		context.startActivityForResult(intent, requestCode);
		context.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	private void log(String message) {
		LogUtils.log("HairStylePackageDetailActivity", message);
	}
	
	/**
	 * Fills the list header: a null or empty name leaves the layout's title text, a null style
	 * list counts as 0, and the cover loads only from a non-empty original-image URL of the first
	 * picture.
	 */
	private void bindPackage() {
		
		if (stylePackage != null) {
		
			if(!TextUtils.isEmpty(stylePackage.getName())) {
				titleView.setText(stylePackage.getName());
			}
			
			int count = (stylePackage.getStyles() == null) ? 0 : stylePackage.getStyles().size();
			
			countView.setText(getString(R.string.package_detail_count_prefix) + " " + count);
			
			// The size goes to two decimals, e.g. a package size of 3.456 shows as the prefix
			// followed by " 3.46 M".
			String size = String.format(getString(R.string.package_detail_size_prefix) + " " + "%.2f M", stylePackage.getPackageSize());
			sizeView.setText(size);
			
			List<PicResponse> pics = stylePackage.getPics();
			
			String url = "";
			if (pics != null && pics.size() != 0) {
				url = pics.get(0).getOrgImg();
			}
			
			if (!TextUtils.isEmpty(url)) {
				coverImage.setImageInfo(ImageInfo.create("forum_thumbnail", url));
			}
		}
	}
	
	
	protected void initViews() {
		
        // Must come before setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		//在这里初始化所有View对象以便进行下一步操作
		setContentView(R.layout.hair_style_package_detail);
		
		titleBar = (TitleBar) findViewById(R.id.package_hair_title_bar);
		
		titleBar.setNextBtnRes(0);
		titleBar.setTitle(R.string.style_center_datail_title);
		styleList = (ListView) findViewById(R.id.package_hair_style_list);
		
		// The header holds the package info and download controls, so it scrolls with the styles;
		// its child views are looked up on the inflated layout, not the activity.
		final View layout = View.inflate(this, R.layout.hair_package_detail_header, null);
		// Added here, before onCreate sets the adapter; older platform versions reject a header
		// added after setAdapter.
		styleList.addHeaderView(layout);
		
		downloadButton = (Button) layout.findViewById(R.id.package_detail_header_download);
		
		cancelButton = layout.findViewById(R.id.package_detail_download_cancel);
		progressBar = (ProgressBar) layout.findViewById(R.id.package_detail_download_progress);
		progressPanel = layout.findViewById(R.id.package_detail_header_progress_panel);
		
		coverImage = (AsyncImageView) layout.findViewById(R.id.package_detail_header_cover);
		titleView = (TextView) layout.findViewById(R.id.package_detail_title);
		sizeView = (TextView) layout.findViewById(R.id.package_detail_size);
		countView = (TextView) layout.findViewById(R.id.package_detail_count);
		// Max 100 lets a percentage from callbacks or getDownloadProgress be set directly.
		progressBar.setMax(100);
	}

	
	protected void bindListeners() {
		//组装Listeners
		downloadButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		titleBar.setOnNavigationListener(this);
	}
	
	
	@Override
	public void onPackageStart(long packageId) {
		
		log("Start downloading package: " + packageId);
		
		// Events for any package other than the one on display are ignored.
		if (packageId != stylePackage.getPackageId()) {
			return;
		}
		
		// runOnUiThread runs the runnable at once when already on the main thread and otherwise
		// posts it there.
		runOnUiThread(new ShowDownloadProgressRunnable(this));
	}


	@Override
	public void onPackageProgress(long packageId, int percentage) {
		
		if (packageId != stylePackage.getPackageId()) {
			return;
		}
		
		runOnUiThread(new UpdateDownloadProgressRunnable(this, percentage));
	}


	@Override
	public void onPackageComplete(long packageId) {
		
		log("Finish downloading package: " + packageId);
		
		if (packageId != stylePackage.getPackageId()) {
			return;
		}
		
		runOnUiThread(new ShowUseButtonRunnable(this));
	}


	@Override
	public void onPackageFailure(long packageId, int reason) {

		log("Failed downloading package: " + packageId);
		
		if (packageId != stylePackage.getPackageId()) {
			return;
		}
		
		runOnUiThread(new DownloadFailedRunnable(this));
	}


	@Override
	public void onLeftClick() {
		
		finish();
		// Reverse slide, mirroring the left_in/left_out used by start.
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}


	@Override
	public void onPackageCancel(long packageId) {

		log("Cancel downloading package: " + packageId);
		
		if (packageId != stylePackage.getPackageId()) {
			return;
		}
		
		runOnUiThread(new DownloadCancelledRunnable(this));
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
	public void onClick(View view) {
		
		switch (view.getId()) {
			
			case R.id.package_detail_header_download: {
				
				// The label doubles as state: onResume sets package_detail_use when the package is
				// cached, so a match means finish with the id instead of downloading.
				if (downloadButton.getText().toString().equals(getString(R.string.package_detail_use))) {
					
					if (stylePackage != null) {
						Intent intent = new Intent();
						// The style centre passes this result on to its caller, which reads "packageId".
						intent.putExtra("packageId", stylePackage.getPackageId());
						setResult(RESULT_OK, intent);
						finish();
					}
					
					break;
				}
				
				// Checked before touching the views, so an offline tap leaves the button as it
				// was.
				if (!NetworkUtils.isNetworkAvailable(this)) {
					ToastUtils.show(this, R.string.network_not_avilable);
					break;
				}
				
				// The panel is shown at once rather than waiting for onPackageStart.
				downloadButton.setVisibility(View.GONE);
				progressPanel.setVisibility(View.VISIBLE);
				downloader.startPackageDownload(stylePackage);
				
				break;
			}
			
			case R.id.package_detail_download_cancel: {
				
				// The button comes back at once; onPackageCancel arrives later through the
				// listener.
				downloadButton.setVisibility(View.VISIBLE);
				progressPanel.setVisibility(View.GONE);
				downloader.cancelDownload(stylePackage.getPackageId());
				break;
			}
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		Intent intent = getIntent();
		
		if (intent != null) {
			stylePackage = intent.getParcelableExtra("package");
		}
		
		// Read after the intent, so a restored package takes precedence over the intent's.
		if (savedInstanceState != null) {
			stylePackage = savedInstanceState.getParcelable("package");
		}
		
		// Without a package, finish and return skip the manager, views and adapter.
		if (stylePackage == null) {
			ToastUtils.show(this, R.string.package_detail_invalid_package);
			finish();
			return;
		}
		
		downloader = HairStyleManager.getInstance(this);
		
		initViews();
		
		bindListeners();
		
		bindPackage();
		
		PackageStylesAdapter adapter = new PackageStylesAdapter(this);
		
		styleList.setAdapter(adapter);
	}


	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
	    if (item.getItemId() == android.R.id.home) {
	        // Unlike onLeftClick and onBackPressed, no reverse slide is applied here.
	        finish();
	        return true;
	    } else {
	        return super.onMenuItemSelected(featureId, item);
	    }
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Paired with addDownloadListener in onResume, so no callbacks touch the views while
		// paused; onResume reads the state again to catch up.
		downloader.removeDownloadListener(this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		downloader.addDownloadListener(this);
		
        long packageId = stylePackage.getPackageId();
        
		if (downloader.isPackageCached(packageId)) {
			downloadButton.setText(R.string.package_detail_use);
			downloadButton.setVisibility(View.VISIBLE);
			progressPanel.setVisibility(View.GONE);
			
			downloadButton.setBackgroundResource(R.drawable.style_center_use);
		}
		else {
			
			// A result of -1 is treated as not downloading and shows the download button; any
			// other value is drawn as the running download's percentage.
			int percentage = downloader.getDownloadProgress(packageId);
			log("downloading percentage: " + percentage + " packageId=" + packageId);
			
			if (percentage == -1) {
				downloadButton.setVisibility(View.VISIBLE);
				progressPanel.setVisibility(View.GONE);
				downloadButton.setText(R.string.package_detail_download);
				
				downloadButton.setBackgroundResource(R.drawable.style_center_download);
			}
			else {
				downloadButton.setVisibility(View.GONE);
				progressPanel.setVisibility(View.VISIBLE);
				progressBar.setProgress(percentage);
			}
		}
		
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if (outState != null) {
			outState.putParcelable("package", stylePackage);
		}
	}
}
