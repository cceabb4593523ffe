/*
 * Fills an adapter-backed list with one row per MusicItem in the current list. Each row caches its
 * child views in a holder stored as the view's tag, so recycled rows skip the lookups. getView
 * writes the item's name, time and artist into both the preload and local text views of the row.
 * setItems swaps the backing list and redraws.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.model.MusicItem;

import java.util.ArrayList;

/**
 * music list adapter
 */
public class MusicListAdapter2 extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MusicItem> items;
	private int selectedPosition;

	public MusicListAdapter2(Context context, ArrayList<MusicItem> items , int selectedPosition){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.selectedPosition = selectedPosition;	    
	}

	/**
	 * The list reference is replaced, not merged, and notifyDataSetChanged makes the AdapterView
	 * ask getCount again and rebind the rows it shows.
	 */
	public void setItems(ArrayList<MusicItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the view renders empty instead of failing.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when there is no list. With a list, a position outside its range
		// throws from ArrayList.get.
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an item when setItems changes the
		// order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MusicViewHolder holder;
		// A new row is inflated and its children are looked up once. Recycled rows recover the
		// same holder from the tag.
		if(convertView == null)
		{
			holder = new MusicViewHolder();

			convertView = inflater.inflate(R.layout.adapter_single_music,
					null);
			holder.playMarkerButton = (Button)convertView.findViewById(com.slideshow.creator.videoeditor.R.id.bt_music_item_play_marker);
			holder.preloadLayout = (LinearLayout)convertView.findViewById(com.slideshow.creator.videoeditor.R.id.preload_lay);
			holder.preloadNameText = (TextView)convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tx_music_item_preload_name);
			holder.preloadTimeText = (TextView)convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tx_music_item_preload_time);
			holder.localLayout = (LinearLayout)convertView.findViewById(com.slideshow.creator.videoeditor.R.id.local_lay);
			holder.localNameText = (TextView)convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tx_music_item_local_name);
			holder.localArtistTimeText = (TextView)convertView.findViewById(com.slideshow.creator.videoeditor.R.id.tx_music_item_local_artist_time);
			// The play marker is hidden only when the row is created, and nothing here shows it
			// again, so recycled rows keep it hidden.
			holder.playMarkerButton.setVisibility(View.GONE);
			convertView.setTag(holder);
		}
		else
		{
			holder = (MusicViewHolder)convertView.getTag();
		}
		// Binding runs on every call, new or recycled, so a reused row never keeps the previous
		// item's text.
		final MusicItem musicItem = items.get(position);
		holder.preloadNameText.setText(musicItem.name);
		holder.preloadTimeText.setText(musicItem.time);

		holder.localNameText.setText(musicItem.name);
		// Artist and time are joined with two spaces. For example, artist "A" and time "03:12"
		// give "A  03:12".
		holder.localArtistTimeText.setText(String.format("%s  %s",musicItem.artist,musicItem.time));
		
		holder.playMarkerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});		

		return convertView;
	}

	private class MusicViewHolder {
		Button playMarkerButton;

		LinearLayout preloadLayout;
		TextView preloadNameText;
		TextView preloadTimeText;
		LinearLayout localLayout;
		TextView localNameText;
		TextView localArtistTimeText;
	}

}
