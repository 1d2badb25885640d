/*
 * Shared numeric constants; FIFTEEN_MINUTES_MILLIS is 15 × 60 × 1000 = 900,000.
 */
package app.download;

import java.util.concurrent.TimeUnit;

public final class TimeConstants {
    public static final int ZERO = 0;
    public static final long FIFTEEN_MINUTES_MILLIS = TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES);
}
