/*
 * Shows a help article in a WebView with a progress bar: the launching intent supplies either a
 * url to load or an HTML string to render, plus the title. WebChromeClient progress updates fill
 * the bar, and when loading reaches 100, a message sent to handler one second later fades and
 * hides it. onDestroy clears that pending message and tears down the WebView.
 */
package elearning.qsjs.mine.feedback.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import edu.www.qsjs.R;

import elearning.qsjs.common.framwork.BasicActivity;
import elearning.utils.WebViewUtils;

/**
 * 详情页面
 */
public class WebActivity extends BasicActivity {
    protected WebView webView;
    protected ProgressBar progressBar;
    private Animation fadeAnimation;
    /**
     * Any message dispatched to this handler fades and hides the progress bar; what the message
     * contains is ignored.
     */
    protected Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            progressBar.startAnimation(fadeAnimation);
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews() assigns progressBar and webView, so it must run before cancelNotifications uses
        // them.
        setupViews();
        cancelNotifications();
    }

    private void setupViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setMax(100);
        // Fades from fully opaque to transparent over 600 ms.
        fadeAnimation = new AlphaAnimation(1, 0);
        fadeAnimation.setDuration(600);
        webView = (WebView) findViewById(R.id.content);
        initWebView();
    }

    private void initWebView() {
        WebViewUtils.setupWebView(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // Hiding is delayed by 1000 ms, so the full bar stays visible for a moment after
                // loading completes.
                if (newProgress == 100) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    protected void cancelNotifications() {
        // url takes precedence over content, which is rendered as UTF-8 HTML with no base URL;
        // with neither extra nothing loads and the bar stays visible.
        progressBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            webView.loadUrl(getIntent().getStringExtra("url"));
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("content"))) {
            webView.loadDataWithBaseURL(null, getIntent().getStringExtra("content"), "text/html", "UTF-8", null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("name");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending delayed messages are removed so the handler cannot touch the progress bar after
        // the activity is destroyed.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            webView.stopLoading();
            // The WebView is detached from its parent before destroy() is called.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }
}
