package app.onthisday;

import org.torvitia.lifeline.ui.activities.GoodNewsActivity;

public abstract class GoodNewsBaseActivity extends RequestingActivityHost {

  public boolean goodNewsInjected;

  public GoodNewsBaseActivity() {
    this.goodNewsInjected = false;
    addOnContextAvailableListener(new GoodNewsInjectCallback(this));
  }

  /**
   * Runs injection only once. this must be a GoodNewsActivity and generatedComponent() a GoodNewsInjector, or a
   * ClassCastException is thrown.
   */
  @Override
  public final void inject() {
    if (!this.goodNewsInjected) {
      this.goodNewsInjected = true;
      ((GoodNewsInjector) generatedComponent()).injectGoodNewsActivity(
          (GoodNewsActivity)
              this);
    }
  }
}
