/*
 * On its first c callback, makes sure the paging adapter is initialized and then removes itself
 * through unregisterObserver, so later callbacks do not reach it.
 */
package app.paging

import androidx.recyclerview.widget.RecyclerView
import app.collection.MediaThumbnailAdapter

class PagingAdapterObserver(adapter: MediaThumbnailAdapter) : RecyclerView.AdapterDataObserver() {
    @Suppress("UNCHECKED_CAST")
    val differ: PagingAdapter<Any, RecyclerView.ViewHolder> = adapter as PagingAdapter<Any, RecyclerView.ViewHolder>

    override fun c(positionStart: Int, itemCount: Int) {
        PagingAdapter.ensureInitialized(differ)
        differ.a.unregisterObserver(this)
    }
}
