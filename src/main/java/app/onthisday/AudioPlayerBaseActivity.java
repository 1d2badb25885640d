package app.onthisday;

import org.torvitia.lifeline.ui.activities.AudioPlayerActivity;

public abstract class AudioPlayerBaseActivity extends AudioBaseActivity {

  public boolean audioPlayerInjected;

  public AudioPlayerBaseActivity() {
    this.audioPlayerInjected = false;
    addOnContextAvailableListener(new AudioPlayerInjectCallback(this));
  }

  /**
   * Runs injection only once. this must be an AudioPlayerActivity and generatedComponent() an AudioPlayerInjector,
   * or a ClassCastException is thrown.
   */
  @Override
  public final void inject() {
    if (!this.audioPlayerInjected) {
      this.audioPlayerInjected = true;
      ((AudioPlayerInjector) generatedComponent()).injectAudioPlayerActivity(
          (AudioPlayerActivity) this);
    }
  }
}
