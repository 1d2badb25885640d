package app.onthisday;

import android.view.View;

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

    /**
     * True when the rating prompt should be offered on exit instead of the session being recorded.
     */
    public abstract boolean shouldShowAdaptivePrompt();

    public abstract void recordStats();

    public abstract int getMasterPageId();

    public abstract View getExoFrameView();

    @Override
    public View getContainerView() {
        return getExoFrameView();
    }

    @Override
    public int getLayoutResId() {
        return getMasterPageId();
    }

    @Override
    public void recordSession() {
        recordStats();
    }

    @Override
    public boolean shouldTrackTime() {
        return shouldShowAdaptivePrompt();
    }

    /**
     * Only the media screens offer the rating prompt.
     */
    public boolean canPromptUser() {
        return isMediaActivity();
    }

    /**
     * False once the rating prompt of this screen has been shown in the content language.
     */
    public boolean isPromptAllowed() {
        return shouldShowRating();
    }

    public void exitScreen() {
        launchDefaultActivity();
    }
}
