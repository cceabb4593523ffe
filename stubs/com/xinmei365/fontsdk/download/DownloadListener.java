// Font service replacement (stand-in for the font SDK): hears a font download, on the main thread.
package com.xinmei365.fontsdk.download;

public interface DownloadListener {
    void prepared(DownloadInfo info);

    void waited(DownloadInfo info);

    void processing(DownloadInfo info);

    void canceled(DownloadInfo info);

    void paused(DownloadInfo info);

    void successed(DownloadInfo info);

    void failed(DownloadInfo info, int reason);
}
