package audio;

/**
 * Supplies dependencies to a CollectionAudioBaseActivity.
 */
public interface AudioInjector {
    /**
     * It takes the concrete activity, and BaseActivity.inject casts itself to that type.
     */
    void injectBaseActivity(CollectionAudioBaseActivity activity);
}
