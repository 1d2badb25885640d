/*
 * Downloads archive items in a background service and reports their progress in a low-importance
 * notification. onStartCommand queues each new "extraPosition" value before handing the intent to
 * DownloaderService. onDownloadBegin records the current download, which decides whether
 * onStateChanged updates the notification. If the media cache is unavailable when a download
 * begins, the queue is dropped and the service stops itself. getBuilder creates the notification
 * channel and builder on its first call and reuses them afterwards.
 */
package org.torvitia.lifeline.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import java.util.LinkedList

import org.torvitia.generic.VgrApp
import org.torvitia.generic.downloader.Download
import org.torvitia.generic.downloader.DownloaderService
import org.torvitia.generic.services.WorkerState
import org.torvitia.lifeline.App
import org.torvitia.lifeline.R
import app.di.AppComponentImpl
import org.torvitia.lifeline.ui.archive.ArchiveActivity

class ArchiveDownloadService : DownloaderService() {

  private var builder: NotificationCompat.Builder? = null

  /**
   * Positions taken from start intents, with each value queued at most once; cleared when the
   * media cache is unavailable.
   */
  private val positionQueue = LinkedList<Int>()

  /**
   * Set at each onDownloadBegin and read through isImageDownload; null until the first download
   * begins.
   */
  private var currentDownload: Download? = null

  private var mediaCacheProvider = (App.getAppComponent() as AppComponentImpl).mediaCacheProviderProvider.get()

  /**
   * True only when the current download's extra_status equals "imageFlag"; false when no download
   * has begun.
   */
  private val isImageDownload : Boolean
    get() = currentDownload?. extra_status == "imageFlag"

  override fun getNotificationId(): Int = 1334

  /**
   * Built once and cached in builder; the channel is created only on API 26 and up, because
   * NotificationChannel does not exist below that level.
   */
  override fun getBuilder(): NotificationCompat.Builder? {
    if (builder == null) {
      val context = VgrApp.getVgrAppContext()
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(CHANNEL_LIFELINE_QUIET, context
            .getString(R.string.channel_lifeline_quiet_name), NotificationManager.IMPORTANCE_LOW)
        channel.description = context.getString(R.string.channel_lifeline_quiet_description)
        notificationManager.createNotificationChannel(channel)
      }
      builder = NotificationCompat.Builder(VgrApp.getVgrAppContext(), CHANNEL_LIFELINE_QUIET)

      builder?.setSmallIcon(R.drawable.ic_small_notification)
      builder?.setChannelId("org.torvitia.lifeline.lifelineOtdId")

      // FLAG_UPDATE_CURRENT reuses a matching pending intent with fresh extras, and FLAG_IMMUTABLE
      // keeps the receiver from changing the intent.
      val contentIntent = PendingIntent.getActivity(this, 0,
          Intent(this, ArchiveActivity::class.java),
              PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
      builder?.setContentIntent(contentIntent)
    }
    return builder
  }

  override fun getDownloadingTitle(download: Download?): String {
    // Falls back to the generic caching text when the download or its title is null.
    return download?.title ?: applicationContext.getString(R.string.content_caching_description)
  }

  override fun getDownloadingDescription(download: Download?, index: Int): String {
    return ""
  }

  override fun onDownloadBegin(download: Download?) {
    currentDownload = download

    // Without a usable media cache, the queued positions are discarded and the service moves to
    // the background before stopping.
    if (!mediaCacheProvider.isAvailable) {
      for (i in positionQueue) {
      }
      positionQueue.clear()
      super.transitionToBackground(true)
      stopSelf()
    }
  }

  override fun onDownloadComplete(download: Download?) {
    if (isImageDownload) {
    }
  }

  override fun onDownloadError(download: Download?, message: String?) {
    if (isImageDownload) {
    }
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    if (intent != null && intent.hasExtra("extraPosition")) {
      val i = intent.getIntExtra("extraPosition", -1)
      // contains() skips duplicates, so a position sent twice is queued once.
      if (!positionQueue.contains(i)) {
        positionQueue.offer(i)
      }
    }
    return super.onStartCommand(intent, flags, startId)
  }

  override fun onStateChanged(state: WorkerState) {
    val currentProgress = state.currentProgress.toDouble()
    val currentTotal = state.currentTotal.toDouble()
    // For example, progress 250 of total 1000 gives round(0.25 × 100) = 25, which is shown as
    // "25%".
    val progressSofar = Math.round((currentProgress / currentTotal) * 100.0).toInt()

    // Don't show progress notifications for images
    if (!isImageDownload && progressSofar != 100) {
      val title = state.title
      val description = progressSofar.toString() + "%"
      getBuilder()?.setContentTitle(title)
      getBuilder()?.setContentText(description)

      getBuilder()?.setProgress(100, progressSofar, false)

      // Reposting under the fixed id 1334 replaces the previous progress notification instead of
      // adding a new one.
      notificationManager.notify(notificationId, getBuilder()?.build())
    }
  }

  companion object {
    private const val CHANNEL_LIFELINE_QUIET = "org.torvitia.lifeline.lifelineOtdId"
  }
}
