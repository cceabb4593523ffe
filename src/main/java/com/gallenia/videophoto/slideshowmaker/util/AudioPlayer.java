package com.gallenia.videophoto.slideshowmaker.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.gallenia.videophoto.slideshowmaker.tool.Logger;

/**
 * Plays one music file for a preview and tells its listener, on the main thread, how it goes:
 * loading, prepared, buffered, the position every 100 ms while it plays, paused and completed.
 */
public class AudioPlayer {
    private static final int TICK_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private Listener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (listener != null && mediaPlayer.getDuration() > 0) {
                    listener.onProgress(mediaPlayer, (float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration());
                }
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    /** A player that reports to the listener (which may be null and set later). */
    public static AudioPlayer create(Listener listener) {
        AudioPlayer player = new AudioPlayer();
        player.listener = listener;
        return player;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Opens the file and starts playing it; the duration is known when this returns. A file that
     * can't be played leaves the player empty.
     */
    public void open(String path, boolean loop) {
        stop();
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        if (listener != null) {
            listener.onLoading(mp);
        }
        try {
            mp.setDataSource(path);
            mp.setLooping(loop);
            mp.prepare();
        } catch (Exception e) {
            Logger.info("AudioPlayer", "can't play " + path + ": " + e);
            stop();
            return;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                handler.removeCallbacks(tick);
                if (listener != null) {
                    listener.onCompleted(m);
                }
            }
        });
        if (listener != null) {
            listener.onPrepared(mp);
            // a local file is wholly loaded once it is prepared
            listener.onBufferingUpdate(mp, 100);
        }
        start();
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(tick);
            if (listener != null) {
                listener.onPaused(mediaPlayer);
            }
        }
    }

    /** Stops playing and frees the file. */
    public void stop() {
        handler.removeCallbacks(tick);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Moves to a position, in ms. */
    public void seekTo(int ms) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(ms);
        }
    }

    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    /** What the player tells; fraction is the position over the length (0..1). */
    public interface Listener {
        void onProgress(MediaPlayer mp, float fraction);

        void onBufferingUpdate(MediaPlayer mp, int percent);

        default void onLoading(MediaPlayer mp) {
        }

        default void onPrepared(MediaPlayer mp) {
        }

        default void onCompleted(MediaPlayer mp) {
        }

        default void onPaused(MediaPlayer mp) {
        }
    }
}
