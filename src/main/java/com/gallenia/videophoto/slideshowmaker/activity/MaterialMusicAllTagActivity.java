/*
 * Lists every music tag in a pull-to-refresh list and hands a picked track back to the caller as
 * result code 1. Loading starts in onCreate through loadIfEmpty and requestMusicTags. These either
 * reuse a cached JSON reply, when the stored tag version matches AppConstants.musicTagVersion, or
 * post a request on a background thread. The worker stores the raw reply in responseJson and
 * signals resultHandler with message 10 for success or 2 for failure. The handler runs on the main
 * thread, where it either parses the reply into the adapter or shows the no-data layout. The
 * reload button and the pull-down gesture both force a network fetch.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallenia.videophoto.VsCommunity.Api.VSCommunityUtils;
import com.gallenia.videophoto.slideshowmaker.AppSettings;
import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.VideoEditorApplication;
import com.gallenia.videophoto.slideshowmaker.adapter.MaterialListeners;
import com.gallenia.videophoto.slideshowmaker.adapter.MusicTagAdapter;
import com.gallenia.videophoto.slideshowmaker.control.ApiClient;
import com.gallenia.videophoto.slideshowmaker.config.AppConstants;
import com.gallenia.videophoto.slideshowmaker.gsonentity.Material;
import com.gallenia.videophoto.slideshowmaker.gsonentity.MaterialMusicTagResult;
import com.gallenia.videophoto.slideshowmaker.gsonentity.MusicAllTag;
import com.gallenia.videophoto.slideshowmaker.tool.LoadingDialog;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;
import com.gallenia.videophoto.slideshowmaker.tool.ToastUtils;
import com.gallenia.videophoto.slideshowmaker.util.MusicDialogHelper;
import com.gallenia.videophoto.slideshowmaker.util.NetworkUtil;
import com.gallenia.videophoto.slideshowmaker.util.superlistviewandgridview.SuperListview;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sub-tag page: displays music data mainly of the aspect of tags.
 *
 */

public class MaterialMusicAllTagActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MaterialListeners.OnMaterialSelectedListener {
    /**
     * Held so the worker thread and the handler can reach settings and check whether the page is
     * still alive.
     */
    private Activity activity;

    private RelativeLayout noDataLayout;
    private Button reloadButton;
    private SuperListview listView;
    /**
     * Replaced as a whole on each successful load, and the same list goes to the adapter.
     */
    private List<MusicAllTag> musicTags;
    private MusicTagAdapter adapter;
    private LoadingDialog dialog;
    private Toolbar toolbar;
    /**
     * Read from the launching intent's extras and passed to the adapter; it stays false when there
     * are no extras.
     */
    private boolean pushOpen;

    public Handler uiHandler = new Handler();
    private int tagIndex = 0;
    /**
     * Passed to MusicTagAdapter; it is 0 when the extra "is_show_add_icon" is absent.
     */
    private int showAddIcon = 0;
    /**Current page of the list.*/
    private int pageNumber = 1;

    // 0: the loaded result is cached and shown
    private int loadingState = 0;

    /**
     * Hand-off point between the worker thread, which writes the network reply, and resultHandler,
     * which reads it; requestMusicTags also fills it straight from the cache.
     */
    private String responseJson;
    /**
     * Built with the no-argument constructor on the main thread, so its messages run on the main
     * Looper and the cases may touch views.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success path: the reply sits in responseJson and comes either from the cache or
                // from the network.
                case 10: {
                    dismissDialog();
                    // An empty reply is only reported when nothing is shown yet; rows that are
                    // already listed are left in place.
                    if (responseJson == null || responseJson.equals("")) {
                        if (adapter == null || adapter.getCount() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            ToastUtils.show(R.string.network_bad);
                        }
                        return;
                    }
                    noDataLayout.setVisibility(View.GONE);

                    Gson gson = new Gson();
                    // Gson maps the whole reply onto MaterialMusicTagResult, whose tag list
                    // becomes the new data.
                    MaterialMusicTagResult musicTagResult = gson.fromJson(responseJson, MaterialMusicTagResult.class);
                    musicTags = musicTagResult.getMusicTaglist();
                    pageNumber=1;
                    // Clearing before setData makes a refresh replace the rows instead of
                    // appending to them.
                    adapter.clearData();
                    adapter.setData(musicTags, true);
                    listView.hideMoreProgress();
                    // Storing the version only after a successful display is what lets the next
                    // mode-0 request take the cache path instead of the network.
                    AppSettings.setMusicTagVersion(activity, AppConstants.musicTagVersion);
                    break;
                }
                // Failure path: a blank reply, a retCode other than 1, or JSON that cannot be
                // parsed.
                case 2: {
                    dismissDialog();
                    // Stops the pull-down spinner, which onRefresh leaves running while the
                    // request is out.
                    if (listView != null) listView.getSwipeToRefresh().setRefreshing(false);
                    // A non-empty responseJson here means the server answered with a retCode other
                    // than 1 or with unparseable JSON, because the worker stores the reply before
                    // checking it.
                    if (responseJson == null || responseJson.equals("")) {
                        if (adapter == null || adapter.getCount() == 0) noDataLayout.setVisibility(View.VISIBLE);
                        else noDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                    }
                    ToastUtils.show(R.string.network_bad,-1,Toast.LENGTH_SHORT);
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_music_all_tag);
        activity = this;
        // Extras are read before initViews because the adapter is built there with pushOpen and
        // showAddIcon.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pushOpen = bundle.getBoolean("pushOpen");
            showAddIcon = bundle.getInt("is_show_add_icon", 0);
        }
        initViews();
        // The dialog must exist before loadIfEmpty, which shows it. The back key can cancel it,
        // but a tap outside cannot.
        dialog = LoadingDialog.create(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        loadIfEmpty();
    }

    /**
     * Fetches only on first display: if the adapter already has rows, nothing happens. Mode 0
     * allows requestMusicTags to answer from the cache.
     */
    private void loadIfEmpty() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            noDataLayout.setVisibility(View.GONE);
            /**Load only if the list is empty.*/
            if ((adapter == null || adapter.getCount() == 0)) {
                pageNumber = 1;
                dialog.show();
                loadingState = 0;
                requestMusicTags(0);
            }
        } else {
            /**If the list is empty, show the no-data layout and a message.*/
            if ((adapter == null || adapter.getCount() == 0)) {
                noDataLayout.setVisibility(View.VISIBLE);
                ToastUtils.show(R.string.network_bad);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * The adapter attached here is the one that every later load clears and refills.
     */
    private void initViews() {
        toolbar = findViewById(com.slideshow.creator.videoeditor.R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.all_tags));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_black);
        listView = findViewById(com.slideshow.creator.videoeditor.R.id.lv_music_list_material);
        listView.setRefreshListener(this);
        listView.setRefreshingColor(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent));
        listView.setupMoreListener(null, 1);
        listView.getList().setSelector(R.drawable.listview_select);
        noDataLayout = findViewById(com.slideshow.creator.videoeditor.R.id.rl_nodata_material);
        reloadButton = findViewById(com.slideshow.creator.videoeditor.R.id.btn_reload_material_list);
        adapter = new MusicTagAdapter(this, pushOpen,showAddIcon);
        listView.setAdapter(adapter);
        reloadButton.setOnClickListener(this);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it leaves the page the same way as the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Redraws the rows each time the page becomes visible again, for example after returning
        // from another page.
        if (adapter != null) adapter.notifyDataSetChanged();
        super.onStart();
    }

    /**
     * Mode 0 may answer from the cache; any other mode, such as the 1 passed by reload and
     * pull-down, always goes to the network. Results reach the UI only through resultHandler.
     */
    private void requestMusicTags(final int mode) {
        // No updates, and there is a cache, then use the cache directly, do not download
        if (mode == 0 && AppConstants.musicTagVersion == AppSettings.getMusicTagVersion(activity)) {
            if (!AppSettings.getMusicTagCache(activity).isEmpty()) {
                responseJson = AppSettings.getMusicTagCache(activity);
                resultHandler.sendEmptyMessage(10);
                return;
            }
        }
        // Detecting Network Status
        if (!NetworkUtil.isNetworkAvailable(this)) {
            // With rows already shown it returns silently and keeps them; otherwise it shows the
            // placeholder, stops the spinner and shows a toast.
            if ((adapter == null || adapter.getCount() == 0)) {
                noDataLayout.setVisibility(View.VISIBLE);
                if (listView != null) listView.getSwipeToRefresh().setRefreshing(false);
                ToastUtils.show(R.string.network_bad);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Request body: app version name and code, language, package name and a
                    // request id.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("versionName", VideoEditorApplication.versionName);
                    jsonObject.put("versionCode", VideoEditorApplication.versionCode);
                    jsonObject.put("lang", VideoEditorApplication.language);
                    jsonObject.put("pkgName", VideoEditorApplication.appPackageName);
                    jsonObject.put("requestId", VSCommunityUtils.getRequestID());

                    String result = ApiClient.post("/musicClient/getMusicTagList.htm?", jsonObject.toString());
                    if (result == null || result.equals("")) {
                        Logger.log("MaterialMusicAllTagActivity", "获取失败,没有更新......");
                        resultHandler.sendEmptyMessage(2);
                    } else {
                        try {
                            // Stored before retCode is checked, so the handler can read it on
                            // either path.
                            responseJson = result;
                            JSONObject header = new JSONObject(result);
                            int retCode = header.getInt("retCode");
                            // retCode 1 is the only success code. The reply is cached on this path
                            // while loadingState is 0, which every caller sets before requesting.
                            if (retCode == 1) {
                                if (loadingState == 0) {
                                    AppSettings.setMusicTagCache(activity, responseJson);
                                    resultHandler.sendEmptyMessage(10);
                                } else {
                                    resultHandler.sendEmptyMessage(11);
                                }
                            } else {
                                Logger.log("MaterialMusicAllTagActivity", "获取失败,没有更新......");
                                resultHandler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            resultHandler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**Close the loading dialog box.*/
    private void dismissDialog() {
        // The dismiss runs only while the dialog is showing and the activity is neither finishing
        // nor destroyed, since a worker message can arrive after the page has begun to close.
        if (dialog != null && dialog.isShowing() && activity != null && !activity.isFinishing() && !VideoEditorApplication.isActivityDestroyed(activity)) dialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The processing result of clicking again is the same as the first loading, which is to download and display
            case com.slideshow.creator.videoeditor.R.id.btn_reload_material_list: {
                if (NetworkUtil.isNetworkAvailable(this)) {
                    pageNumber = 1;
                    dialog.show();
                    loadingState = 0;
                    // Mode 1 skips the cache, so a reload always fetches fresh data from the
                    // server.
                    requestMusicTags(1);
                } else {
                    ToastUtils.show(R.string.network_bad,-1, Toast.LENGTH_SHORT);
                }
                break;
            }
        }
    }


    @Override
    public void onRefresh() {  // Pull down to refresh
        // Shows no loading dialog here; the swipe spinner stands in for it, and mode 1 bypasses
        // the cache.
        if (NetworkUtil.isNetworkAvailable(this)) {
            pageNumber = 1;
            loadingState = 0;
            requestMusicTags(1);
        } else {
            // The spinner is stopped here because no request will be made that could stop it.
            if (listView != null) listView.getSwipeToRefresh().setRefreshing(false);
            ToastUtils.show(R.string.network_bad,-1,Toast.LENGTH_SHORT);
        }
    }

    // Click on the song and download it.
    @Override
    public void onMaterialSelected(MaterialListeners source, Material material) {
        // The listener fires once the dialog has the sound ready. Result code 1 with its intent
        // goes back to the caller, and the page closes.
        MusicDialogHelper musicDialog = new MusicDialogHelper(this, material, new MusicDialogHelper.OnSoundReadyListener() {
            @Override
            public void onSoundReady(Intent data) {
                setResult(1, data);
                finish();
            }
        });
        musicDialog.show();

    }

    @Override
    public void onBackPressed() {
        // Back leaves through VideoEditorApplication.exitActivity rather than the default finish.
        VideoEditorApplication.exitActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code 1 from a page started here is passed up unchanged, so a pick made deeper
        // in the flow still reaches this page's caller.
        if (resultCode == 1) {
            setResult(1, data);
            finish();
        }
    }

}
