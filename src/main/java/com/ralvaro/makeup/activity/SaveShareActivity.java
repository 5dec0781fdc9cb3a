/*
 * Shows a finished image, passed as the intent data, over a small filtered backdrop. It offers
 * sharing through the ShareHelper methods, a button back to MainActivity and, for images from the
 * makeup flow, a button on to the hair editor. onCreate reads the uri and the fromMakeup flag,
 * closes at once if no uri came, and then builds the views and the backdrop. fromMakeup chooses
 * which share text every target receives.
 */
package com.ralvaro.makeup.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvaro.makeup.share.ShareHelper;
import com.ralvaro.makeup.util.BitmapFilter;
import com.ralvaro.makeup.util.BitmapLoader;
import com.ralvaro.makeup.view.TitleBar;
import com.ralvaro.makeup.view.TitleBarListener;
import com.diu.makeup.R;
import com.tencent.tauth.IUiListener;

public class SaveShareActivity extends BaseActivity implements View.OnClickListener,
		TitleBarListener, com.sina.weibo.sdk.api.a.h {

	private TitleBar titleBar = null;

	private com.sina.weibo.sdk.api.a.i weiboShareApi = null;

	private View weiboLayout = null;
	private View qzoneLayout = null;
	private View qqLayout = null;
	private View weixinLayout = null;
	private View timelineLayout = null;
	/**
	 * Read from the fromMakeup extra before initViews, which uses it to show or hide the hair-edit
	 * button.
	 */
	private boolean fromMakeup = false;

	private ImageView backgroundPanel = null;
	private Button backHomeButton = null;
	private Button hairEditButton = null;
	
	@Override
	public void a(com.sina.weibo.sdk.api.a.e baseResp) {
        switch (baseResp.b) {
        case 0:
			Toast.makeText(SaveShareActivity.this,
					getString(R.string.share_success), Toast.LENGTH_SHORT)
					.show();
        	break;
        case 2:
        	Toast.makeText(SaveShareActivity.this,
					getString(R.string.share_failure), Toast.LENGTH_SHORT)
					.show();
        	break;
        }
	}

	private Uri imageUri;
	
	private DisplayMetrics displayMetrics = null;
	
	/**
	 * Scales each side by 32/256, one eighth, with filtering, then passes the result through
	 * BitmapFilter.apply. For example, a 1024×768 image becomes 128×96 before filtering. The
	 * result is a new bitmap, so the caller can recycle the source.
	 */
	private Bitmap scaleBitmap(final Bitmap bitmap)
	{
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		
		matrix.postScale(32.0f / 256, 32.0f / 256);
		
		Bitmap resized = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		resized = BitmapFilter.apply(resized, 4, true);
		
		return resized;
	}
	
	public static void start(Activity activity, Uri imageUri)
	{
		start(activity, imageUri, false);
	}
	
	/**
	 * Sets the uri as the intent data, which onCreate requires, and plays the slide-in animation
	 * on the calling activity.
	 */
	public static void start(Activity activity, Uri imageUri, boolean fromMakeup)
	{
		Intent intent = new Intent(activity, SaveShareActivity.class);
		intent.setData(imageUri);
		intent.putExtra("fromMakeup", fromMakeup);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	protected void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题

		setContentView(R.layout.save_share);

		titleBar = (TitleBar) findViewById(R.id.share_title_bar);
		titleBar.setTitle(R.string.share_title_bar);

		weiboLayout = findViewById(R.id.share_weibo_layout);
		qzoneLayout = findViewById(R.id.share_qzone_layout);
		weixinLayout = findViewById(R.id.share_weixin_layout);
		timelineLayout = findViewById(R.id.share_timeline_layout);
		qqLayout = findViewById(R.id.share_qq_layout);

		backgroundPanel = (ImageView) findViewById(R.id.save_backgroun_panel);
		backHomeButton = (Button) findViewById(R.id.back_home);
		hairEditButton = (Button) findViewById(R.id.go_hair_edit);
		
		if (fromMakeup) {
			hairEditButton.setVisibility(View.VISIBLE);
		} else {
			hairEditButton.setVisibility(View.GONE);
		}
	}

	protected void bindListeners() {

		weiboLayout.setOnClickListener(this);
		qzoneLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		timelineLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		titleBar.setOnNavigationListener(this);
		backHomeButton.setOnClickListener(this);
		hairEditButton.setOnClickListener(this);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * One listener shared by the Qzone and QQ shares.
	 */
	private IUiListener qqListener = new ShareListener(this);

	@Override
	public void onClick(View v) {
		// Each share reloads the image from imageUri. The Weibo and WeChat shares take a decoded
		// bitmap, while Qzone and QQ take the uri's file path.
		switch (v.getId()) {
		case R.id.share_weibo_layout:
			Bitmap weiboBitmap = BitmapLoader.load(this,
					imageUri);
			
			String str_weibo = (fromMakeup ? getString(R.string.share_content_makeup) : getString(R.string.share_content_hair));
			
			ShareHelper.shareToWeibo(weiboShareApi, str_weibo + " " + "http://www.app-download.example/download.phtml", weiboBitmap);
			break;
		case R.id.share_qzone_layout:
			ShareHelper.shareToQzone(this, getString(R.string.share_title)
					, (fromMakeup ? getString(R.string.share_content_makeup) : getString(R.string.share_content_hair)), imageUri.getPath(), qqListener);
			break;
		case R.id.share_weixin_layout:
			Bitmap weixinBitmap = BitmapLoader.load(this,
					imageUri);
			ShareHelper.shareToWeChatSession(this, getString(R.string.share_title)
					, (fromMakeup ? getString(R.string.share_content_makeup) : getString(R.string.share_content_hair)), "http://www.app-download.example/download.phtml", weixinBitmap);
			break;
		case R.id.share_timeline_layout:
			Bitmap timelineBitmap = BitmapLoader.load(this,
					imageUri);
			ShareHelper.shareToWeChatTimeline(this, getString(R.string.share_title)
					, (fromMakeup ? getString(R.string.share_content_makeup) : getString(R.string.share_content_hair)), "http://www.app-download.example/download.phtml", timelineBitmap);
			break;
		case R.id.share_qq_layout:
			ShareHelper.shareToQq(this, getString(R.string.share_title)
					, (fromMakeup ? getString(R.string.share_content_makeup) : getString(R.string.share_content_hair)), imageUri.getPath(), qqListener);
			break;
		case R.id.back_home:
			// CLEAR_TOP brings an existing MainActivity forward and closes the activities above
			// it, this one included.
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.go_hair_edit:
			// The button is visible only when fromMakeup is set, so this step continues a makeup
			// result into the hair editor with the same image.
			HairStyleEditorActivity.start(this, imageUri);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		weiboShareApi = com.sina.weibo.sdk.api.a.q.a(this, "YOUR_WEIBO_APP_KEY");
		weiboShareApi.a();

		Intent intent = getIntent();
		if (intent != null) {
			imageUri = intent.getData();
			fromMakeup = intent.getBooleanExtra("fromMakeup", false);
		}
		
		// finish() does not stop onCreate, so it returns before the image is used.
		if (imageUri == null) {
			finish();
			return;
		}

		displayMetrics = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		initViews();
		bindListeners();
		
		// The full-size bitmap is needed only to build the backdrop, and it is recycled once
		// scaleBitmap has made its smaller copy.
		Bitmap bitmap = BitmapLoader.load(this, imageUri);
		backgroundPanel.setImageBitmap(scaleBitmap(bitmap));
		bitmap.recycle();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean handled = true;

		// 返回上一层
		if (item.getItemId() == android.R.id.home) {
			// Home closes the screen without the slide-out animation that the title-bar button
			// plays.
			finish();
		} else {
			handled = super.onMenuItemSelected(featureId, item);
		}

		return handled;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (weiboShareApi != null && weiboShareApi.a(intent, this)) {
        }
	}
}
