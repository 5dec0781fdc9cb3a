/*
 * Opens the page from the "url" extra in a WebView with JavaScript enabled, and the chrome client
 * shows the page's title in the title bar. Back moves through the page history before it closes
 * the screen. onCreate calls initViews before bindListeners and loadUrl, because both use the
 * views that initViews finds.
 */
package com.ralvaro.makeup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvaro.makeup.view.TitleBar;
import com.ralvaro.makeup.view.TitleBarListener;
import com.diu.makeup.R;

/**
 * Shows a web page (the url extra) under the title bar; the page's title becomes the bar's title.
 */
public class WebPageDetailActivity extends BaseActivity implements TitleBarListener {

	TitleBar titleBar = null;

	private WebView webView = null;

	/**
	 * Starts the screen from any context; the url goes in the "url" extra that onCreate reads.
	 */
	public static void start(Context ctx, String url) {
		Intent intent = new Intent(ctx, WebPageDetailActivity.class);
		intent.putExtra("url", url);
		ctx.startActivity(intent);
	}

	protected void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_page_detail);

		titleBar = (TitleBar) findViewById(R.id.web_page_title_bar);
		webView = (WebView) findViewById(R.id.web_page_view);
		webView.getSettings().setJavaScriptEnabled(true);
	}

	protected void bindListeners() {
		titleBar.setOnNavigationListener(this);
		webView.setWebChromeClient(new WebPageChromeClient(this));
		// Links open in this view rather than in another app.
		webView.setWebViewClient(new WebViewClient());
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
		// Back steps through the page history first; only when there is no history left does the
		// screen close, with its slide-out animation.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		bindListeners();

		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed here, when the screen goes away.
		webView.destroy();
		super.onDestroy();
	}
}
