/*
 * DialogFragment base that connects a fragment to Hilt. It builds the component manager lazily,
 * hands out a context wrapper in place of the host context, and injects the fragment on attach.
 * Both onAttach overloads make sure the wrapper exists and then inject. The injected flag limits
 * injection to one call per instance. The instance must be a TapeScheduleDialog, because the
 * inject calls cast to it.
 */
package app.sermon.download;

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

public abstract class HiltFragmentBase extends DialogFragment implements GeneratedComponentManager<Object> {

    public ContextWrapper contextWrapper;

    public boolean hiltReady;

    public volatile FragmentComponentManager componentManager;

    public final Object lock = new Object();

    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking on the volatile field, so only one FragmentComponentManager is
        // built even if threads race here.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    public final void ensureContextWrapper() {
        if (contextWrapper == null) {
            Context availableContext = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(availableContext, this);

            // This flag decides whether getContext keeps returning the wrapper once the base
            // context is gone.
            hiltReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Before attach, and after detach while the fix is active, the base context is null, so
        // null is returned instead of a stale wrapper.
        if (super.getContext() == null && !hiltReady) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so ViewModels for this fragment are created through Hilt's
        // factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // Both onAttach overloads can run during one attach, so the flag lets only the first one
        // reach inject.
        if (!injected) {
            injected = true;
            FragmentInjector f = (FragmentInjector) generatedComponent();
            f.inject((TapeScheduleDialog) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned with the wrapper so inflated views get the same wrapped context
        // that getContext returns.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        Context potentialParentContext = contextWrapper;
        boolean sameActivity;
        if (potentialParentContext != null) {
            // Unwrap down to the hosting activity
            while (potentialParentContext instanceof ContextWrapper && !(potentialParentContext instanceof Activity)) {
                potentialParentContext = ((ContextWrapper) potentialParentContext).getBaseContext();
            }
            sameActivity = potentialParentContext == activity;
        } else {
            // With no wrapper yet, this is the first attach, so the check passes.
            sameActivity = true;
        }
        // A retained fragment reattached to a new activity still holds a wrapper around the old
        // one, so the check fails with this message.
        Preconditions.checkState(
                sameActivity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        if (!injected) {
            injected = true;
            FragmentInjector f = (FragmentInjector) generatedComponent();
            f.inject((TapeScheduleDialog) this);
        }
    }
}
