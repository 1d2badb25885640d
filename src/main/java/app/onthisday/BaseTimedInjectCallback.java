package app.onthisday;

/**
 * Passed to U0 by BaseTimedInjectActivity's constructor; a() forwards to its once-only inject().
 */
public final class BaseTimedInjectCallback implements c.b_2 {
  public final BaseTimedInjectActivity activity;

  public BaseTimedInjectCallback(BaseTimedInjectActivity baseTimedInjectActivity) {
    this.activity = baseTimedInjectActivity;
  }

  @Override
  public final void a() {
    this.activity.inject();
  }
}
