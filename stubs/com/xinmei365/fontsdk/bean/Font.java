// Font service replacement (stand-in for the font SDK, which can't be had): a font with its file's
// address (a file path, file: or http: address) and the path of its local file.
package com.xinmei365.fontsdk.bean;

import android.graphics.Typeface;

import com.xinmei365.fontsdk.FontCenter;
import com.xinmei365.fontsdk.callback.FontTypefaceCallBack;

import java.io.File;
import java.io.Serializable;

public class Font implements Serializable {
    private final String idNo;
    private final String name;
    private final String address;
    private final String localPath;

    public Font(String idNo, String name, String address, String localPath) {
        this.idNo = idNo;
        this.name = name;
        this.address = address;
        this.localPath = localPath;
    }

    public String getFontIdNo() {
        return idNo;
    }

    public String getFontName() {
        return name;
    }

    public String getFontAddress() {
        return address;
    }

    public String getFontLocalPath() {
        return localPath;
    }

    public boolean isLocalFont() {
        return new File(localPath).isFile();
    }

    public FontStatus getFontState() {
        return FontCenter.getInstance().getState(this);
    }

    /** The typeface from the local file, or a failure when the font is not downloaded. */
    public void getTypeface(FontTypefaceCallBack callBack) {
        if (!isLocalFont()) {
            callBack.onFailure(new FailureInfo("font " + idNo + " is not downloaded"));
            return;
        }
        Typeface typeface;
        try {
            typeface = Typeface.createFromFile(localPath);
        } catch (RuntimeException e) {
            callBack.onFailure(new FailureInfo(String.valueOf(e.getMessage())));
            return;
        }
        callBack.onSuccess(idNo, typeface);
    }

    /** A local font is its own preview. */
    public void getPreviewTypeface(FontTypefaceCallBack callBack) {
        getTypeface(callBack);
    }
}
