package org.torvitia.lifeline.data

import android.content.Context
import android.content.SharedPreferences
import app.content.ContentApiImpl
import app.journal.ContentSource
import app.language2.LanguageCache
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notification.HeroNotificationControllerImpl
import org.torvitia.lifeline.data.generated.LifelineContent
import org.torvitia.lifeline.data.generated.LifelineData

/**
 * The lifeline data (ldat) kept for offline use: each load fetches it from the content host and
 * stores the JSON in the preferences under the content language's cache name, which App clears at
 * every start. Screens read it through ContentSource.
 */
class OfflineDataStore(
    context: Context,
    val sharedPreferences: SharedPreferences,
    notificationController: HeroNotificationControllerImpl,
    val languageManager: LanguageCache,
    val appScope: CoroutineScope
) : ContentSource {

    /**
     * Keeps the parsed data with the JSON it came from, so parsing runs again only when the stored
     * JSON changes.
     */
    val holder = ContentHolder(null)

    /**
     * Loads the data, then calls back on the main thread: success when content can be read, from
     * this load or a stored one, error otherwise.
     */
    override fun register(callback: SubmitCallback) {
        appScope.launch {
            // Failures are swallowed: a failed fetch leaves any stored copy in place, and the
            // check below still decides the callback.
            withContext(Dispatchers.IO) { runCatching { fetch() } }
            if (getContent() != null) callback.onSuccess() else callback.onError()
        }
    }

    override fun getContent(): LifelineContent? {
        val json = sharedPreferences.getString(languageManager.getCacheName(), null)
        // A null JSON, when nothing is stored, clears the parsed data.
        if (json != holder.contentKey) {
            holder.contentKey = json
            // Malformed JSON gives null data instead of throwing.
            holder.data = json?.let { runCatching { Gson().fromJson(it, LifelineData::class.java) }.getOrNull() }
        }
        return holder.getContent()
    }

    private suspend fun fetch() {
        val response = ContentApiImpl.ServiceFactory().getLdat(
            languageManager.getContentLanguage(), "production", 3, LifelineApi.SasTokenParams.sasQueryParams
        )
        val json = response.body()?.string()
        if (response.isSuccessful && json != null) {
            // Only a successful response with a body replaces the stored copy; commit writes
            // before returning, so getContent in register already reads it.
            sharedPreferences.edit().putString(languageManager.getCacheName(), json).commit()
        }
    }
}
