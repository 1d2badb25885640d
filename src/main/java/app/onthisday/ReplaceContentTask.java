package app.onthisday;

/**
 * Base of the audio player screen: the audio page player, under the names that screen calls.
 * The rating prompt on exit follows isBeginningOfPlayback, while the page is not rated yet.
 */
public abstract class ReplaceContentTask extends AudioPlayerBaseActivity {

    public abstract boolean isBeginningOfPlayback();

    @Override
    public boolean isAudioPlayerVisible() {
        // Prompts only at the start of playback, and only while shouldShowRating also agrees.
        return isBeginningOfPlayback() && shouldShowRating();
    }

    public boolean isPlayerReady() {
        // Needs both the bound flag and a service instance.
        return getServiceBound() && getMediaService() != null;
    }

    public boolean isAudioLoaded() {
        // A missing publication or service, or a duration of 0 or less, counts as not loaded.
        return publication != null && getMediaService() != null && getMediaService().getDuration() > 0;
    }

    public void bindPlayerService() {
        bindMediaService();
    }

    /**
     * Brings the play, pause and seek controls up to date.
     */
    public void refreshUi() {
        setupPlayerControls();
    }

    public void onNoInternet() {
        showNoNetworkBanner();
    }

    public void onInternetRestored() {
        showNetworkRestoredBanner();
    }

    /**
     * The screen opened when this one cannot show its publication.
     */
    public Class getFallbackActivity() {
        return getLaunchTargetClass();
    }
}
