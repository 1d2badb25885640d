package app.onthisday;

/**
 * Passed to U0 by AudioPlayerBaseActivity's constructor; a() forwards to its once-only inject().
 */
public final class AudioPlayerInjectCallback implements c.b_2 {
  public final AudioPlayerBaseActivity activity;

  public AudioPlayerInjectCallback(AudioPlayerBaseActivity audioPlayerBaseActivity) {
    this.activity = audioPlayerBaseActivity;
  }

  @Override
  public final void a() {
    this.activity.inject();
  }
}
