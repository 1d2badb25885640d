/*
 * Checks that DateTimeFormatHelper turns date-time strings without a zone into instants for New
 * York, the default zone and UTC, including local times that fall in a spring-forward gap. The
 * default zone is set to Berlin before each test and restored after it. That way parseLocal is
 * checked against a known offset whatever zone the machine uses.
 */
package app.download;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateTimeFormatHelperTest {
    private DateTimeZone saved;

    @Before
    public void setZone() {
        saved = DateTimeZone.getDefault();
        DateTimeZone.setDefault(DateTimeZone.forID("Europe/Berlin"));
    }

    @After
    public void restoreZone() {
        // Restoring the zone keeps the Berlin default from leaking into other tests in the same
        // JVM.
        DateTimeZone.setDefault(saved);
    }

    /**
     * Reads an ISO string ending in Z as a UTC instant in milliseconds, the expected side of each
     * assertion.
     */
    private static long utc(String s) {
        return new DateTime(s, DateTimeZone.UTC).getMillis();
    }

    @Test
    public void newYorkAndLocalTimesGiveTheirInstants() {
        DateTimeFormatHelper helper = DateTimeFormatHelper.getInstance();
        // New York is UTC−5 in January and UTC−4 in July, so 09:00 becomes 14:00 and 13:00 UTC.
        // Berlin in January is UTC+1, so 09:00 becomes 08:00 UTC.
        assertEquals(utc("2024-01-15T14:00:00Z"), helper.parseNewYork("2024-01-15T09:00:00").getMillis());
        assertEquals(utc("2024-07-15T13:00:00Z"), helper.parseNewYork("2024-07-15T09:00:00").getMillis());
        assertEquals(utc("2024-01-15T08:00:00Z"), helper.parseLocal("2024-01-15T09:00:00").getMillis());
        // parseUtc applies no offset and keeps the milliseconds, .250 here.
        assertEquals(utc("2024-01-15T09:00:00.250Z"), helper.parseUtc("2024-01-15T09:00:00.250").getMillis());
    }

    @Test
    public void timeInsideTheSpringGapMovesPastIt() {
        DateTimeFormatHelper helper = DateTimeFormatHelper.getInstance();
        // 02:30 does not exist in New York on 10 March 2024; it becomes 03:30 EDT.
        assertEquals(utc("2024-03-10T07:30:00Z"), helper.parseNewYork("2024-03-10T02:30:00").getMillis());
        // 02:30 does not exist in Berlin on 31 March 2024; it becomes 03:30 CEST.
        assertEquals(utc("2024-03-31T01:30:00Z"), helper.parseLocal("2024-03-31T02:30:00").getMillis());
    }
}
