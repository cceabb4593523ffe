/*
 * Shows the stored materials of type 1 in a grid and opens a detail screen for the one tapped.
 * initViews gives the adapter an empty list, shows a loading dialog, then loadMaterials queries
 * the database on a new thread. Its callbacks run on that worker thread, so each posts its UI work
 * to the main-thread handler. Both outcomes dismiss the dialog and show the empty layout when the
 * adapter holds no items; a failure also shows a toast with the message.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.adapter.EmojiSettingAdapter2;
import com.gallenia.videophoto.slideshowmaker.control.callback.LoadCallback;
import com.gallenia.videophoto.slideshowmaker.event.EventMessage;
import com.gallenia.videophoto.slideshowmaker.event.EventReceiver;
import com.gallenia.videophoto.slideshowmaker.gsonentity.Material;
import com.gallenia.videophoto.slideshowmaker.tool.LoadingDialog;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import com.gallenia.videophoto.slideshowmaker.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class EmojiSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, EventReceiver {

    private Context context;
    private Toolbar toolbar;
    private GridView emojiGridView;
    private RelativeLayout emptyLayout;
    private EmojiSettingAdapter2 materialAdapter;
    LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emoji_setting_activity);
        context = this;

        initViews();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(com.slideshow.creator.videoeditor.R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.manage));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_black);

        emptyLayout = (RelativeLayout) findViewById(com.slideshow.creator.videoeditor.R.id.rl_nodata_material_setting);
        emojiGridView = (GridView) findViewById(com.slideshow.creator.videoeditor.R.id.listview_material_setting);
        // materials is still the empty list from its field initializer here; the loaded list
        // replaces it in the success callback.
        materialAdapter = new EmojiSettingAdapter2(context, materials, 5);
        emojiGridView.setAdapter(materialAdapter);
        emojiGridView.setOnItemClickListener(this);

        loadingDialog = LoadingDialog.create(context);
        // Back can cancel the dialog, but a touch outside it cannot.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        loadMaterials(new LoadCallback() {
            @Override
            public void onSuccess(final Object result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the dismiss when the activity is finishing or the dialog is no
                        // longer showing.
                        if (context != null && !isFinishing()
                                && loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // loadMaterials reports success only with a non-null list from
                        // getMaterialsByType, so this cast holds.
                        materials = (List<Material>) result;
                        if (materials != null && materialAdapter != null) {
                            materialAdapter.setItems(materials);
                        }
                        // An empty list still counts as success; zero rows give getCount of 0, so
                        // the empty layout is shown.
                        if (materialAdapter == null || materialAdapter.getCount() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context != null && !isFinishing()
                                && loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (materialAdapter == null || materialAdapter.getCount() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        ToastUtils.show(message, -1, Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    List<Material> materials = new ArrayList<>();
    /**
     * Handles no messages; it only serves post, so the load callbacks reach the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * A null query result is reported as a failure with the text "error"; any list, empty or not,
     * is a success.
     */
    private void loadMaterials(final LoadCallback callback) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<Material> result = VideoEditorApplication.getInstance()
                        .getDaoManager().materialDao.getMaterialsByType(1);

                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed("error");
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the adapter release its cache when the screen is destroyed.
        if (materialAdapter != null)
            materialAdapter.clearCache();
    }

    @Override
    public void onEvent(EventMessage event) {
        // Events are only logged.
        Logger.debug("EmojiSettingActivity", "handleMsg:" + event.getEventId());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions outside the adapter's current items.
        if (position >= 0 && materialAdapter.getCount() > position) {
            Material material = (Material) materialAdapter.getItem(position);
            Intent intent = new Intent(context, MaterialStickerDetailActivity.class);
            intent.putExtra("material", material);
            context.startActivity(intent);
        }
    }
}
