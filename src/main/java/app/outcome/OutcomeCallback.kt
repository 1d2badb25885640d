/*
 * A single-method listener told of an outcome's name, sources, event and weight.
 */
package app.outcome

import com.onesignal.r3_2

interface OutcomeCallback {
    fun onOutcome(
        name: String,
        sources: Int,
        event: OutcomeEvent,
        weight: r3_2
    )
}
