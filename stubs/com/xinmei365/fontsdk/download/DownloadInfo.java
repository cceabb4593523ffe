// Font service replacement (stand-in for the font SDK): the progress of one font download.
package com.xinmei365.fontsdk.download;

public class DownloadInfo {
    private final int percent;

    public DownloadInfo(int percent) {
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }
}
