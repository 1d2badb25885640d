package web;

import android.webkit.WebViewClient;

/**
 * Web client of ordinary devices: every page loads inside the WebView.
 */
public class DefaultWebViewClient extends WebViewClient {
}
