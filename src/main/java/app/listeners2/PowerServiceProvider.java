/*
 * Fetches the power service through the application context when constructed and keeps nothing on
 * the instance.
 */
package app.listeners2;

import android.content.Context;
import android.os.PowerManager;

public final class PowerServiceProvider {
    public PowerServiceProvider(Context context) {
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService("power");
    }
}
