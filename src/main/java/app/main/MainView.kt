package app.main

import archive2.MediaItem
import java.util.ArrayList
import java.util.HashMap
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.notif.PublicationNotificationState

/**
 * Screen contract the presenter drives; each method replaces what the matching tab or panel shows.
 */
interface MainView {
    fun setSelectedTab(selectedTab: Int)
    fun showCollections(collections: ArrayList<PublicationModel>)
    fun showSettings(item: HashMap<String, String>)
    fun showContents(contents: ArrayList<ContentSubItemModel>)
    fun showArchives(data: ArrayList<VaultItem>)
    fun showPublication(model: Publication)
    /**
     * The flag is passed through unchanged; its meaning is defined by the implementing screen.
     */
    fun openPublication(model: Publication, flag: Boolean)
    fun showNotification(apiResponse: PublicationNotificationState)
    fun showRadioTapes(radioTapes: ArrayList<RadioTapeModel>)
    fun showMediaItem(item: MediaItem)
}
