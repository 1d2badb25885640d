package onthisday;

import app.onthisday.GoodNewsBaseActivity;

/**
 * Base of the Good News screen: the common activity jobs, injected as a GoodNewsActivity.
 */
public abstract class BaseActivity extends GoodNewsBaseActivity {
}
