package app.onthisday;

/**
 * Implemented by the object generatedComponent() returns; BaseTimedInjectActivity calls it once.
 */
public interface TapePlayerInjector {
    void injectTapePlayerActivity(AudioBaseActivity audioBaseActivity);
}
