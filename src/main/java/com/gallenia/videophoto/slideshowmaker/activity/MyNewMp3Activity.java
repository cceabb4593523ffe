/*
 * Lists the device's audio files from the media store whose folder path contains the app's music
 * folder name, newest first, and shows them in a list or, when there are none, in a placeholder
 * layout. onCreate first builds the toolbar, list and adapter in initViews, then runs the query
 * through initData, because loadMp3Files hands its results to the adapter and switches between the
 * two views. The adapter can also report through onEmpty, which switches to the placeholder.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.adapter.MusicListAdapter;
import com.gallenia.videophoto.slideshowmaker.config.AppConstants;
import com.gallenia.videophoto.slideshowmaker.tool.ImageDetailInfo;
import com.gallenia.videophoto.slideshowmaker.util.FileUtils;
import com.gallenia.videophoto.slideshowmaker.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyNewMp3Activity extends BaseActivity implements
		MusicListAdapter.EmptyCallback {

	private Toolbar toolbar;
	private ListView listView;
	private LinearLayout emptyLayout;
	/**
	 * Filled only by loadMp3Files, which appends to it, and handed whole to the adapter.
	 */
	private List<ImageDetailInfo> mediaList = new ArrayList<>();
	private MusicListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_new_mp3);
		initViews();
		initData();
	}

	private void initViews() {
		toolbar = (Toolbar) findViewById(com.slideshow.creator.videoeditor.R.id.toolbar);

		toolbar.setTitle(getResources().getText(R.string.home_mp3_title));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_back_black);
		listView = (ListView) findViewById(com.slideshow.creator.videoeditor.R.id.draftbox_listview);
		emptyLayout = (LinearLayout) findViewById(com.slideshow.creator.videoeditor.R.id.layout_my_studio_null);
		// The activity is passed twice: once as the context and once as the EmptyCallback whose
		// onEmpty the adapter can call.
		adapter = new MusicListAdapter(this, this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;
		if (item.getItemId() == android.R.id.home) {
			// The toolbar's up arrow goes through onBackPressed, so it only finishes the activity,
			// the same as the back button.
			onBackPressed();
			res = true;
		} else {
			res = super.onOptionsItemSelected(item);
		}
		return res;
	}

	private void initData() {
		loadMp3Files();
	}

	/**
	 * 从媒体库中加载位于应用音频文件夹下的音频文件
	 * */
	private void loadMp3Files() {
		//文件夹
		String folderPath = File.separator + AppConstants.mp3FolderName;

		ContentResolver cr = getContentResolver();

		// A null projection returns every column. Sorting by DATE_MODIFIED descending puts the
		// most recently modified files first in the list.
		Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Audio.Media.DATE_MODIFIED + " desc");

		try {
			// An empty result skips the loop, so the adapter gets an empty list and the finally
			// block shows the placeholder.
			if (cursor.moveToFirst()) {
				do {
					// 路径
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media.DATA));

					// 文件夹
					String parentPath = path.substring(0,
							path.lastIndexOf("/"));

					// 如果目录不对，跳过
					if (parentPath == null || !parentPath.contains(folderPath)) {
						// Inside the do-while, continue jumps to the moveToNext() condition, so a
						// skipped row still advances the cursor. The test is a substring match, so
						// files in deeper subfolders of the music folder also pass.
						continue;
					}

					int id = cursor.getInt(cursor
							.getColumnIndex(MediaStore.Audio.Media._ID));
					String name = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
					// DATE_MODIFIED is stored in seconds, which is why it is multiplied by 1000
					// below: 1500000000 s becomes 1500000000000 ms for formatDate.
					long date = (cursor.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED)));
					long duration = (cursor.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
					ImageDetailInfo info = new ImageDetailInfo();
					info.id = id;
					info.path = path;//file path
					info.modifiedTime = date;//music add time
					info.duration = duration;//music duration
					// The extension is cut at the last dot, so "my.song.mp3" becomes "my.song"; a name
					// without a dot stays whole.
					info.name = FileUtils.formatTitle(name);//music name
					info.date = TimeUtils.formatDate(date * 1000L);//formatted date
					// 如果音频长度大于0且未被过滤，就添加到列表显示
					if (info.duration > 0 && !FileUtils.isExcluded(name)) {
						mediaList.add(info);
					}
				} while (cursor.moveToNext());
			}
			adapter.setItems(mediaList);
		} catch (Exception e) {
			e.printStackTrace();
			// the rows read before the failure are still listed
			adapter.setItems(mediaList);
		} finally {
			// The cursor is closed here on both the success and the failure path.
			if (cursor != null && (!cursor.isClosed())) {
				cursor.close();
			}
			// Decides which view is visible from the final list size, whether or not the query
			// threw.
			if (mediaList == null || mediaList.size() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				emptyLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key first goes through VideoEditorApplication.exitActivity, and is then
			// passed on to the default handling.
			VideoEditorApplication.exitActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onEmpty() {
		// Called back by the adapter. It applies the same swap the finally block uses for an empty
		// list.
		emptyLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
}
