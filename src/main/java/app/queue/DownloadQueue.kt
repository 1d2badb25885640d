package app.queue

/**
 * What the sermon downloader is handed to queue its downloads against.
 */
interface DownloadQueue
