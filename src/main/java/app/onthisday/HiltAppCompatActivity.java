package app.onthisday;

import androidx.lifecycle.w0_2;

public abstract class HiltAppCompatActivity extends androidx.appcompat.app.h_2 implements eb.b_2 {
  public volatile dagger.hilt.android.internal.managers.a_2 componentManager;
  public final Object componentManagerLock = new Object();
  public boolean injected = false;

  public HiltAppCompatActivity() {
    U0(new HiltInjectCallback(this));
  }

  /**
   * Double-checked locking: the volatile field and the lock ensure only one component manager is
   * created, even when F() is called from several threads at once.
   */
  @Override
  public final Object F() {
    if (this.componentManager == null) {
      synchronized (this.componentManagerLock) {
        if (this.componentManager == null) {
          this.componentManager = new dagger.hilt.android.internal.managers.a_2(this);
        }
      }
    }

    return this.componentManager.F();
  }

  /**
   * Injects only once; later calls return immediately. F() must return a BaseActivityInjector.
   */
  public void inject() {
    if (this.injected) {
      return;
    }
    this.injected = true;
    ((BaseActivityInjector) F()).injectBaseActivity(
        (RequestingActivityHost)
            this);
  }

  @Override
  public final w0_2.b_2 getDefaultViewModelProviderFactory() {
    return cb.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }
}
