/*
 * Checks Publication.isPublished against windows written as Tokyo wall-clock strings while Joda's
 * default zone is Tokyo, so each case shows which zone the strings are read in.
 */
package org.torvitia.lifeline.data.generated;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.torvitia.lifeline.data.ContentCategory;
import org.torvitia.lifeline.data.LifeLineType;
import org.torvitia.lifeline.data.PublicationStatus;

/** A publication shows between its publish and expiry times, read as New York time unless local time is set. */
public class PublicationWindowTest {
    /**
     * Joda's process-wide default zone, put back after every test so Tokyo does not reach other
     * tests.
     */
    private DateTimeZone saved;

    @Before
    public void deviceInTokyo() {
        saved = DateTimeZone.getDefault();
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Tokyo"));
    }

    @After
    public void restoreZone() {
        DateTimeZone.setDefault(saved);
    }

    /** Wall-clock time in Tokyo, as the server writes it, hours from now. */
    private static String tokyoClock(int hours) {
        // The pattern has no offset: the string is a bare wall-clock time, and the Publication
        // picks the zone.
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss")
                .print(new DateTime(DateTimeZone.forID("Asia/Tokyo")).plusHours(hours));
    }

    /**
     * Text-only and published, so only the two dates and the local-time flag decide isPublished.
     */
    private static Publication textPost(String publish, String expire, int useLocalTime) {
        Publication pub = new Publication();
        pub.setCategoryid(ContentCategory.textOnly.getId());
        pub.setPublishstatus(PublicationStatus.published.getId());
        pub.setPublishdate(publish);
        pub.setExpiredate(expire);
        pub.setUselocaltime(useLocalTime);
        return pub;
    }

    @Test
    public void localTimeWindowIsReadOnTheDeviceClock() {
        // Read on the Tokyo device clock, -1 to +1 hour is open, -3 to -1 has ended and +1 to +3
        // has not begun.
        assertTrue(textPost(tokyoClock(-1), tokyoClock(1), 1).isPublished());
        assertFalse(textPost(tokyoClock(-3), tokyoClock(-1), 1).isPublished());
        assertFalse(textPost(tokyoClock(1), tokyoClock(3), 1).isPublished());
    }

    @Test
    public void sameStringsAreNewYorkTimeWithoutLocalTime() {
        // Tokyo is 13 or 14 hours ahead of New York, so as New York time the window has not begun.
        Publication pub = textPost(tokyoClock(-1), tokyoClock(1), 0);
        assertFalse(pub.isPublished());
        assertTrue(pub.isPublishedInFuture());
    }

    @Test
    public void quoteOfTheDayShowsOnNewYorksDay() {
        DateTime newYorkNow = new DateTime(DateTimeZone.forID("America/New_York"));
        // The window starts at New York's midnight today. The end is a Tokyo string read as New
        // York time, so it lies 14 or 15 hours ahead, and now falls inside the window.
        Publication quote = textPost(newYorkNow.toString("yyyy-MM-dd") + "T00:00:00", tokyoClock(1), 0);
        quote.setCategoryid(ContentCategory.qotd.getId());
        quote.setLifelineTypeId(LifeLineType.qotd.getId());
        quote.setContents(List.of(new Content()));
        assertTrue(quote.isPublished());
    }

    @Test
    public void unpublishedStatusNeverShows() {
        Publication pub = textPost(tokyoClock(-1), tokyoClock(1), 1);
        // Draft status alone turns an open local-time window off.
        pub.setPublishstatus(PublicationStatus.draft.getId());
        assertFalse(pub.isPublished());
    }
}
