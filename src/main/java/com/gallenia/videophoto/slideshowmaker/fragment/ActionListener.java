/*
 * Lists the saved videos and runs their batch selection. The first long press turns on select
 * mode. After that, each tap or long press flips a row's isSelect flag and posts the selected
 * count. Event 26 deletes each selected video from VideoDao, deletes its file, rescans its path
 * and drops it from the list. Events 26 and 27 both then clear every flag, leave select mode,
 * refresh the empty view and post 25. The receivers, image loader and database are released when
 * the view is destroyed.
 */
package com.gallenia.videophoto.slideshowmaker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.activity.MainActivity;
import com.gallenia.videophoto.slideshowmaker.adapter.MyStudioAdapter2;
import com.gallenia.videophoto.slideshowmaker.control.MediaScanner;
import com.gallenia.videophoto.slideshowmaker.event.EventCenter;
import com.gallenia.videophoto.slideshowmaker.event.EventMessage;
import com.gallenia.videophoto.slideshowmaker.event.EventReceiver;
import com.gallenia.videophoto.slideshowmaker.gsonentity.MyStudioBatchDeleteInfo;
import com.gallenia.videophoto.slideshowmaker.util.FileUtils;

import org.xvideo.videoeditor.database.VideoDao;
import org.xvideo.videoeditor.database.VideoItem;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * The "My videos" page of MyStudioActivity: the videos that VideoDao holds, through MyStudioAdapter2.
 * A long press enters batch mode (event 24, type 0, with the count of selected rows); MyStudioActivity
 * answers with 26 (delete the selected videos) or 27 (cancel), and the page reports 25 when it leaves.
 */
public class ActionListener extends Fragment implements com.gallenia.videophoto.slideshowmaker.listener.ActionListener,
        EventReceiver {
    private VideoDao videoDao;
    private List<VideoItem> videos;
    private MyStudioAdapter2 adapter;
    private View emptyView;
    /**
     * Set from the first long press until an event 26 or 27 is handled; taps select rows only
     * while it is set.
     */
    private boolean selectMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_studio_videos, container, false);
        ListView listView = (ListView) view.findViewById(com.slideshow.creator.videoeditor.R.id.draftbox_listview);
        emptyView = view.findViewById(com.slideshow.creator.videoeditor.R.id.layout_my_studio_null);
        videoDao = new VideoDao(getActivity());
        videos = videoDao.getAll();
        adapter = new MyStudioAdapter2(getActivity(), videos, this, MyStudioAdapter2.ListMode.Normal, false, videoDao);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                if (!selectMode) {
                    selectMode = true;
                    adapter.setSelectMode(true);
                }
                toggle(position);
                // Returning true consumes the long press, so the item click does not also fire and
                // toggle the row back.
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (selectMode) {
                    toggle(position);
                }
            }
        });
        onListChanged();
        // Registers for ids 26 and 27 only, so onEvent is reached by no other id.
        for (int id = 26; id <= 27; id++) {
            EventCenter.getInstance().register(id, this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered here to match onCreateView, so later events do not reach this page after
        // its views are gone.
        EventCenter.getInstance().unregister(26, this);
        EventCenter.getInstance().unregister(27, this);
        adapter.releaseImageLoader();
        videoDao.close();
    }

    /** Selects or unselects the row, and tells the studio the new count. */
    private void toggle(int position) {
        VideoItem item = videos.get(position);
        // isSelect is kept at 0 or 1 so the loop below can sum it as the count. For example, flags
        // 1,0,1 give 2.
        item.isSelect = item.isSelect == 1 ? 0 : 1;
        adapter.notifyDataSetChanged();
        int count = 0;
        for (VideoItem v : videos) {
            count += v.isSelect;
        }
        EventCenter.getInstance().post(24, new MyStudioBatchDeleteInfo(0, count));
    }

    @Override
    public void onEvent(EventMessage msg) {
        // Events arriving outside select mode are ignored, so a repeated 26 deletes nothing.
        if (!selectMode) {
            return;
        }
        if (msg.getEventId() == 26) {
            // Uses an Iterator so rows can be removed while walking the list without a
            // ConcurrentModificationException.
            for (Iterator<VideoItem> it = videos.iterator(); it.hasNext(); ) {
                VideoItem item = it.next();
                if (item.isSelect == 1) {
                    videoDao.delete(item);
                    FileUtils.deleteFile(item.filePath);
                    // Runs after the file is deleted, so the scan finds the path gone.
                    new MediaScanner(getActivity(), new File(item.filePath));
                    it.remove();
                }
            }
            // Sets MainActivity's static studioChanged and clears studioPath after every event 26,
            // even when no row was selected.
            MainActivity.studioChanged = true;
            MainActivity.studioPath = "";
        }
        // Reached for both 26 and 27, so a cancel also clears every selection.
        for (VideoItem item : videos) {
            item.isSelect = 0;
        }
        selectMode = false;
        adapter.setSelectMode(false);
        adapter.notifyDataSetChanged();
        onListChanged();
        // Posted last, after the list, flags and empty view are already up to date.
        EventCenter.getInstance().post(25, null);
    }

    @Override
    public void onListChanged() {
        // Runs on creation and after each batch, so the empty view appears once the last video is
        // deleted.
        emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShare(Intent intent) {
        startActivity(intent);
    }
}
