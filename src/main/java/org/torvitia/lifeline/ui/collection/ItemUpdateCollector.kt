/*
 * Applies card updates to CollectionActivity's adapter. Each emitted value is cast to
 * CollectionItemAtPosition, whatever T is. Then, on the main thread, its item replaces the adapter
 * entry at its position, and only that row is redrawn.
 */
package org.torvitia.lifeline.ui.collection

import app.collection2.CollectionItemAtPosition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class ItemUpdateCollector<T>(private val activity: CollectionActivity) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val itemAtPosition = value as CollectionItemAtPosition
        withContext(Dispatchers.Main) {
                with(activity.adapter) {
                    items[itemAtPosition.position] = itemAtPosition.item
                    notifyItemChanged(itemAtPosition.position)
            }
        }
    }
}
