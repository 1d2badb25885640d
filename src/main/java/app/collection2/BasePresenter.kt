package app.collection2

import app.stats2.ScopedPresenter
import org.torvitia.lifeline.data.generated.Publication

/**
 * Base for collection presenters. Subclasses supply item building, refresh and change handling.
 */
abstract class BasePresenter : ScopedPresenter() {
    abstract fun isSupported(publication: Publication): Boolean

    abstract fun refresh()

    abstract fun onDataChanged()

    /**
     * Builds the list items shown for the current collection.
     */
    abstract fun buildItems() : ArrayList<ListItem>
}
