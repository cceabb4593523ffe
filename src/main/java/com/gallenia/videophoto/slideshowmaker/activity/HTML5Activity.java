/*
 * Shows a fixed article url in a WebView under a toolbar whose up arrow, like the back key, closes
 * the activity rather than going back in the page history. initWebView turns on JavaScript, DOM
 * storage, databases and an 8 MB app cache kept in the app-private cache directory. It then loads
 * the url with a WebViewClient set, so navigation stays in the view.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallenia.videophoto.slideshowmaker.R;

public class HTML5Activity extends BaseActivity {

	private WebView webView;

	private String cachePath;

	private Toolbar toolbar;

	public String url = "http://mp.weixin.qq.com/s?__biz=YOUR_ACCOUNT_ID&mid=2247483836&idx=1&sn=YOUR_ARTICLE_SIGNATURE#rd";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_html5);

		initToolbar();
		initWebView();
	}

	private void initToolbar() {
		toolbar = (Toolbar) findViewById(com.slideshow.creator.videoeditor.R.id.toolbar);
		toolbar.setTitle(getResources().getText(R.string.home_new_user_guide));
		setSupportActionBar(toolbar);
		// The up arrow reports as android.R.id.home, which onOptionsItemSelected routes to
		// onBackPressed.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_back_white);
	}

	@Override
	public void onBackPressed() {
		// Finishes directly, so the back key never walks the WebView's history.
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initWebView() {
		getIntent().getExtras();
		webView = (WebView) findViewById(com.slideshow.creator.videoeditor.R.id.global_container);
		WebSettings settings = webView.getSettings();
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setSupportZoom(true);
		settings.setDomStorageEnabled(true);
		// 8 * 1024 * 1024 = 8388608 bytes.
		settings.setAppCacheMaxSize(8 * 1024 * 1024);
		cachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		settings.setAppCachePath(cachePath);
		settings.setAllowFileAccess(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// The later call wins, so file access ends up off.
		settings.setAllowFileAccess(false);
		// removeJavascriptInterface exists from API 11, hence the version check.
		if (Build.VERSION.SDK_INT > 10) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl(url);
		// Any WebViewClient makes link clicks load inside this WebView instead of an external
		// browser; the overrides below only call through to the defaults.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
					WebResourceError error) {
				super.onReceivedError(view, request, error);
			}

		});
	}
}
