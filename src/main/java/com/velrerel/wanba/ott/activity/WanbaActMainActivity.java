/*
 * Shows a web page in a WebView and bridges it with native code in both directions. The page URL
 * comes from the act-url extra, with the stbid extra added as a query parameter when absent. Every
 * key event is forwarded to the page through a javascript: URL. The page calls back through the
 * wanbaClientInterface object. home and nextPage set mIsHome, which decides whether BACK closes
 * the activity. play queues a message that the main-thread handler turns into a player launch.
 * onDestroy tears down the WebView, detaches the bridge and drops any queued play request.
 */
package com.velrerel.wanba.ott.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrerel.wanba.ott.R;

import java.lang.ref.WeakReference;

public class WanbaActMainActivity extends AppCompatActivity {

    private static final String LOG_TAG = "WanbaActivity";

    private static final int MSG_PLAY_ACT_VIDEO = 1;

    private WebView mWbvActivityPreview = null;

    private MyWebViewClient mWebViewClient = null;

    private MyWebChromeClient mWebChromeClient = null;

    /**
     * Written by the page through home and nextPage; when false, onKeyUp swallows BACK so the
     * page, not the activity, handles going back.
     */
    private boolean mIsHome = true;

    private JsInterface mJsInterface = null;

    private WeakHandler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_wanba);

        mHandler = new WeakHandler(this);
        mJsInterface = new JsInterface(this);
        mWebViewClient = new MyWebViewClient();
        mWebChromeClient = new MyWebChromeClient();

        mWbvActivityPreview = (WebView) findViewById(R.id.activity_preview);
        //设置滚动条样式
        mWbvActivityPreview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //设置WebViewClient
        mWbvActivityPreview.setWebViewClient(mWebViewClient);
        //设置WebChromeClient
        mWbvActivityPreview.setWebChromeClient(mWebChromeClient);

        WebSettings settings = mWbvActivityPreview.getSettings();
        //启用JavaScript
        settings.setJavaScriptEnabled(true);
        //设置页面适应窗体
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        //以"wanbaClientInterface"为名字，给网页增加JavaScript调用的接口
        mWbvActivityPreview.addJavascriptInterface(mJsInterface, "wanbaClientInterface");

        String stbId = getIntent().getStringExtra("stbid");
        String actUrl = getIntent().getStringExtra("act-url");
        Uri uri = Uri.parse(actUrl);
        // Adds stbid only when the URL has no such parameter, so a value already in the URL wins;
        // a query a=1 becomes a=1&stbid= followed by the extra's value.
        if (!uri.getQueryParameterNames().contains("stbid")) {
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("stbid", stbId);
            actUrl = builder.build().toString();
        }
        //加载URL
        mWbvActivityPreview.loadUrl(actUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page's scripts stop with the WebView, so none calls the bridge after this.
        mWbvActivityPreview.destroy();
        mJsInterface.release();
        mJsInterface = null;
        // Drops a queued play request so no player starts after the activity is gone.
        if (mHandler.hasMessages(MSG_PLAY_ACT_VIDEO)) {
            mHandler.removeMessages(MSG_PLAY_ACT_VIDEO);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mWbvActivityPreview != null) {
            //通过javascript把按键事件转发给网页
            String actionString = "";
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                actionString = "action.down";
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                actionString = "action.up";
            }
            // Runs script in the loaded page, so each key event reaches
            // wanbaClient.dispatchKeyEvent with its numeric key code before normal handling.
            mWbvActivityPreview.loadUrl("javascript:wanbaClient.dispatchKeyEvent(" + event.getKeyCode() + ", '" + actionString + "');");
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming BACK's up event stops the default back handling, so the activity stays open
        // while the page is past its home view.
        if (keyCode == KeyEvent.KEYCODE_BACK && !mIsHome) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Object exposed to page scripts. Only its annotated methods are callable from JavaScript, and
     * WebView invokes them on its own background thread, not the main thread.
     */
    private static class JsInterface {

        private WanbaActMainActivity mActivity = null;

        private JsInterface(WanbaActMainActivity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public void home() {
            mActivity.mIsHome = true;
        }

        @JavascriptInterface
        public void nextPage() {
            mActivity.mIsHome = false;
        }

        /**
         * Because this runs off the main thread, starting the player is handed to the main-looper
         * handler.
         */
        @JavascriptInterface
        public void play(String src) {
            Message msg = mActivity.mHandler.obtainMessage(MSG_PLAY_ACT_VIDEO);
            msg.obj = src;
            mActivity.mHandler.sendMessage(msg);
        }

        /**
         * Not annotated, so the page cannot call it; onDestroy uses it to drop the activity
         * reference.
         */
        public void release() {
            mActivity = null;
        }

    }

    private static class MyWebViewClient extends WebViewClient {

        /**
         * Every navigation, links included, loads inside this WebView; returning true tells
         * WebView the load was handled.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }

    private static class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Mirrors the page's console output into logcat with level, message, source and line.
            Log.d("activity-preview", "[" + consoleMessage.messageLevel().toString() + "] "
                    + consoleMessage.message() + " " + consoleMessage.sourceId()
                    + " at " + consoleMessage.lineNumber());
            return super.onConsoleMessage(consoleMessage);
        }

    }

    /**
     * Runs on the main looper and holds the activity weakly, so a queued message does not keep a
     * finished activity alive.
     */
    private static class WeakHandler extends Handler {

        private WeakReference<WanbaActMainActivity> mContext = null;

        WeakHandler(WanbaActMainActivity activity) {
            super(Looper.getMainLooper());
            mContext = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_ACT_VIDEO: {
                    if (mContext.get() != null) {
                        // Starts the player through an implicit action; video-src is the extra key
                        // WanbaActVideoPlayerActivity reads.
                        Intent intent = new Intent("com.velrerel.activity.intent.action.ACT_VIDEO_PLAYER")
                                .putExtra("video-src", (String) msg.obj);
                        mContext.get().startActivity(intent);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

}
