package app.download;

import java.util.Locale;

import org.joda.time.IllegalInstantException;

public final class DateTimeFormatHelper {
    public static DateTimeFormatHelper instance;
    /**
     * Non-final, unlike the other formats, so it can be replaced at runtime.
     */
    public org.joda.time.format.b_2 dateTimeFormat = org.joda.time.format.a_2.a("yyyy-MM-dd'T'HH:mm:ss");
    public final org.joda.time.format.b_2 isoDateTimeFormat = org.joda.time.format.a_2.a("yyyy-MM-dd'T'HH:mm:ss");
    public final org.joda.time.format.b_2 isoDateTimeMillisFormat = org.joda.time.format.a_2.a("yyyy-MM-dd'T'HH:mm:ss.SSS");
    public final org.joda.time.format.b_2 isoDateFormat = org.joda.time.format.a_2.a("yyyy-MM-dd");
    public final org.joda.time.format.b_2 timeFormat = org.joda.time.format.a_2.a("h:mm a");

    // Converts a local date-time into the zone; a local time inside a DST gap is shifted to a valid instant.
    public static gf.b_2 adjustForDstGap(gf.l_2 dateTime, gf.g_2 zone) {
        boolean inGap = false;
        // Zones with a fixed offset have no DST gaps, so the probe is skipped.
        if (!zone.r()) {
            try {
                // Conversion throws IllegalInstantException only when the local time does not
                // exist in this zone.
                dateTime.n(zone);
            } catch (IllegalInstantException e) {
                inGap = true;
            }
        }
        if (inGap) {
            gf.b_2 zonedDateTime = new gf.k_2(dateTime.c, dateTime.k).s(zone);
            long absoluteMillis = zone.s(zonedDateTime.c);
            hf.d_2 absoluteDateTime = new gf.b_2(absoluteMillis, zone);
            long earlyMillis = zone.t(absoluteDateTime.c);
            hf.d_2 absEarlyDateTime = new gf.b_2(earlyMillis, zone);
            if (zonedDateTime.k.v().c(zonedDateTime.c) == 0) {
                // Offset difference across the gap, used to move the local time forward past it.
                int difference = (int) (long) (absoluteDateTime.k.z().c(absoluteDateTime.c)
                        - absEarlyDateTime.k.z().c(absEarlyDateTime.c));
                if (difference != 0) {
                    gf.a_2 chronology = dateTime.k;
                    gf.h_2 durationField = chronology.y();
                    long localMillis = dateTime.c;
                    long shifted = durationField.d(difference, localMillis);
                    // Only rebuilds the value when the shift actually changed it.
                    if (shifted != localMillis) {
                        dateTime = new gf.l_2(shifted, chronology);
                    }
                }
            } else if (zonedDateTime.k.v().c(zonedDateTime.c) == 1) {
                int fieldValue = dateTime.k.D().c(dateTime.c);
                return fieldValue != 0
                        ? zonedDateTime.t(zonedDateTime.k.E().d(fieldValue, zonedDateTime.c))
                        : zonedDateTime;
            }
        }
        return dateTime.n(zone);
    }

    /**
     * Lazy singleton without synchronization; concurrent first calls may each create an instance.
     */
    public static DateTimeFormatHelper getInstance() {
        if (instance == null) {
            instance = new DateTimeFormatHelper();
        }
        return instance;
    }

    /**
     * Languages other than de, en and es get the day-first pattern.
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

    public final gf.b_2 parseLocal(String dateTimeString) {
        gf.l_2 dateTime = this.isoDateTimeFormat.b(dateTimeString);
        gf.g_2 zone = gf.g_2.f();
        boolean inGap = false;
        if (!zone.r()) {
            try {
                dateTime.n(zone);
            } catch (IllegalInstantException e) {
                inGap = true;
            }
        }
        // The default zone is fetched again for the gap path; this matches zone unless the default
        // changes in between.
        return inGap ? adjustForDstGap(dateTime, gf.g_2.f()) : dateTime.n(zone);
    }

    public final gf.b_2 parseUtc(String dateTimeString) {
        // Input is read as UTC with milliseconds, then shown in the device's default zone.
        return this.isoDateTimeMillisFormat.b(dateTimeString).n(gf.g_2.k).u(gf.g_2.f());
    }

    public final gf.b_2 parseNewYork(String dateTimeString) {
        gf.g_2 newYorkZone = gf.g_2.d("America/New_York");
        gf.l_2 dateTime = this.isoDateTimeFormat.b(dateTimeString);
        boolean inGap = false;
        if (!newYorkZone.r()) {
            try {
                dateTime.n(newYorkZone);
            } catch (IllegalInstantException e) {
                inGap = true;
            }
        }
        // Input is New York local time; the result is moved to the default zone.
        return (inGap ? adjustForDstGap(dateTime, newYorkZone) : dateTime.n(newYorkZone)).u(gf.g_2.f());
    }
}
