/*
 * Lists tasks by title and shows a completion mark on the rows whose position the preferences
 * record as completed. Completion is looked up by row position, not by the item, so the mark
 * follows the position in the list. Items are bound through getItemAt, and each row view is reused
 * through its holder.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.model.TaskSkillItem;
import com.gallenia.videophoto.slideshowmaker.tool.PreferenceUtils;

import java.util.List;

public class TaskSkillAdapter extends BaseAdapter {

	private List<TaskSkillItem> items;
	private final Context context;
	private LayoutInflater inflater;

	public TaskSkillAdapter(Context context, List<TaskSkillItem> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested.
		return items == null ? 0 : items.size();
	}

	public TaskSkillItem getItemAt(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public Object getItem(int index) {
		return getItemAt(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TaskViewHolder holder;
		// reuse views
		if (view == null) {
			holder = new TaskViewHolder();
			view = inflater.inflate(R.layout.adapter_be_pro_task_skill, null);

			holder.title = (TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.tv_title);
			holder.accessorView = (ImageView) view
					.findViewById(com.slideshow.creator.videoeditor.R.id.iv_accessor);

			view.setTag(holder);
		} else {
			holder = (TaskViewHolder) view.getTag();
		}

		// bind data
		final TaskSkillItem item = getItemAt(position);
		holder.title.setText(item.getTitle());

		// Read from the preferences on every bind, so a change shows after the next redraw.
		if (PreferenceUtils.isTaskCompleted(context, position)) {
			holder.accessorView.setImageResource(R.drawable.ic_be_pro_complete);
		} else {
			// Cleared on every bind, so a recycled row from a completed task loses its mark.
			holder.accessorView.setImageDrawable(null);
		}

		return view;
	}

	/**
	 * Attached to each inflated row through setTag, so its views are looked up once per row.
	 */
	public class TaskViewHolder {
		TextView title;
		ImageView accessorView;
	}

}
