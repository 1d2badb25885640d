package app.onthisday;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Passed to addOnContextAvailableListener by HiltAppCompatActivity's constructor; onContextAvailable forwards to its once-only inject().
 */
public final class HiltInjectCallback implements OnContextAvailableListener {
  public final HiltAppCompatActivity activity;

  public HiltInjectCallback(HiltAppCompatActivity hiltAppCompatActivity) {
    this.activity = hiltAppCompatActivity;
  }

  @Override
  public final void onContextAvailable(Context context) {
    this.activity.inject();
  }
}
