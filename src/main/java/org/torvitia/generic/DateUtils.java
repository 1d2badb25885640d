/*
 * Turns timestamps into relative labels such as "Today", "3 days ago" or "2W", or into date-time
 * strings whose prefix depends on how many calendar days back the moment lies. Each relative
 * method derives the same day count. The reference moment is moved to 23:59:59.999 of its day in
 * the default time zone, and the gap to the target is divided by one day in milliseconds and
 * floored, so the reference day counts 0 and the day before counts 1. The ForeignCompat variants
 * take their text or patterns from a caller's map keyed by DateLabelKey, while the others
 * hard-code English.
 */
package org.torvitia.generic;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils
{
  /**
   * Difference in whole days, truncated toward zero by long division, so a 36-hour gap gives 1 and
   * date1 before date2 gives a negative count; the result is true when that count is below
   * dateDiff, e.g. 36 hours with dateDiff 2 returns true.
   */
  public static boolean compareTwoDates(Date date1, Date date2, int dateDiff)
  {
    int diff = (int) ((date1.getTime() - date2.getTime())
        / (1000 * 60 * 60 * 24));

    if(diff<dateDiff)
      return true;

    return false;
  }

  public static String formatDateRelativeToNow(Long now, Long date) {
    Calendar sdate = Calendar.getInstance();
    Calendar snow = Calendar.getInstance();

    sdate.setTime(new Date(date));
    snow.setTime(new Date(now));

    // ignore the time portion of the date
    snow.set(Calendar.HOUR_OF_DAY, 23);
    snow.set(Calendar.MINUTE, 59);
    snow.set(Calendar.SECOND, 59);
    snow.set(Calendar.MILLISECOND, 999);

    long msDay = 1000 * 60 * 60 * 24;
    // Example: now at 10:00 and date at 20:00 the previous day; the gap from 23:59:59.999 today is
    // about 28 hours, 1.17 days, floored to 1, giving "Yesterday" although fewer than 24
    // wall-clock hours passed.
    long cdsec = (long)Math.floor( ( snow.getTimeInMillis() - sdate.getTimeInMillis() ) / (float)msDay );

    String datestring;
    if (cdsec == 0) {
      datestring = "Today";
    } else if(cdsec == 1) {
      // It was yesterday. Since this closes to midnight, it could have been, wallclock-wise, less than 24 hours ago
      datestring = "Yesterday";
    } else if(cdsec < 7){
      datestring = cdsec + " days ago";
    } else if(cdsec < 14){
      datestring = "A week ago";
    } else if(cdsec < (30.41666667f)) {
      int weeks = (int) Math.floor( cdsec / 7f );
      datestring = weeks + " weeks ago" ;
    } else if(cdsec < (60.83333333f)) {
      datestring = "A month ago";
    } else if(cdsec < 365){
      // cdsec 100 gives floor(100 / 30.4167) = 3 months; beyond 730, cdsec 800 gives floor(800 /
      // 365) = 2 years.
      int months = (int) Math.floor( cdsec / (30.41666667f) );
      datestring = months + " months ago";
    } else if(cdsec < 730){
      datestring = "A year ago";
    } else {
      int years = (int) Math.floor( cdsec / 365f );
      datestring = years + " years ago";
    }
    return datestring;
  }

  public static String formatDateRelativeToNowForeignCompat(Long now, Long date,
          HashMap<DateLabelKey, String> labelKeys) throws Exception {
    Calendar sdate = Calendar.getInstance();
    Calendar snow = Calendar.getInstance();

    sdate.setTime(new Date(date));
    snow.setTime(new Date(now));

    // ignore the time portion of the date
    snow.set(Calendar.HOUR_OF_DAY, 23);
    snow.set(Calendar.MINUTE, 59);
    snow.set(Calendar.SECOND, 59);
    snow.set(Calendar.MILLISECOND, 999);

    long msDay = 1000 * 60 * 60 * 24;
    long cdsec = (long)Math.floor( ( snow.getTimeInMillis() - sdate.getTimeInMillis() ) / (float)msDay );

    String datestring = null;
    if (cdsec == 0) {
      datestring = labelKeys.get(DateLabelKey.Today);
    } else if(cdsec == 1) {
      // It was yesterday. Since this closes to midnight, it could have been, wallclock-wise, less than 24 hours ago
      datestring = labelKeys.get(DateLabelKey.Yesterday);
    } else if(cdsec < 7){
      // The Append labels serve as format patterns with one numeric placeholder, filled here with
      // the long day count and below with int counts.
      datestring = String.format( labelKeys.get(DateLabelKey.DaysAgoAppend), cdsec );
    } else if(cdsec < 14){
      datestring = labelKeys.get(DateLabelKey.WeekAgo);
    } else if(cdsec < (30.41666667f)) {
      int weeks = (int) Math.floor( cdsec / 7f );
      datestring = String.format( labelKeys.get(DateLabelKey.WeeksAgoAppend), weeks ) ;
    } else if(cdsec < (60.83333333f)) {
      datestring = labelKeys.get(DateLabelKey.MonthAgo);
    } else if(cdsec < 365){
      int months = (int) Math.floor( cdsec / (30.41666667f) );
      datestring = String.format( labelKeys.get(DateLabelKey.MonthsAgoAppend), months);
    } else if(cdsec < 730){
      datestring = labelKeys.get(DateLabelKey.YearAgo);
    } else {
      int years = (int) Math.floor( cdsec / 365f );
      datestring = String.format( labelKeys.get(DateLabelKey.YearsAgoAppend), years);
    }
    // Only the branches that read a label directly can leave null here, so a missing key there
    // surfaces as this exception instead of a null result.
    if (datestring == null) {
      throw new Exception("The labels map did not contain the sought after key");
    }
    return datestring;
  }

  /**
   * Same day count and bands as formatDateRelativeToNow, written as a number and a unit letter:
   * cdsec 3 gives "3D", 20 gives "2W", 100 gives "3M", 800 gives "2Y".
   */
  public static String formatShortDateRelativeToNow(Long now, Long date) {
    Calendar sdate = Calendar.getInstance();
    Calendar snow = Calendar.getInstance();

    sdate.setTime(new Date(date));
    snow.setTime(new Date(now));

    // ignore the time portion of the date
    snow.set(Calendar.HOUR_OF_DAY, 23);
    snow.set(Calendar.MINUTE, 59);
    snow.set(Calendar.SECOND, 59);
    snow.set(Calendar.MILLISECOND, 999);

    long msDay = 1000 * 60 * 60 * 24;
    long cdsec = (long)Math.floor( ( snow.getTimeInMillis() - sdate.getTimeInMillis() ) / (float)msDay );

    String datestring;
    if (cdsec == 0) {
      datestring = "0D";
    } else if(cdsec == 1) {
      // It was yesterday. Since this closes to midnight, it could have been, wallclock-wise, less than 24 hours ago
      datestring = "1D";
    } else if(cdsec < 7){
      datestring = cdsec + "D";
    } else if(cdsec < 14){
      datestring = "1W";
    } else if(cdsec < (30.41666667f)) {
      int weeks = (int) Math.floor( cdsec / 7f );
      datestring = weeks + "W" ;
    } else if(cdsec < (60.83333333f)) {
      datestring = "1M";
    } else if(cdsec < 365){
      int months = (int) Math.floor( cdsec / (30.41666667f) );
      datestring = months + "M";
    } else if(cdsec < 730){
      datestring = "1Y";
    } else {
      int years = (int) Math.floor( cdsec / 365f );
      datestring = years + "Y";
    }
    return datestring;
  }

  /**
   * @return A formatted date, based on relation to the current date.
   */
  public static String formattedDateRelativeToNow(Date past) {
    Calendar sdate = Calendar.getInstance();
    Calendar snow = Calendar.getInstance();

    sdate.setTime(past);
    snow.setTime(new Date());

    // ignore the time portion of the date
    snow.set(Calendar.HOUR_OF_DAY, 23);
    snow.set(Calendar.MINUTE, 59);
    snow.set(Calendar.SECOND, 59);
    snow.set(Calendar.MILLISECOND, 999);

    long msDay = 1000 * 60 * 60 * 24;
    long cdsec = (long)Math.floor( ( snow.getTimeInMillis() - sdate.getTimeInMillis() ) / (float)msDay );

    // Pattern chosen by day count in the default locale: the same day gives e.g. "Today, 3:05 PM",
    // up to six days back the weekday name, and anything older the month and day without a year.
    SimpleDateFormat dateformat;
    if (cdsec == 0) {
      dateformat = new SimpleDateFormat("'Today, 'h:mm aaa");
    } else if(cdsec == 1) {
      // It was yesterday. Since this closes to midnight, it could have been, wallclock-wise, less than 24 hours ago
      dateformat = new SimpleDateFormat("'Yesterday, 'h:mm aaa");
    } else if(cdsec < 7){
      dateformat = new SimpleDateFormat("EEEE, h:mm aaa");
    } else {
      dateformat = new SimpleDateFormat("MMMM d, h:mm aaa");
    }

    String datestring = dateformat.format(past);
    return datestring;
  }

  public static String formattedDateRelativeToNowForeignCompat(Locale locale, Date past,
          HashMap<DateLabelKey, String> labelKeys) {
    Calendar sdate = Calendar.getInstance();
    Calendar snow = Calendar.getInstance();

    sdate.setTime(past);
    snow.setTime(new Date());

    // ignore the time portion of the date
    snow.set(Calendar.HOUR_OF_DAY, 23);
    snow.set(Calendar.MINUTE, 59);
    snow.set(Calendar.SECOND, 59);
    snow.set(Calendar.MILLISECOND, 999);

    long msDay = 1000 * 60 * 60 * 24;
    long cdsec = (long)Math.floor( ( snow.getTimeInMillis() - sdate.getTimeInMillis() ) / (float)msDay );

    // Time uses the locale's short style and the date its medium style; the map is consulted only
    // for Today and Yesterday, and a missing label there falls back to the full date, as every
    // older moment does.
    String datestring = getTimeFormatted(locale, past);

	  String calendarDateText = getDateFormatted(locale, past);

    if(cdsec == 0) {
      if (labelKeys.containsKey(DateLabelKey.Today)) {
        String appendKey = labelKeys.get(DateLabelKey.Today);
        datestring = (new StringBuilder()).append(appendKey).append(", ").append(datestring).toString();
      } else {
        datestring = (new StringBuilder()).append(calendarDateText).append(" ").append(datestring).toString();
      }
    } else if(cdsec == 1) {
      if (labelKeys.containsKey(DateLabelKey.Yesterday)) {
        String appendKey = labelKeys.get(DateLabelKey.Yesterday);
        datestring = (new StringBuilder()).append(appendKey).append(", ").append(datestring).toString();
      } else {
        datestring = (new StringBuilder()).append(calendarDateText).append(" ").append(datestring).toString();
      }
    } else {
      datestring = (new StringBuilder()).append(calendarDateText).append(" ").append(datestring).toString();
    }

    return datestring;
  }

  /**
   * Context-based formatters follow the device's date and time settings, such as the 12- or
   * 24-hour choice, through android.text.format.DateFormat; the Locale overloads below use
   * java.text.DateFormat for a given locale instead.
   */
  public static String getDateFormatted(Context context, Date date) {
    return DateFormat.getMediumDateFormat(context).format(date);
  }

  public static String getTimeFormatted(Context context, Date date) {
    return DateFormat.getTimeFormat(context).format(date);
  }

  public static Date gmttoLocalDate(Date date){
    // Resolves the default time zone by its ID, then adds its offset at that instant, so the
    // returned Date reads as local wall-clock time when viewed in UTC; in UTC+2 this adds
    // 7,200,000 ms.
    String sdf = Calendar.getInstance().getTimeZone().getID();
    TimeZone tz = TimeZone.getTimeZone(sdf);
    return new Date(date.getTime()+tz.getOffset(date.getTime()));
  }

  /**
   * This method will convert the local date and time to Greenwich Mean Time Zone
   * @return the current UTC wall-clock time, read back as a Date in the local time zone
   */
  public static Date localToGMT(){
    Date gmt = new Date();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    // The Date(String) constructor parses the UTC text in the default time zone, which shifts the
    // instant by minus the local offset.
    return new Date(sdf.format(gmt));
  }

  public static String getDateFormatted(Locale currentLocale, Date date) {
    return java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, currentLocale).format(date);
  }

  public static String getTimeFormatted(Locale currentLocale, Date date) {
    return java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, currentLocale).format(date);
  }

  /**
   * Keys for the labelKeys maps; the Append entries hold format patterns rather than finished
   * text.
   */
  public static enum DateLabelKey {
    Today,
    Yesterday,
    DaysAgoAppend,
    WeekAgo,
    WeeksAgoAppend,
    MonthAgo,
    MonthsAgoAppend,
    YearAgo,
    YearsAgoAppend,
    InternationalWeekdayPattern,
    InternationalPattern
  }
}
