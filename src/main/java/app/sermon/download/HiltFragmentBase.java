package app.sermon.download;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.w0_2;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;

import java.util.Set;

/**
 * Dialog fragment base that wraps its context and injects a TapeScheduleDialog once on attach.
 */
public abstract class HiltFragmentBase extends androidx.fragment.app.m_2 implements eb.b_2 {

    public ViewComponentManager$FragmentContextWrapper contextWrapper;

    public boolean hiltReady;

    public volatile dagger.hilt.android.internal.managers.f_2 componentManager;

    public final Object lock = new Object();

    public boolean injected = false;

    /**
     * Component manager is created lazily with double-checked locking; the volatile field
     * publishes it safely.
     */
    @Override
    public final Object F() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.f_2(this);
                }
            }
        }
        return componentManager.F();
    }

    /**
     * Built once; hiltReady is computed from the first context seen.
     */
    public final void ensureContextWrapper() {
        if (contextWrapper == null) {
            Context availableContext = super.getContext();
            contextWrapper = new ViewComponentManager$FragmentContextWrapper(availableContext, this);

            hiltReady = ab.a_2.a(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Returns null before attachment so callers don't get a wrapper around a missing context.
        if (super.getContext() == null && !hiltReady) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    /**
     * Wraps the default factory with the key set and component builder for injected view models.
     */
    @Override
    public final w0_2.b_2 getDefaultViewModelProviderFactory() {
        w0_2.b_2 baseFactory = super.getDefaultViewModelProviderFactory();
        cb.a_2.c_2 factories = ((cb.a_2.b_2) androidx.activity.u_2.j(cb.a_2.b_2.class, this)).a();
        factories.getClass();
        getArguments();
        baseFactory.getClass();
        bb.a_2 componentBuilder = factories.b;
        Set<String> keys = factories.a;
        return new cb.c_2(keys, baseFactory, componentBuilder);
    }

    /**
     * Both onAttach overloads inject; the injected flag keeps it to one call.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        if (!injected) {
            injected = true;
            FragmentInjector f = (FragmentInjector) F();
            f.inject((TapeScheduleDialog) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get the fragment wrapper, so they see the fragment's component.
        return layoutInflater.cloneInContext(new ViewComponentManager$FragmentContextWrapper(layoutInflater, this));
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
            // Retained fragments reattached to a new activity would keep the old wrapper; the
            // check fails that case.
            sameActivity = potentialParentContext == activity;
        } else {
            sameActivity = true;
        }
        androidx.activity.u_2.d(
                sameActivity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        if (!injected) {
            injected = true;
            FragmentInjector f = (FragmentInjector) F();
            f.inject((TapeScheduleDialog) this);
        }
    }
}
