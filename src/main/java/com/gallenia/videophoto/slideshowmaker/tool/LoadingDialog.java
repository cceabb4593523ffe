/*
 * A title-less dialog whose whole content is a spinning ProgressBar; the private constructor
 * leaves create as the only way to build one.
 */
package com.gallenia.videophoto.slideshowmaker.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {
    private LoadingDialog(Context context) {
        super(context);
    }

    /** A dialog with a spinning progress bar. */
    public static LoadingDialog create(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        // Window features must be requested before setContentView; Android throws if content is
        // already set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        return dialog;
    }

}
