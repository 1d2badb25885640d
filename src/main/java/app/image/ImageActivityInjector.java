package app.image;

import org.torvitia.lifeline.ui.image.ImageActivity;

/**
 * Supplies dependencies to a ImageActivity.
 */
public interface ImageActivityInjector {
    /**
     * Fills the activity's injected members from the dependency graph.
     */
    void injectImageActivity(ImageActivity activity);
}
