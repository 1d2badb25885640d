/*
 * Plain data holder that describes one publication entry by code, title, category, type filter and
 * status; the status starts as published.
 */
package archive2;

import org.torvitia.lifeline.data.ContentCategory;
import org.torvitia.lifeline.data.LifeLineType;
import org.torvitia.lifeline.data.PublicationStatus;
import org.torvitia.lifeline.data.generated.Publication;

public final class MediaItem {
    public PublicationStatus status = PublicationStatus.published;
    public String code;
    public ContentCategory sortOrder;
    public String title;
    public LifeLineType mediaFilter;
    public Publication publication;
}
