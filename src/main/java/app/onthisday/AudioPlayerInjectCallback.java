package app.onthisday;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Passed to addOnContextAvailableListener by AudioPlayerBaseActivity's constructor; onContextAvailable forwards to its once-only inject().
 */
public final class AudioPlayerInjectCallback implements OnContextAvailableListener {
  public final AudioPlayerBaseActivity activity;

  public AudioPlayerInjectCallback(AudioPlayerBaseActivity audioPlayerBaseActivity) {
    this.activity = audioPlayerBaseActivity;
  }

  @Override
  public final void onContextAvailable(Context context) {
    this.activity.inject();
  }
}
