/*
 * Keeps the given CacheStore in an a_2 subclass; ScopedViewModelFactory sends requests for allowed
 * class names here.
 */
package app.viewmodel;

import androidx.lifecycle.a_2;

import bb.CacheStore;

public final class SavedStateCache extends a_2 {
    public final CacheStore cacheStore;

    public SavedStateCache(CacheStore cacheStore) {
        super();
        this.cacheStore = cacheStore;
    }
}
