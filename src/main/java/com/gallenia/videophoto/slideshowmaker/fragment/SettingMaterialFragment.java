package com.gallenia.videophoto.slideshowmaker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.adapter.EmojiSettingAdapter;
import com.gallenia.videophoto.slideshowmaker.adapter.MaterialGridAdapter;
import com.gallenia.videophoto.slideshowmaker.gsonentity.Material;

import java.util.List;

/**
 * A page of the manage screen: the downloaded materials of one type from the material store, in a
 * two-column grid (visual kinds) or a list of names (music, sound), each with its remove button.
 */
public abstract class SettingMaterialFragment extends Fragment {
    /** Material types of the pages (Material.getMaterial_type); transitions have no type of their own elsewhere. */
    static final int STICKER = 1, SOUND = 4, THEME = 5, MUSIC = 7, TEXT = 8, FILTER = 10, TRANSITION = 11;

    private final int materialType;
    private final boolean grid;

    SettingMaterialFragment(int materialType, boolean grid) {
        this.materialType = materialType;
        this.grid = grid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material_setting, container, false);
        GridView gridView = (GridView) view.findViewById(com.slideshow.creator.videoeditor.R.id.listview_material_setting);
        gridView.setEmptyView(view.findViewById(com.slideshow.creator.videoeditor.R.id.rl_nodata_material_setting));
        List<Material> materials = VideoEditorApplication.getInstance().getDaoManager().materialDao
                .getMaterialsByType(materialType);
        if (grid) {
            gridView.setAdapter(new MaterialGridAdapter(getActivity(), materials, 2));
        } else {
            gridView.setNumColumns(1);
            gridView.setAdapter(new EmojiSettingAdapter(getActivity(), materials));
        }
        return view;
    }
}
