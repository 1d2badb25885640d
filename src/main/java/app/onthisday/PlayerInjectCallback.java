package app.onthisday;

/**
 * Passed to U0 by BasePlaybackActivity's constructor; a() forwards to its once-only inject().
 */
public final class PlayerInjectCallback implements c.b_2 {
  public final BasePlaybackActivity activity;

  public PlayerInjectCallback(BasePlaybackActivity basePlaybackActivity) {
    this.activity = basePlaybackActivity;
  }

  @Override
  public final void a() {
    this.activity.inject();
  }
}
