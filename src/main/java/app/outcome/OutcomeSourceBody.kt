/*
 * A mutable holder of notification and in-app message id arrays, each starting empty but nullable,
 * that prints both.
 */
package app.outcome

import org.json.JSONArray

class OutcomeSourceBody(
    @JvmField var notificationIds: JSONArray? = JSONArray(),
    @JvmField var inAppMessagesIds: JSONArray? = JSONArray()
) {

    override fun toString(): String {
        return "OSOutcomeSourceBody{" +
                "notificationIds=" + notificationIds +
                ", inAppMessagesIds=" + inAppMessagesIds +
                '}'
    }
}
