package app.viewmodel;

import androidx.lifecycle.u0_2;
import androidx.lifecycle.w0_2;

import java.util.Set;

import o8.ViewModelCache;

import bb.CacheStore;

import d1.c_2;

/**
 * Sends each view model request by class name: names in allowedClasses go to the cache-backed
 * factory, and every other name goes to the delegate.
 */
public final class ScopedViewModelFactory implements w0_2.b_2 {
    public final Set<String> allowedClasses;
    public final w0_2.b_2 delegateFactory;
    public final app.viewmodel.SavedStateCache cacheFactory2;

    public ScopedViewModelFactory(Set allowedClasses, w0_2.b_2 delegateFactory, CacheStore cacheFactory) {

        this.allowedClasses = allowedClasses;
        this.delegateFactory = delegateFactory;
        // Each factory wraps the store in its own SavedStateCache, so the wrapper is not shared
        // between factories.
        this.cacheFactory2 = new app.viewmodel.SavedStateCache(cacheFactory);
    }

    /**
     * Creates a new instance of the given [Class].
     * <p>
     *
     * @param modelClass a `Class` whose instance is requested
     * @return a newly created ViewModel
     */
    @Override
    public final <T extends u0_2> T a(Class<T> modelClass) {
        String name = modelClass.getName();
        // Matching uses getName, so a nested class has to be listed by its binary name, for
        // example Outer$Inner.
        if (allowedClasses.contains(name)) {
            cacheFactory2.a(modelClass);
            // reaching this point is an error for cached classes
            throw null;
        }
        return delegateFactory.a(modelClass);
    }

    /**
     * Creates a new instance of the given [Class].
     * <p>
     *
     * @param modelClass a `Class` whose instance is requested
     * @param extras     an extension of {@link CreationExtras} that holds additional information required to
     *                   create a ViewModel.
     * @return a newly created ViewModel
     */
    @Override
    public final u0_2 b(Class modelClass, c_2 extras) {
        String var3 = modelClass.getName();
        // The overload that takes extras hands the extras to whichever factory is chosen, using
        // the same name test as the overload without them.
        return allowedClasses.contains(var3) ? cacheFactory2.b(modelClass, extras) : delegateFactory.b(modelClass, extras);
    }

    public interface EntryPoint {
        ViewModelCache getEntryPoint();
    }
}
