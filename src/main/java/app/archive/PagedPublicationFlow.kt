/*
 * Wraps a paging flow so that each PagingData it emits is passed on with every ArchiveItem mapped
 * through a PagerItemLoader built from the presenter and the IntRef.
 */
package app.archive

import androidx.paging.PagingData
import androidx.paging.map
import archive2.ArchiveItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import org.torvitia.lifeline.ui.archive.ArchivePresenter
import org.torvitia.lifeline.ui.archive.PagerItemLoader

class PagedPublicationFlow(
    private val upstream: Flow<PagingData<ArchiveItem>>,
    private val presenter: ArchivePresenter,
    private val ref: Ref.IntRef
) : Flow<PagingData<ArchiveItem>> {
    override suspend fun collect(collector: FlowCollector<PagingData<ArchiveItem>>) {
        // Each emission gets a new loader, but all of those loaders share the same IntRef.
        upstream.collect { pagingData ->
            collector.emit(pagingData.map(PagerItemLoader(presenter, ref)))
        }
    }
}
