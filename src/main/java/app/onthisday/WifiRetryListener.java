/*
 * Retry button handler for a connectivity dialog: when the network is available it reloads the
 * given URL, through the activity's existing WebView if there is one and through loadGoodNews
 * otherwise, then closes the dialog.
 */
package app.onthisday;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import org.torvitia.generic.AndroidUtils;
import org.torvitia.lifeline.ui.activities.GoodNewsActivity;

public final class WifiRetryListener implements View.OnClickListener {
  public final String url;
  public final GoodNewsActivity activity;
  public final GoodNewsActivity context;
  public final AlertDialog dialog;

  public WifiRetryListener(
      GoodNewsActivity goodNewsActivity,
      GoodNewsActivity goodNewsActivity2,
      String str,
      AlertDialog alertDialog) {
    // The first constructor argument is stored as context and the second as activity, so callers
    // must pass them in that order.
    this.context = goodNewsActivity;
    this.activity = goodNewsActivity2;
    this.url = str;
    this.dialog = alertDialog;
  }

  @Override
  public final void onClick(View view) {
    int defaultIndex = GoodNewsActivity.DEFAULT_INDEX;
    GoodNewsActivity goodNewsActivity = this.context;
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(goodNewsActivity, "$ctx");
    GoodNewsActivity goodNewsActivity2 = this.activity;
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(goodNewsActivity2, "this$0");
    String str = this.url;
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "$urlForWebview");
    if (AndroidUtils.isNetworkAvailable(goodNewsActivity)) {
      WebView webView = goodNewsActivity2.webView;
      if (webView != null) {
        webView.loadUrl(str);
      } else {
        goodNewsActivity2.loadGoodNews(str);
      }
      // Without a network nothing happens and the dialog stays open, so the user can tap retry
      // again.
      this.dialog.dismiss();
    }
  }
}
