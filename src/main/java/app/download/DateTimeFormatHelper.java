/*
 * Parses date-time strings read as device-local, UTC or New York wall time, and returns Joda
 * DateTime values shown in the device's default zone. It also holds shared formatters through a
 * lazily created instance. Each zone-aware parser first tries a plain conversion. A local time
 * that falls in a daylight-saving gap makes Joda throw IllegalInstantException, and such input is
 * handed to adjustForDstGap, which moves it to a valid instant instead of failing.
 */
package app.download;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.IllegalInstantException;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class DateTimeFormatHelper {
    /**
     * Created by the first getInstance call and reused after that; it stays null until then.
     */
    public static DateTimeFormatHelper instance;
    /**
     * Not final, so callers can replace it; it starts with the same second-precision pattern as
     * isoDateTimeFormat.
     */
    public DateTimeFormatter dateTimeFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
    public final DateTimeFormatter isoDateTimeFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
    public final DateTimeFormatter isoDateTimeMillisFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    public final DateTimeFormatter isoDateFormat = DateTimeFormat.forPattern("yyyy-MM-dd");
    /**
     * Uses a 12-hour clock with an AM/PM marker, so 15:05 formats as 3:05 PM in an English locale.
     */
    public final DateTimeFormatter timeFormat = DateTimeFormat.forPattern("h:mm a");

    // Converts a local date-time into the zone; a local time inside a DST gap is shifted to a valid instant.
    public static DateTime adjustForDstGap(LocalDateTime dateTime, DateTimeZone zone) {
        boolean inGap = false;
        // Fixed-offset zones have no transitions, so only variable zones are probed for a gap.
        if (!zone.isFixed()) {
            try {
                dateTime.toDateTime(zone);
            } catch (IllegalInstantException e) {
                inGap = true;
            }
        }
        if (inGap) {
            // This is the start of the same calendar day in the zone. The next transition after it
            // is the gap's transition, and the transition before that one marks the offset in
            // force until the gap.
            DateTime zonedDateTime = dateTime.toLocalDate().toDateTimeAtStartOfDay(zone);
            long absoluteMillis = zone.nextTransition(zonedDateTime.getMillis());
            DateTime absoluteDateTime = new DateTime(absoluteMillis, zone);
            long earlyMillis = zone.previousTransition(absoluteDateTime.getMillis());
            DateTime absEarlyDateTime = new DateTime(earlyMillis, zone);
            // Midnight exists, so the time is shifted by the size of the jump. In New York's
            // spring-forward gap the offset goes from -5h to -4h, so difference is 3,600,000 ms
            // and 02:30 becomes 03:30.
            if (zonedDateTime.getHourOfDay() == 0) {
                int difference = (int) (long) (absoluteDateTime.getZone().getOffset(absoluteDateTime.getMillis())
                        - absEarlyDateTime.getZone().getOffset(absEarlyDateTime.getMillis()));
                if (difference != 0) {
                    dateTime = dateTime.plusMillis(difference);
                }
            } else if (zonedDateTime.getHourOfDay() == 1) {
                int fieldValue = dateTime.getHourOfDay();
                return fieldValue != 0
                        ? zonedDateTime.plusHours(fieldValue)
                        : zonedDateTime;
            }
        }
        // Converts the local time, which may have been shifted above.
        return dateTime.toDateTime(zone);
    }

    public static DateTimeFormatHelper getInstance() {
        if (instance == null) {
            instance = new DateTimeFormatHelper();
        }
        return instance;
    }

    /**
     * Picks a day-and-month pattern by language code alone, so de-DE and de-AT share one. Five Ms
     * give the full month name, and unlisted languages put the day first.
     */
    public static String getDatePattern(Locale locale) {
        String language = locale.getLanguage();
        switch (language) {
            case "de":
                return "dd. MMMMM";
            case "en":
                return "MMMMM dd";
            case "es":
                return "dd 'de' MMMMM";
            default:
                return "dd MMMMM";
        }
    }

    /**
     * Reads a second-precision string with no zone as device-local time; input with milliseconds
     * or an offset does not match the pattern, and Joda throws IllegalArgumentException.
     */
    public final DateTime parseLocal(String dateTimeString) {
        LocalDateTime dateTime = this.isoDateTimeFormat.parseLocalDateTime(dateTimeString);
        DateTimeZone zone = DateTimeZone.getDefault();
        boolean inGap = false;
        if (!zone.isFixed()) {
            try {
                dateTime.toDateTime(zone);
            } catch (IllegalInstantException e) {
                inGap = true;
            }
        }
        return inGap ? adjustForDstGap(dateTime, DateTimeZone.getDefault()) : dateTime.toDateTime(zone);
    }

    public final DateTime parseUtc(String dateTimeString) {
        // UTC has no gaps, so no check is needed here, and this pattern requires milliseconds.
        // With a UTC+2 default zone, T12:00:00.000 comes back as 14:00 local.
        return this.isoDateTimeMillisFormat.parseLocalDateTime(dateTimeString).toDateTime(DateTimeZone.UTC).withZone(DateTimeZone.getDefault());
    }

    public final DateTime parseNewYork(String dateTimeString) {
        // Wall time is read in New York and the resulting instant is returned in the device zone,
        // so the hour shown can differ from the one in the string.
        DateTimeZone newYorkZone = DateTimeZone.forID("America/New_York");
        LocalDateTime dateTime = this.isoDateTimeFormat.parseLocalDateTime(dateTimeString);
        boolean inGap = false;
        if (!newYorkZone.isFixed()) {
            try {
                dateTime.toDateTime(newYorkZone);
            } catch (IllegalInstantException e) {
                inGap = true;
            }
        }
        return (inGap ? adjustForDstGap(dateTime, newYorkZone) : dateTime.toDateTime(newYorkZone)).withZone(DateTimeZone.getDefault());
    }

    // The same instant in the device's default zone, so its day is the local day.
    public final DateTime getDate(DateTime dateTime) {
        return dateTime.withZone(DateTimeZone.getDefault());
    }

    public final DateTime newInstance(java.util.Date date) {
        // Gives the same instant as the Date, in the default zone.
        return new DateTime(date);
    }
}
