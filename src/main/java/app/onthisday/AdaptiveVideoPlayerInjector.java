package app.onthisday;

import org.torvitia.lifeline.ui.activities.AdaptiveVideoPlayerActivity;

/**
 * Implemented by the object generatedComponent() returns; BasePlaybackActivity calls it once.
 */
public interface AdaptiveVideoPlayerInjector {
    void injectAdaptiveVideoPlayerActivity(
            AdaptiveVideoPlayerActivity adaptiveVideoPlayerActivity);
}
