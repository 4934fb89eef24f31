/*
 * Wraps WebView with JavaScript and DOM storage on, content fitted to the screen width and caching
 * off by default. All links open inside the same view. Load errors are reported through one
 * optional listener.
 */
package com.priveria.component.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class CustomWebView extends WebView {

    private OnLoadErrorListener errorListener;
    private WebSettings settings;

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains to this one, so each instance gets the settings and client.
        initSettings();
    }

    private void initSettings() {
        settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // This runs after the cache mode above is set, so the default ends up as LOAD_NO_CACHE. It
        // also needs settings assigned first, or it would hit a null field.
        setReadCache(false);
        settings.setLoadWithOverviewMode(true); // 设置页面自动适应屏幕宽度
        settings.setUseWideViewPort(true);

        // Replacing the client discards any default client, so link handling and error reporting
        // come only from ErrorReportingClient.
        setWebViewClient(new ErrorReportingClient());
    }


    /**
     * 设置WebView的缓存控制，如果设置为 true 则优先使用缓存，如果设置为 false 则完全不使用缓存
     * @param readCache 是否使用缓存读取网页
     */
    public void setReadCache(boolean readCache) {
        if (readCache) {
            // 优先使用缓存（如果存在则使用缓存，否则就加载网络响应）
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            // 完全不使用缓存
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    /**
     * Passing null stops error reports, because the client checks for null before calling.
     */
    public void setOnLoadErrorListener(OnLoadErrorListener errorListener) {
        this.errorListener = errorListener;
    }


    public interface OnLoadErrorListener {
        void onError();
    }

    class ErrorReportingClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 在当前 WebView 中打开链接
            view.loadUrl(url);
            // Returning true marks the URL as handled here after loadUrl, so no external app is
            // asked to open it.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload is called only on API 23 and above, and it also fires for failed
            // sub-resources, not just the main page.
            if (errorListener != null) {
                errorListener.onError();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

}
