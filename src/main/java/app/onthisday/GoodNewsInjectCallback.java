package app.onthisday;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Passed to addOnContextAvailableListener by GoodNewsBaseActivity's constructor; onContextAvailable forwards to its once-only inject().
 */
public final class GoodNewsInjectCallback implements OnContextAvailableListener {
  public final GoodNewsBaseActivity activity;

  public GoodNewsInjectCallback(GoodNewsBaseActivity goodNewsBaseActivity) {
    this.activity = goodNewsBaseActivity;
  }

  @Override
  public final void onContextAvailable(Context context) {
    this.activity.inject();
  }
}
