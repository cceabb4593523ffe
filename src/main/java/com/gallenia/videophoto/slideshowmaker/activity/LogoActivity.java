/*
 * Shows a logo screen for splashDelayMs, then either finishes or, when AppSettings reports the
 * guide as pending, clears that setting and opens FuncGuideActivity. The choice is made once in
 * startSplashTimer by sending a delayed Handler message: what 1 means guide and what 0 means
 * finish. onDestroy removes pending messages, so leaving early cancels both outcomes.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.gallenia.videophoto.slideshowmaker.AppSettings;
import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import com.gallenia.videophoto.slideshowmaker.util.AppUtils;

public class LogoActivity extends BaseActivity {

	/**
	 * Example: 2000 ms means the logo stays for about two seconds before either message is
	 * handled.
	 */
	private final long splashDelayMs = 2000;
	private Handler handler;
	private ImageView logoImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		logoImage = (ImageView) findViewById(com.slideshow.creator.videoeditor.R.id.iv_logo_image);
		if (AppUtils.getLanguageCode(this).equals("zh-CN")) {
		}
		startSplashTimer();
	}

	private void startSplashTimer() {
		// 新手指导
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					LogoActivity.this.finish();
					overridePendingTransition(R.anim.anim_alpha_in_guide,
							R.anim.anim_alpha_out);
					break;
				case 1:
					// 新手引导
					AppSettings.setShowGuide(LogoActivity.this, false);
					Intent intent = new Intent(LogoActivity.this,
							FuncGuideActivity.class);
					startActivity(intent);
					// Called right after startActivity so the fade animations apply to this
					// switch.
					overridePendingTransition(R.anim.anim_alpha_in_guide,
							R.anim.anim_alpha_out);
					LogoActivity.this.finish();
					break;
				}
			}
		};
		// 启动logo并检测是否新手指导，是显示新手指导
		Logger.debug(null, "LogoActivity time info 11111");
		if (AppSettings.isShowGuide(this)) {
			handler.sendEmptyMessageDelayed(1, splashDelayMs);
		} else {
			handler.sendEmptyMessageDelayed(0, splashDelayMs);
		}
	}

	@Override
	protected void onDestroy() {
		// A splash left before its delay ends opens nothing afterwards.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
