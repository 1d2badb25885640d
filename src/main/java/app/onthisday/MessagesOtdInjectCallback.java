package app.onthisday;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Passed to addOnContextAvailableListener by MessagesOtdBaseActivity's constructor; onContextAvailable forwards to its once-only inject().
 */
public final class MessagesOtdInjectCallback implements OnContextAvailableListener {
  public final MessagesOtdBaseActivity activity;

  public MessagesOtdInjectCallback(MessagesOtdBaseActivity messagesOtdBaseActivity) {
    this.activity = messagesOtdBaseActivity;
  }

  @Override
  public final void onContextAvailable(Context context) {
    this.activity.inject();
  }
}
