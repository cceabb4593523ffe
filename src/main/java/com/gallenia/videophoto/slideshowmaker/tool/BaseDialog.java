package com.gallenia.videophoto.slideshowmaker.tool;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Whether back and a touch outside close the dialog. */
    public void setDismissible(Dialog dialog, boolean dismissible) {
        dialog.setCancelable(dismissible);
        dialog.setCanceledOnTouchOutside(dismissible);
    }
}
