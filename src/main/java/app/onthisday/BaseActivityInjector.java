package app.onthisday;

/**
 * Implemented by the object F() returns; HiltAppCompatActivity.inject() calls it once.
 */
public interface BaseActivityInjector {
  void injectBaseActivity(RequestingActivityHost requestingActivityHost);
}
