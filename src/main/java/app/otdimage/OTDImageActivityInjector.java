package app.otdimage;

import org.torvitia.lifeline.ui.otdimage.OTDImageActivity;

/**
 * Supplies dependencies to a OTDImageActivity.
 */
public interface OTDImageActivityInjector {
    /**
     * Fills the given activity's dependencies in place; nothing is returned.
     */
    void injectOTDImageActivity(OTDImageActivity activity);
}
