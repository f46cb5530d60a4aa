package com.dorviza.dfs.grapholas.framework.egutil;

import com.dorviza.dfs.grapholas.framework.Constants;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/**
 * The Class LocalDateTimeUtil.
 */
public class LocalDateTimeUtils {

  /**
   * Instantiates a new local date time util.
   */
  private LocalDateTimeUtils() {
    //static class
  }
  
  /**
   * Gets the units between.
   *
   * @param start the start
   * @param stop the stop
   * @param unit the unit
   * @return the units between
   */
  public static long getUnitsBetw(LocalDateTime start, LocalDateTime stop, ChronoUnit unit) {
    // The result is negative when stop is before start and truncated to whole units. For example,
    // 10:00:00 to 10:01:59 counts as 1 minute.
    return start.until(stop, unit);
  }

  /**
   * Gets the milli seconds between.
   *
   * @param start the start
   * @param stop the stop
   * @return the milli seconds between
   */
  public static long getMilliSecondsBetw(LocalDateTime start, LocalDateTime stop) {
    return getUnitsBetw(start, stop, ChronoUnit.MILLIS);
  }

  /**
   * Gets the seconds between.
   *
   * @param start the start
   * @param stop the stop
   * @return the seconds between
   */
  public static long getSecondsBetw(LocalDateTime start, LocalDateTime stop) {
    return getUnitsBetw(start, stop, ChronoUnit.SECONDS);
  }
  
  /**
   * Gets the minutes between.
   *
   * @param start the start
   * @param stop the stop
   * @return the minutes between
   */
  public static long getMinutesBetw(LocalDateTime start, LocalDateTime stop) {
    return getUnitsBetw(start, stop, ChronoUnit.MINUTES);
  }

  /**
   * Gets the hours between.
   *
   * @param start the start
   * @param stop the stop
   * @return the hours between
   */
  public static long getHoursBetw(LocalDateTime start, LocalDateTime stop) {
    return getUnitsBetw(start, stop, ChronoUnit.HOURS);
  }
  
  /**
   * Gets the days between.
   *
   * @param start the start
   * @param stop the stop
   * @return the days between
   */
  public static long getDaysBetw(LocalDateTime start, LocalDateTime stop) {
    return getUnitsBetw(start, stop, ChronoUnit.DAYS);
  }

  /**
   * Converts from string to LocalDateTime..
   *
   * @param dateTime the date time
   * @return the local date time
   */
  public static LocalDateTime fromString(String dateTime) {
    // Requires a two-digit day and month, a four-digit year and 24-hour time with seconds. Any
    // other layout throws DateTimeParseException.
    DateTimeFormatter ltcParser = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
    return LocalDateTime.parse(dateTime, ltcParser);
  }

  /**
   * Converts to string from LocalDateTime.
   *
   * @param dt the dt
   * @return the string
   */
  public static String toString(LocalDateTime dt) {
    // Uses the same pattern as fromString, so the output parses back. Fractions of a second are
    // dropped.
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
    if (dt == null) {
      // A null value gives Constants.NULLSTRING instead of throwing.
      return Constants.NULLSTRING;
    } else {
      return dt.format(formatter);
    }
  }
}
