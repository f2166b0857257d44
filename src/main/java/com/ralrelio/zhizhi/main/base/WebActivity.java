/*
 * Full-screen in-app browser that loads the URL from the "webUrl" intent extra into a ZZWebView.
 * onCreate installs two clients: one keeps http and https links in the view and passes other
 * schemes to another app, and one drives a top progress indicator through updateProgress. The user
 * agent is extended with app version, carrier, device, channel and device id tokens, plus a uid
 * token when user info exists. The web view is paused, resumed and released with the activity, and
 * back presses go through the web view's history first.
 */
package com.ralrelio.zhizhi.main.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.view.ZZWebView;

public class WebActivity extends BaseActivity implements im.delight.android.webview.AdvancedWebView.Listener {

    @OnClick(R.id.back_btn)
    void clickBack() {
        finish();
    }

    @BindView(R.id.iv_progressbar)
    ImageView ivProgressbar;
    @BindView(R.id.view_progressbar_shelter)
    View progressbarShelter;
    @BindView(R.id.web_view)
    ZZWebView webView;

    protected WebSettings webSettings;

    /**
     * Always sets the stay_out/slide_to_right exit animation after BaseActivity.finish(),
     * replacing any transition that finish chose.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay_out, R.anim.slide_to_right);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Left empty, so no white strip is inserted above the page.
     */
    @Override
    protected void addStatusBarView(int color) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the web view can finish flows it started, such as file chooser
        // requests.
        webView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound inside super.onCreate, so webView is usable from here on.
        super.onCreate(savedInstanceState);

        findViewById(R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        Intent intent = getIntent();
        // Null when the extra is missing.
        String webUrl = intent.getStringExtra("webUrl");
        webView.setWebViewClient(new UrlHandlingWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.init(this, this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings = webView.getSettings();
        String userAgent = webSettings.getUserAgentString();
        // Each token is appended as " name/value", for example " channel/" followed by the channel
        // name.
        userAgent += " Zhizhi" + "/" + ly.count.android.api.DeviceInfo.getAppVersion(this);

        //网络类型
        userAgent += " nettype" + "/" + ly.count.android.api.DeviceInfo.getCarrier(this);

        // 设备类型
        userAgent += " device" + "/" + ly.count.android.api.DeviceInfo.getDevice();

        //channel
        userAgent += " channel" + "/" + AppUtils.getChannelName(this);
        userAgent += " deviceId" + "/" + AppUtils.getAndroidId(this);
        // 用户id
        if (UserInfoManager.getInstance().getUserInfo() != null) {
            userAgent += " uid" + "/" + UserInfoManager.getInstance().getCurrentUid();
        }

        webSettings.setUserAgentString(userAgent);
        // The URL is loaded only after the user agent is set, so the first request already carries
        // it.
        webView.loadUrl(webUrl);
    }

    /**
     * The web view is released before super.onDestroy(), because super clears the bindings and
     * sets webView to null.
     */
    @Override
    protected void onDestroy() {
        webView.release();
        super.onDestroy();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * The shelter's width is the unloaded share of the screen width. Example: width 1080 and
     * progress 40 give 1080 * 60 / 100 = 648 px; multiplying before dividing keeps integer
     * division from truncating to 0. At 100 both views are hidden and the width returns to full.
     */
    private void updateProgress(int progress) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) progressbarShelter.getLayoutParams();
        if (progress == 100) {
            layoutParams.width = ScreenUtils.getScreenWidth(this);
            progressbarShelter.setVisibility(View.GONE);
            ivProgressbar.setVisibility(View.GONE);
        } else {
            layoutParams.width = ScreenUtils.getScreenWidth(this) * (100 - progress) / 100;
            progressbarShelter.setVisibility(View.VISIBLE);
            ivProgressbar.setVisibility(View.VISIBLE);
        }
        progressbarShelter.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressedSupport() {
        // The press is passed on only when the web view reports it did not handle it; otherwise
        // the web view has stepped back in its page history.
        if (webView.onBackPressed()) {
            super.onBackPressedSupport();
        }
    }

    /**
     * Listener callbacks required by the web view interface; all of them are left empty here.
     */
    @Override
    public void onPageError(int errorCode, String msg, String failingUrl) {

    }

    @Override
    public void onPageFinished(String msg) {

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, long contentLength, String mimetype, String fileName) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            updateProgress(newProgress);
        }
    }

    private class UrlHandlingWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links load in this web view.
            if (URLUtil.isNetworkUrl(url))
                return false;
            // non-network schemes are handed to another app when one can open them
            if (AppUtils.isAppInstalled(WebActivity.this, url)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
            // Every non-network URL is consumed and never loaded in the web view, even when no app
            // was started for it.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
