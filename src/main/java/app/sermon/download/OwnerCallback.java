package app.sermon.download;

/**
 * Forwards the a() callback registered in the activity constructor to inject().
 */
public final class OwnerCallback implements c.b_2 {

    public final TapePlayerBaseActivity owner;

    public OwnerCallback(TapePlayerBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void a() {
        owner.inject();
    }
}
