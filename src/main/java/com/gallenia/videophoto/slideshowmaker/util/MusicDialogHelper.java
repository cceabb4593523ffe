/*
 * Previews a music material in a full-screen window added through WindowManager. The user can trim
 * a start/end range, toggle looping and split volume between video and music, and the result goes
 * back as a SoundEntity. show() opens the file in AudioPlayer, then adds the window and binds its
 * controls. The player's onProgress callback moves the range bar and rewinds to startTime once
 * playback passes endTime. The range, loop flag and video share are shared by all listeners, and
 * saveSound reads them when OK is pressed, records the track in MusicDao and calls
 * OnSoundReadyListener.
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.db.MusicDao;
import com.gallenia.videophoto.slideshowmaker.gsonentity.Material;
import com.gallenia.videophoto.slideshowmaker.model.MusicItem;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import com.gallenia.videophoto.slideshowmaker.tool.MusicRangeSeekBar;
import com.gallenia.videophoto.slideshowmaker.tool.ToastUtils;

import java.util.Date;

import org.json.JSONObject;
import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.SoundEntity;

/**
 * 音乐选择--音乐预览
 * 
 * 
 */
public class MusicDialogHelper implements AudioPlayer.Listener {
	private Context context;
	private AudioPlayer player;
	/**
	 * Music gain as a 0..1 fraction after the division by 100 in the volume listeners.
	 */
	private float musicVolume;
	private Material material;
	private OnSoundReadyListener listener;

	private LayoutInflater inflater;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private View dialogView;
	/**
	 * Video share in percent, 0..100. The music share is always 100 minus this value.
	 */
	private int videoVolumePercent = 50;
	private int musicVolumePercent = 50;
	private boolean loopEnabled = true;
	/**
	 * Range bounds in milliseconds, matching player.getDuration and the 1000 ms minimum span
	 * enforced below.
	 */
	private int startTime;
	private int endTime;
	private boolean isShowing = false;

	private TextView nameView;
	private TextView playTimeView;
	private TextView startTimeView;
	private TextView endTimeView;
	private TextView touchTipView;
	private TextView voiceSet1View;
	private TextView voiceSet2View;
	
	private Button durationButton;

	private Button playButton;
	private ImageView loopButton;
	private Button okButton;
	private LinearLayout cancelButton;

	private MusicDao musicStore;
	private MusicRangeSeekBar rangeSeekBar;
	private SeekBar volumeSeekBar;
	/**
	 * Records whether playback was running when a thumb drag began, so playback resumes on release
	 * only in that case.
	 */
	private boolean resumeAfterSeek;
	private float videoVolume;

	public MusicDialogHelper(Context context, Material material, OnSoundReadyListener listener) {
		this.layoutParams = new WindowManager.LayoutParams();
		this.context = context;
		this.material = material;
		this.listener = listener;
		// Passing this registers the helper as the player's Listener, which is how onProgress and
		// the other callbacks reach it.
		player = AudioPlayer.create(this);
		musicStore = new MusicDao(context);
	}

	public void show() {
		isShowing = true;
		String musicPath = material.getMusicPath();
		Logger.debug("MusicDialogHelper", "本地路径--->" + musicPath);
		// The file is opened before the window is built so that bindViews can read the duration
		// for endTime.
		player.open(musicPath, false);
		showDialog();
	}

	private void showDialog() {
		// The context is cast to Activity, so it must be one. The window is added only while that
		// activity is neither finishing nor destroyed.
		if (context != null && player != null && !((Activity) context).isFinishing() && !(VideoEditorApplication.isActivityDestroyed((Activity) context))) {
			// The view is inflated once and reused on later shows, which keeps the previous
			// control state in the views.
			if (inflater == null) {
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				dialogView = inflater.inflate(R.layout.dialog_music_setting, null);
			}

			if (windowManager == null) {
				windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			}

			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			layoutParams.format = PixelFormat.TRANSLUCENT;
			// FLAG_NOT_FOCUSABLE keeps key input such as Back going to the window behind this one.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.x = 0;
			layoutParams.y = 0;
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

			// Adding a view that already has a parent throws, so the view is added only when it is
			// detached.
			if (null == dialogView.getParent()) {
				try {
					windowManager.addView(dialogView, layoutParams);

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.show("Open Error!", -1, Toast.LENGTH_SHORT);
					// Returning skips binding when the window could not be added.
					return;
				}
			}

			// Binding runs on every show, replacing listeners and resetting the range to the full
			// track.
			bindViews(dialogView);
		} else {
			ToastUtils.show("Open Error!", -1, Toast.LENGTH_SHORT);
		}
	}

	private void bindViews(View view) {
		nameView = (TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.tv_musicsetting_name);
		playTimeView = (TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.tv_music_playtime);
		startTimeView = (TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.tx_music_starttime);
		endTimeView = (TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.tx_music_endtime);
		touchTipView = (TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.tv_touch_tip);
		voiceSet1View = (TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.tx_voice_musicset1);
		voiceSet2View = (TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.tx_voice_musicset2);
		playButton = (Button) view.findViewById(com.slideshow.creator.videoeditor.R.id.bt_musicsetting_item_play);
		loopButton = (ImageView) view.findViewById(com.slideshow.creator.videoeditor.R.id.bt_musicopen_loop);
		okButton = (Button) view.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_ok);
		cancelButton = (LinearLayout) view.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_cancel);
		rangeSeekBar = (MusicRangeSeekBar) view.findViewById(com.slideshow.creator.videoeditor.R.id.music_rangeseekbar);
		volumeSeekBar = (SeekBar) view.findViewById(com.slideshow.creator.videoeditor.R.id.voice_seekbar);

		ButtonClickListener clickListener = new ButtonClickListener();
		cancelButton.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);
		playButton.setOnClickListener(clickListener);
		loopButton.setOnClickListener(clickListener);
		playButton.setSelected(true);

		if (material != null) {
			nameView.setText(material.getMaterial_name());
			playTimeView.setText("--/--");
			endTime = player.getDuration();
			videoVolumePercent = 50;
		}

		if (loopEnabled)
			loopButton.setBackgroundResource(R.drawable.music_setting_loop_open);
		else
			loopButton.setBackgroundResource(R.drawable.music_setting_loop_close);

		rangeSeekBar.setOnRangeSeekBarChangeListener(new MusicRangeSeekBar.OnRangeSeekBarChangeListener<Number>() {
			@Override
			public void onRangeSeekBarValuesChanged(MusicRangeSeekBar<Number> rangeSeekBar, int index, Number minValue, Number maxValue, int action) {
				// index -1: no thumb is being dragged
				if (index != -1) {
					if (action == MotionEvent.ACTION_DOWN) {
						// Pressing a thumb pauses playback and resets the progress marker while
						// the range is edited.
						resumeAfterSeek = player.isPlaying();
						player.pause();
						MusicDialogHelper.this.rangeSeekBar.setProgress(0.0f);
					} else {
						final int duration = player.getDuration();
						// The bar values are percentages. With a 200000 ms track and a minimum of
						// 25, startTime is 200000 * 0.25 = 50000.
						startTime = (int) (duration * (minValue.floatValue() / 100f));
						endTime = (int) (duration * (maxValue.floatValue() / 100f));

						// keep the selected range at least one second long
						if (endTime - startTime < 1000) {
							// A 10000 ms track with the start thumb at 9500 and the end at 10000
							// pushes endTime to 11000. That exceeds the duration, so the range
							// becomes 9000..10000 and both thumbs move.
							if (index == 0) {
								endTime += 1000;
								if (endTime > duration) {
									endTime = duration;
									startTime = duration - 1000;
									MusicDialogHelper.this.rangeSeekBar.setNormalizedMinValue(((float) startTime) / duration);
								}
								MusicDialogHelper.this.rangeSeekBar.setNormalizedMaxValue(((float) endTime) / duration);
							} else {
								startTime -= 1000;
								if (startTime < 0) {
									startTime = 0;
									endTime = 1000;
									MusicDialogHelper.this.rangeSeekBar.setNormalizedMaxValue(((float) endTime) / duration);
								}
								MusicDialogHelper.this.rangeSeekBar.setNormalizedMinValue(((float) startTime) / duration);
							}
						}
						startTimeView.setText(SystemUtility.getTimeMinSecFormt(startTime));
						endTimeView.setText(SystemUtility.getTimeMinSecFormt(endTime));
						touchTipView.setText(SystemUtility.getTimeMinSecFormt(endTime - startTime));

						// Seeking waits for release so that a drag doesn't seek on every move.
						// Playback resumes only if it was running before the drag.
						if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
							if (listener != null) {
								player.seekTo(startTime);
								if (resumeAfterSeek) {
									touchTipView.setText(SystemUtility.getTimeMinSecFormt(startTime));
									player.start();
								}
							}
						}
					}
				}
			}
		});

		// Every bind starts with the full track selected.
		rangeSeekBar.setNormalizedMinValue(0);
		rangeSeekBar.setNormalizedMaxValue(1);

		startTime = 0;
		endTime = player.getDuration();
		startTimeView.setText(SystemUtility.getTimeMinSecFormt(startTime));
		endTimeView.setText(SystemUtility.getTimeMinSecFormt(endTime));

		voiceSet1View.setText(String.valueOf(videoVolumePercent) + "%");
		voiceSet2View.setText(String.valueOf(100 - videoVolumePercent) + "%");
		volumeSeekBar.setMax(100);
		volumeSeekBar.setProgress(videoVolumePercent);
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (player != null) {
					// The music share is the inverse of the slider. A zero music share is rejected
					// and reset to 50/50, for example slider 100 gives music 0, then 50.
					musicVolume = 100 - seekBar.getProgress();
					if (musicVolume <= 0) {
						ToastUtils.show(context.getResources().getString(R.string.invalid_volume_setting1), -1, Toast.LENGTH_LONG);
						seekBar.setProgress(50);
						voiceSet1View.setText(String.valueOf(50) + "%");
						voiceSet2View.setText(String.valueOf(50) + "%");
						musicVolume = 50;
					}

					// setVolume takes a fraction, so 50 becomes 0.5 for both channels.
					musicVolume = musicVolume / 100;
					player.setVolume(musicVolume, musicVolume);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					voiceSet1View.setText(String.valueOf(progress) + "%");
					voiceSet2View.setText(String.valueOf(100 - progress) + "%");
				}
				// These shares update on every change, including programmatic ones, but the
				// player's volume changes only in onStopTrackingTouch.
				videoVolumePercent = seekBar.getProgress();
				musicVolumePercent = 100 - seekBar.getProgress();
				musicVolume = 100 - seekBar.getProgress();
				musicVolume = musicVolume / 100;
				videoVolume = seekBar.getProgress();
				videoVolume = videoVolume / 100;
			}
		});
		
		durationButton = (Button) view.findViewById(com.slideshow.creator.videoeditor.R.id.bt_duration_selection);
		durationButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDurationMenu();
			}
		});
	}
	
	private void showDurationMenu(){
		if (player == null) {
			return;
		}
		
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The clicked view's tag is read as a two-element array holding the new start and
				// end in milliseconds.
				int[] range = (int[]) (v.getTag());
				
				boolean changed = false;
				if(range[0] != startTime){
					changed = true;
					startTime = range[0];
					startTimeView.setText(SystemUtility.getTimeMinSecFormt(startTime));
					rangeSeekBar.setNormalizedMinValue((float)startTime/player.getDuration());
				}
				if(range[1] != endTime){
					changed = true;
					endTime = range[1];
					rangeSeekBar.setNormalizedMaxValue((float)endTime/player.getDuration());
					endTimeView.setText(SystemUtility.getTimeMinSecFormt(endTime));
				}
				
				// Only a real change seeks to the new start and resets the marker. The tip shows
				// the new length only while paused, since onProgress updates it during playback.
				if (changed) {
					StatisticsUtil.onEvent("使用FastSetting", new JSONObject());
					
					player.seekTo(startTime);
					rangeSeekBar.setProgress(0.0f);
					
					if (!player.isPlaying()) {
						touchTipView
								.setText(SystemUtility.getTimeMinSecFormt(endTime - startTime));
					}
				}
			}
		};
		
		// This maps bar progress onto the range. A start of 2000, an end of 12000 and progress 0.5
		// give 2000 + 10000 * 0.5 = 7000.
		int currentTime = (int) (((float)endTime - startTime)*rangeSeekBar.getProgress()) + startTime;
		DialogUtils.showDurationInputFullDialog(context, listener, null, currentTime, 0, player.getDuration(), startTime, endTime, false, 0, 12);
	}

	private void saveSound(Material material, boolean isFullTime) {
		// The duration is read before the player is stopped, and it becomes both the stored
		// duration and the fallback end.
		final int playTime = player.getDuration();
		player.stop();
		final String sourcePath = material.getMusicPath();
		if (MediaFileUtil.isValid(sourcePath) && MediaFileUtil.isSupportedAudio(sourcePath)) {

			SoundEntity item = new SoundEntity();
			item.gVideoStartTime = 0;
			item.name = material.getMaterial_name();
			item.path = material.getMusicPath();
			item.local_path = material.getMusicPath();
			item.start_time = startTime;
			// An empty or inverted range falls back to the full track, so end_time is never before
			// start_time.
			if (endTime <= startTime) {
				item.end_time = playTime;
			} else {
				item.end_time = endTime;
			}
			item.duration = playTime;
			item.isLoop = loopEnabled;
			// Only the video share is stored, and the music share follows as 100 minus it.
			item.musicset_video = videoVolumePercent;

			// 保存音频记录
			MusicItem soundItem = toSoundItem(item);
			// Each accepted track is also saved to the local music history through MusicDao.
			musicStore.saveMusic(soundItem);

			Intent intent = new Intent();
			intent.putExtra("item", item);
			listener.onSoundReady(intent);

		} else {
			ToastUtils.show(context.getResources().getString(R.string.unsupport_audio_format), -1, Toast.LENGTH_LONG);
		}
	}

	/**
	 * MusicDao receives fixed placeholder artist fields and zero song and album IDs. last_time is
	 * the save moment in epoch milliseconds.
	 */
	private MusicItem toSoundItem(SoundEntity item) {
		MusicItem soundItem = new MusicItem();
		soundItem.name = item.name;
		soundItem.artist = "artist";
		soundItem.time = SystemUtility.getTimeMinSecFormt(item.duration);
		soundItem.duration = item.duration;

		soundItem.albumArtist = "artist";
		soundItem.express = "";
		soundItem.musicName = item.name;
		soundItem.musicUser = "artist";

		soundItem.songId = 0L;
		soundItem.albumId = 0L;
		soundItem.path = item.path;
		soundItem.last_time = new Date().getTime();
		soundItem.type = false;
		soundItem.isplay = false;
		return soundItem;
	}

	public class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case com.slideshow.creator.videoeditor.R.id.bt_dialog_ok:
				// OK saves before the window is removed, because saveSound still reads the range
				// and stops the player.
				saveSound(material, false);
				windowManager.removeViewImmediate(dialogView);
				break;

			case com.slideshow.creator.videoeditor.R.id.bt_dialog_cancel:
				// Cancel stops playback, detaches the window and clears isShowing without saving
				// anything.
				if (player != null && player.isPlaying()) {
					player.stop();
				}
				if (windowManager != null) {
					if (dialogView != null) {
						windowManager.removeViewImmediate(dialogView);
					}
				}
				isShowing = false;
				break;

			case com.slideshow.creator.videoeditor.R.id.bt_musicsetting_item_play:
				if (player.isPlaying()) {
					player.pause();
					playButton.setSelected(false);
				} else {
					// Play always restarts from the range start and doesn't resume from the paused
					// position.
					player.seekTo(startTime);
					player.start();
					playButton.setSelected(true);
				}
				break;

			case com.slideshow.creator.videoeditor.R.id.bt_musicopen_loop:
				// The flag only changes the icon here and is saved as isLoop. The preview rewinds
				// in onProgress whatever its value.
				loopEnabled = !loopEnabled;
				if (loopEnabled)
					loopButton.setBackgroundResource(R.drawable.music_setting_loop_open);
				else
					loopButton.setBackgroundResource(R.drawable.music_setting_loop_close);
				break;
			}
		}
	}

	/**
	 * The Intent carries the chosen SoundEntity under the "item" extra.
	 */
	public interface OnSoundReadyListener {
		void onSoundReady(Intent intent);
	}

	@Override
	public void onProgress(MediaPlayer mp, float progress) {
		int currentPos = mp.getCurrentPosition();
		// The marker and time label move only while the position lies strictly after startTime and
		// within a non-empty range.
		if ((currentPos - startTime) > 0 && (endTime - startTime) > 0 && currentPos <= endTime) {
			touchTipView.setText(SystemUtility.getTimeMinSecFormt(currentPos));
			rangeSeekBar.setProgress((float) (currentPos - startTime) / (float) (endTime - startTime));
		}

		// jump back to the range start once the end is reached or playback stopped
		if (currentPos >= endTime || !mp.isPlaying()) {
			// With a range of 5000..8000, a position of 8000 or later, or any stop, seeks back to
			// 5000.
			player.seekTo(startTime);
		}
	}

	/**
	 * Completion, buffering and pause need no handling here, because range looping is driven from
	 * onProgress.
	 */
	@Override
	public void onCompleted(MediaPlayer mp) {
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onPaused(MediaPlayer mp) {
	}
}
