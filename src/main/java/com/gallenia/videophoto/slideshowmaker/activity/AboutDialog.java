/*
 * Shows a dialog whose text puts the app's version into a string resource, and which its OK button
 * closes.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.util.AppUtils;

/**
 * About the app: its name and version; OK closes it.
 */
public class AboutDialog extends Dialog {

    public AboutDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the views below are looked up, or findViewById finds
        // nothing.
        setContentView(R.layout.dialog_about);
        ((TextView) findViewById(com.slideshow.creator.videoeditor.R.id.tv_about_version))
                .setText(getContext().getString(R.string.about_version, AppUtils.getAppVersion(getContext())));
        // OK only dismisses the dialog, and nothing else runs on close.
        findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
