/*
 * Dialog button handler that closes the splash activity with a fade.
 */
package splash;

import android.content.DialogInterface;

import org.torvitia.lifeline.ui.splash.SplashActivity;

public final class ExitClickListener
  implements DialogInterface.OnClickListener
{
  public final SplashActivity activity;
  
  public ExitClickListener(SplashActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.finish();
    // Called after finish so the fade applies to the closing transition.
    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }
}
