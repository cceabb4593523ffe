// Font service replacement (stand-in for the font SDK): answer of a typeface request.
package com.xinmei365.fontsdk.callback;

import android.graphics.Typeface;

import com.xinmei365.fontsdk.bean.FailureInfo;

public interface FontTypefaceCallBack {
    void onSuccess(String fontId, Typeface typeface);

    void onFailure(FailureInfo failure);
}
