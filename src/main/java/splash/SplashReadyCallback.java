package splash;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Calls the owner's inject() when the callback fires.
 */
public final class SplashReadyCallback implements OnContextAvailableListener
{
    public final SplashActivityBase owner;

    public SplashReadyCallback(SplashActivityBase owner){
        this.owner = owner;
    }

    @Override
    public final void onContextAvailable(Context context) {
        owner.inject();
    }

}
