/*
 * Registers a context-available callback that runs injection once, guarded by timedInjected;
 * generatedComponent() must return a TapePlayerInjector or the cast throws.
 */
package app.onthisday;

import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseTimedInjectActivity extends TimedBaseActivity {

  public boolean timedInjected;

  public BaseTimedInjectActivity() {
    this.timedInjected = false;
    addOnContextAvailableListener(new BaseTimedInjectCallback(this));
  }

  @Override
  public void inject() {
    if (!this.timedInjected) {
      this.timedInjected = true;
      ((TapePlayerInjector) generatedComponent()).injectTapePlayerActivity(UnsafeCasts.<AudioBaseActivity>unsafeCast(this));
    }
  }
}
