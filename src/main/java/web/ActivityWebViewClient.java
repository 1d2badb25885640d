package web;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Web client of the locked-down devices: pages load inside the WebView only on the ministry hosts;
 * links to any other host are not followed.
 */
public class ActivityWebViewClient extends WebViewClient {
    public static final HashSet<String> hosts = new HashSet<>(Arrays.asList("ministry.example", "www.ministry.example"));

    public final Activity activity;

    public ActivityWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        // Returning true stops the WebView from loading the URL. A URL with no host is refused,
        // and so is any host not matched exactly in the set, subdomains included.
        return url.getHost() == null || !hosts.contains(url.getHost());
    }
}
