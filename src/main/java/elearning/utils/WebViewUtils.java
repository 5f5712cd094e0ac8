/*
 * Applies one WebView configuration: JavaScript and DOM storage on, pages laid out to a wide
 * viewport and zoomed out to fit, and UTF-8 as the default text encoding.
 */
package elearning.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView 通用设置
 */
public class WebViewUtils {

    public static void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
    }

    /**
     * The quiz views call the settings by this name.
     */
    public static void setUp(WebView webView) {
        // Delegates, so both names give the same settings.
        setupWebView(webView);
    }
}
