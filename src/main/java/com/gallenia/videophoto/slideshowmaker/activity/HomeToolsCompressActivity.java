/*
 * Presents a tools page that promotes a separate compression app, with two download bars: a fixed
 * one outside the scroll view and one placed in the scrolled content. onWindowFocusChanged decides
 * from the measured heights whether the fixed bar is needed. A touch listener swaps it for the
 * inner bar once the user scrolls to the bottom. Either bar's text calls openStore, which picks a
 * store link by language and store availability and falls back to a web link when nothing can
 * handle it.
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
import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import com.gallenia.videophoto.slideshowmaker.util.AppUtils;

public class HomeToolsCompressActivity extends BaseActivity {

	private Toolbar toolbar;
	private LinearLayout downloadLayout;
	private LinearLayout scDownloadLayout;
	private TextView downloadText;
	private TextView scDownloadText;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_tools_compress);
		initToolbar();
		initListeners();
	}

	private void initToolbar() {
		toolbar = (Toolbar) findViewById(com.slideshow.creator.videoeditor.R.id.toolbar);
		toolbar.setTitle(getResources().getText(R.string.home_text_transcode));
		toolbar.setBackgroundColor(getResources().getColor(R.color.blue_download_fontmanager));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_back_white);

		scrollView=(ScrollView) findViewById(com.slideshow.creator.videoeditor.R.id.scroll_home_compress);
		downloadLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.la_home_compress_dowload);//没滚动位置的布局
		scDownloadLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.la_home_sc_compress_dowload);//滚动位置的布局
		scDownloadText = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.tv_home_compress_sc_download);
		downloadText = (TextView) findViewById(com.slideshow.creator.videoeditor.R.id.tv_home_compress_download);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		//内容高度等于滚动区高度时隐藏下载布局
		if (scrollView.getHeight() ==scrollView.getChildAt(0).getMeasuredHeight()) {
			downloadLayout.setVisibility(View.GONE);
		}else {
			downloadLayout.setVisibility(View.VISIBLE);
			scDownloadLayout.setVisibility(View.INVISIBLE);
		}
	}

	private void initListeners() {
		//主动滚动监听
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()){
					case MotionEvent.ACTION_MOVE://滚动时的事件
						Logger.debug("sdfsd",scrollView.getHeight()+"=="+scrollView.getScrollY()+"=="+scrollView.getChildAt(0).getMeasuredHeight()+"=="+scDownloadLayout.getHeight());
						// Applies only when the content is at least as tall as the view. The fixed
						// bar swaps for the inner one once the visible bottom reaches the content's
						// end.
						if (scrollView.getHeight() <= scrollView.getChildAt(0).getMeasuredHeight()) {
							// Example: height 1000, scrollY 600 and content 1600 give 1600 >=
							// 1600, so the inner bar takes over. At scrollY 500 the fixed bar is
							// shown again, while the inner one stays visible.
							if (scrollView.getHeight()+ scrollView.getScrollY()>=scrollView.getChildAt(0).getMeasuredHeight()) {
								//隐藏原来的布局
								downloadLayout.setVisibility(View.GONE);
								scDownloadLayout.setVisibility(View.VISIBLE);
							} else {
								downloadLayout.setVisibility(View.VISIBLE);
							}
						}
						break;
				}
				// Returning false leaves the touch to the ScrollView, so scrolling still works.
				return false;
			}
		});
		scDownloadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openStore();
			}
		});
		downloadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openStore();
			}
		});
	}

	@Override
	public void onBackPressed() {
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

	//打开应用商店
	private void openStore() {
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		// zh-CN users get a market: link that any installed store may claim.
		if (AppUtils.getLanguageCode(this).equals("zh-CN")) {
			intent.setData(Uri.parse("market://details?id=com.gallenia.videophoto.videocompress"));
		}
		else
		{
			// When VideoEditorApplication.hasGooglePlay() reports true, the intent targets the
			// Play Store activity directly and passes a referrer in the https link.
			if (VideoEditorApplication.hasGooglePlay()) {
				intent.setClassName("com.android.vending",
						"com.android.vending.AssetBrowserActivity");
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.gallenia.videophoto.videocompress&referrer=utm_source%3Dvideoshow_tools"));
			} else {
				intent.setData(Uri.parse("market://details?id=com.gallenia.videophoto.videocompress"));
			}
		}
		// If no activity resolves the explicit or market intent, the component is cleared and
		// VideoEditorApplication.googlePlayUrl is opened instead.
		if (intent.resolveActivityInfo(getPackageManager(), 0) == null) {
			// 未找到应用商店，启用网页
			intent.setComponent(null);
			intent.setData(Uri.parse(VideoEditorApplication.googlePlayUrl));
		}
		startActivity(intent);
	}
}
