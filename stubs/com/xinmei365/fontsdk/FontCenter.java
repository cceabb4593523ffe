// Font service replacement (stand-in for the font SDK, which can't be had): downloads a font's file
// from its address into its local path (a part file renamed when complete), reporting prepared,
// processing with percents, paused, successed or failed to the font's listeners on the main thread.
// A paused download starts again from the beginning.
package com.xinmei365.fontsdk;

import android.os.Handler;
import android.os.Looper;

import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.bean.FontStatus;
import com.xinmei365.fontsdk.callback.FontTypefaceCallBack;
import com.xinmei365.fontsdk.download.DownloadInfo;
import com.xinmei365.fontsdk.download.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontCenter {
    /** The reason given to failed() when the file could not be fetched or written. */
    public static final int REASON_IO = 1;

    private static FontCenter instance;
    private final Map<String, List<DownloadListener>> listeners = new HashMap<>();
    private final Map<String, FontStatus> states = new HashMap<>();
    private final Map<String, Task> tasks = new HashMap<>();

    public static synchronized FontCenter getInstance() {
        if (instance == null) instance = new FontCenter();
        return instance;
    }

    public synchronized FontStatus getState(Font font) {
        FontStatus s = states.get(font.getFontIdNo());
        if (s == FontStatus.PREPARE || s == FontStatus.PROCESS || s == FontStatus.PAUSE) return s;
        return font.isLocalFont() ? FontStatus.LOCAL : FontStatus.NONE;
    }

    public synchronized void addDownloadFontListener(Font font, DownloadListener listener) {
        List<DownloadListener> list = listeners.get(font.getFontIdNo());
        if (list == null) listeners.put(font.getFontIdNo(), list = new ArrayList<>());
        if (!list.contains(listener)) list.add(listener);
    }

    public synchronized void removeDownloadFontListener(Font font, DownloadListener listener) {
        List<DownloadListener> list = listeners.get(font.getFontIdNo());
        if (list != null) list.remove(listener);
    }

    /** Starts (or starts again) the download of the font's file; listener hears it. */
    public void downloadFont(final Font font, DownloadListener listener) {
        addDownloadFontListener(font, listener);
        final Task task = new Task();
        synchronized (this) {
            Task running = tasks.get(font.getFontIdNo());
            if (running != null && !running.paused) return;
            tasks.put(font.getFontIdNo(), task);
        }
        report(font, task, FontStatus.PREPARE, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(font, task);
            }
        }, "font-" + font.getFontIdNo()).start();
    }

    /** A running download stops at its next chunk and reports paused. */
    public synchronized void pauseDownloadFont(Font font) {
        Task task = tasks.get(font.getFontIdNo());
        if (task != null && !task.paused) {
            task.paused = true;
            states.put(font.getFontIdNo(), FontStatus.PAUSE);
        }
    }

    /** The preview of a font: its own typeface once it is downloaded. */
    public void getPreviewTypeface(Font font, FontTypefaceCallBack callBack) {
        font.getPreviewTypeface(callBack);
    }

    private void download(Font font, Task task) {
        File file = new File(font.getFontLocalPath());
        File part = null;
        try {
            String address = font.getFontAddress();
            URLConnection conn = (address.startsWith("/") ? new File(address).toURI().toURL() : new URL(address)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            long total = conn.getContentLengthLong();
            file.getParentFile().mkdirs();
            part = File.createTempFile(file.getName(), ".part", file.getParentFile());
            long done = 0;
            int percent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (task.paused) {
                        part.delete();
                        report(font, task, FontStatus.PAUSE, Math.max(percent, 0));
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    int p = total > 0 ? (int) (done * 100 / total) : 0;
                    if (p != percent) report(font, task, FontStatus.PROCESS, percent = p);
                }
            }
            if (total > 0 && done != total) throw new IOException("got " + done + " of " + total + " bytes");
            if (!part.renameTo(file)) throw new IOException("cannot write " + file);
            report(font, task, FontStatus.LOCAL, 100);
        } catch (IOException e) {
            if (part != null) part.delete();
            report(font, task, FontStatus.NONE, 0);
        }
    }

    /**
     * Records the state and tells the font's listeners on the main thread; a task that was paused or
     * replaced by a newer download reports only its pause.
     */
    private void report(final Font font, Task task, final FontStatus state, final int percent) {
        final List<DownloadListener> list;
        synchronized (this) {
            String id = font.getFontIdNo();
            if (tasks.get(id) != task || (task.paused && state != FontStatus.PAUSE)) return;
            states.put(id, state);
            if (state == FontStatus.LOCAL || state == FontStatus.NONE) tasks.remove(id);
            List<DownloadListener> l = listeners.get(id);
            list = l == null ? new ArrayList<DownloadListener>() : new ArrayList<>(l);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DownloadInfo info = new DownloadInfo(percent);
                for (DownloadListener l : list) {
                    if (state == FontStatus.PREPARE) l.prepared(info);
                    else if (state == FontStatus.PROCESS) l.processing(info);
                    else if (state == FontStatus.PAUSE) l.paused(info);
                    else if (state == FontStatus.LOCAL) l.successed(info);
                    else l.failed(info, REASON_IO);
                }
            }
        });
    }

    private static class Task {
        volatile boolean paused;
    }
}
