package app.listeners2;

/**
 * Listener action that passes the stored flag to onShuffleModeEnabledChanged on each listener.
 */
public final class BooleanSetter implements com.google.android.exoplayer2.util.ListenerSet.Event {
    public final boolean playWhenReady;

    public BooleanSetter(boolean value) {
        this.playWhenReady = value;
    }

    @Override // ListenerSet.Event
    public final void invoke(Object obj) {
        ((com.google.android.exoplayer2.Player.Listener) obj).onShuffleModeEnabledChanged(this.playWhenReady);
    }
}
