package app.onthisday;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Passed to addOnContextAvailableListener by BasePlaybackActivity's constructor; onContextAvailable forwards to its once-only inject().
 */
public final class PlayerInjectCallback implements OnContextAvailableListener {
  public final BasePlaybackActivity activity;

  public PlayerInjectCallback(BasePlaybackActivity basePlaybackActivity) {
    this.activity = basePlaybackActivity;
  }

  @Override
  public final void onContextAvailable(Context context) {
    this.activity.inject();
  }
}
