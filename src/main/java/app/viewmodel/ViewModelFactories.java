/*
 * Builds the ScopedViewModelFactory for an activity from a FactoryHolder, which pairs a set of
 * class names with the CacheStore that serves them. The returned factory checks each requested
 * view model's class name against that set and otherwise defers to the factory passed in.
 */
package app.viewmodel;

import androidx.activity.ComponentActivity;
import androidx.activity.PublicationMapper;
import androidx.lifecycle.w0_2;

import java.util.Set;

import o8.StringSet;

import bb.CacheStore;

import app.di.CacheStoreImpl;

public final class ViewModelFactories {

    /**
     * Returns a factory that creates the allowed view models from the activity's cache store
     * and leaves all other classes to the given factory.
     */
    public static app.viewmodel.ScopedViewModelFactory createViewModelFactory(ComponentActivity owner, w0_2.b_2 factory) {
        // The result of PublicationMapper.j for this activity is cast to ActivityEntryPoint, which
        // supplies the holder.
        FactoryHolder assistedFactories = ((ActivityEntryPoint) PublicationMapper.j(ActivityEntryPoint.class, owner)).getFactoryHolder();
        if (owner.getIntent() != null) {
            owner.getIntent().getExtras();
        }
        CacheStore cacheFactory = assistedFactories.cacheFactory;
        Set<String> allowedClasses = assistedFactories.allowedClasses;
        return new app.viewmodel.ScopedViewModelFactory(allowedClasses, factory, cacheFactory);
    }

    public interface ActivityEntryPoint {

        FactoryHolder getFactoryHolder();
    }

    public interface FactoryEntryPoint {

        FactoryHolder getFactoryHolder();
    }

    public static final class FactoryHolder {
        public final Set<String> allowedClasses;
        public final CacheStore cacheFactory;

        /**
         * The StringSet and CacheStoreImpl are kept as their Set and CacheStore types, which is
         * how createViewModelFactory reads them.
         */
        public FactoryHolder(StringSet allowedClasses, CacheStoreImpl cacheFactory) {

            this.allowedClasses = allowedClasses;
            this.cacheFactory = cacheFactory;
        }
    }
}
