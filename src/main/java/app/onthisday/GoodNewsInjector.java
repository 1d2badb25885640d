package app.onthisday;

import org.torvitia.lifeline.ui.activities.GoodNewsActivity;

/**
 * Implemented by the object generatedComponent() returns; GoodNewsBaseActivity calls it once.
 */
public interface GoodNewsInjector {
  void injectGoodNewsActivity(GoodNewsActivity goodNewsActivity);
}
