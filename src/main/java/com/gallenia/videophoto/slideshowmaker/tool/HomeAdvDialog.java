/*
 * Shows an advert web page inside a dialog with the transparent style. The constructor loads the
 * advert's URL into a WebView and installs a client that answers every link navigation by
 * reloading that same URL. The back key steps back through WebView history when there is any;
 * otherwise normal dialog handling applies.
 */
package com.gallenia.videophoto.slideshowmaker.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.bean.HomeAdvViewBean;

public class HomeAdvDialog extends Dialog {

	private WebView webView;

	private HomeAdvViewBean advert;

	public HomeAdvDialog(Context context, HomeAdvViewBean advert) {
		super(context, R.style.Transparent);
		this.advert = advert;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.fragment_home_adv_dialog, null);
		this.webView = (WebView) v.findViewById(com.slideshow.creator.videoeditor.R.id.dialog_webview);
		// advert and its advert_url must be set before construction; loading starts here, before
		// the clients are installed.
		this.webView.loadUrl(this.advert.advert_url);

		this.webView.setWebChromeClient(new WebChromeClient() {

		});
		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// always keep the dialog on the advert page
				view.loadUrl(HomeAdvDialog.this.advert.advert_url);
				// Returning true marks the navigation as handled, so the clicked URL itself is
				// never loaded.
				return true;
			}
		});
		setContentView(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes back inside the page first, and closes the dialog only when no history is
		// left.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
