/*
 * Opens an app-store link taken from the "OriginalUrl" intent extra, first following web redirects
 * when the link is not yet a store address. onCreate exits early without a network or a URL, and
 * hands a link that already matches a store prefix straight to openMarketUrl. Any other link loads
 * in a hidden WebView with JavaScript on, where redirectClient checks each page start until a
 * store address appears, opens it and finishes. A load error opens originalUrl with any app
 * instead. RedirectingDialogFragment shows a pulsing icon meanwhile, and dismissing it ends the
 * activity.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.gallenia.videophoto.slideshowmaker.R;

public class MarketUrlRedirectActivity extends FragmentActivity {

	/**
	 * Set in onCreate and read by onReceivedError as the fallback address.
	 */
	private String originalUrl;

	private WebView redirectWebView;

	private WebViewClient redirectClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// onPageStarted fires for each redirect hop, so a chain of web redirects is followed
			// until one lands on a store prefix.
			Log.v(TAG, "onPageStarted, url=" + url);
			if (!TextUtils.isEmpty(url)
					&& MarketUrlRedirectActivity.this.isMarketUrl(url)) {
				openMarketUrl(url);
				// The store address is handed off first, then loading stops so the hidden WebView
				// does not try the market URI itself.
				view.stopLoading();
				MarketUrlRedirectActivity.this.finish();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.v(TAG, "Error when load " + failingUrl + ", " + description
					+ ", errorCode=" + errorCode);
			// Falls back to originalUrl, not failingUrl, so the user gets the start of the chain
			// in any app that can open it.
			Intent i = new Intent(Intent.ACTION_VIEW,
					Uri.parse(originalUrl));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				Log.v(TAG, "Exception when open url", e);
			}
			view.stopLoading();
			MarketUrlRedirectActivity.this.finish();
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 判断是否有可用的网络
		if (!isNetworkAvailable(this)) {
			Toast.makeText(this, getString(R.string.network_connect_error),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		originalUrl = getIntent().getStringExtra(KEY_ORIGINAL_URL);
		// A missing or empty extra ends the activity without showing anything.
		if (TextUtils.isEmpty(originalUrl)) {
			finish();
			return;
		}

		if (isMarketUrl(originalUrl)) {
			openMarketUrl(originalUrl);
			finish();
			return;
		}

		redirectWebView = new WebView(this);
		// The WebView stays hidden; only the redirecting dialog is visible to the user.
		redirectWebView.setVisibility(View.GONE);
		setContentView(redirectWebView);
		redirectWebView.getSettings().setJavaScriptEnabled(true);
		redirectWebView.getSettings().setSavePassword(false);
		redirectWebView.setWebViewClient(redirectClient);
		redirectWebView.loadUrl(originalUrl);

		// Dismissing this dialog, for example with back, finishes the activity, whose onDestroy
		// then destroys the WebView.
		RedirectingDialogFragment.newInstance().show(
				getSupportFragmentManager(), "UrlRedirectingDialogFragment");
	}

	private static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		boolean isAvailable = false;
		if (cm != null) {
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// A null manager, no active network or an unavailable one all give false.
			isAvailable = netInfo != null && netInfo.isAvailable();
		}
		return isAvailable;
	}

	@Override
	protected void onDestroy() {
		if (redirectWebView != null) {
			redirectWebView.destroy();
			// Nulling the field makes later onDestroy checks skip the destroy call.
			redirectWebView = null;
		}
		super.onDestroy();
	}

	private boolean isMarketUrl(String url) {
		return (url.startsWith(MARKET_SCHEME_URL)
				|| url.startsWith(HTTPS_MARKET_SCHEME_URL) || url
					.startsWith(HTTP_MARKET_SCHEME_URL));
	}

	private static boolean isPackageInstalled(final Context context,
			final String pkgName) {
		boolean installed = false;
		PackageManager pm = context.getApplicationContext().getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException when the package is not installed, which
			// gives false.
			pm.getPackageInfo(pkgName, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	private void openMarketUrl(String url) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With Play installed the intent is first limited to the Play package, and on failure it
		// is retried with no package so any store or browser may take it.
		if (isPackageInstalled(this, GOOGLE_PLAY_PKG)) {
			intent.setPackage(GOOGLE_PLAY_PKG);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "Exception when open url with Global", e);
				// Retries with any app that handles the URL.
				intent.setPackage(null);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					Log.e(TAG, "Exception when open url", ex);
				}
			}
		} else {
			try {
				// Without Play any handler may open the URL; a failure is only logged.
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "Exception when open url", e);
			}
		}
	}

	/**
	 * 跳转中提示对话框，关闭时结束所在界面
	 */
	public static class RedirectingDialogFragment extends DialogFragment {
		private View iconView;

		public static RedirectingDialogFragment newInstance() {
			// The arguments bundle is empty; the fragment needs no input.
			RedirectingDialogFragment fragment = new RedirectingDialogFragment();
			Bundle b = new Bundle();
			fragment.setArguments(b);
			return fragment;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			FragmentActivity activity = getActivity();
			if (activity != null) {
				activity.finish();
			}
		}

		@Override
		public void onStart() {
			super.onStart();
			// Reverse repeat with infinite count makes the icon pulse; iconView is set in
			// onCreateDialog, which DialogFragment runs before onStart.
			Animation breathAnimation = AnimationUtils.loadAnimation(
					getActivity(), R.anim.breath);
			breathAnimation.setRepeatMode(Animation.REVERSE);
			breathAnimation.setRepeatCount(Animation.INFINITE);
			iconView.startAnimation(breathAnimation);
		}

		@Override
		public void onStop() {
			// The animation is cleared on stop and restarted by the next onStart.
			iconView.clearAnimation();
			super.onStop();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			LayoutInflater inflater = LayoutInflater
					.from(getActivity());
			View dialogView = inflater.inflate(
					R.layout.dialog_market_url_redirect, null);
			iconView = dialogView.findViewById(com.slideshow.creator.videoeditor.R.id.iv_icon);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setView(dialogView);
			return builder.create();
		}
	}

	private static final String TAG = "MarketUrlRedirect";
	private static final String KEY_ORIGINAL_URL = "OriginalUrl";

	private static final String MARKET_SCHEME_URL = "market://details";
	private static final String HTTPS_MARKET_SCHEME_URL = "https://play.google.com";
	private static final String HTTP_MARKET_SCHEME_URL = "http://play.google.com";
	/**
	 * Package name of Google Play, used both for the install check and to pin the intent.
	 */
	private static final String GOOGLE_PLAY_PKG = "com.android.vending";
}
