package app.onthisday;

import org.torvitia.lifeline.ui.activities.AudioPlayerActivity;

/**
 * Implemented by the object generatedComponent() returns; AudioPlayerBaseActivity calls it once.
 */
public interface AudioPlayerInjector {
    void injectAudioPlayerActivity(AudioPlayerActivity audioPlayerActivity);
}
