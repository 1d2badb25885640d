package splash;

/**
 * Calls the owner's inject() when the callback fires.
 */
public final class SplashReadyCallback implements c.b_2
{
    public final SplashActivityBase owner;

    public SplashReadyCallback(SplashActivityBase owner){
        this.owner = owner;
    }

    @Override
    public final void a(){
        owner.inject();
    }

}
