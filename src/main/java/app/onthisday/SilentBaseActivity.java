package app.onthisday;

import dagger.hilt.internal.UnsafeCasts;

import org.torvitia.lifeline.ui.activities.SilentActivity;

public abstract class SilentBaseActivity extends RequestingActivityHost {

  public boolean silentInjected;

  public SilentBaseActivity() {
    this.silentInjected = false;
    addOnContextAvailableListener(new SilentActivityInjectCallback(this));
  }

  /**
   * Runs injection only once. generatedComponent() must return a SilentActivityInjector and this must be a
   * SilentActivity, or a ClassCastException is thrown.
   */
  @Override
  public final void inject() {
    if (!this.silentInjected) {
      this.silentInjected = true;
      ((SilentActivityInjector) generatedComponent()).injectSilentActivity(
          UnsafeCasts.<SilentActivity>unsafeCast(this));
    }
  }
}
