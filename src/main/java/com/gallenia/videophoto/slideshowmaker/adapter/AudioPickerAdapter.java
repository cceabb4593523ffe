/*
 * Backs a list of audio materials, where each row shows the material's title and its duration, and
 * tapping a row plays that audio. A duration comes from the static cache when present, and is
 * otherwise measured once by opening the file with a MediaPlayer. A row tap first stops the task
 * of the previously tapped position and then starts a fresh AudioPlayTask. That task is kept in
 * playingTasks under its material, so when a recycled row is bound again its views can be tagged
 * with the task and handed back to it. The add button passes the material to the registered
 * OnAudioAddListener.
 */
package com.gallenia.videophoto.slideshowmaker.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.audio.AudioPlayTask;
import com.gallenia.videophoto.slideshowmaker.gsonentity.Material;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.stagex.danmaku.helper.SystemUtility;

public class AudioPickerAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * One task per material; a later tap on the same material replaces the earlier entry.
     */
    private HashMap<Material, AudioPlayTask> playingTasks;
    private List<Material> materials;
    private OnAudioAddListener listener;
    /**
     * Stays at -1 until the first row tap, so stopAudio does nothing before any audio has started.
     */
    private int selectedPosition = -1;

    // Audio durations by path, so each file is measured only once.
    public static Map<String, Integer> durationCache = new HashMap<String, Integer>();

    public AudioPickerAdapter(Context context, ArrayList<Material> materials) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.playingTasks = new HashMap<Material, AudioPlayTask>();
        this.materials = materials;
    }

    /**
     * Keeps the given list itself rather than a copy; selectedPosition and playingTasks are left
     * as they are.
     */
    public void setMaterials(List<Material> materials) {
        this.materials = materials;
        notifyDataSetChanged();
    }

    public void setOnAudioAddListener(OnAudioAddListener listener) {
        this.listener = listener;
    }

    /**
     * Stops only the task of the last tapped position, found by looking up the material at that
     * position in the current list.
     */
    public void stopAudio() {
        if (selectedPosition >= 0) {
            Material material = getMaterial(selectedPosition);
            AudioPlayTask audioTask = playingTasks.get(material);
            if (audioTask != null) {
                audioTask.stopPlay();
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return materials == null ? 0 : materials.size();
    }

    @Override
    public Object getItem(int position) {
        return getMaterial(position);
    }

    public Material getMaterial(int position) {
        // Gives null for an empty list or an index at or past the end; for example, with 3 items
        // position 3 yields null.
        return materials.size() > 0 && position < materials.size() ? materials.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        final int tPosition = position;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_material_audio_picker, viewGroup, false);
            holder.icon = (ImageView) view
                    .findViewById(com.slideshow.creator.videoeditor.R.id.iv_sound_icon);
            holder.playIcon = (ImageView) view
                    .findViewById(com.slideshow.creator.videoeditor.R.id.iv_sound_play_icon);
            holder.title = (TextView) view
                    .findViewById(com.slideshow.creator.videoeditor.R.id.tv_title);
            holder.duration = (TextView) view
                    .findViewById(com.slideshow.creator.videoeditor.R.id.tv_duration);
            holder.addButton = (Button) view
                    .findViewById(com.slideshow.creator.videoeditor.R.id.bt_add);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Resets the views a recycled row may carry from another material; bindViews below then
        // lets an existing task take over the icons.
        holder.playIcon.setVisibility(View.GONE);
        holder.duration.setVisibility(View.VISIBLE);
        holder.playIcon.setImageResource(R.drawable.anim_sound_drawable);
        final Material material = getMaterial(position);
        AudioPlayTask playTask = playingTasks.get(material);
        // Each view is tagged with this material's task, or with null when it has none, which
        // overwrites any tag left from the row's earlier use.
        holder.icon.setTag(playTask);
        holder.playIcon.setTag(playTask);
        holder.addButton.setTag(playTask);
        holder.duration.setTag(playTask);
        if (playTask != null) {
            playTask.bindViews(holder.playIcon, holder.icon, null);
        }
        holder.title.setText(material.getMaterial_name());
        String audioPath = this.materials.get(position).getMusicPath();
        
        // A cache hit formats the stored milliseconds directly.
        if (durationCache.containsKey(audioPath)) {
        	int durationMillis = durationCache.get(audioPath);
        	holder.duration.setText(SystemUtility.getTimeMinSecFormt(durationMillis));
        } else {
        	 Uri resPath = Uri.parse(audioPath);
             if (resPath != null) {
                 // Opens the file synchronously just to read its duration, then releases the
                 // player. When create gives null, the text is left unchanged and nothing is
                 // cached, so the next bind tries again.
                 MediaPlayer mp = MediaPlayer.create(this.context, resPath);
                 if (mp != null) {
                	int durationMillis = mp.getDuration();
                	holder.duration.setText(SystemUtility.getTimeMinSecFormt(durationMillis));
                	durationCache.put(audioPath, durationMillis);
                	mp.release();
                 }
             }
        }
       
       
        // Final copies of the holder's views for the anonymous click listener below.
        final ImageView playIconView = holder.playIcon;
        final ImageView iconView = holder.icon;
        final Button addButtonView = holder.addButton;
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopAudio(); // Stop audio play before start
                                    // a new audio play task.
                selectedPosition = tPosition; // Update selected position.
                // The tapped row is disabled and passed to the task together with the icons it
                // animates.
                v.setEnabled(false);
                AudioPlayTask audioTask = new AudioPlayTask(material, v, playIconView,
                        iconView, addButtonView);
                playingTasks.put(material, audioTask);
                // SERIAL_EXECUTOR runs the play tasks one at a time, in the order they are
                // submitted.
                audioTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
            }
        });

        holder.addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled only while the listener runs synchronously and is
                // re-enabled right after.
                v.setEnabled(false);
                if (listener != null) {
                    listener.onAddClick(AudioPickerAdapter.this, material);
                }
                v.setEnabled(true);
            }
        });

        return view;
    }

    /**
     * Child views looked up once per inflated row and stored as the row's tag.
     */
    private class ViewHolder {
        ImageView icon;
        ImageView playIcon;
        TextView title;
        TextView duration;
        Button addButton;
    }

    /**
     * Receives the adapter together with the material whose add button was tapped.
     */
    public interface OnAudioAddListener {
        public void onAddClick(AudioPickerAdapter adapter, Material material);
    }

}
