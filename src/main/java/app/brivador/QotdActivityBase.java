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
        // Binds only once, even if the ready signal repeats. The navigator must be a QotdNavigator
        // and this a QotdActivity, or the casts throw.
        if (!handled) {
            handled = true;
            ((QotdNavigator) generatedComponent()).bindActivity((QotdActivity) this);
        }
    }
}
