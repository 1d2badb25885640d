package org.torvitia.lifeline.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Toast;

import org.torvitia.generic.VgrApp;
import org.torvitia.lifeline.R;

/**
 * Augmented version of URLSpan that, when a deep link URL is clicked, opens the link
 * in the A|Websites app if the app is installed on the device, and otherwise shows a message.
 */

@SuppressLint("ParcelCreator")
public class AgapaoUrlSpan extends URLSpan
{
    public final String url;

    public AgapaoUrlSpan(String url)
    {
        super(url);
        this.url = url;
    }

    @Override
    public final void onClick(View widget)
    {
        PackageManager packageManager = VgrApp.getVgrAppContext().getPackageManager();
        // The launch intent only serves as an installed check; the activity is then started by
        // explicit component so the deep link extra reaches MainActivity.
        if (packageManager.getLaunchIntentForPackage("org.torvitia.awebsites") != null) {
            final Intent intent = new Intent();
            intent.setComponent(new ComponentName("org.torvitia.awebsites", "org.torvitia.awebsites.activities.MainActivity"));
            intent.putExtra("deepLinkUrl", this.url);
            // The application context has no task of its own, so NEW_TASK is required; CLEAR_TASK
            // makes the other app open fresh on the link rather than resume its old screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            VgrApp.getVgrAppContext().startActivity(intent);
        } else {
            Toast.makeText(VgrApp.getVgrAppContext(), VgrApp.getVgrAppContext().getString(R.string.awebsites_not_installed), Toast.LENGTH_LONG).show();
        }
    }
}
