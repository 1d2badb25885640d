package journal;

import androidx.fragment.app.q_2;
import androidx.lifecycle.w0_2;

public abstract class BaseNoteEditorActivity extends q_2 implements eb.b_2 {
    public volatile dagger.hilt.android.internal.managers.a_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public BaseNoteEditorActivity() {
        super();

        U0(new NoteEditorCallback(this));
    }

    @Override
    public final Object F() {
        // Double-checked lazy creation: the volatile field and the lock ensure only one component
        // manager is built, even under concurrent calls.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.a_2(this);
                }
            }
        }
        return componentManager.F();
    }

    @Override
    public final w0_2.b_2 getDefaultViewModelProviderFactory() {
        // Wraps the superclass's default factory instead of replacing it.
        return cb.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }
}
