package com.gallenia.videophoto.slideshowmaker.tool;

import android.app.Dialog;
import android.content.Context;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
    }
    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }
}
