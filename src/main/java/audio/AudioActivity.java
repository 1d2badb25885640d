package audio;

import app.brivador.QotdActivityBase;

/**
 * Base of the quote of the day screen: the audio page player, with the player controls set up once
 * and the network banner shown on the screen's network events.
 */
public abstract class AudioActivity extends QotdActivityBase {

    /**
     * showSettingsPresenter sets this, so callers can tell whether the player controls are set up.
     */
    public boolean presenterInitialized = false;

    /**
     * Called once the content view is set.
     */
    public void onLayoutReady() {
    }

    @Override
    public void onContentChanged() {
        // The content view is set by the time onContentChanged runs, so onLayoutReady can look up
        // its views.
        super.onContentChanged();
        onLayoutReady();
    }

    /**
     * Sets up the play, pause and seek controls once.
     */
    public void showSettingsPresenter() {
        setupPlayerControls();
        // This is set after setup, so it stays false if setupPlayerControls throws.
        presenterInitialized = true;
    }

    /**
     * Starts and binds the player service for the publication.
     */
    public void bindContent() {
        bindMediaService();
    }

    public void showNoNetwork() {
        showNoNetworkBanner();
    }

    public void showNetworkRestored() {
        showNetworkRestoredBanner();
    }
}
