package app.onthisday;

/**
 * Passed to U0 by HiltAppCompatActivity's constructor; a() forwards to its once-only inject().
 */
public final class HiltInjectCallback implements c.b_2 {
  public final HiltAppCompatActivity activity;

  public HiltInjectCallback(HiltAppCompatActivity hiltAppCompatActivity) {
    this.activity = hiltAppCompatActivity;
  }

  @Override
  public final void a() {
    this.activity.inject();
  }
}
