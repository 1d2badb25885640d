package td

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.download.ReceiverBindings
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import org.torvitia.lifeline.notif.offline.OfflineNotificationReceiver

/**
 * Injecting base of the offline notification receiver: fills its fields from the application
 * component on each broadcast, before the subclass reads them.
 */
abstract class BaseNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val bindings = BroadcastReceiverComponentManager.generatedComponent(context) as ReceiverBindings
        // Runs on every broadcast; subclasses must call super.onReceive before reading injected
        // fields. Only OfflineNotificationReceiver passes this cast.
        bindings.injectOfflineNotificationReceiver(this as OfflineNotificationReceiver)
    }
}
