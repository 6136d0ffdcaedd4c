// Stand-in for the host framework API (javax.baja): an instant with the time zone it is shown in.
package javax.baja.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.baja.timezone.BTimeZone;

public final class BAbsTime extends BSimple implements Comparable<BAbsTime>
{
  public static final BAbsTime NULL = new BAbsTime(0, BTimeZone.NULL);
  public static final BAbsTime DEFAULT = NULL;

  public static BAbsTime now() { return make(System.currentTimeMillis()); }

  public static BAbsTime make() { return now(); }

  /**
   * Tags the time with BTimeZone.NULL in this stub, whereas the framework's make(long) uses the
   * local time zone.
   */
  public static BAbsTime make(long millis) { return make(millis, BTimeZone.NULL); }

  public static BAbsTime make(long millis, BTimeZone tz) { return new BAbsTime(millis, tz); }

  public static BAbsTime make(int year, BMonth month, int day) { return make(year, month, day, 0, 0, 0, 0); }

  public static BAbsTime make(int year, BMonth month, int day, int hour, int min)
  {
    return make(year, month, day, hour, min, 0, 0);
  }

  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec)
  {
    return make(year, month, day, hour, min, sec, 0);
  }

  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int ms)
  {
    return make(year, month, day, hour, min, sec, ms, BTimeZone.NULL);
  }

  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int ms, BTimeZone tz)
  {
    Calendar c = Calendar.getInstance(tz.getJavaTimeZone());
    c.clear();
    c.set(year, month.getOrdinal(), day, hour, min, sec);
    c.set(Calendar.MILLISECOND, ms);
    return new BAbsTime(c.getTimeInMillis(), tz);
  }

  /** The date of one time at the time of day given. */
  public static BAbsTime make(BAbsTime date, BTime time)
  {
    return make(date.getYear(), date.getMonth(), date.getDay(), time.getHour(), time.getMinute(),
      time.getSecond(), time.getMillisecond(), date.tz);
  }

  /** Parses the encoded form, "yyyy-MM-ddTHH:mm:ss.SSS" with an optional zone offset. */
  public static BAbsTime make(String s)
  {
    try
    {
      if (s.equals("null")) return NULL;
      return make(java.time.OffsetDateTime.parse(s).toInstant().toEpochMilli());
    }
    catch (java.time.format.DateTimeParseException e)
    {
      return make(java.time.LocalDateTime.parse(s).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
    }
  }

  private BAbsTime(long millis, BTimeZone tz) { this.millis = millis; this.tz = tz; }

  public long getMillis() { return millis; }
  public BTimeZone getTimeZone() { return tz; }
  public boolean isNull() { return millis == 0; }

  public int getYear() { return cal().get(Calendar.YEAR); }
  public BMonth getMonth() { return BMonth.make(cal().get(Calendar.MONTH)); }
  public int getDay() { return cal().get(Calendar.DAY_OF_MONTH); }
  public int getHour() { return cal().get(Calendar.HOUR_OF_DAY); }
  public int getMinute() { return cal().get(Calendar.MINUTE); }
  public int getSecond() { return cal().get(Calendar.SECOND); }
  public int getMillisecond() { return cal().get(Calendar.MILLISECOND); }
  public BWeekday getWeekday() { return BWeekday.make(cal().get(Calendar.DAY_OF_WEEK) - 1); }
  public int getDayOfYear() { return cal().get(Calendar.DAY_OF_YEAR) - 1; }
  public BTime getTime() { return BTime.make(this); }
  public BTime timeOfDay() { return getTime(); }

  public BAbsTime add(BRelTime r) { return new BAbsTime(millis + r.getMillis(), tz); }
  public BAbsTime subtract(BRelTime r) { return new BAbsTime(millis - r.getMillis(), tz); }
  public BRelTime delta(BAbsTime t) { return BRelTime.make(t.millis - millis); }

  public BAbsTime nextDay() { return roll(Calendar.DAY_OF_MONTH, 1); }
  public BAbsTime prevDay() { return roll(Calendar.DAY_OF_MONTH, -1); }
  public BAbsTime nextMonth() { return roll(Calendar.MONTH, 1); }
  public BAbsTime prevMonth() { return roll(Calendar.MONTH, -1); }
  public BAbsTime nextYear() { return roll(Calendar.YEAR, 1); }
  public BAbsTime prevYear() { return roll(Calendar.YEAR, -1); }

  /** The next time after this one that falls on the weekday. */
  public BAbsTime next(BWeekday day)
  {
    BAbsTime t = nextDay();
    while (t.getWeekday() != day) t = t.nextDay();
    return t;
  }

  public BAbsTime prev(BWeekday day)
  {
    BAbsTime t = prevDay();
    while (t.getWeekday() != day) t = t.prevDay();
    return t;
  }

  public BAbsTime toUtcTime() { return new BAbsTime(millis, BTimeZone.UTC); }

  public BAbsTime toLocalTime() { return new BAbsTime(millis, BTimeZone.NULL); }

  public boolean isBefore(BAbsTime t) { return millis < t.millis; }
  public boolean isAfter(BAbsTime t) { return millis > t.millis; }
  public int compareTo(BAbsTime o) { return Long.compare(millis, o.millis); }

  public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime)o).millis == millis; }
  public int hashCode() { return Long.hashCode(millis); }

  public String encodeToString()
  {
    if (isNull()) return "null";
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    f.setTimeZone(tz.getJavaTimeZone());
    return f.format(new Date(millis));
  }

  /** Shown with the context's timeFormat facet (YYYY, MM, DD, HH, mm, ss, z letters) if any. */
  public String toString(Context cx)
  {
    if (isNull()) return "null";
    String pattern = cx == null || cx.getFacets() == null ? null : cx.getFacets().gets("timeFormat", null);
    if (pattern == null) pattern = "dd-MMM-yy hh:mm:ss a z";
    else pattern = pattern.replace('Y', 'y').replace('D', 'd').replace('Z', 'z');
    SimpleDateFormat f = new SimpleDateFormat(pattern);
    f.setTimeZone(tz.getJavaTimeZone());
    return f.format(new Date(millis));
  }

  private Calendar cal()
  {
    Calendar c = Calendar.getInstance(tz.getJavaTimeZone());
    c.setTimeInMillis(millis);
    return c;
  }

  private BAbsTime roll(int field, int amount)
  {
    Calendar c = cal();
    c.add(field, amount);
    return new BAbsTime(c.getTimeInMillis(), tz);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsTime.class);

  private final long millis;
  private final BTimeZone tz;
}
