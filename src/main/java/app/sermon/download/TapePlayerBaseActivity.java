/*
 * Activity base that injects itself as a TapePlayerActivity once, triggered through OwnerCallback
 * when the activity's context becomes available. The flag stops repeat injection.
 */
package app.sermon.download;

import org.torvitia.lifeline.ui.voice.TapePlayerActivity;

public abstract class TapePlayerBaseActivity extends TapeBasePlayerActivity {

    public boolean injected = false;

    public TapePlayerBaseActivity() {
        // Registered in the constructor so the listener is in place before the context first
        // becomes available.
        addOnContextAvailableListener(new OwnerCallback(this));
    }

    @Override
    public final void inject() {
        if (!injected) {
            injected = true;
            ((PlayerInjector) generatedComponent()).inject((TapePlayerActivity) this);
        }
    }
}
