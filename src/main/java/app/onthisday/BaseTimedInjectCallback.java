package app.onthisday;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Passed to addOnContextAvailableListener by BaseTimedInjectActivity's constructor; onContextAvailable forwards to its once-only inject().
 */
public final class BaseTimedInjectCallback implements OnContextAvailableListener {
  public final BaseTimedInjectActivity activity;

  public BaseTimedInjectCallback(BaseTimedInjectActivity baseTimedInjectActivity) {
    this.activity = baseTimedInjectActivity;
  }

  @Override
  public final void onContextAvailable(Context context) {
    this.activity.inject();
  }
}
