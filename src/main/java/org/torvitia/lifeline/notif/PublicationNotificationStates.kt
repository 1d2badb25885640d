@file:JvmName("PublicationNotificationStates")

package org.torvitia.lifeline.notif

import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.Publication

/**
 * The notification state for a publication's push text, or null when it has none.
 */
fun notificationStateOf(publication: Publication): PublicationNotificationState? {
    // Only the first push text is used; a missing or empty list gives null.
    val pushText = publication.pn?.firstOrNull() ?: return null
    return PublicationNotificationState().apply {
        pageId = publication.pageid
        this.publication = pushText
        pageData = ContentCategory.forCode(publication.categoryid)
    }
}
