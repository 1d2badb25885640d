/*
 * Pre-caches media for the current content language in the background. A SharedPreferences flag
 * runs a one-time migration per language, copying matching files from the older lifelineCache
 * folder beside the cache directory into new content cache entries. Then, only with enough free
 * space, it plans downloads for published publications and for favorites loaded from the database.
 * It keeps the items not yet cached and passes them to MediaDownloadService, started as a
 * foreground service. Job state and timestamps are written to SharedPreferences as it runs.
 */
package org.torvitia.lifeline.workers

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.cache.CacheEntry.CacheCategory
import app.cache.CacheManager
import app.content.PublicationRepoImplV2
import app.download.DebugFileLogger
import app.download.DownloadPlanner
import app.download.UrlHasher
import app.journal.SyncCallbacks
import app.language2.LanguageCache
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Date
import org.joda.time.DateTime
import org.torvitia.lifeline.App
import org.torvitia.lifeline.data.PublicationStatus
import org.torvitia.lifeline.data.generated.LifelineData
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.services.MediaDownloadService

class BackgroundCacheWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val languageManager: LanguageCache,
    private val mediaCacheProvider: CacheManager,
    private val sharedPreferences: SharedPreferences,
    private val pubRepo: SyncCallbacks
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // One planner with limit 10 serves both the published and the favorites plans; the
        // migration builds its own.
        val downloadPlanner = DownloadPlanner(
            DownloadPlanner.PlannerConfig(
                mediaCacheProvider,
                languageManager
            ).apply { limit = 10 }
        )

        val cacheDir = mediaCacheProvider.getCacheDir()
        val isContentLanguage = languageManager.getContentLanguage()
        // The flag key is the content language followed by " migrateFileCache". It defaults to
        // true, so a new language runs the migration once. The write after the loop reads the
        // language again, and both reads must agree for the flag to clear.
        val shouldRunMigration = sharedPreferences.getBoolean(
            "$isContentLanguage migrateFileCache",
            true
        )
        // move files from the old lifelineCache folder into the media cache once per language
        if (shouldRunMigration) {
            val publications = getPublishedPublications()
            // The migration planner uses limit 100, and the !! on its plan throws if plan returns
            // null. The later plans fall back to an empty list instead.
            val config = DownloadPlanner.PlannerConfig(
                mediaCacheProvider,
                languageManager
            ).apply { limit = 100 }
            //build download plan
            val downloads = DownloadPlanner(config).plan(publications)!!
            downloads.size
            // The flag is cleared after this loop whether or not each copy succeeded, so skipped
            // or failed items are not tried again.
            downloads.forEach {
                // Old files are named by the URL hash plus a ".0" suffix inside lifelineCache, a
                // sibling of the current cache directory.
                val fileFound = File(
                    mediaCacheProvider.getCacheDir().parentFile,
                    "lifelineCache${File.separator}${UrlHasher.hash(it.url)}.0"
                )
                if (fileFound.exists()) {
                    val newEntry = mediaCacheProvider.createEntry(it.url, CacheCategory.CONTENT)
                    newEntry.setType(CacheCategory.CONTENT)
                    val newFile = newEntry.getFile()
                    // Copies only when the new entry has no file yet, so existing cache content is
                    // never overwritten.
                    if (!newFile.exists()) {
                        fileFound.name
                        newFile.name
                        val entryKey = newEntry.getKey()!!
                        // try to make editor
                        val editor = mediaCacheProvider.lookupIndex(entryKey)
                        if (editor != null) {
                            try {
                                // fileinputstream to original cache file
                                val input = FileInputStream(fileFound)

                                val newOutputStream = editor.newOutputStream(0)

                                // copy the old file into the new entry
                                val bytes = ByteArray(1024)
                                // Copies in 1024-byte chunks; read returns -1 at end of stream,
                                // and any count of 0 or less ends the loop.
                                while (true) {
                                    val c = input.read(bytes)
                                    if (c <= 0) break
                                    newOutputStream.write(bytes, 0, c)
                                }
                                input.close()
                                newOutputStream.close()

                                mediaCacheProvider.flush()

                                // remove the old entry
                                mediaCacheProvider.remove(UrlHasher.hash(it.url))
                                editor.commit()
                            } catch (e: IOException) {
                                e.printStackTrace()
                                editor.abortUnlessCommitted()
                            }
                        }
                    }
                }
            }
            // mark the migration as done
            sharedPreferences.edit().putBoolean(
                "${languageManager.getContentLanguage()} migrateFileCache",
                false
            ).apply()
        }
        if (App.AppHelpers.isBetaBuild()) {
            DebugFileLogger.log(
                "datetime = ${DateTime().toString("yyyy-MM-dd'T'HH:mm:ss")} \n background caching ran",
                "background-caching.txt"
            )
        }
        cacheDir.usableSpace
        // only cache media while more than 1000 MB are free
        if (cacheDir.usableSpace > 1048576000L) {
            // Marks the job running and records its start as epoch milliseconds and as a formatted
            // local date-time. Both branches set the flag back to false before returning.
            sharedPreferences.edit()
                .putBoolean("isMediaCacheJobRunning", true)
                .apply()
            sharedPreferences.edit()
                .putLong("lastMediaCacheDateMs", Date().time)
                .apply()
            sharedPreferences.edit()
                .putString(
                    "jobRan",
                    DateTime()
                        .toString("yyyy-MM-dd'T'HH:mm:ss")
                )
                .apply()
            val recentDownloads = downloadPlanner.plan(
                publicationList = getPublishedPublications()
            ) ?: emptyList()

            var favoriteList = ArrayList<Publication>()

            // The LifelineData JSON cached in app prefs under the language's cache name is parsed
            // only as a presence check. Favorites are loaded only when it exists and parses to
            // non-null; otherwise favoriteList stays empty.
            val lifelineDataCacheKey =
                App.appPrefs!!.getString(languageManager.getCacheName(), null)
            lifelineDataCacheKey?.run {
                val lifelineCacheData = Gson().fromJson(
                    this,
                    LifelineData::class.java
                )
                if (lifelineCacheData != null) {
                    val repo = pubRepo as PublicationRepoImplV2
                    // load up favorites from DB
                    val language = repo.languageManager.getContentLanguage()
                    val favorites = repo.qotdContentDao.loadCollections(language)
                    // Favorite quote rows are mapped to Publication and sorted by Publication's
                    // natural order.
                    favoriteList = favorites.mapTo(ArrayList()) { androidx.activity.PublicationMapper.fromQuote(it) }
                    favoriteList.sort()
                }
            }

            val favListPlan = downloadPlanner.plan(favoriteList) ?: emptyList()

            // The two plans are simply concatenated, with no de-duplication at this point.
            val mediaDadNeedsToDownload = recentDownloads + favListPlan
            if (mediaDadNeedsToDownload.isNotEmpty()) {
                // only items that are not in the cache yet
                val justCallItCheckCacheAndDownload = mediaDadNeedsToDownload.filter {
                    // createEntry serves as a lookup: an item is kept only if its entry is not
                    // cached and its type is still NOT_CACHED.
                    val entry = mediaCacheProvider.createEntry(
                        it.url,
                        CacheCategory.CONTENT
                    )
                    !entry.isCached() && entry.type() == CacheCategory.NOT_CACHED
                }
                justCallItCheckCacheAndDownload.size
                // The service gets the filtered list as the "downloadList" parcelable extra. It is
                // started even when every item was already cached and the list is empty.
                val mediaDadService = Intent(applicationContext, MediaDownloadService::class.java)
                mediaDadService.action = "org.example.table.app.DOWNLOAD"
                mediaDadService.putParcelableArrayListExtra("downloadList", ArrayList(justCallItCheckCacheAndDownload))
                DebugFileLogger.log("started download service", "background-caching.txt")

                ContextCompat.startForegroundService(applicationContext, mediaDadService)
            }
            if (mediaDadNeedsToDownload.isNotEmpty()) {
                mediaDadNeedsToDownload.size
            }
            sharedPreferences.edit()
                .putBoolean("isMediaCacheJobRunning", false)
                .apply()
            return Result.success()
        } else {
            sharedPreferences.edit()
                .putBoolean("isMediaCacheJobRunning", false)
                .apply()
            // Result.failure tells WorkManager not to retry this run when free space is too low.
            return Result.failure()
        }
    }

    /**
     * Keeps non-null publications that pass isValidPublication and whose publishstatus equals the
     * published id, sorted in natural order.
     */
    fun getPublishedPublications(): ArrayList<Publication> {
        with(pubRepo as PublicationRepoImplV2) {
            val publications = this.getPublications()
            val published = ArrayList<Publication>()
            for (p in publications) {
                if (p != null && p.isValidPublication() && p.publishstatus == PublicationStatus.published.id) {
                    published.add(p)
                }
            }
            published.sort()
            return published
        }
    }
}
