/*
 * Orders publications by publish date, earliest first. Instants are compared, so zones don't
 * matter, and equal instants compare as 0.
 */
package app.download;

import java.util.Comparator;

import org.joda.time.DateTime;

import org.torvitia.lifeline.data.generated.Publication;

public final class PublicationDateComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Because the raw Comparator accepts any object, a non-Publication argument throws
        // ClassCastException.
        Publication publication1 = (Publication) o1;
        Publication publication2 = (Publication) o2;
        DateTime publishDateTime = publication1.getPublishDateTime();
        DateTime otherPublishDateTime = publication2.getPublishDateTime();
        if (publishDateTime.isAfter(otherPublishDateTime)) {
            return 1;
        }
        return publishDateTime.isBefore(otherPublishDateTime) ? -1 : 0;
    }
}
