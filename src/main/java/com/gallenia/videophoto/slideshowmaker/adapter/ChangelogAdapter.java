/*
 * Feeds a list view one row per changelog version, filling the row's version and notes text from
 * the two-string entry at that position.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;

import java.util.ArrayList;

/**
 * The versions of the changelog, each with its notes ({version, notes} from Tools.parseChangelog).
 */
public class ChangelogAdapter extends BaseAdapter {
    private final Context context;
    /**
     * In each entry, index 0 is the version label and index 1 its notes; the list is kept as
     * given, not copied.
     */
    private final ArrayList<String[]> versions;

    public ChangelogAdapter(Context context, ArrayList<String[]> versions) {
        this.context = context;
        this.versions = versions;
    }

    @Override
    public int getCount() {
        return versions.size();
    }

    @Override
    public Object getItem(int position) {
        return versions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates a row only when the list view offers none to reuse; attachToRoot is false
        // because the list view adds the row itself.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.changelog_item, parent, false);
        }
        // Both text views are set on every call, so a reused row never keeps another version's
        // text.
        String[] version = versions.get(position);
        ((TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.tv_changelog_version)).setText(version[0]);
        ((TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.tv_changelog_notes)).setText(version[1]);
        return view;
    }
}
