/*
 * Shows one native ad card with a button that turns on fast material download, and closes itself
 * when an "ad_install_material" broadcast arrives. onCreate binds the views, sets the button from
 * the stored flag, wires the clicks, fills the ad, and then registers the receiver that onDestroy
 * unregisters. The card is filled from the BatMobi dialog's next native ad only when the Baidu one
 * is not loaded, and it is hidden when no BatMobi ad is available.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mnt.Ad;
import com.gallenia.videophoto.slideshowmaker.AppSettings;
import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.ads.AdUtil;
import com.gallenia.videophoto.slideshowmaker.ads.BaiDuAdMaterialDialog;
import com.gallenia.videophoto.slideshowmaker.ads.BatMobiAdMaterialDialog;
import com.gallenia.videophoto.slideshowmaker.ads.FaceBookAdMaterialDialog;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import com.gallenia.videophoto.slideshowmaker.tool.ToastUtils;
import com.gallenia.videophoto.slideshowmaker.util.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MaterialNativeAdActivity extends BaseActivity {
    private Context context;
    private RelativeLayout backLayout;
    private LinearLayout adContainer;
    private LinearLayout adChoicesLayout;
    private ImageView appIcon;
    private TextView appNameView;
    private TextView appDescView;
    private TextView powerButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_ad);
        context = this;
        bindViews();
        bindListeners();
        showNativeAd();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ad_install_material");
        // This registration is paired with the unregister in onDestroy, so the page still closes
        // when the install ends while it is in the background.
        registerReceiver(installReceiver, intentFilter);
    }


    private void bindViews() {
        backLayout = findViewById(com.slideshow.creator.videoeditor.R.id.mback);
        adContainer = findViewById(com.slideshow.creator.videoeditor.R.id.rl_ad_container);
        adChoicesLayout = findViewById(com.slideshow.creator.videoeditor.R.id.ad_choices);
        powerButton = findViewById(com.slideshow.creator.videoeditor.R.id.tv_power_btn);
        appIcon = findViewById(com.slideshow.creator.videoeditor.R.id.iv_app_icon);
        appNameView = findViewById(com.slideshow.creator.videoeditor.R.id.tv_app_name);
        appDescView = findViewById(com.slideshow.creator.videoeditor.R.id.tv_app_description);

        // The button mirrors the stored flag: when off, it is enabled and red and offers fast
        // download; when on, it is disabled and white and shows that the feature is enabled.
        if (!AppSettings.isFastDownloadEnabled(context)) {
            powerButton.setEnabled(true);
            powerButton.setText(getString(R.string.material_down_time_fast));
            powerButton.setTextColor(context.getResources().getColor(R.color.red_material_btn));
        } else {
            powerButton.setEnabled(false);
            powerButton.setText(getString(R.string.material_down_time_fast_enabled));
            powerButton.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    private void bindListeners() {
        // The back area simply finishes the page.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialNativeAdActivity.this.finish();
            }
        });

        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the flag first, then puts the button into the same disabled state that
                // bindViews uses for an enabled flag; this page offers no way to turn it off
                // again.
                AppSettings.setFastDownloadEnabled(context, true);
                powerButton.setEnabled(false);
                powerButton.setText(getString(R.string.material_down_time_fast_enabled));
                powerButton.setTextColor(context.getResources().getColor(R.color.white));
            }
        });
    }

    /**
     * Set up as a field initializer, so it exists before onCreate registers it.
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("test", "Shareactity has reached ");
            String action = intent.getAction();
            // Only this action closes the page; the toast uses the context passed to the receiver.
            if (action.equals("ad_install_material")) {
                ToastUtils.show(context.getString(R.string.remove_oro_success));
                finish();
            }
        }
    };


    /**
     * If the Baidu ad is loaded, nothing here changes and the container stays as laid out. If a
     * BatMobi ad is loaded and a next ad exists, the icon, name and description are filled and the
     * container is registered with BatMobi for that ad. In every other case the container is
     * hidden.
     */
    private void showNativeAd() {
        DisplayImageOptions options = ImageDisplayOptions.create(R.drawable.bg_add_emptyicon, true, true, true);
        if (!BaiDuAdMaterialDialog.getInstance().isLoaded()) {
            FaceBookAdMaterialDialog.getInstace().isLoaded();
            if (BatMobiAdMaterialDialog.getInstance().isLoaded()) {
                Ad nativeAd = BatMobiAdMaterialDialog.getInstance().getNextNativeAd();
                if (nativeAd != null) {
                    VideoEditorApplication.getImageLoader().displayImage(nativeAd.getIcon(), appIcon, options);
                    // The title passes through AdUtil.showAdNametitle together with the "BM" tag
                    // and the BatMobi id.
                    appNameView.setText(AdUtil.showAdNametitle(context, nativeAd.getName(),"BM",BatMobiAdMaterialDialog.getInstance().mBatMobiID ));
                    appDescView.setText(nativeAd.getDescription());
                    BatMobiAdMaterialDialog.getInstance().mBatNativeAd.registerView(adContainer, nativeAd);
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                adContainer.setVisibility(View.GONE);

            }
        }

    }


    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it keeps super.onDestroy running.
        try {
            unregisterReceiver(installReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
