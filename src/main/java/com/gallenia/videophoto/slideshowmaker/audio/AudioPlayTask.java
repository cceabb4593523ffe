package com.gallenia.videophoto.slideshowmaker.audio;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.gallenia.videophoto.slideshowmaker.gsonentity.Material;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;

/**
 * Plays the preview of an audio material for its row: loads the file in the background, then plays it
 * with the row's sound icon animated; at the end (or on stopPlay) the row is as before and usable again.
 */
public class AudioPlayTask extends AsyncTask<String, Void, MediaPlayer> {
    private final Material material;
    private final View row;
    private ImageView playIcon;
    private ImageView icon;
    private MediaPlayer player;
    private boolean stopped;

    public AudioPlayTask(Material material, View row, ImageView playIcon, ImageView icon, Button addButton) {
        this.material = material;
        this.row = row;
        bindViews(playIcon, icon, addButton);
    }

    /** Shows the preview's state on these views (a recycled row that now shows this material). */
    public void bindViews(ImageView playIcon, ImageView icon, Button addButton) {
        this.playIcon = playIcon;
        this.icon = icon;
        if (!stopped && getStatus() != Status.FINISHED) {
            showPlaying(true);
        }
    }

    private void showPlaying(boolean playing) {
        playIcon.setVisibility(playing ? View.VISIBLE : View.GONE);
        icon.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
        Drawable d = playIcon.getDrawable();
        if (d instanceof AnimationDrawable) {
            if (playing) {
                ((AnimationDrawable) d).start();
            } else {
                ((AnimationDrawable) d).stop();
            }
        }
    }

    @Override
    protected MediaPlayer doInBackground(String... params) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(material.getMusicPath());
            mp.prepare();
            return mp;
        } catch (Exception e) {
            Logger.info("AudioPlayTask", "can't play " + material.getMusicPath() + ": " + e);
            mp.release();
            return null;
        }
    }

    @Override
    protected void onPostExecute(MediaPlayer mp) {
        player = mp;
        if (mp == null || stopped) {
            stopPlay();
            return;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                stopPlay();
            }
        });
        mp.start();
    }

    /** Stops the preview and gives the row back. */
    public void stopPlay() {
        stopped = true;
        if (player != null) {
            player.release();
            player = null;
        }
        showPlaying(false);
        row.setEnabled(true);
    }
}
