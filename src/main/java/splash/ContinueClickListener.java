/*
 * Moves from the splash screen to the main screen when the dialog's button is clicked, but only
 * while a network is available. Without one, the click does nothing and the dialog stays open.
 */
package splash;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.torvitia.generic.AndroidUtils;
import org.torvitia.lifeline.ui.main.MainActivity;
import org.torvitia.lifeline.ui.splash.SplashActivity;

public final class ContinueClickListener
  implements View.OnClickListener
{
  public final SplashActivity ctx;
  public final SplashActivity activity;
  public final AlertDialog dialog;
  
  public ContinueClickListener(SplashActivity ctx, SplashActivity activity, AlertDialog dialog)
  {
    this.ctx = ctx;
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public final void onClick(View view)
  {
    // ctx is used only for this network check.
    if (AndroidUtils.isNetworkAvailable(ctx))
    {
      activity.getViewModel().onNetworkAvailable();
      // The view model is told first. The main screen then starts with a fade, and the dialog is
      // dismissed before the splash activity finishes.
      activity.startActivity(new Intent(activity, MainActivity.class));
      activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      dialog.dismiss();
      activity.finish();
    }
  }
}
