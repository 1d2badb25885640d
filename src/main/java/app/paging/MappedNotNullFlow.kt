/*
 * Turns a state flow of counter/value pairs into a flow of only the non-null values. Each
 * collection wraps its downstream collector, which drops pairs with a null second element and
 * passes the others on unwrapped.
 */
package app.paging

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

class MappedNotNullFlow(source: MutableStateFlow<Pair<Int, Any?>>) : Flow<Any> {
    val source: Flow<Pair<Int, Any?>> = source

    override suspend fun collect(collector: FlowCollector<Any>) {
        source.collect(NotNullCollector(collector))
    }

    class NotNullCollector(val downstream: FlowCollector<Any>) : FlowCollector<Pair<Int, Any?>> {
        override suspend fun emit(value: Pair<Int, Any?>) {
            value.second?.let { downstream.emit(it) }
        }
    }
}
