package app.onthisday;

/**
 * Passed to U0 by SilentBaseActivity's constructor; a() forwards to inject(), which runs at most
 * once.
 */
public final class SilentActivityInjectCallback implements c.b_2 {
  public final SilentBaseActivity activity;

  public SilentActivityInjectCallback(SilentBaseActivity silentBaseActivity) {
    this.activity = silentBaseActivity;
  }

  @Override
  public final void a() {
    this.activity.inject();
  }
}
