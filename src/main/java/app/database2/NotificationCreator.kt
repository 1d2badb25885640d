/*
 * Packs sound, content and title into a ForPageId, keeping the argument order.
 */
package app.database2

import app.query.ForPageId

internal object NotificationCreator : (String, String, String) -> ForPageId {
    override fun invoke(androidSound: String, content: String, title: String): ForPageId =   ForPageId(
        androidSound,
        content,
        title
    )
}
