package app.journal

import android.content.Context
import androidx.lifecycle.asFlow
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import app.cache2.JournalDao
import app.network.ApiClientFactory
import app.sso.AuthManager
import app.webservice.JournalApi
import org.torvitia.generic.AndroidUtils
import org.torvitia.generic.Device
import org.torvitia.generic.VgrApp
import org.torvitia.lifeline.App
import org.torvitia.lifeline.data.generated.Entry
import org.torvitia.lifeline.data.generated.JournalEntry
import org.torvitia.lifeline.data.generated.JournalPost
import org.torvitia.lifeline.data.generated.LogData
import org.torvitia.lifeline.data.repos.RequestNotSuccessfulException
import java.util.concurrent.Executors

/** This is the main real repository for journal entries saved locally and pushed to the API */
class JournalRepoImpl(
    private val context: Context,
    private val journalDao: JournalDao,
    private val ssoInteractor: AuthManager
) : JournalRepository {

    /**
     * Starts true so the first observeAll or getJournalEntriesForMonthAndDay call pulls deltas. It
     * is cleared only when the updates request succeeds and set again by markPullPending.
     */
    private var pullPending = true

    /** Only sync logged in users */
    override suspend fun refresh() {

        if (ssoInteractor.isLoggedIn()) {

            // User is logged in - if we have connection then sync posts
            if (AndroidUtils.isNetworkAvailable(context)) {
                pullAllFromServer()
            }
        }
    }

    override suspend fun insert(entry: JournalEntry) {

        // set hash on entry if user is logged in
        if (ssoInteractor.isLoggedIn()) {
            // When getLoginUrl returns null the hash becomes empty, which puts the entry in the
            // logged-out bucket that every lookup with "" reads.
            entry.user_guid_hash = ssoInteractor.getLoginUrl() ?: ""
        }

        // insert to db
        journalDao.insert(entry)

        /**
         * If user is not logged in then bail since there's no API call to make
         */
        if (!ssoInteractor.isLoggedIn()) {
            // Logged-out entries stay local with an empty hash until deleteAll reassigns them
            // after a login.
            return
        }

        /** User is logged in - let's push to api when syncing */
        if (!entry.is_synced && AndroidUtils.isNetworkAvailable(context)) {
            /**
             * Upload local entries, then pull the server's copy
             */
            deleteAll()
            // Runs after the upload whether or not the upload succeeded. Its response is also
            // parsed and inserted into the DAO.
            markSynced()
        }
    }

    override suspend fun getJournalEntriesForMonthAndDay(month: Int, day: Int): Flow<List<JournalEntry>> {

        /** Sync with the server if a pull is pending and the user is logged in and online */
        if (pullPending && ssoInteractor.isLoggedIn() && AndroidUtils.isNetworkAvailable(context)) {
            // Local entries are uploaded before deltas are pulled, so entries made offline reach
            // the server before the server copy is written locally.
            deleteAll()
            pullDeltasFromServer()
        }

        // Logged-out users see only entries whose hash is empty.
        return if (ssoInteractor.isLoggedIn()) {
            journalDao.observeByMonthAndDay(month, day, ssoInteractor.getLoginUrl() ?: "").asFlow()
        } else {
            journalDao.observeByMonthAndDay(month, day, "").asFlow()
        }
    }

    override fun markPullPending() {
        pullPending = true
    }

    override suspend fun reset() {
        journalDao.deleteAll()
    }

    override suspend fun observeAll(): Flow<List<JournalEntry>> {

        /** Sync with the server if a pull is pending and the user is logged in and online */
        if (pullPending && ssoInteractor.isLoggedIn() && AndroidUtils.isNetworkAvailable(context)) {
            /**
             * Upload local entries, then pull the changes from the server
             */
            deleteAll()
            // Same order as getJournalEntriesForMonthAndDay: upload first, then pull deltas.
            pullDeltasFromServer()
        }

        // User is logged in - pull their entries from DB
        return if (ssoInteractor.isLoggedIn()) {
            journalDao.observeByKey(ssoInteractor.getLoginUrl() ?: "").asFlow()
        } else {
            // user is not logged in - pull all with no hash
            journalDao.observeByKey("").asFlow()
        }
    }

    /**
     * Despite its name, this uploads the current user's entries and deletes nothing. When logged
     * in, it first moves entries with an empty hash to the user's hash.
     */
    override suspend fun deleteAll() {
        if (ssoInteractor.isLoggedIn()) {
            /**
             * Assign entries created without a user hash to the logged in user.
             */
            journalDao.getByKey("").map {
                // If getLoginUrl returns null, the hash stays empty.
                it.user_guid_hash = ssoInteractor.getLoginUrl() ?: ""
                return@map it
            }.let { entries ->
                val clearingList = entries.filter { cleared ->
                    cleared.user_guid_hash.isNotEmpty()
                }
                // The filter drops entries whose hash is still empty, so nothing is rewritten when
                // no login value exists.
                journalDao.insertAll(clearingList)
            }
        }

        /** Upload the entries stored under the current user's hash */
        val journalEntries = journalDao.getByKey(ssoInteractor.getLoginUrl() ?: "")
        // Only day, month, note and year are sent. Local fields such as the sync flag are not part
        // of the payload.
        journalEntries
            .map {
                return@map Entry(it.day, it.month, it.note, it.year)
            }.let { entryList ->

                if (entryList.isEmpty()) return

                // Mark synced and post journal entries
                val androidAppVersion = VgrApp.getCurrentAppVersion()
                // The device id is created once, stored under "radioCheckInDeviceId" and reused by
                // every request in this class.
                var appInstanceId = App.appPrefs!!.getString("radioCheckInDeviceId", null)
                if (appInstanceId == null) {
                    appInstanceId = App.createDeviceId()
                    App.appPrefs!!.edit().putString("radioCheckInDeviceId", appInstanceId).apply()
                }
                // Hero is checked before Agapao. Any other device reports "Android".
                val device = if (Device.isHeroGeneric()) {
                    "Hero"
                } else if (Device.isAgapaoGeneric()) {
                    "Agapao"
                } else "Android"

                // appInstanceId cannot be null here, because the branch above fills it in.
                val logData = LogData(androidAppVersion, appInstanceId!!, device)
                /** Send post requests for the new journal entries to mark them as
                 * synced on the server
                 */
                val postJournalEntries = JournalPost(
                    Entries = entryList, LogData = logData
                )
                // A new client is built on each call. The base URL depends only on
                // App.isStagingBuild().
                val retrofitClient = Retrofit.Builder()
                    .baseUrl(
                        if (App.isStagingBuild()) "https://api-staging.journal.example/api/"
                        else "https://api.journal.example/api/"
                    )
                    .addConverterFactory(GsonConverterFactory.create(Gson()))
                    .callbackExecutor(Executors.newSingleThreadExecutor())
                    .client(ApiClientFactory.create())
                    .build()
                val journalApi = retrofitClient.create(JournalApi::class.java)

                // The access token from getToken is sent as the bearer token.
                val resp1 = journalApi.postJournalEntries(
                    "Bearer ${ssoInteractor.getToken()}", postJournalEntries
                )

                postJournalEntries.toString()
                resp1.isSuccessful()

                // On failure the entries keep their unsynced flag and are sent again on the next
                // call. No error is recorded in this branch.
                if (resp1.isSuccessful) {
                    // mark uploaded entries as synced
                    journalEntries.forEach {
                        it.is_synced = true
                    }

                    // The same rows are written back with the sync flag set, so the DAO now holds
                    // the synced state.
                    journalDao.insertAll(journalEntries)

                    // call parse journal entries to insert
                    parseJournalResponse(resp1)
                }
            }
    }

    /**
     * Creates the entry through the DAO with the same hash rule as insert: the login value, or ""
     * when logged out or when getLoginUrl returns null.
     */
    override fun getEntry(day: Int, month: Int, year: Int): JournalEntry {
        if (ssoInteractor.isLoggedIn()) {
            return journalDao.createEntry(
                day = day, month = month, user_guid_hash = ssoInteractor.getLoginUrl() ?: "",
                year = year
            )
        } else {
            return journalDao.createEntry(day = day, month = month, user_guid_hash = "", year = year)
        }
    }

    /**
     * Search uses the same hash bucket as observeAll.
     */
    override fun observeByQuery(searchText: String): Flow<List<JournalEntry>> {
        return if (ssoInteractor.isLoggedIn()) {
            journalDao.observeByKeys(ssoInteractor.getLoginUrl() ?: "", searchText)
                .asFlow()
        } else {
            /** return all entries with no hash for the logged out user */
            journalDao.observeByKeys("", searchText).asFlow()
        }
    }

    /**
     * This func will be used after posting to save entries from response
     * into the DAO
     */
    private suspend fun parseJournalResponse(response: Response<ResponseBody>): List<JournalEntry> {

        // Assigned exactly once on every branch, so the function always returns a list.
        val journalEntries: List<JournalEntry>

        response.isSuccessful()

        if (response.isSuccessful) {

            // string() reads the response body, so a body can be parsed only once.
            val body = response.body()?.string()
            if (body != null) {
                // The JSON must be a list matching JournalListType.
                journalEntries = Gson()
                    .fromJson(
                        body,
                        JournalListType().type
                    )

                /** Pull and parse response here for updated data */
                journalEntries.forEach {
                    it.is_synced = true
                    // Server entries are stamped with the current user's hash and marked synced,
                    // so they appear in that user's bucket.
                    it.user_guid_hash = ssoInteractor.getLoginUrl() ?: ""
                }

                // insert journal entries to dao
                journalDao.insertAll(items = journalEntries)
            } else {
                journalEntries = mutableListOf()
            }
        } else {
            // log the failed request
            response.code()

            // Only non-success codes are recorded. A successful response with a null body returns
            // an empty list silently.
            FirebaseCrashlytics.getInstance().recordException(
                RequestNotSuccessfulException(
                    "The response has an error code of ${response.code()}"
                )
            )

            journalEntries = mutableListOf()
        }

        return journalEntries
    }

    /**
     * Asks the server to mark this device's entries synced, then stores whatever entries come
     * back.
     */
    private suspend fun markSynced() {
        val retrofitClient = Retrofit.Builder()
            .baseUrl(
                if (App.isStagingBuild()) "https://api-staging.journal.example/api/"
                else "https://api.journal.example/api/"
            )
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(Executors.newSingleThreadExecutor())
            .client(ApiClientFactory.create())
            .build()

        val journalApi = retrofitClient.create(JournalApi::class.java)
        var appInstanceId = App.appPrefs!!.getString("radioCheckInDeviceId", null)
        if (appInstanceId == null) {
            appInstanceId = App.createDeviceId()
            App.appPrefs!!.edit().putString("radioCheckInDeviceId", appInstanceId).apply()
        }
        val description = journalApi.markJournalSynced(
            accessToken = "Bearer ${ssoInteractor.getToken()}",
            deviceId = appInstanceId!!
        )
        parseJournalResponse(response = description)
    }

    private suspend fun pullAllFromServer(): List<JournalEntry> {
        val retrofitClient = Retrofit.Builder()
            .baseUrl(
                if (App.isStagingBuild()) "https://api-staging.journal.example/api/"
                else "https://api.journal.example/api/"
            )
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(Executors.newSingleThreadExecutor())
            .client(ApiClientFactory.create())
            .build()
        val journalApi = retrofitClient.create(JournalApi::class.java)
        val description = journalApi.getJournalEntries(
            accessToken = "Bearer ${ssoInteractor.getToken()}")

        // The mark-synced call is made only when the full pull succeeds. Both responses are
        // inserted into the DAO.
        if (description.isSuccessful) {
            // mark the pulled entries as synced on the server
            var appInstanceId = App.appPrefs!!.getString("radioCheckInDeviceId", null)
            if (appInstanceId == null) {
                appInstanceId = App.createDeviceId()
                App.appPrefs!!.edit().putString("radioCheckInDeviceId", appInstanceId).apply()
            }
            val resp = journalApi.markJournalSynced(
                accessToken = "Bearer ${ssoInteractor.getToken()}", deviceId = appInstanceId!!
            )
            parseJournalResponse(response = resp)
        }

        // The returned list comes from the full pull, not from the mark-synced response.
        return parseJournalResponse(response = description)
    }

    /**
     * This function will mark items synced on the server once they are synced onto the client
     */
    private suspend fun pullDeltasFromServer(): List<JournalEntry> {
        val retrofitClient = Retrofit.Builder()
            .baseUrl(
                if (App.isStagingBuild()) "https://api-staging.journal.example/api/"
                else "https://api.journal.example/api/"
            )
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(Executors.newSingleThreadExecutor())
            .client(ApiClientFactory.create())
            .build()

        // Pull new changes from server
        val journalApi = retrofitClient.create(JournalApi::class.java)
        var deviceId = App.appPrefs!!.getString("radioCheckInDeviceId", null)
        if (deviceId == null) {
            deviceId = App.createDeviceId()
            App.appPrefs!!.edit().putString("radioCheckInDeviceId", deviceId).apply()
        }
        // Deltas are requested for this device id, so another device's sync state does not affect
        // this one.
        val description = journalApi.getJournalUpdates(
            accessToken = "Bearer ${ssoInteractor.getToken()}",
            deviceId = deviceId!!
        )

        "token ${ssoInteractor.getToken()}" +
                " \ndeviceId $deviceId"

        // On failure pullPending stays true, so the next observe call retries the pull.
        if (description.isSuccessful) {

            // no further pull is needed until one is requested again
            pullPending = false

            // an empty local database gets everything marked as synced on the server
            if (journalDao.all.isEmpty()) {
                val resp = journalApi.markJournalSynced(
                    accessToken = "Bearer ${ssoInteractor.getToken()}",
                    deviceId = deviceId
                )
                parseJournalResponse(response = resp)
            }
        }

        // Non-success responses are parsed too. They are recorded to Crashlytics and yield an
        // empty list.
        return parseJournalResponse(response = description)
    }
}
