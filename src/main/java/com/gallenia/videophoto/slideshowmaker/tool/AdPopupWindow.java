/*
 * Inflates an advert layout for a popup window, finds its icon, banner image, name and description
 * texts, install button, close button and ad-choices container, and sizes the banner from the
 * screen width. The last step of view setup dismisses the popup and opens the VIP purchase screen.
 * A separate close-button handler dismisses the popup while it is showing.
 */
package com.gallenia.videophoto.slideshowmaker.tool;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.activity.BuyVipActivity;

public class AdPopupWindow extends PopupWindow {

	private View adView;
	private ImageView appIcon;
	private ImageView bigAd;
	private TextView appName;
	private TextView appDescription;
	private Button installButton;
	private ImageView exitButton;
	/**
	 * Public, so code outside this class can reach the ad-choices container after inflation.
	 */
	public  LinearLayout adChoices;
	private Context context;
	
	private void initViews(){
		// The banner takes the full screen width and half of it as height; a 1080-pixel-wide
		// screen gives a 1080 by 540 banner.
		int widthPixels = this.context.getResources().getDisplayMetrics().widthPixels;

		adView = LayoutInflater.from(this.context).inflate(R.layout.pop_app_main_ad, null);
		exitButton=(ImageView) adView.findViewById(com.slideshow.creator.videoeditor.R.id.exit_popwindow);
		appIcon = (ImageView) adView.findViewById(com.slideshow.creator.videoeditor.R.id.iv_app_icon);
		bigAd = (ImageView)adView.findViewById(com.slideshow.creator.videoeditor.R.id.iv_big_ad);
		appDescription = (TextView)adView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_app_description);
		appName = (TextView)adView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_app_name);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				widthPixels,
				widthPixels/2);
		bigAd.setLayoutParams(layoutParams);
		installButton=(Button)adView.findViewById(com.slideshow.creator.videoeditor.R.id.btn_install);
		adChoices=(LinearLayout)adView.findViewById(com.slideshow.creator.videoeditor.R.id.ad_choices);
		// Runs after every lookup, so the view fields are set before the popup is dismissed and
		// BuyVipActivity starts.
		openVipPage();
	}
	
	private void setExitListener(){
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses only when the window is on screen; a click on a closed popup does
				// nothing.
				if (isShowing()) {
					dismiss();
				}
			}
		});
	}
	
	private void openVipPage() {
		// Closes the popup first, then launches BuyVipActivity from the stored context.
		dismiss();
		context.startActivity(new Intent(context, BuyVipActivity.class));
	}
}
