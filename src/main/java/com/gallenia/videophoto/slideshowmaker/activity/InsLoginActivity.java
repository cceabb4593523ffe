/*
 * Loads the address from the "url" intent extra into a WebView and keeps every navigation inside
 * that view. initWebView configures the view and its settings, installs LoginWebViewClient so
 * followed links load in the same WebView, and installs LoginChromeClient so that JavaScript
 * alert, confirm and prompt appear as native AlertDialogs whose buttons answer the page's
 * JsResult. A script closing its window finishes the activity. The first load is posted through a
 * Handler, so it runs after onCreate has returned.
 */
package com.gallenia.videophoto.slideshowmaker.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.gallenia.videophoto.slideshowmaker.R;
import com.gallenia.videophoto.slideshowmaker.tool.Logger;

/***
 * 网页登录界面
 */
@SuppressLint("JavascriptInterface")
public class InsLoginActivity extends BaseActivity {
  private WebView webView;

  private Handler handler;
  private LoginWebViewClient webViewClient;
  private String url;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.inslogin);
    initWebView();
  }

  /**
   * 初始化 webview 配置
   */
  public void initWebView() {
    // Created on the main thread, so posted work runs on the UI looper after the current message
    // finishes.
    handler = new Handler();
    webView = (WebView) findViewById(com.slideshow.creator.videoeditor.R.id.webview);
    webView.setInitialScale(100);
    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    webView.setVerticalScrollbarOverlay(false);
    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setHorizontalScrollbarOverlay(false);
    webViewClient = new LoginWebViewClient();
    // 为webView设置页面跳转监听器
    webView.setWebViewClient(webViewClient);
    // 辅助webView，处理javaScript的对话框
    webView.setWebChromeClient(new LoginChromeClient());
    WebSettings webSettings = webView.getSettings();
    webSettings.setPluginState(WebSettings.PluginState.ON);
    // 支持JavaScript
    webSettings.setJavaScriptEnabled(true);
    // Lets scripts open windows without a user gesture; a script closing its window reaches
    // onCloseWindow, which finishes this screen.
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    // 表明不支持WEB放大缩小控件
    webSettings.setSupportZoom(false);
    // 隐藏放大缩小控件
    webSettings.setBuiltInZoomControls(false);
    webSettings.setLightTouchEnabled(false);
    webSettings.setDomStorageEnabled(true);// 设置页面是否应该启动DOM存储API。
    webSettings.setSaveFormData(true);// 设置是否保存表单数据
    // Together with the wide viewport below, the page is laid out at its own viewport width and
    // zoomed out to fit the screen.
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setUseWideViewPort(true);
    // The address is read from the "url" extra and logged under the tag "cxs" before loading.
    url = getIntent().getStringExtra("url");
    Logger.debug("cxs", "url=" + url);
    // The posted Runnable reads the url field when it runs, not when it is posted.
    handler.post(new Runnable() {
      @Override
      public void run() {
        webView.loadUrl(url);
      }
    });
  }

  /**
   * JS接口内部类
   */
  private class LoginJsInterface {
  }


  /**
   * 在当前webView中加载跳转的url
   */
  private class LoginWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // This loads into the activity's webView field rather than the view argument; returning true
      // tells WebView the app has handled the navigation, and the loadUrl call keeps the page
      // inside this screen instead of an outside browser.
      webView.loadUrl(url);
      return true;// 由当前webView处理
    }

  }

  /**
   * js支持弹窗 当程序中执行js脚本及webView加载含有js的地址触发
   */
  private class LoginChromeClient extends WebChromeClient {
    /***
     * js弹窗
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {
      // The script stays blocked until result.confirm is called, and the single confirm button is
      // the only way to answer it.
      AlertDialog.Builder builder = new AlertDialog.Builder(InsLoginActivity.this)
          .setIcon(android.R.drawable.ic_dialog_alert).setTitle("提示信息")// 设置标题
          .setMessage(message)// message为要弹出的内容
          .setPositiveButton("确认",
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                  dialog.dismiss();
                  result.confirm();
                }
              });
      // With cancel disabled, back cannot close the dialog without answering the JsResult.
      builder.setCancelable(false);
      AlertDialog dialog = builder.create();
      dialog.show();
      // Returning true tells WebView the app shows the dialog and will answer result itself.
      return true;// 不显示默认的javaScript弹出框

    }

    /***
     * 客户端确定和取消对话框
     */
    @Override
    public boolean onJsConfirm(WebView view, String url,
                               String message, final JsResult result) {
      // The confirm button makes the script's confirm() return true, and the cancel button, via
      // result.cancel, makes it return false.
      AlertDialog.Builder builder = new AlertDialog.Builder(InsLoginActivity.this)
          .setIcon(android.R.drawable.ic_dialog_alert).setTitle("提示信息")
          .setMessage(message)
          .setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              result.confirm();
            }
          })
          .setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              result.cancel();
            }
          });
      builder.setCancelable(false);
      AlertDialog dialog = builder.create();
      dialog.show();
      return true;
    }

    /**
     * 文本输入框
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, final JsPromptResult result) {
      // This builder takes the WebView's context, while the alert and confirm dialogs take the
      // activity directly.
      AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
      builder.setTitle("url").setMessage(message);

      final EditText input = new EditText(view.getContext());
      input.setSingleLine();
      input.setText(defaultValue);
      builder.setView(input);

      builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          // The edited text becomes the return value of the script's prompt(), and cancel makes
          // prompt() return null.
          result.confirm(input.getText().toString());
        }
      });
      builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          result.cancel();
        }
      });
      // This dialog stays cancelable, so back or an outside tap also calls result.cancel and the
      // script always gets an answer.
      builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
          dialog.dismiss();
          result.cancel();
        }
      });
      builder.create().show();
      return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
      // Console output goes to Logger, and returning true marks each message as handled.
      Logger.debug("WebViewConsoleMessage", message.message());
      return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
      super.onCloseWindow(window);
      // A script calling window.close() on this window ends the activity.
      InsLoginActivity.this.finish();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      // Only calls super, so loading progress is not shown.
      super.onProgressChanged(view, newProgress);
    }
  }

}
