/*
 * Mutable holder that pairs a page id with its Pn value and its ContentCategory page data.
 */
package org.torvitia.lifeline.notif;

import org.torvitia.lifeline.data.ContentCategory;
import org.torvitia.lifeline.data.generated.Pn;

public final class PublicationNotificationState {
    public int pageId;
    public Pn publication;
    public ContentCategory pageData;

}
