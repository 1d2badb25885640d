/*
 * Callbacks the collection screen implements to show the resume state and the search text.
 */
package app.collection2

import org.torvitia.lifeline.data.generated.Publication

interface CollectionView {
    fun showResume(publication: Publication?, progress: Int?)

    fun setSearchText(s: String?)
}
