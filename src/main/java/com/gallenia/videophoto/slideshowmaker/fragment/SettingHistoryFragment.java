/*
 * Lists the recently used music that MusicDao reads from the recent-music store, using the manage
 * screen's material layout. The list is shown as one column, and the layout's no-data view appears
 * when the list is empty.
 */
package com.gallenia.videophoto.slideshowmaker.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.adapter.MusicListAdapter2;
import com.gallenia.videophoto.slideshowmaker.db.MusicDao;

/**
 * The music history page of the manage screen: the musics last set on a video, from the recent-music store.
 */
public class SettingHistoryFragment extends Fragment {
    public SettingHistoryFragment() {
    }

    public SettingHistoryFragment(Activity activity, int type) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material_setting, container, false);
        GridView list = (GridView) view.findViewById(com.slideshow.creator.videoeditor.R.id.listview_material_setting);
        // A single column makes the grid read as a plain list of rows.
        list.setNumColumns(1);
        list.setEmptyView(view.findViewById(com.slideshow.creator.videoeditor.R.id.rl_nodata_material_setting));
        // The recent list is read once, each time the view is created, so music used later appears
        // only after the view is built again.
        list.setAdapter(new MusicListAdapter2(getActivity(), new MusicDao(getActivity()).getRecentMusic(), -1));
        return view;
    }
}
