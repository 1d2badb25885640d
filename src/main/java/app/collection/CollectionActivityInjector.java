package app.collection;

import org.torvitia.lifeline.ui.collection.CollectionActivity;

/**
 * Supplies dependencies to a CollectionActivity.
 */
public interface CollectionActivityInjector {
    /**
     * Fills the activity's injected members; the collection BaseActivity casts its component to
     * this type.
     */
    void injectCollectionActivity(CollectionActivity activity);
}
