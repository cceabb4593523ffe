/*
 * Shows the clips chosen for a slideshow as rows with a thumbnail, a duration and a delete button,
 * backed by the caller's own list of paths, which the delete button changes in place. A duration
 * comes from the static cache first, then from MediaDurationReader. When that reader returns a
 * negative value, a background DurationLoadTask fills the cache and writes into the row only if
 * the row still shows the same clip. setDisplayState rotates every row and turns a flash on, and a
 * runnable posted for 500 ms later turns it off and redraws. Removals are reported through
 * ClipActionListener, with onCleared called before onItemRemoved.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.image.ImageLoader;
import com.gallenia.videophoto.slideshowmaker.media.MediaDurationReader;
import com.gallenia.videophoto.slideshowmaker.util.Orientation;
import com.gallenia.videophoto.slideshowmaker.view.RotateViewGroup;
import com.xvideostudio.videoeditor.activity.Tools;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.stagex.danmaku.helper.SystemUtility;

public class ClipAdapter extends BaseAdapter {
	/**
	 * Callback for row deletions; both methods run after the path is already removed from the list
	 * and the rows are redrawn.
	 */
	public interface ClipActionListener {
		void onCleared();

		void onItemRemoved(int index, String fileName);
	}

	/**
	 * Static, so durations cached by one adapter instance are reused by every other instance.
	 * Keyed by path. Synchronized, as the background duration task writes it.
	 */
	public static Map<String, Integer> durations = Collections.synchronizedMap(new HashMap<String, Integer>());

	private Context context;

	private LayoutInflater inflater;

	private ClipActionListener listener;

	private ImageLoader imageCache;

	/**
	 * Passed to each row's RotateViewGroup; it is true only from setDisplayState until that call's
	 * 500 ms runnable runs.
	 */
	private boolean flashing = false;

	private int rotation = 0;

	private Orientation orientation = Orientation.PORTRAIT;

	/**
	 * The same list object the caller passed in, so deletions made here show up in the caller's
	 * list.
	 */
	public List<String> paths;

	/**
	 * Bound to the thread that builds the adapter, which is where the delayed flash reset runs.
	 */
	Handler handler = new Handler();

	public ClipAdapter(Context context, List<String> paths,
			ClipActionListener listener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageCache = new ImageLoader(context);
		this.paths = paths;
		this.listener = listener;
	}

	/**
	 * Several calls within 500 ms each post their own reset, so the first reset to fire ends the
	 * flash for all of them.
	 */
	public void setDisplayState(Orientation orientation, int rotation,
			boolean flashing) {
		this.orientation = orientation;
		this.flashing = flashing;
		this.rotation = rotation;
		notifyDataSetChanged();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ClipAdapter.this.flashing = false;
				ClipAdapter.this.notifyDataSetChanged();
			}
		}, 500);

	}

	public void setListener(ClipActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list of paths counts as empty.
		return paths != null ? paths.size() : 0;
	}

	public String getPath(int index) {
		return paths != null ? paths.get(index) : null;
	}

	@Override
	public Object getItem(int index) {
		return getPath(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ClipViewHolder holder;
		// reuse views
		if (view == null) {
			holder = new ClipViewHolder();
			view = inflater.inflate(R.layout.adapter_capture_clip, null);

			holder.rotateLayout = (RotateViewGroup) view
					.findViewById(com.slideshow.creator.videoeditor.R.id.item_rotate_layout);
			holder.subscribeLayout = (RelativeLayout) view.findViewById(com.slideshow.creator.videoeditor.R.id.rl_subscribe);
			holder.clipImage = (ImageView) view.findViewById(com.slideshow.creator.videoeditor.R.id.clip_src);
			holder.deleteButton = (ImageView) view.findViewById(com.slideshow.creator.videoeditor.R.id.clip_del);
			holder.durationText = (TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.clip_duration);
			holder.videoLayout = (LinearLayout) view.findViewById(com.slideshow.creator.videoeditor.R.id.clip_ln_video);

			view.setTag(holder);
		} else {
			holder = (ClipViewHolder) view.getTag();
		}
		
		// Applied on every bind, since a recycled row may still carry the previous state.
		holder.rotateLayout.setRotateState(orientation, rotation, flashing);

		final String path = paths.get(position);
		// The duration view's tag names the clip its row shows. A row bound again to the clip whose
		// duration it waits for starts no second task.
		boolean waiting = TextUtils.equals(path, (String) holder.durationText.getTag());
		// The tag is set before any task starts, so a task started below sees this path as the
		// row's current clip.
		holder.durationText.setTag(path);
		// This class only adds entries to the cache, so once a path has a duration it is shown
		// without reading the file again.
		if (durations.containsKey(path)) {
			int duration = durations.get(path);
			holder.durationText.setText(SystemUtility.getTimeMinSecFormt(duration));
		} else {
			// Only non-negative results are cached here; for negative ones the background task
			// fills the cache itself.
			int duration = MediaDurationReader.getDuration(path);
			// a negative duration means it has to be read from the video in the background
			if (duration < 0) {
				// Until the task finishes, the text keeps whatever the row last showed.
				if (!waiting) {
					new DurationLoadTask(holder.durationText).execute(path);
				}
			} else {
				holder.durationText.setText(SystemUtility.getTimeMinSecFormt(duration));
				durations.put(path, duration);
			}
		}

		// The thumbnail is requested on every bind for the reused ImageView, so a recycled row is
		// redrawn with its new clip.
		imageCache.loadThumbnail(path, holder.clipImage, "sortclip", true);

		// A new listener on each bind replaces the one from the row's previous clip, so a click
		// acts on the position and path captured at this bind.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paths.remove(position);
				notifyDataSetChanged();
				if (listener != null) {
					listener.onCleared();
					listener.onItemRemoved(position, path);
				}
			}
		});

		return view;
	}

	/**
	 * Reads one clip's duration off the main thread, stores it in the static cache, and writes it
	 * to the TextView given at creation only while that view's tag still names the same path.
	 */
	private class DurationLoadTask extends AsyncTask<String, Void, Integer> {

		private TextView durationView;

		private String path;

		private DurationLoadTask(TextView durationView) {
			super();
			this.durationView = durationView;
		}

		@Override
		protected Integer doInBackground(String... params) {
			return loadDuration(params);
		}

		protected Integer loadDuration(String... params) {
			// Kept in a field so that onPostExecute can compare it with the view's tag.
			path = params[0];
			int[] array = Tools.getVideoRealWidthHeight(path);
			// Index 3 of the returned array is taken as the duration.
			int duration = array[3];
			// Written from the worker thread, which is why the map is synchronized.
			durations.put(path, duration);
			return duration;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A row reused for another clip meanwhile is left as it is.
			if (TextUtils.equals(path, (String) durationView.getTag())) {
				showDuration(result);
			}
		}

		/**
		 * If formatting throws, the stack trace is printed and a zero duration text is shown
		 * instead.
		 */
		protected void showDuration(Integer duration) {
			try {
				String durationFormt = SystemUtility.getTimeMinSecFormt(duration);
				durationView.setText(durationFormt);
			} catch (Exception e) {
				e.printStackTrace();
				durationView.setText("00:00.0");
			}
		}

	}

	/**
	 * Attached to each inflated row through setTag, so its views are looked up once per row.
	 */
	private class ClipViewHolder {

		RotateViewGroup rotateLayout;
		
		RelativeLayout subscribeLayout;
		
		ImageView clipImage;

		ImageView deleteButton;
		
		TextView durationText;
		
		LinearLayout videoLayout;
		
	}

}
