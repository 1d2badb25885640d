/*
 * Runs a foreground download service that fetches a list of media files and copies finished files
 * into a disk LRU cache. It reports progress through one reusable ongoing notification.
 * onStartCommand moves the service to the foreground, resets the per-run byte count and launches a
 * DownloadLoop coroutine over the requested file/url pairs. cacheDownload copies one finished file
 * into the cache editor and commits it, and it stops the service when disk space or the per-run
 * byte budget runs out. Coroutines run under serviceJob, which onDestroy cancels, and their
 * uncaught errors are recorded in Crashlytics.
 */
package org.torvitia.lifeline.services

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.cache.CacheEntry
import app.cache.CacheManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import org.torvitia.generic.Device
import org.torvitia.generic.FileUtils
import org.torvitia.generic.VgrApp
import org.torvitia.generic.services.WorkerState
import org.torvitia.lifeline.R
import org.torvitia.generic.downloader.Download
import org.torvitia.lifeline.ui.main.MainActivity
import vd.BaseDownloadService
import vd.DownloadLoop
import com.jakewharton.disklrucache.DiskLruCache
import app.network.ApiClientFactory
import download.DownloadRequest
import download.MediaDownloaderApiImpl

class MediaDownloadService : BaseDownloadService(), CoroutineScope {

    /**
     * Set to the list size on each start and lowered by one for every cacheDownload call on the
     * two device families; this value is broadcast as "remaining".
     */
    private var remainingCount = 0
    /**
     * Highest percentage shown so far; updateProgress ignores any lower value.
     */
    private var lastProgress = 0
    /**
     * Built on the first getBuilder call and reused afterwards.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    private val serviceJob = Job()
    private val exceptionHandler = ExceptionHandler()
    /**
     * Stays null until onCreate builds it from mediaCacheProvider.
     */
    internal var downloadWorker: MediaDownloaderApiImpl? = null
    /**
     * Sum of the sizes of the files passed to cacheDownload since the last onStartCommand.
     */
    private var cachedBytes : Long = 0

    /**
     * Built on the first access of value; it allows up to 20 concurrent downloads over the OkHttp
     * client and reports progress every 1000 ms.
     */
    private val cacheDatabaseLazy: Lazy<Fetch> = lazy {
        val config = FetchConfiguration.Builder(applicationContext)
            .setNamespace("MediaDownloader")
            .enableLogging(true)
            .setDownloadConcurrentLimit(20)
            .setProgressReportingInterval(1000L)
            .setHttpDownloader(OkHttpDownloader(ApiClientFactory.create()))
            .build()

        Fetch.getInstance(config)
    }

    /**
     * Launching under serviceJob means a single cancel in onDestroy stops every coroutine started
     * from this scope.
     */
    override val coroutineContext: CoroutineContext
        get() = serviceJob + exceptionHandler
    /**
     * Must be set before onCreate, which hands it to the download worker.
     */
    lateinit var mediaCacheProvider: CacheManager
    class ExceptionHandler
        : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        // Records the failure rather than crashing the app.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }

    /**
     * A fixed id makes every updateProgress call replace the same notification.
     */
    override fun getNotificationId(): Int = 1223

    @SuppressLint("UnspecifiedImmutableFlag")
    override fun getBuilder(): NotificationCompat.Builder {
        if (notificationBuilder == null) {
            val appCtx = VgrApp.getVgrAppContext()
            // Default channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create channel to show notifications on Oreo and above
                val mNotificationManager = appCtx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val channel = NotificationChannel("org.torvitia.lifeline.lifelineOtdId",
                    appCtx.getString(R.string.channel_lifeline_quiet_name),
                    NotificationManager.IMPORTANCE_LOW)
                channel.description = appCtx.getString(R.string.channel_lifeline_quiet_description)
                mNotificationManager.createNotificationChannel(channel)
                mNotificationManager.deleteNotificationChannel("org.torvitia.lifeline.lifelineCachingId")
            }
            notificationBuilder = NotificationCompat.Builder(VgrApp.getVgrAppContext(), "org.torvitia.lifeline.lifelineOtdId")

            notificationBuilder?.setSmallIcon(R.drawable.ic_stat_onesignal_default)
            notificationBuilder?.setChannelId("org.torvitia.lifeline.lifelineOtdId")
            notificationBuilder!!
                .setContentTitle(getString(R.string.content_caching_description))
            val mainNotifIntent = Intent(this, MainActivity::class.java)
            var mainNotifPendingIntent: PendingIntent? = null
            // FLAG_IMMUTABLE is added only from API M onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mainNotifPendingIntent = PendingIntent.getActivity(this, 0, mainNotifIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            } else {
                mainNotifPendingIntent = PendingIntent.getActivity(this, 0, mainNotifIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT)
            }
            notificationBuilder!!
                .setContentIntent(mainNotifPendingIntent)
        }
        return notificationBuilder!!
    }

    override fun isWorking(): Boolean {
        return false
    }

    override fun onCreate() {
        super.onCreate()
        downloadWorker = MediaDownloaderApiImpl(mediaCacheProvider)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes Fetch before cancelling the job, and only if it is still open.
        if (!cacheDatabaseLazy.value.isClosed()) {
            cacheDatabaseLazy.value.close()
        }
        serviceJob.cancel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Entering the foreground comes first, so the service is in the foreground before any work
        // is queued.
        transitionToForeground()
        updateProgress(0)
        // A missing extra gives an empty list, so the loop has nothing to fetch and remainingCount
        // becomes 0.
        val urlList = intent?.getParcelableArrayListExtra("downloadList") ?: listOf<Download>()

        // The 1000 MiB budget in cacheDownload applies per start command.
        cachedBytes = 0
        launch(
            Dispatchers.Main,
            block = DownloadLoop(
                this@MediaDownloadService,
                urlList = urlList.map {
                    // Every Download needs a non-null dest, otherwise the !! throws here.
                    DownloadRequest(File(it.dest!!), it.url)
                }
            )
        )

        remainingCount = urlList.size
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onStateChanged(state: WorkerState) {

    }

    fun updateProgress(progress: Int) {
        val notificationManagerCompat = NotificationManagerCompat.from(applicationContext)
        // Nothing is posted, and lastProgress is not updated, while notifications are disabled.
        if (!notificationManagerCompat.areNotificationsEnabled()) {
            return
        }
        val builder = builder
        // Progress only moves forward within 0..100; for example, with lastProgress 40, a call
        // with 30 is ignored, 55 is shown, and 101 is ignored.
        if (lastProgress <= progress && progress < 101) {
            builder.setContentText("$progress%")
            builder.setProgress(100, progress, false)
            notificationManager.notify(notificationId, builder.build())
            lastProgress = progress
        }
    }

    /**
     * Moves one downloaded file into its cache entry and counts its size toward the run's budget;
     * on the two device families it also lowers the remaining count and broadcasts it.
     */
    fun cacheDownload(download: Download) {
        // Download is a file that needs to be copied to cache.
        val url = download.url
        // The category is forced to CONTENT both when the entry is created and on the entry
        // itself.
        val type = CacheEntry.CacheCategory.CONTENT // enforcing this type

        val entry = mediaCacheProvider.createEntry(url, type).apply {
            this.type = type
        }
        val key = entry.key
        var snapshot: DiskLruCache.Editor? = null
        // If the entry has no key, no editor is found and the file is not copied.
        snapshot = key?.let { mediaCacheProvider.lookupIndex(it) }

        val file = File(download.dest)
        cachedBytes += file.length()
        // The limit is 1024 × 1024 × 1000 = 1,048,576,000 bytes; the run stops when free space
        // drops below it or when the files cached this run exceed it, for example ten files of
        // 110,000,000 bytes total 1,100,000,000.
        if (mediaCacheProvider.getCacheDir().usableSpace < 1024 * 1024 * 1000 || cachedBytes > 1024 * 1024 * 1000) {
            file.delete()
            super.transitionToBackground(true)
            stopSelf()
            return
        }

        // When the file or editor is missing, the source file is left where it is, but the
        // remaining count below still drops.
        if (file.exists() && snapshot != null) {
            try {
                val f = FileInputStream(file)
                val outputStream = snapshot?.newOutputStream(0)
                val buffer = ByteArray(1024)
                var len: Int
                // read returns -1 at end of file, which ends the 1 KiB copy loop.
                while (f.read(buffer).also { len = it } > 0) {
                    outputStream?.write(buffer, 0, len)
                }
                f.close()
                outputStream?.close()
                // The source is deleted only after flush and commit succeed, so a failed copy
                // keeps the original file.
                mediaCacheProvider.flush()

                snapshot!!.commit()
                FileUtils.deleteFile(download.dest)
            } catch (e: IOException) {
                // An edit that was not committed is aborted; errors from the abort are ignored.
                snapshot?.abortUnlessCommitted()
                e.printStackTrace()
            }
        }
        if (Device.isAgapaoGeneric() || Device.isHeroGeneric()) {
            remainingCount -= 1
            val progressIntent = Intent("org.torvitia.lifeline.cachingProgress")
            progressIntent.putExtra("remaining", remainingCount)
            // Because the broadcast is sticky, a receiver that registers later still gets the
            // latest remaining count.
            this.sendStickyBroadcast(progressIntent)
        }
    }
}
