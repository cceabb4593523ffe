/*
 * Shows text in one shared custom toast, created on first use from the application instance and
 * reused afterward. Every overload ends in the five-argument show, which sets gravity unless it is
 * -1 and maps the duration: the two Toast constants pass through, up to 2000 ms gives short, up to
 * 3500 ms long, and longer values show a long toast then start a Timer that re-shows it every 100
 * ms. Timer, task and counters are static state guarded by lock, and each new repeat sequence
 * cancels the previous one.
 */
package com.gallenia.videophoto.slideshowmaker.tool;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.util.TimeUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtils {
    private static Toast toast;
    private static TextView toastText;
    public static String message = null;

    /**
     * Shows done by the running repeat sequence; read and reset only under lock.
     */
    private static int showCount = 0;
    /**
     * Zero-length array used only as a monitor for the timer fields and counters.
     */
    private final static byte[] lock = new byte[0];

    private static Timer timer = null;
    private static TimerTask timerTask = null;
    /**
     * Target number of shows for the current sequence, compared against showCount.
     */
    private static int repeatCount = 0;

    private final static String TAG = "EdToast";


    public static void show(int resId) {
        show(VideoEditorApplication.getInstance().getResources().getString(resId));
    }

    public static void show(int resId, int gravity) {
        show(VideoEditorApplication.getInstance().getResources().getString(resId), gravity);
    }

    public static void show(int resId, int gravity, int duration) {
        show(VideoEditorApplication.getInstance().getResources().getString(resId), gravity, duration);
    }

    public static void show(String text) {
        // -1 keeps whatever gravity the shared toast already has from an earlier call.
        show(text, -1);
    }

    public static void show(String text, int gravity) {
        show(text, gravity, Toast.LENGTH_SHORT);
    }

    public static void show(String text, int gravity, int duration) {
        show(text, gravity, duration, 0, 0);
    }

    public static void show(String text, int gravity, int duration, int xOffset, int yOffset) {
        if (text != null) {
            // Built once; later calls reuse the same toast and text view.
            if (toast == null) {
                View v = LayoutInflater.from(VideoEditorApplication.getInstance()).inflate(R.layout.layout_toast_style, null);
                toastText = (TextView) v.findViewById(com.slideshow.creator.videoeditor.R.id.tv_toast_content);
                toast = new Toast(VideoEditorApplication.getInstance());
                toast.setView(v);
            }
            if (gravity != -1) {
                toast.setGravity(gravity, xOffset, yOffset);
            }

            // The shared text is replaced, so a repeat sequence still running shows the new text.
            toastText.setText(text);
            if (Toast.LENGTH_LONG == duration || Toast.LENGTH_SHORT == duration) {
                toast.setDuration(duration);
                showToast();
            } else {
                // Any other value up to 2000, including negatives, maps to a short toast.
                if (duration <= 2000) {
                    toast.setDuration(Toast.LENGTH_SHORT);
                    showToast();
                } else if (duration <= 3500) {
                    toast.setDuration(Toast.LENGTH_LONG);
                    showToast();
                } else {
                    toast.setDuration(Toast.LENGTH_LONG);
                    showToast();

                    // One extra show per 100 ms beyond 3500: 5000 ms gives 15.0, so 15 shows; 3560
                    // ms gives 0.6, which rounds up to 1.
                    double exactRepeats = (duration - 3500) * 1.0 / 100;
                    if (duration * 1.0 / 3500 > 1) {
                        int repeats = (int) exactRepeats;

                        // round to the nearest number of repeats
                        if (exactRepeats - repeats >= 0.5) {
                            repeats++;
                        }

                        // Count reset before scheduling, so the new sequence starts at zero.
                        synchronized (lock) {
                            showCount = 0;
                        }
                        // Start mark for the gap times logged by the timer task.
                        TimeUtils.markStart();
                        scheduleRepeat(0, 100, repeats);
                    }
                }
            }
        }
    }

    /**
     * 显示当前的toast
     */
    private static void showToast() {
        if (toast != null) {
            try {
                // Exceptions are printed and not rethrown, so neither the caller nor the timer
                // thread gets them.
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 调用schedule方法执行重复任务
     */
    private static void scheduleRepeat(int delay, int period, int repeats) {
        // The swap holds the lock, so a running task of the old sequence cannot see half of it.
        synchronized (lock) {
            // Set under lock before the new task exists, so that task checks against this count.
            repeatCount = repeats;

            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }

            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            // A new Timer each time, since a cancelled java.util.Timer cannot schedule again.
            timer = new Timer();
            // Runs on the Timer's own thread. It runs first at once, then every period ms, and stops
            // itself after repeatCount shows.
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    showToast();

                    synchronized (lock) {
                        // A task that a newer sequence replaced leaves the new timer alone.
                        if (timerTask != this) {
                            cancel();
                            return;
                        }
                        showCount++;

                        Logger.log(TAG, "Showing GapTime:" + TimeUtils.getGapTime() + "ms");

                        // The task shows before this check, so a count of 0 still gives one show.
                        if (showCount >= repeatCount) {
                            timerTask.cancel();
                            timerTask = null;
                            timer.cancel();
                            timer = null;
                            showCount = 0;

                            Logger.log(TAG, "Finished GapTime:" + TimeUtils.getGapTime() + "ms");
                        }
                    }
                }

            };
            // Zero delay, 100 ms period: 15 repeats run at 0, 100, … 1400 ms.
            timer.schedule(timerTask, delay, period);
        }

    }
}
