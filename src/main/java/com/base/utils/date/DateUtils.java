/*
 * Formats dates with a new SimpleDateFormat on each call, so no formatter is shared between
 * threads; a null pattern falls back to "yyyy-MM-dd HH:mm", and formatToday() gives the date
 * without a time.
 */
package com.base.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

  public static String formatToday() {
    return format2(new Date(), "yyyy-MM-dd");
  }

  public static String format2(Date date, String pattern) {
    if (pattern == null) {
      return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    } else {
      java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(pattern);
      return formatter.format(date);
    }
  }

  public static String formatNoPattern() {
    return format2(new Date(), null);
  }

}
