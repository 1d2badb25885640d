package org.torvitia.lifeline.data

import android.content.Context
import android.content.SharedPreferences
import app.journal.ContentSource
import app.language2.LanguageCache
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import notification.HeroNotificationControllerImpl
import org.torvitia.lifeline.data.generated.LifelineContent
import org.torvitia.lifeline.data.generated.LifelineData

/**
 * The lifeline data kept for offline use: the last ldat content stored in the preferences under
 * the content language's cache name. Screens read it through ContentSource.
 */
class OfflineDataStore(
    context: Context,
    val sharedPreferences: SharedPreferences,
    notificationController: HeroNotificationControllerImpl,
    val languageManager: LanguageCache,
    appScope: CoroutineScope
) : ContentSource {

    val holder = ContentHolder(null)

    /** Calls back at once: success when stored content can be read, error otherwise. */
    override fun register(callback: SubmitCallback) {
        if (getContent() != null) callback.onSuccess() else callback.onError()
    }

    override fun getContent(): LifelineContent? {
        val key = languageManager.getCacheName()
        val json = sharedPreferences.getString(key, null)
        if (json != holder.contentKey) {
            holder.contentKey = json
            holder.data = json?.let { runCatching { Gson().fromJson(it, LifelineData::class.java) }.getOrNull() }
        }
        return holder.getContent()
    }
}
