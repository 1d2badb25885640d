/*
 * Declares what the main screen must render: the selected tab, MediaItem lists for collections,
 * contents, archives and radio tapes, a settings map keyed by LifeLineType, a shown or opened
 * publication, notification state, a possibly null media item, and messages for network loss and
 * restoration.
 */
package app.main

import archive2.MediaItem
import java.util.ArrayList
import java.util.HashMap
import org.torvitia.lifeline.data.LifeLineType
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.notif.PublicationNotificationState

interface MainView {
    fun setSelectedTab(selectedTab: Int)
    fun showCollections(collections: ArrayList<MediaItem>)
    fun showSettings(item: HashMap<LifeLineType, Int>)
    fun showContents(contents: ArrayList<MediaItem>)
    fun showArchives(data: ArrayList<MediaItem>)
    fun showPublication(model: Publication)
    fun openPublication(model: Publication, flag: Boolean)
    fun showNotification(apiResponse: PublicationNotificationState)
    fun showRadioTapes(radioTapes: ArrayList<MediaItem>)
    fun showMediaItem(item: MediaItem?)
    fun showNoNetwork()
    fun showNetworkRestored()
}
