/*
 * Lists music tags as rows, each with a tappable text for every music in the tag. A tap resolves a
 * local file named by the music's id and its URL's extension, and uses that file at once if it
 * exists. Otherwise a background thread downloads it and posts the outcome to the main thread. A
 * successful choice sets the music's path and reports it to the context when the context
 * implements OnMaterialSelectedListener; a failed download shows a network toast.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.config.AppConstants;
import com.gallenia.videophoto.slideshowmaker.gsonentity.Material;
import com.gallenia.videophoto.slideshowmaker.gsonentity.MusicAllTag;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import com.gallenia.videophoto.slideshowmaker.tool.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The music tags, each with its music. A tap on a music downloads it into the app's music folder
 * (once) and hands it to the context, which is the OnMaterialSelectedListener.
 */
public class MusicTagAdapter extends BaseAdapter implements MaterialListeners {
    private final Context context;
    private final int showAddIcon;
    private final List<MusicAllTag> tags = new ArrayList<>();
    /**
     * Posts download results back to the main thread, where views and the listener may be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** pushOpen tells that the page came from a notification; showAddIcon 1 marks each music with an add icon. */
    public MusicTagAdapter(Context context, boolean pushOpen, int showAddIcon) {
        this.context = context;
        this.showAddIcon = showAddIcon;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Does not notify the view, so pair it with setData(..., true).
     */
    public void clearData() {
        tags.clear();
    }

    /**
     * Appends to the rows already held, so call clearData first to replace them; with refresh
     * false, the caller must notify the view later.
     */
    public void setData(List<MusicAllTag> list, boolean refresh) {
        if (list != null) tags.addAll(list);
        if (refresh) notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.adapter_music_tag_item, null);
        MusicAllTag tag = tags.get(position);
        ((TextView) view.findViewById(com.slideshow.creator.videoeditor.R.id.tv_tag_name)).setText(tag.getName());
        LinearLayout musicLayout = view.findViewById(com.slideshow.creator.videoeditor.R.id.ll_tag_music);
        // A reused row still holds the previous tag's music views, so they are removed before this
        // tag's are added.
        musicLayout.removeAllViews();
        if (tag.getMusicList() != null) {
            for (final Material music : tag.getMusicList()) {
                TextView item = (TextView) View.inflate(context, R.layout.adapter_music_tag_music, null);
                item.setText(music.getMaterial_name());
                // Puts the icon at the right end of the text, following the left, top, right,
                // bottom order of the arguments.
                if (showAddIcon == 1) item.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_store_add, 0);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choose(music);
                    }
                });
                musicLayout.addView(item);
            }
        }
        return view;
    }

    private void choose(final Material music) {
        // A null URL becomes empty, which gives an empty name and a file with no extension.
        String url = music.getMusicUrl() == null ? "" : music.getMusicUrl();
        String name = url.substring(url.lastIndexOf('/') + 1);
        // For example, id 12 and a URL ending in /songs/track.mp3 give 12.mp3 in the music folder,
        // while a name without a dot gives just 12.
        final File file = new File(AppConstants.getMusicDir(), music.getId() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ""));
        // A file already present is taken as complete, because downloads only reach this name
        // after finishing.
        if (file.isFile()) {
            select(music, file);
            return;
        }
        final String address = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(address, file);
                // Hands the result to the main thread before select or the toast runs.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) select(music, file);
                        else ToastUtils.show(R.string.network_bad);
                    }
                });
            }
        }).start();
    }

    private void select(Material music, File file) {
        music.setMusicPath(file.getAbsolutePath());
        if (context instanceof OnMaterialSelectedListener) {
            ((OnMaterialSelectedListener) context).onMaterialSelected(this, music);
        }
    }

    /** Downloads to a part file, renamed when complete. */
    private static boolean download(String address, File file) {
        // Writing to a .part file keeps half-downloaded data away from the final name that choose
        // checks.
        File part = new File(file.getPath() + ".part");
        // Creates the music folder if it does not exist yet.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(address).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (IOException e) {
            Logger.log("MusicTagAdapter", "download failed: " + e);
            // A failed download removes the partial file so that nothing stale remains.
            part.delete();
            return false;
        }
        // Success depends on the rename as well, and a failed rename reports false.
        return part.renameTo(file);
    }
}
