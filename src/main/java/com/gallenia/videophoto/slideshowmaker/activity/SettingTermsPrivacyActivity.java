/*
 * Shows the bundled terms and privacy HTML page in a WebView under a toolbar that has an up arrow.
 * The WebView's cache mode is chosen once, in initViews, from whether a network is available. The
 * back key first walks back through the WebView's page history and closes the screen only when
 * there is no earlier page.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.util.NetworkUtil;

@SuppressLint("JavascriptInterface")
public class SettingTermsPrivacyActivity extends BaseActivity {

    private Toolbar toolbar;
    private WebView webView;
    private Context context;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_terms_privacy_layout);
        // context must be set before initViews runs, because initViews passes it to NetworkUtil.
        context = this;
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen directly and skips any WebView history,
            // unlike the back key.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private ProgressDialog progressDialog = null;

    public void initViews() {
        toolbar = (Toolbar) findViewById(com.slideshow.creator.videoeditor.R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.setting_terms_privacy_info));
        // setSupportActionBar must run before getSupportActionBar, or the next line would get no
        // action bar to enable the up arrow on.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        handler = new Handler();
        webView = (WebView) findViewById(com.slideshow.creator.videoeditor.R.id.webview);
        // Online, the cache is bypassed. Offline, the WebView may read only from its cache.
        if (NetworkUtil.isNetworkAvailable(context)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        webView.loadUrl("file:///android_asset/help/setting_terms_privacy.html");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

}
