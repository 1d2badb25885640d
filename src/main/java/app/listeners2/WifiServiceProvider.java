/*
 * Fetches the Wi-Fi service through the application context when constructed and keeps nothing on
 * the instance.
 */
package app.listeners2;

import android.content.Context;
import android.net.wifi.WifiManager;

public final class WifiServiceProvider {
    public WifiServiceProvider(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
    }
}
