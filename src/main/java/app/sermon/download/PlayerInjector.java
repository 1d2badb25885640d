/*
 * Injection entry point the generated component offers for TapePlayerActivity, reached from
 * TapePlayerBaseActivity.inject.
 */
package app.sermon.download;

import org.torvitia.lifeline.ui.voice.TapePlayerActivity;

public interface PlayerInjector {
    void inject(TapePlayerActivity tapePlayerActivity);
}
