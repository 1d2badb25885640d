/*
 * An immutable pair of an optional name and a channel.
 */
package app.outcome

import channel.OutcomeChannel

class OutcomeTarget(
    val name: String?,
    val channel: OutcomeChannel
)
