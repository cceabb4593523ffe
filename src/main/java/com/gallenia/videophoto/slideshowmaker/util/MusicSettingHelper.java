/*
 * Shows a full-screen music trimming panel over the host activity by adding an inflated layout
 * straight to the WindowManager. The user picks a start and end point of the selected track,
 * previews it on the shared MediaPlayer, toggles looping and confirms. Callers set a MusicItem
 * with a path, and a player, before show(). show() inflates and binds the views, and from then on
 * the range bar, the duration popup and updateProgress all read and write the shared startTime and
 * endTime in milliseconds. Results go out through MusicSetCallback: value 3 for range changes, 0
 * for cancel, and 2 for confirmation carrying a SoundEntity, sent after the item is saved through
 * MusicDao.
 */
package com.gallenia.videophoto.slideshowmaker.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.db.MusicDao;
import com.gallenia.videophoto.slideshowmaker.model.MusicItem;
import com.gallenia.videophoto.slideshowmaker.tool.MusicRangeSeekBar;
import com.gallenia.videophoto.slideshowmaker.tool.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.SoundEntity;

public class MusicSettingHelper {
    private final String TAG = "MusicSetHelper";
    /** 音频播放相关参数 */
    private MediaPlayer mediaPlayer;
    /**
     * Store that confirmMusic saves the chosen item into before it reports the result.
     */
    private MusicDao musicStore;
    private Context context;
    /**
     * Captured when a range thumb is pressed, so playback resumes after the drag only if it was
     * running before it.
     */
    private boolean wasPlaying;

    /**
     * Inflated once, on the first addDialogView, and reused for every later show.
     */
    private View dialogView;
    private WindowManager windowManager;
    /**
     * One instance is reused; addDialogView overwrites its fields on each show.
     */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private LayoutInflater layoutInflater;

    /** 音乐名称 */
    private TextView nameText;
    /** 语音设置条，选择起始位置和终止位置 */
    private MusicRangeSeekBar rangeSeekBar;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView touchTipText;
    /** 播放按钮 */
    private Button playButton;
    private Button durationButton;
    /** OK取消按钮 */
    private Button okButton;
    private LinearLayout cancelButton;
    private MusicSetCallback callback;
    private MusicItem selectedMusic;
    //歌曲开始位置（毫秒）
    private int startTime;
    //歌曲结尾位置（毫秒）
    private int endTime;
    //视频声音大小设置，默认为50
    private int videoVolume = 50;
    //音乐声音大小设置，默认为50
    private int musicVolume = 50;

    //当前歌曲是否循环标志位
    private boolean loop = true;
    //循环开关图标
    private ImageView loopImage;
    //Dialog是否正在显示标志位
    private boolean showing = false;

    /**
     * show() does nothing until this holds an item with a non-null path.
     */
    public void setSelectedMusic(MusicItem musicItem) {
        this.selectedMusic = musicItem;
    }

    /**
     * Only fills an empty slot: a player already held, from the constructor or an earlier call, is
     * never replaced.
     */
    public void setMediaPlayer(MediaPlayer mp) {
        if (this.mediaPlayer == null && mp != null) {
            this.mediaPlayer = mp;
        }
    }

    /**
     * The context is later cast to Activity, so it must be an Activity.
     */
    public MusicSettingHelper(Context context, MediaPlayer player, MusicSetCallback callback,
                              MusicDao musicStore) {
        this.context = context;
        this.mediaPlayer = player;
        this.callback = callback;
        this.musicStore = musicStore;
    }

    /**
     * Returns silently when no music or no path is set; otherwise marks the panel as showing and
     * builds the window.
     */
    public void show() {
        if(selectedMusic == null || selectedMusic.path == null) {
            return;
        }
        showing = true;
        addDialogView();
    }

    private void addDialogView() {
        // The context is cast to Activity, and a finishing or destroyed activity cannot host the
        // window, so this shows an error toast and returns.
        if(context == null || mediaPlayer == null || ((Activity) context).isFinishing()
                || VideoEditorApplication.isActivityDestroyed((Activity) context)) {
            ToastUtils.show("Open Error!", -1, Toast.LENGTH_SHORT);
            return;
        }
        // The inflater and the view are created together, so the view is built only on the first
        // call.
        if (layoutInflater == null) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogView = layoutInflater.inflate(R.layout.dialog_bottom_music_setting, null);
        }

        if(windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        //设置LayoutParams(全局变量）相关参数
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // The window takes no input focus, so key events go to the activity window behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;

        //将dialogView加入到WindowManager
        if (dialogView.getParent() == null) {
            try {
                windowManager.addView(dialogView, layoutParams);
            } catch(Exception e) {
                e.printStackTrace();
                ToastUtils.show("Open Error!", -1, Toast.LENGTH_SHORT);
                return;
            }
        }
        //绑定视图
        bindViews(dialogView);
    }

    /**
     * Looks up the controls, installs their listeners and resets the selection to the whole track.
     * Because show() calls this every time, a range chosen in an earlier session is not kept.
     */
    private void bindViews(View dialogView) {
        nameText = (TextView) dialogView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_musicsetting_name);
        startTimeText = (TextView) dialogView.findViewById(com.slideshow.creator.videoeditor.R.id.tx_music_starttime);
        endTimeText = (TextView) dialogView.findViewById(com.slideshow.creator.videoeditor.R.id.tx_music_endtime);
        touchTipText = (TextView) dialogView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_touch_tip);
        playButton = (Button) dialogView.findViewById(com.slideshow.creator.videoeditor.R.id.bt_musicsetting_item_play);
        okButton = (Button) dialogView.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_ok);
        cancelButton = (LinearLayout) dialogView.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_cancel);
        rangeSeekBar = (MusicRangeSeekBar) dialogView.findViewById(com.slideshow.creator.videoeditor.R.id.music_rangeseekbar);
        MusicSettingClickListener clickListener = new MusicSettingClickListener();
        cancelButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        loopImage = (ImageView) dialogView.findViewById(com.slideshow.creator.videoeditor.R.id.bt_musicopen_loop);
        loopImage.setOnClickListener(clickListener);
        loopImage.setBackgroundResource(loop ? R.drawable.music_setting_loop_open : R.drawable.music_setting_loop_close);
        playButton.setSelected(true);

        if (selectedMusic != null) {
            nameText.setText(selectedMusic.name);
            try {
                // Any failure is swallowed; endTime is set from the duration again further down
                // anyway.
                endTime = mediaPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The video volume goes back to 50 on every bind, so confirmMusic always stores 50.
            videoVolume = 50;
        }

        /** SeekBar设置 **/
        rangeSeekBar.setOnRangeSeekBarChangeListener(new MusicRangeSeekBar.OnRangeSeekBarChangeListener<Number>() {
            @Override
            public void onRangeSeekBarValuesChanged(MusicRangeSeekBar<Number> bar, int thumbIndex,
                                                    Number minValue, Number maxValue, int action) {
                // Only events tied to a thumb are handled: index 0 moves the start, any other
                // index moves the end.
                if (thumbIndex == -1) {
                    return;
                }

                // On press the playing state is remembered, playback pauses and the progress
                // marker resets. No times are computed for this event.
                if(action == MotionEvent.ACTION_DOWN) {
                    wasPlaying = mediaPlayer.isPlaying();
                    mediaPlayer.pause();
                    rangeSeekBar.setProgress(0);
                    return;
                }

                int duration = mediaPlayer.getDuration();
                // The bar reports percents from 0 to 100. For a 200000 ms track with min 25 and
                // max 50, start is 50000 and end is 100000.
                startTime = (int) (duration * (minValue.floatValue() / 100f));
                endTime = (int) (duration * (maxValue.floatValue() / 100f));
                final int gapTime = 1000;

                //如果歌曲切分长度小于1s，则自动调整length为1000ms
                if(endTime - startTime < gapTime) {
                    if(thumbIndex == 0) {
                        endTime = endTime + gapTime;
                        if(endTime > duration) {
                            endTime = duration;
                            startTime = duration - gapTime;
                            rangeSeekBar.setNormalizedMinValue((float) startTime / (float) duration);
                        }
                        rangeSeekBar.setNormalizedMaxValue((float) endTime / (float) duration);
                    } else {
                        startTime = startTime - gapTime;
                        if(startTime < 0) {
                            startTime = 0;
                            endTime = gapTime;
                            rangeSeekBar.setNormalizedMaxValue((float) endTime / (float) duration);
                        }
                        rangeSeekBar.setNormalizedMinValue((float) startTime / (float) duration);
                    }

                }

                // Labels refresh on every move event, so the times update live while dragging.
                startTimeText.setText(SystemUtility.getTimeMinSecFormt(startTime));
                endTimeText.setText(SystemUtility.getTimeMinSecFormt(endTime));
                touchTipText.setText(SystemUtility.getTimeMinSecFormt(endTime - startTime));

                // Only on release or cancel is the new range reported (value 3) and the player
                // moved to the new start. Playback resumes only if it was running at the press.
                if ((action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) && callback != null) {
                    Intent data = new Intent();
                    data.putExtra("music_start", startTime);
                    data.putExtra("music_end", endTime);
                    callback.onMusicSetResult(0, 3, data);
                    mediaPlayer.seekTo(startTime);
                    if (wasPlaying) {
                        touchTipText.setText(SystemUtility.getTimeMinSecFormt(startTime));
                        mediaPlayer.start();
                    }
                }
            }
        });

        // Each bind starts from the whole track, from 0 to the player's duration.
        rangeSeekBar.setNormalizedMinValue(0d);
        rangeSeekBar.setNormalizedMaxValue(1d);
        startTime = 0;
        endTime = mediaPlayer.getDuration();

        startTimeText.setText(SystemUtility.getTimeMinSecFormt(startTime));
        endTimeText.setText(SystemUtility.getTimeMinSecFormt(endTime));

        /** 添加选点播放弹窗口 */
        durationButton = (Button) dialogView.findViewById(com.slideshow.creator.videoeditor.R.id.bt_duration_selection);
        durationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDurationPopup();
            }
        });
    }

    /**
     * The popup's listener receives a view tagged with an int array of start and end in
     * milliseconds. Only the ends that differ are applied, and each is normalized by the duration:
     * 30000 of 120000 puts the thumb at 0.25.
     */
    private void showDurationPopup() {
        if(mediaPlayer != null) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] startEnd = (int[]) v.getTag();
                    boolean isChanged = false;

                    if(startEnd[0] != startTime) {
                        isChanged = true;
                        startTime = startEnd[0];
                        startTimeText.setText(SystemUtility.getTimeMinSecFormt(startTime));
                        rangeSeekBar.setNormalizedMinValue((float) startTime / (float) mediaPlayer.getDuration());
                    }

                    if(startEnd[1] != endTime) {
                        isChanged = true;
                        endTime = startEnd[1];
                        rangeSeekBar.setNormalizedMaxValue((float) endTime / (float) mediaPlayer.getDuration());
                        endTimeText.setText(SystemUtility.getTimeMinSecFormt(endTime));
                    }

                    // Any change is logged, the player seeks to the new start, the progress marker
                    // resets, and the range is reported with value 3, the same as a drag release.
                    if(isChanged) {
                        StatisticsUtil.onEvent("使用FastSetting", new JSONObject());

                        mediaPlayer.seekTo(startTime);
                        rangeSeekBar.setProgress(0);
                        if(callback != null) {
                            Intent data = new Intent();
                            data.putExtra("music_start", startTime);
                            data.putExtra("music_end", endTime);
                            callback.onMusicSetResult(0, 3, data);
                        }

                        // While playing, updateProgress owns this label. When stopped, it shows
                        // the selected length instead.
                        if(!mediaPlayer.isPlaying()) {
                            touchTipText.setText(SystemUtility.getTimeMinSecFormt(endTime - startTime));
                        }
                    }
                }
            };

            // Maps the bar's progress fraction back into the selection. Progress 0.5 over 10000 to
            // 30000 gives 20000.
            int currentTime = (int) (rangeSeekBar.getProgress() * (endTime - startTime)) + startTime;
            // Passes the whole track as the limits and the current selection as the initial
            // values.
            DialogUtils.showDurationInputFullDialog(context, listener, null,
                            currentTime, 0, mediaPlayer.getDuration(), startTime, endTime,
                    false, 0, 7);
        }
    }

    /**
     * Stops rather than pauses the player, removes the window and reports value 0 with no data.
     * Unlike the listeners, this does not check the callback for null.
     */
    public void dismiss() {
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if(windowManager != null && dialogView != null) {
            // Removal is synchronous. The view stays cached, so a later show adds the same view
            // again.
            windowManager.removeViewImmediate(dialogView);
        }
        showing = false;

        callback.onMusicSetResult(0, 0, null);
    }

    /**
     * 确认所选音乐，保存并回调结果
     */
    private void confirmMusic(MusicItem musicItem, boolean isLocal) {
        // An invalid or unsupported file stops playback and shows a toast. Nothing is saved or
        // reported in that case, but the OK handler still closes the panel.
        if(!MediaFileUtil.isValid(musicItem.path) || !MediaFileUtil.isSupportedAudio(musicItem.path)) {
            mediaPlayer.stop();
            ToastUtils.show(context.getResources().getString(R.string.unsupport_audio_format), -1, Toast.LENGTH_LONG);
        } else {
            SoundEntity sound = new SoundEntity();

            sound.gVideoStartTime = 0;
            sound.name = musicItem.name;
            sound.path = musicItem.path;
            sound.local_path = musicItem.path;
            sound.start_time = startTime;
            // If the end is not after the start, the whole track is used. For example, start 5000
            // and end 5000 gives end equal to the duration.
            if (endTime <= startTime) {
                sound.end_time = mediaPlayer.getDuration();
            } else {
                sound.end_time = endTime;
            }
            sound.duration = mediaPlayer.getDuration();
            sound.isLoop = loop;
            sound.musicset_video = videoVolume;

            Intent data = new Intent();
            data.putExtra("item", sound);

            // Stamps the time of use. Items whose songId is 0 also get their duration and
            // formatted length filled in from the player.
            musicItem.last_time = System.currentTimeMillis();
            if (musicItem.songId == 0) {
                musicItem.duration = sound.duration;
                musicItem.time = SystemUtility.getTimeMinSecFormt(sound.duration);
            }

            // The item is saved before the callback, so the receiver sees the stored state already
            // updated.
            musicStore.saveMusic(musicItem);
            callback.onMusicSetResult(0, 2, data);

            //统计
            JSONObject attr = new JSONObject();
            try {
                attr.put("音乐名称", musicItem.name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StatisticsUtil.onEvent("添加音乐", attr);
        }

    }

    /**
     * Here resultCode is always 0. Value 0 means cancel with null data, 2 means confirm with a
     * SoundEntity under "item", and 3 means a range change with "music_start" and "music_end".
     */
    public interface MusicSetCallback {
        void onMusicSetResult(int resultCode, int value, Intent data);
    }

    /**
     * True from show() until cancel or OK. It also stays true if show() failed to open the window.
     */
    public boolean isShowing() {
        return showing;
    }

    /**
     * 更新播放进度显示
     */
    public void updateProgress(int currentPosition) {
        // Updates only while the position lies strictly after the start, within the end, and the
        // range is non-empty. Start 10000, end 30000 and position 15000 give progress 0.25. The
        // views exist only after show() has bound them.
        if((currentPosition - startTime > 0) && (endTime - startTime > 0) && currentPosition <= endTime) {
            touchTipText.setText(SystemUtility.getTimeMinSecFormt(currentPosition));//更新当前播放时间
            rangeSeekBar.setProgress((float) (currentPosition - startTime) / (float) (endTime - startTime));
        }
    }

    /**
     * 对话框按钮点击监听器
     */
    public class MusicSettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.slideshow.creator.videoeditor.R.id.bt_dialog_cancel:
                    dismiss();
                    break;
                case com.slideshow.creator.videoeditor.R.id.bt_dialog_ok:
                    // OK closes the panel whatever confirmMusic decided. Unlike cancel, it does
                    // not stop a valid track's playback.
                    confirmMusic(selectedMusic, false);
                    showing = false;
                    windowManager.removeViewImmediate(dialogView);
                    break;
                case com.slideshow.creator.videoeditor.R.id.bt_musicsetting_item_play:
                    // Resuming always restarts from the selected start, not from the position
                    // where playback paused.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playButton.setSelected(false);
                    } else {
                        mediaPlayer.seekTo(startTime);
                        mediaPlayer.start();
                        playButton.setSelected(true);
                    }
                    break;
                case com.slideshow.creator.videoeditor.R.id.bt_musicopen_loop:
                    // The loop flag only sets sound.isLoop in confirmMusic; it does not change how
                    // the preview player repeats.
                    if (loop) {
                        loop = false;
                    } else {
                        loop = true;
                    }
                    if (loop) {
                        loopImage.setBackgroundResource(R.drawable.music_setting_loop_open);
                    } else {
                        loopImage.setBackgroundResource(R.drawable.music_setting_loop_close);
                    }
                    break;
            }
        }
    }
}
