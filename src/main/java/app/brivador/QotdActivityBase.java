package app.brivador;

import org.torvitia.lifeline.ui.qotd.QotdActivity;

import app.onthisday.AudioBaseActivity;

/**
 * Binds the activity to its navigator once, as soon as the activity is ready.
 */
public abstract class QotdActivityBase extends AudioBaseActivity
{

    public boolean handled;

    public QotdActivityBase() {
        handled = false;
        addOnContextAvailableListener(new ReinitCallback(this));
    }

    @Override
    public final void inject(){
        // Binds only once, even if the ready signal repeats. The component must be a QotdActivityInjector
        // and this a QotdActivity, or the casts throw.
        if (!handled) {
            handled = true;
            ((QotdActivityInjector) generatedComponent()).injectQotdActivity((QotdActivity) this);
        }
    }
}
