package app.onthisday;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HiltAppCompatActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager componentManager;
  public final Object componentManagerLock = new Object();
  public boolean injected = false;

  public HiltAppCompatActivity() {
    addOnContextAvailableListener(new HiltInjectCallback(this));
  }

  /**
   * Double-checked locking: the volatile field and the lock ensure only one component manager is
   * created, even when generatedComponent() is called from several threads at once.
   */
  @Override
  public final Object generatedComponent() {
    if (this.componentManager == null) {
      synchronized (this.componentManagerLock) {
        if (this.componentManager == null) {
          this.componentManager = new ActivityComponentManager(this);
        }
      }
    }

    return this.componentManager.generatedComponent();
  }

  /**
   * Injects only once; later calls return immediately. generatedComponent() must return a BaseActivityInjector.
   */
  public void inject() {
    if (this.injected) {
      return;
    }
    this.injected = true;
    ((BaseActivityInjector) generatedComponent()).injectBaseActivity(
        (RequestingActivityHost)
            this);
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
