package app.onthisday;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Passed to addOnContextAvailableListener by SilentBaseActivity's constructor; onContextAvailable forwards to inject(), which runs at most
 * once.
 */
public final class SilentActivityInjectCallback implements OnContextAvailableListener {
  public final SilentBaseActivity activity;

  public SilentActivityInjectCallback(SilentBaseActivity silentBaseActivity) {
    this.activity = silentBaseActivity;
  }

  @Override
  public final void onContextAvailable(Context context) {
    this.activity.inject();
  }
}
