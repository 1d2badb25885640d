package app.onthisday;

import org.torvitia.lifeline.ui.activities.SilentActivity;

public abstract class SilentBaseActivity extends RequestingActivityHost {

  public boolean silentInjected;

  public SilentBaseActivity() {
    this.silentInjected = false;
    U0(new SilentActivityInjectCallback(this));
  }

  /**
   * Runs injection only once. F() must return a SilentActivityInjector and this must be a
   * SilentActivity, or a ClassCastException is thrown.
   */
  @Override
  public final void inject() {
    if (!this.silentInjected) {
      this.silentInjected = true;
      ((SilentActivityInjector) F()).injectSilentActivity(
          (SilentActivity)
              this);
    }
  }
}
