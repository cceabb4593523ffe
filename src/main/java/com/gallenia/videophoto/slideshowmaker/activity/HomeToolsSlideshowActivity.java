/*
 * Shows a scrollable promotion page with two download buttons that both open a store listing for
 * another app. onCreate inflates the layout and then calls initViews and setListeners in that
 * order, because the listeners read the fields initViews assigns. onWindowFocusChanged sets the
 * starting visibility of downloadLayout and scDownloadLayout, and the scroll view's touch listener
 * then swaps them as the user drags toward the end. Both buttons call openStorePage, which chooses
 * the intent target from the language code and whether Google Play is reported present, then falls
 * back to VideoEditorApplication.googlePlayUrl if nothing resolves.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.util.AppUtils;

public class HomeToolsSlideshowActivity extends BaseActivity {

	private Toolbar toolbar;
	private ScrollView scrollView;
	private LinearLayout downloadLayout;
	private LinearLayout scDownloadLayout;
	private TextView scDownloadText;
	private TextView downloadText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_tools_slideshow);
		initViews();
		// Listeners are attached after initViews because they use the view fields it fills in.
		setListeners();
	}

	private void initViews() {
		toolbar = (Toolbar) findViewById(com.slideshow.creator.videoeditor.R.id.toolbar);
		toolbar.setTitle(getResources().getText(R.string.home_text_slideshow));
		// 设置工具栏背景色
		toolbar.setBackgroundColor(getResources().getColor(
				R.color.home_slideshow_bg));
		setSupportActionBar(toolbar);
		// Enabling home-as-up makes the toolbar arrow report android.R.id.home to
		// onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_back_white);
		scrollView = (ScrollView) findViewById(com.slideshow.creator.videoeditor.R.id.scroll_home_slideshow);
		downloadLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.la_home_slideshow_dowload);
		scDownloadLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.la_home_sc_slideshow_dowload);
		scDownloadText = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.tv_home_slideshow_sc_download);
		downloadText = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.tv_home_slideshow_download);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Heights are measured by the time focus changes; only an exact match hides
		// downloadLayout, and content shorter or taller than the viewport both take the else
		// branch.
		if (scrollView.getHeight() == scrollView.getChildAt(0)
				.getMeasuredHeight()) {

			downloadLayout.setVisibility(View.GONE);
		} else {
			downloadLayout.setVisibility(View.VISIBLE);
			// INVISIBLE hides scDownloadLayout but keeps its space, unlike the GONE used for
			// downloadLayout.
			scDownloadLayout.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * 设置监听
	 */
	private void setListeners() {
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only drag moves are checked, so scrolling that continues after the finger lifts
				// does not change either layout.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					View view = scrollView.getChildAt(0);
					if (scrollView.getHeight() <= view.getMeasuredHeight()) {
						// Example: with height 800 and content 2000, this is true only when
						// scrollY reaches 1200, the bottom.
						if (scrollView.getHeight() + scrollView.getScrollY() >= view
								.getMeasuredHeight()) {
							downloadLayout.setVisibility(View.GONE);
							scDownloadLayout.setVisibility(View.VISIBLE);
						} else {
							// Above the end only downloadLayout is restored; scDownloadLayout
							// stays as it was last set.
							downloadLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				// The event is not consumed, so the ScrollView still performs the scroll.
				return false;
			}
		});
		scDownloadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openStorePage();
			}
		});
		downloadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openStorePage();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The up arrow is routed through onBackPressed, so both exits just call finish.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 打开应用商店下载页面
	 */
	private void openStorePage() {
		Intent intent = new Intent();// 跳转到google play
		intent.setAction(Intent.ACTION_VIEW);
		// For "zh-CN" the plain market URI is used with no component, skipping the Play check.
		if (AppUtils.getLanguageCode(this).equals("zh-CN")) {
			intent.setData(Uri
					.parse("market://details?id=com.gallenia.videophoto.tapslide"));
		} else {
			if (VideoEditorApplication.hasGooglePlay()) {
				// An explicit Play component restricts resolution to that one activity, so the
				// check below can fail when it is absent.
				intent.setClassName("com.android.vending",
						"com.android.vending.AssetBrowserActivity");
				intent.setData(Uri
						.parse("https://play.google.com/store/apps/details?id=com.gallenia.videophoto.tapslide&referrer=utm_source%3Dvideoshow_tools"));
			} else {
				intent.setData(Uri
						.parse("market://details?id=com.gallenia.videophoto.tapslide"));
			}
		}
		// If nothing resolves, the class name set above is dropped and the data is replaced by
		// VideoEditorApplication.googlePlayUrl, so any app that opens it may.
		if (intent.resolveActivityInfo(getPackageManager(), 0) == null) {
			intent.setComponent(null);
			intent.setData(Uri.parse(VideoEditorApplication.googlePlayUrl));
		}
		// Called without a catch, so an intent that still resolves to nothing throws
		// ActivityNotFoundException here.
		startActivity(intent);
	}

}
