/*
 * Adapts one delegate object to several callback interfaces, so one class serves path trimming,
 * download lists, analytics events and a combined connection. Each method casts the delegate to
 * the type it needs, so an instance works only with the methods that match what it was built with,
 * and any other call throws ClassCastException. The connection callbacks share CombinedConnection
 * state and hold its lock around every read and write, so concurrent callbacks cannot interleave
 * their updates.
 */
package download3

import analytics.ErrorEventReceiver
import analytics.EventLogger
import analytics.NetworkCallback
import analytics.UploadHandler
import android.graphics.Path
import android.os.Bundle
import android.text.TextUtils
import com.google.android.gms.common.ConnectionResult
import com.tonyodev.fetch2.Download
import connection.CombinedConnection
import connection.ConnectionListener
import downloadstore.DownloadDatabase
import drawing.PathUtils

class ConnectionBridge : ConnectionListener, NetworkCallback, ErrorEventReceiver {
    /**
     * Left untyped so that one class can wrap a list, a database, a logger, an upload handler or a
     * CombinedConnection.
     */
    val delegate: Any

    constructor(delegate: Any) {
        this.delegate = delegate
    }

    constructor(database: DownloadDatabase) {
        delegate = database
    }

    constructor() {
        // Gives an empty list, which applyPathTransforms treats as having no filters.
        delegate = ArrayList<Any>()
    }

    fun applyPathTransforms(path: Path) {
        val filters = delegate as List<StatsFilter?>
        // Walks from the last filter to the first and skips null and hidden entries. Start and end
        // are divided by 100 and offset by 360, so a start of 25 becomes 0.25 and an offset of 90
        // also becomes 0.25.
        for (i in filters.size - 1 downTo 0) {
            val filter = filters[i]
            if (filter != null && !filter.hidden) {
                PathUtils.applyTrim(
                        path,
                        filter.start.floatValue() / 100.0f,
                        filter.end.floatValue() / 100.0f,
                        filter.offset.floatValue() / 360.0f
                )
            }
        }
    }

    fun replaceDownload(groupId: Int, download: Download): ArrayList<Download> {
        val database = delegate as DownloadDatabase
        // Replaces the first download whose id matches, keeping its position, and returns the list
        // unchanged when nothing matches. The list is the database's own result, cast rather than
        // copied, so it must actually be an ArrayList.
        val downloads = database.getDownloadsInGroup(groupId)
        val downloadInfoList = downloads as ArrayList<Download>
        var downloadPosition = 0
        var foundPosition = -1
        for (temp in downloadInfoList) {
            if (temp.id == download.id) {
                foundPosition = downloadPosition
                break
            }
            downloadPosition++
        }
        if (foundPosition != -1) {
            downloadInfoList[foundPosition] = download
        }
        return downloadInfoList
    }

    override fun onErrorEvent(name: String?, bundle: Bundle?) {
        // Only a null or empty name is accepted, and the event is then always logged as "_err"
        // under origin "auto".
        if (!TextUtils.isEmpty(name)) {
            throw IllegalStateException("Unexpected call on client side")
        }
        (delegate as EventLogger).logEvent("auto", "_err", bundle)
    }

    override fun onResponse(name: String?, code: Int, throwable: Throwable?, bytes: ByteArray?, map: Map<*, *>?) {
        (delegate as UploadHandler).handleResponse(name, code, throwable, bytes, map)
    }

    override fun onConnectionFailed(result: ConnectionResult?) {
        // The failure is stored and updateState re-evaluates the combined state, both while the
        // client's lock is held.
        val client = delegate as CombinedConnection

        client.lock.lock()
        try {
            client.result = result
            CombinedConnection.updateState(client)
        } finally {
            client.lock.unlock()
        }
    }

    override fun onConnectionSuspended(cause: Int) {
        val client = delegate as CombinedConnection

        client.lock.lock()
        try {
            // On the first suspension, while the other result exists and its p() is true, this
            // only marks suspending and suspends the other client. The next call finds suspending
            // set, reports the cause to the listener once, and clears both results and the flag.
            if (client.suspending || client.otherResult == null || !client.otherResult!!.p()) {
                client.suspending = false
                client.listener.onConnectionSuspended(cause)
                client.otherResult = null
                client.result = null
            } else {
                client.suspending = true
                client.otherClient.suspendConnection(cause)
            }
        } finally {
            client.lock.unlock()
        }
    }

    override fun onConnected(bundle: Bundle?) {
        val client = delegate as CombinedConnection
        client.lock.lock()
        try {
            // The first hint bundle becomes the stored hint, and later non-null ones are merged
            // into it with putAll, so keys from later bundles overwrite earlier ones.
            if (client.connectionHint == null) {
                client.connectionHint = bundle
            } else if (bundle != null) {
                client.connectionHint!!.putAll(bundle)
            }
            client.result = ConnectionResult.n
            CombinedConnection.updateState(client)
        } finally {
            client.lock.unlock()
        }
    }
}
