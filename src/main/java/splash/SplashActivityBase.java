/*
 * Registers a SplashReadyCallback from the constructor, so inject runs once the activity's context
 * becomes available. The navigated flag limits attaching the activity to the generated component
 * to a single time.
 */
package splash;

import app.onthisday.RequestingActivityHost;

import org.torvitia.lifeline.ui.splash.SplashActivity;

public abstract class SplashActivityBase extends RequestingActivityHost {

    public boolean navigated = false;

    public SplashActivityBase(){

        addOnContextAvailableListener(new SplashReadyCallback(this));
    }

    @Override
    public final void inject(){
        if(!navigated){
            navigated = true;
            ((SplashDelegate) generatedComponent()).attach((SplashActivity) this);
        }
    }

}
