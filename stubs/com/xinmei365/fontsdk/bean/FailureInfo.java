// Font service replacement (stand-in for the font SDK): why a typeface could not be had.
package com.xinmei365.fontsdk.bean;

public class FailureInfo {
    public final String message;

    public FailureInfo(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
