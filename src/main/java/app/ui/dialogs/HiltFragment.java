/*
 * Gives a DialogFragment Hilt injection. On attach it wraps the host context with a
 * component-aware wrapper, lazily builds one FragmentComponentManager, and injects once through
 * the generated component cast to InjectionCallback. getContext and onGetLayoutInflater hand out
 * the wrapped context, and the view model factory is wrapped the same way.
 */
package app.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class HiltFragment extends DialogFragment implements GeneratedComponentManager<Object> {
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Set from FragmentGetContextFix; when true, getContext keeps returning the wrapper after the
     * host context is gone.
     */
    public boolean contextChecked;
    /**
     * Makes injection run once, even when both onAttach overloads or repeated attaches reach it.
     */
    public boolean injected = false;

    /**
     * Builds the wrapper only on first use, so the fragment stays tied to its first host context.
     */
    public final void ensureContext() {
        if (contextWrapper == null) {
            Context viewComponentContext = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(viewComponentContext, this);
            contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking. The volatile field lets a built manager be read without the
        // lock, and the lock stops two threads from each building one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        if (super.getContext() == null && !contextChecked) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory factory = super.getDefaultViewModelProviderFactory();
        return DefaultViewModelFactories.getFragmentFactory(this, factory);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        boolean z10 = true;
        if (contextWrapper != null) {
            Context context = contextWrapper;
            // Unwraps nested ContextWrappers down to an Activity or the innermost base context.
            // That context must be the activity now attaching, so a fragment reattached to a
            // different activity fails with IllegalStateException.
            while ((context instanceof ContextWrapper) && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context != activity) {
                z10 = false;
            }
        }
        Preconditions.checkState(z10, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        if (!injected) {
            injected = true;
            // The generated component must implement InjectionCallback, or this cast throws
            // ClassCastException.
            InjectionCallback injectionCallback = (InjectionCallback) generatedComponent();
            injectionCallback.inject();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        if (!injected) {
            injected = true;
            InjectionCallback injectionCallback = (InjectionCallback) generatedComponent();
            injectionCallback.inject();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }
}
