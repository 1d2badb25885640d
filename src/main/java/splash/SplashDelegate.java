/*
 * Implemented by the generated component; SplashActivityBase.inject hands it the splash activity
 * once.
 */
package splash;

import org.torvitia.lifeline.ui.splash.SplashActivity;

public abstract interface SplashDelegate
{
    public abstract void attach(SplashActivity activity);
}
