/*
 * Defines a transporter contract keyed by DownloadRequest whose request type pairs a socket
 * address with a FileRequest; both default to a port-zero address and FileRequest(0).
 */
package app.callback

import com.tonyodev.fetch2core.server.FileRequest
import download.DownloadRequest
import java.net.InetSocketAddress

interface FileServerDownloader : Transporter<DownloadRequest, FileServerDownloader.TransporterRequest> {

  data class TransporterRequest(
    var inetSocketAddress: InetSocketAddress = InetSocketAddress(0),
    var fileRequest: FileRequest = FileRequest(0)
  ) {

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false
      other as TransporterRequest
      if (inetSocketAddress != other.inetSocketAddress) return false
      return fileRequest == other.fileRequest
    }

    /**
     * Uses the usual 31-multiplier mix of both field hashes, so requests that are equal always
     * hash alike.
     */
    override fun hashCode(): Int {
      var result = inetSocketAddress.hashCode()
      result = 31 * result + fileRequest.hashCode()
      return result
    }
  }

}
