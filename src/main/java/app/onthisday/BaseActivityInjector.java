package app.onthisday;

/**
 * Implemented by the object generatedComponent() returns; HiltAppCompatActivity.inject() calls it once.
 */
public interface BaseActivityInjector {
  void injectBaseActivity(RequestingActivityHost requestingActivityHost);
}
