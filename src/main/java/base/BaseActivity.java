package base;

import app.onthisday.RequestingActivityHost;
import app.otdimage.OTDImageActivityInjector;

import org.torvitia.lifeline.ui.otdimage.OTDImageActivity;

/**
 * Base of the On This Day image screen: the common activity jobs, injected as an OTDImageActivity.
 */
public abstract class BaseActivity extends RequestingActivityHost {

    @Override
    public void inject() {
        // The flag limits injection to one run per instance. The cast fails unless this is an
        // OTDImageActivity.
        if (injected) {
            return;
        }
        injected = true;
        ((OTDImageActivityInjector) generatedComponent()).injectOTDImageActivity((OTDImageActivity) this);
    }
}
