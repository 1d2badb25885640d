package app.onthisday;

import org.torvitia.lifeline.ui.activities.AudioPlayerActivity;

public abstract class AudioPlayerBaseActivity extends AudioBaseActivity {

  public boolean audioPlayerInjected;

  public AudioPlayerBaseActivity() {
    this.audioPlayerInjected = false;
    U0(new AudioPlayerInjectCallback(this));
  }

  /**
   * Runs injection only once. this must be an AudioPlayerActivity and F() an AudioPlayerInjector,
   * or a ClassCastException is thrown.
   */
  @Override
  public final void inject() {
    if (!this.audioPlayerInjected) {
      this.audioPlayerInjected = true;
      ((AudioPlayerInjector) F()).injectAudioPlayerActivity(
          (AudioPlayerActivity) this);
    }
  }
}
