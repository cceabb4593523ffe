/*
 * Hosts a fixed web page in a WebView with JavaScript and multiple windows enabled, under a title
 * bar whose back control walks the page history before closing the activity. A main-page load
 * error reveals the failure layout. Its reload button shows the loading dialog, hides the layout
 * and loads the same url again, and onPageFinished dismisses the dialog. Pop-up windows the page
 * opens become child WebViews whose first link is passed to the system as a view intent, after
 * which the child is removed and destroyed.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.tool.LoadingDialog;

@Deprecated
@SuppressLint("JavascriptInterface")
public class GameCenterActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleView;
	private WebView webView;
	private String url;

	private Context context;
	private RelativeLayout backLayout;
	private RelativeLayout nextLayout;
	private RelativeLayout failedLayout;

	private Button reloadButton;
	private LoadingDialog loadingDialog;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_center);
		context = GameCenterActivity.this;
		initViews();
	}
	public void initViews() {
		// Cancelable both by back and by an outside touch, so the user can dismiss it while a slow
		// reload is pending.
		loadingDialog = LoadingDialog.create(context);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(true);
		View.OnClickListener backClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Returns to the previous page while history exists and closes the activity only
				// when there is none.
				if (webView != null && webView.canGoBack())
				{
					webView.goBack();
				}
				else
				{

					finish();
				}
			}
		};
		backLayout = (RelativeLayout) findViewById(com.slideshow.creator.videoeditor.R.id.rl_back);
		backLayout.setOnClickListener(backClickListener);
		findViewById(com.slideshow.creator.videoeditor.R.id.iv_back_arrow).setVisibility(View.VISIBLE);
		nextLayout = (RelativeLayout) findViewById(com.slideshow.creator.videoeditor.R.id.rl_next);
		// This screen has no forward action, so the shared title bar's next area is hidden.
		nextLayout.setVisibility(View.GONE);
		titleView = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.tv_title);
		titleView.setText(getResources().getText(R.string.home_game_center));

		failedLayout = (RelativeLayout) findViewById(com.slideshow.creator.videoeditor.R.id.layout_page_failed_bg);//页面加载失败显示的布局
		reloadButton = (Button) findViewById(com.slideshow.creator.videoeditor.R.id.btn_reload);//页面加载失败 点击重新加载

		webView = (WebView) findViewById(com.slideshow.creator.videoeditor.R.id.webview);//内嵌页

		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setUseWideViewPort(true);
		// Works with the WebChromeClient below: with multiple windows on, links that open a new
		// window reach onCreateWindow instead of loading in place.
		webSetting.setSupportMultipleWindows(true);

		url = "http://www.rayjump.com/?s=YOUR_SECRET&appId=YOUR_APP_ID";
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning the default result leaves main-page navigation inside this WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Called for the main page only: the failure layout offers a reload.
				failedLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Only the reload button shows the dialog, so this check skips the finish of the
				// initial load.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
			                              boolean isUserGesture, Message resultMsg)
			{
				// The new window is a bare WebView attached under the main one; handing it through
				// the WebViewTransport in resultMsg and sending the message is how the WebView
				// learns which view serves the new window.
				WebView newWebView = new WebView(GameCenterActivity.this);
				view.addView(newWebView);
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();

				// 新窗口中的链接交给系统打开
				newWebView.setWebViewClient(new WebViewClient()
				{
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// No installed app opens this link's scheme; the link is dropped.
						}
						// The window has handed its link on, so it leaves the page and is freed.
						webView.removeView(view);
						view.destroy();
						// Returning true keeps the child from loading the link itself.
						return true;
					}
				});
				// Returning true tells the WebView that a window was supplied.
				return true;
			}
		});

		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Consumes back only on key down and only while history exists; otherwise false
				// lets the event go on to the activity's onKeyDown.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) { // 表示按返回键 时的操作
					if (webView.canGoBack()) {
						webView.goBack(); // 后退
						return true;
					}
				}
				return false;
			}
		});

		reloadButton.setOnClickListener(this);

		webView.loadUrl(url);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case com.slideshow.creator.videoeditor.R.id.btn_reload:
				// The dialog is shown before loading so that onPageFinished has something to
				// dismiss.
				loadingDialog.show();
				failedLayout.setVisibility(View.GONE);
				webView.loadUrl(url);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Same history rule as the title bar's back control, applied to the hardware key when the
		// WebView's key listener has not consumed it.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
