package app.collection

import android.view.View
import app.collection2.ListItem

/**
 * Tap on a video card: opens the card's publication through the adapter's selection callback.
 */
class VideoCardClickListener(
    private val adapter: CollectionAdapter,
    private val item: ListItem,
    private val holder: CollectionAdapter.VideoCardViewHolder,
) : View.OnClickListener {
    /**
     * The tapped view is ignored; the item bound at creation decides what opens.
     */
    override fun onClick(v: View?) {
        adapter.onPublicationSelected(item.publication)
    }
}
