/*
 * Listens to load-state events for a thumbnail adapter and skips the first event it receives. On
 * any later event whose result is an error, it makes sure the adapter is initialized and then
 * removes itself from the store's event-bus listeners.
 */
package app.paging

import androidx.recyclerview.widget.RecyclerView
import app.collection.MediaThumbnailAdapter

class LoadStatesListener(adapter: MediaThumbnailAdapter) : (LoadStateEvent) -> Unit {
    @Suppress("UNCHECKED_CAST")
    val differ: PagingAdapter<Any, RecyclerView.ViewHolder> = adapter as PagingAdapter<Any, RecyclerView.ViewHolder>
    var skipInitial = true

    override fun invoke(loadStates: LoadStateEvent) {
        // The flag is cleared on the first call, so only the second and later events are examined.
        if (skipInitial) {
            skipInitial = false
            return
        }
        when (loadStates.result.value) {
            is LoadStateResult.Error -> {
                PagingAdapter.ensureInitialized(differ)
                differ.listItem.store.eventBus.listeners.remove(this)
            }
            else -> {}
        }
    }
}
