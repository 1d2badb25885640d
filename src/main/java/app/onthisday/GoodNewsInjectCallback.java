package app.onthisday;

/**
 * Passed to U0 by GoodNewsBaseActivity's constructor; a() forwards to its once-only inject().
 */
public final class GoodNewsInjectCallback implements c.b_2 {
  public final GoodNewsBaseActivity activity;

  public GoodNewsInjectCallback(GoodNewsBaseActivity goodNewsBaseActivity) {
    this.activity = goodNewsBaseActivity;
  }

  @Override
  public final void a() {
    this.activity.inject();
  }
}
