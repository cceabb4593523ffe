/*
 * Shows audio files as list rows with title, modified date and duration; tapping a row opens a
 * playback dialog, and each row's more-menu offers delete or rename. getView stores each row's
 * path, position and name as tags on the menu view, and showMoreMenu reads them back to call
 * confirmDelete or showRenameDialog. Those change the file on disk, the item list (through
 * removeItem or updateItem) and the MediaStore audio table. All play dialogs drive the one
 * AudioPlayer held by the adapter, and the EmptyCallback is told when deleting leaves the list
 * empty.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.control.MediaScanner;
import com.gallenia.videophoto.slideshowmaker.tool.BaseDialog;
import com.gallenia.videophoto.slideshowmaker.tool.ImageDetailInfo;
import com.gallenia.videophoto.slideshowmaker.tool.ToastUtils;
import com.gallenia.videophoto.slideshowmaker.util.AudioPlayer;
import com.gallenia.videophoto.slideshowmaker.util.DialogUtils;
import com.gallenia.videophoto.slideshowmaker.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.stagex.danmaku.helper.SystemUtility;

public class MusicListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Created once in the constructor with a null argument and reused by every play dialog; each
	 * dismiss stops it, but it is never released here.
	 */
	private AudioPlayer player;
	/**
	 * Invoked only from removeItem, and only when a removal leaves zero items.
	 */
	private EmptyCallback callback;

	/**
	 * Null until setItems is called; getCount reports 0 then, but getItem, getView and removeItem
	 * would throw on a null list.
	 */
	private List<ImageDetailInfo> items;
	/**
	 * Holds only the most recently built menu; each showMoreMenu call replaces it.
	 */
	private PopupMenu popupMenu;

	public MusicListAdapter(Context context, EmptyCallback callback) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.callback = callback;

		player = AudioPlayer.create(null);
	}

	/**
	 * Stores the caller's list reference itself, so later removals and renames through this
	 * adapter change that same list.
	 */
	public void setItems(List<ImageDetailInfo> items) {
		this.items = items;

		notifyDataSetChanged();
	}

	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	/**
	 * Positions outside the list are ignored. Removing the only item at position 0 leaves size 0
	 * and fires onEmpty after the redraw.
	 */
	public void removeItem(int position) {
		if (position >= 0 && position < this.items.size()) {
			this.items.remove(position);

			notifyDataSetChanged();

			if (this.items.size() == 0) {
				callback.onEmpty();
			}
		}
	}

	/**
	 * Out-of-range positions are ignored; otherwise both fields are overwritten and the list
	 * redraws.
	 */
	public void updateItem(int position, String newTitle, String newPath, int size) {
		if (position >= 0 && position < this.items.size()) {
			this.items.get(position).name = newTitle;
			this.items.get(position).path = newPath;

			notifyDataSetChanged();
		}
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Declared final so the row click listener below can play this exact item.
		final ImageDetailInfo info = items.get(position);
		String filePath = info.path;
		String name = info.name;
		// Views are inflated only when no recycled view is offered; the holder is cached in the
		// view's tag so later binds skip the findViewById lookups.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.my_new_mp3_listview_item, null);

			holder = new ViewHolder();
			holder.selectBackView = (LinearLayout) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.selectBackView);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.ll_my_studo);
			holder.thumbLayout = (RelativeLayout) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.rela_thumb);
			holder.emptyView = convertView.findViewById(com.slideshow.creator.videoeditor.R.id.view_empty);
			holder.titleView = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_title);
			holder.timeView = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_time);
			holder.durationView = (TextView) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tv_duration);
			holder.moreMenuLayout = (RelativeLayout) convertView.findViewById(com.slideshow.creator.videoeditor.R.id.rl_more_menu);

			// View ids serve only as tag keys: rl_more_menu holds the path, iv_share the position
			// and tv_title the name. showMoreMenu reads these same keys back.
			holder.moreMenuLayout.setTag(com.slideshow.creator.videoeditor.R.id.rl_more_menu, filePath);
			holder.moreMenuLayout.setTag(com.slideshow.creator.videoeditor.R.id.iv_share, position);
			holder.moreMenuLayout.setTag(com.slideshow.creator.videoeditor.R.id.tv_title, name);

			holder.moreMenuLayout.setOnClickListener(new MoreMenuClickListener());
			convertView.setTag(holder);
		} else if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}

		// Refresh the tags, as recycled views still carry the previous item's data
		holder.moreMenuLayout.setTag(com.slideshow.creator.videoeditor.R.id.rl_more_menu, filePath);
		holder.moreMenuLayout.setTag(com.slideshow.creator.videoeditor.R.id.iv_share, position);
		holder.moreMenuLayout.setTag(com.slideshow.creator.videoeditor.R.id.tv_title, name);
		
		// A fresh listener is set on every bind so a recycled row plays its current item, not the
		// one it showed before.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPlayDialog(info);
			}
		});
		holder.titleView.setText(info.name);
		// info.modifiedTime is in seconds and Date needs milliseconds, so 90 becomes 90000.
		Date d = new Date(info.modifiedTime * 1000L);
		// Month/day/year, then 24-hour hour and minute, using the device's default locale and time
		// zone.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy   HH:mm");
		holder.timeView.setText(sdf.format(d));
		holder.durationView.setText(SystemUtility.getTimeMinSecFormt((int) info.duration));
		return convertView;
	}

	/**
	 * Menu item id 1 is delete and id 2 is rename. The anchor is the tapped more-menu view, whose
	 * tags supply the position, path and name.
	 */
	private void showMoreMenu(final View anchor) {
		this.popupMenu = new PopupMenu(this.context, anchor, Gravity.BOTTOM
				| Gravity.RIGHT);

		Menu menu = this.popupMenu.getMenu();

		menu.add(0, 1, 0, this.context.getResources().getString(R.string.delete));
		menu.add(0, 2, 1, this.context.getResources().getString(R.string.rename));

		this.popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case 1:
					MusicListAdapter.this.confirmDelete(MusicListAdapter.this.context, (Integer) anchor.getTag(com.slideshow.creator.videoeditor.R.id.iv_share), (String) anchor.getTag(com.slideshow.creator.videoeditor.R.id.rl_more_menu), MusicListAdapter.this);

					break;

				case 2:
					MusicListAdapter.this.showRenameDialog(MusicListAdapter.this.context, (Integer) anchor.getTag(com.slideshow.creator.videoeditor.R.id.iv_share), (String) anchor.getTag(com.slideshow.creator.videoeditor.R.id.rl_more_menu), MusicListAdapter.this, (String) anchor.getTag(com.slideshow.creator.videoeditor.R.id.tv_title));
				}

				// Returning false reports the click as not consumed.
				return false;
			}
		});
		this.popupMenu.show();
	}

	/**
	 * The file and MediaStore row are deleted only when the tip dialog's confirm button is
	 * clicked. removeItem runs before the MediaStore delete, so onEmpty may fire first. The
	 * MediaStore row is matched by its _data column equal to the old path.
	 */
	public void confirmDelete(Context context, final int position, final String path, final MusicListAdapter adapter) {
		DialogUtils.showTipDialog(context, context.getString(R.string.sure_delete), context.getString(R.string.sure_delete_file), false, new View.OnClickListener() {
			public void onClick(View v) {
				FileUtils.deleteFile(path);
				adapter.removeItem(position);
				MusicListAdapter.this.context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data= ?", new String[] { path });
			}
		});
	}

	public void showRenameDialog(final Context context, final int position, final String path, final MusicListAdapter adapter, final String oldName) {

		final Dialog dialog = DialogUtils.showInputWithTitleDialog(context, context.getString(R.string.rename_dialog_title), null, null, null);

		final EditText editText = (EditText) dialog.findViewById(com.slideshow.creator.videoeditor.R.id.dialog_edit);
		editText.setText(oldName);
		editText.selectAll();
		editText.requestFocus();
		editText.setFocusable(true);

		// 弹出软键盘
		new Handler().postDelayed(new Runnable() {
			// toggleSoftInput flips the keyboard's current state; the 200 ms delay lets it run
			// after the dialog has been shown.
			public void run() {
				((InputMethodManager) MusicListAdapter.this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200L);

		Button confirmButton = (Button) dialog
				.findViewById(com.slideshow.creator.videoeditor.R.id.bt_dialog_ok);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empty text, special characters and an unchanged name all just dismiss the
				// dialog; a name already in the list shows a toast and keeps the dialog open.
				String newName = editText.getText().toString();

				if (!TextUtils.isEmpty(newName)) {
					if (FileUtils.containsSpecialChars(newName)) {
						ToastUtils.show(
								MusicListAdapter.this.context.getResources().getString(
										R.string.special_symbols_not_supported));
					} else if (oldName.equals(newName)) {

					} else if (isNameUsed(newName)) {
						ToastUtils.show(
								MusicListAdapter.this.context.getResources().getString(
										R.string.rename_used_before));
						// Returning here skips dismiss, so the user can edit the name again.
						return;
					} else {
						// The old extension is kept: renaming a file with extension mp3 to "song"
						// gives the parent path, a separator and "song.mp3".
						String extension = FileUtils.getExtension(path);
						String newPath = FileUtils.getParentPath(path) + File.separator + newName + "." + extension;

						FileUtils.renameFile(path, newPath);
						// The item is updated directly, then updateItem writes the same values
						// again and triggers the redraw.
						ImageDetailInfo imageInfo = items.get(position);
						imageInfo.path = newPath;
						imageInfo.name = newName;
						adapter.updateItem(position, newName, newPath, 1);

						// The new file is handed to the media scanner, and the stale MediaStore
						// row for the old path is deleted after that.
						new MediaScanner(context, new File(newPath));

						MusicListAdapter.this.context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data= ?", new String[] { path });
					}

				} else {
					ToastUtils.show(
							MusicListAdapter.this.context.getResources().getString(
									R.string.rename_no_text));
				}

				dialog.dismiss();
			}
		});
	}

	/**
	 * The adapter's player is shared by its dialogs. This dialog replaces its listener, and closing
	 * the dialog stops playback.
	 */
	private void showPlayDialog(final ImageDetailInfo info) {
		// Builds a new dialog on every row tap, but all of them share the adapter's one player.
		final Dialog dialog = new BaseDialog(context, R.style.fade_dialog_style);
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.dialog_play_music, null);
		TextView tv_music_title = (TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.tv_music_title);
		final TextView tv_loading = (TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.tv_loading);
		Button bt_close = (Button) view.findViewById(com.slideshow.creator.videoeditor.R.id.bt_close);
		final TextView tv_start = (TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.tv_start);
		final TextView tv_end = (TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.tv_end);
		final SeekBar progressbar = (SeekBar) view.findViewById(com.slideshow.creator.videoeditor.R.id.progressbar);
		final Button bt_play = (Button) view.findViewById(com.slideshow.creator.videoeditor.R.id.bt_play);

		dialog.setContentView(view);
		// Outside touches do not close it, so the close button or back key ends playback through
		// the dismiss listener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				player.stop();
			}
		});
		dialog.show();

		tv_music_title.setText(info.name);
		// formatMsecToMinuteAndMsec turns milliseconds into the minute display; the start label
		// begins at 0.
		tv_start.setText(SystemUtility.formatMsecToMinuteAndMsec(0));
		bt_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		bt_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's selected state tracks whether playback should be running: selected
				// means playing.
				if (bt_play.isSelected()) {
					bt_play.setSelected(false);
					player.pause();
				} else {
					bt_play.setSelected(true);
					player.start();
				}
			}
		});
		progressbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The bar works on a 0–100 scale. For example, progress 25 with a 200000 ms
				// duration seeks to 0.25 × 200000 = 50000 ms and marks the button as playing.
				int progress = seekBar.getProgress();
				float posInPCT = progress / 100f;
				player.seekTo((int) (posInPCT * player.getDuration()));
				bt_play.setSelected(true);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});
		// Replaces whatever listener an earlier dialog set, so callbacks update only this dialog's
		// views.
		player.setListener(new AudioPlayer.Listener() {

			@Override
			public void onLoading(MediaPlayer player) {
				// "--/--" marks an unknown duration; the first buffering update replaces it with
				// the real length.
				tv_end.setText("--/--");
				if (tv_loading.getVisibility() == View.GONE) {
					tv_loading.setVisibility(View.VISIBLE);
				}
				progressbar.setSecondaryProgress(0);
			}

			@Override
			public void onBufferingUpdate(MediaPlayer player, int percent) {
				if ("--/--".equals(tv_end.getText().toString())) {
					String time = SystemUtility.formatMsecToMinuteAndMsec(player.getDuration());
					tv_end.setText(time);
				}
				if (tv_loading.getVisibility() == View.VISIBLE) {
					tv_loading.setVisibility(View.GONE);
				}
				// Percent values outside 0–100 are ignored, so the secondary bar keeps its last
				// valid value.
				if (percent >= 0 && percent <= 100) {
					progressbar.setSecondaryProgress(percent);
				}
			}

			@Override
			public void onProgress(MediaPlayer player, float positionInPCT) {
				// Zero is skipped, so the start label keeps its initial 0 value. At 0.5 of a
				// 180000 ms track, the label shows 90000 ms and the bar shows 50.
				if (positionInPCT != 0) {
					int currentMsec = (int) (player.getDuration() * positionInPCT);
					String time = SystemUtility.formatMsecToMinuteAndMsec(currentMsec);
					tv_start.setText(time);
					progressbar.setProgress((int) (positionInPCT * 100));
				}
			}

			@Override
			public void onPrepared(MediaPlayer player) {
				// The outer field is named explicitly because the parameter shadows it. Playback
				// starts as soon as the file is prepared, which is why bt_play is preselected.
				MusicListAdapter.this.player.start();
			}
		});
		String filePath = info.path;
		// A missing file is never opened, yet the play button is still marked selected below.
		if (new File(filePath).exists()) {
			player.open(filePath, false);
		}
		bt_play.setSelected(true);
	}

	/**
	 * An exact, case-sensitive match against every item's name, extension excluded. The dialog
	 * catches an unchanged name before this check, so renaming an item to its own name never
	 * reaches it.
	 */
	private boolean isNameUsed(String name) {
		boolean isUsed = false;

		for (int i = 0; i < this.items.size(); i++) {
			if (name.equals(this.items.get(i).name)) {
				isUsed = true;

				break;
			}
		}

		return isUsed;
	}

	/**
	 * Implemented by the owner, which is told once the last row is deleted.
	 */
	public interface EmptyCallback {
		void onEmpty();
	}

	/**
	 * One instance is attached per inflated row; it needs no state because the clicked view
	 * carries its row data as tags.
	 */
	class MoreMenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			showMoreMenu(view);
		}
	}

	/**
	 * Cached in each inflated row's tag so getView can rebind without repeated lookups.
	 */
	class ViewHolder {
		public LinearLayout selectBackView;
		public RelativeLayout itemLayout;
		public RelativeLayout thumbLayout;
		public RelativeLayout moreMenuLayout;
		public TextView titleView;
		public View emptyView;
		public TextView timeView;
		public TextView durationView;
	}
}
