package app.onthisday;

import org.torvitia.lifeline.ui.activities.AdaptiveVideoPlayerActivity;

public abstract class BasePlaybackActivity extends TimedBaseActivity {

    public boolean playerInjected = false;

    public BasePlaybackActivity() {
        addOnContextAvailableListener(new PlayerInjectCallback(this));
    }

    /**
     * Runs injection only once. this must be an AdaptiveVideoPlayerActivity and generatedComponent() an
     * AdaptiveVideoPlayerInjector, or a ClassCastException is thrown.
     */
    @Override
    public final void inject() {
        if (this.playerInjected) {
            return;
        }
        this.playerInjected = true;
        ((AdaptiveVideoPlayerInjector) generatedComponent()).injectAdaptiveVideoPlayerActivity((AdaptiveVideoPlayerActivity) this);
    }
}
