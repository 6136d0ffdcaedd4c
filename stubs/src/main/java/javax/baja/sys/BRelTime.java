// Stand-in for the host framework API (javax.baja): a duration in milliseconds.
package javax.baja.sys;

public final class BRelTime extends BSimple implements Comparable<BRelTime>
{
  static final long MS_SECOND = 1000L;
  static final long MS_MINUTE = 60 * MS_SECOND;
  static final long MS_HOUR = 60 * MS_MINUTE;
  static final long MS_DAY = 24 * MS_HOUR;

  public static final BRelTime DEFAULT = new BRelTime(0);
  public static final BRelTime SECOND = new BRelTime(MS_SECOND);
  public static final BRelTime MINUTE = new BRelTime(MS_MINUTE);
  public static final BRelTime HOUR = new BRelTime(MS_HOUR);
  public static final BRelTime DAY = new BRelTime(MS_DAY);
  public static final BRelTime ZERO = DEFAULT;

  public static BRelTime make(long millis) { return millis == 0 ? DEFAULT : new BRelTime(millis); }
  public static BRelTime makeSeconds(int s) { return make(s * MS_SECOND); }
  public static BRelTime makeMinutes(int m) { return make(m * MS_MINUTE); }
  public static BRelTime makeHours(int h) { return make(h * MS_HOUR); }
  public static BRelTime makeDays(int d) { return make(d * MS_DAY); }

  private BRelTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }
  public int getSeconds() { return (int)(millis / MS_SECOND); }
  public int getMinutes() { return (int)(millis / MS_MINUTE); }
  public int getHours() { return (int)(millis / MS_HOUR); }
  public int getDays() { return (int)(millis / MS_DAY); }

  public BRelTime add(BRelTime t) { return make(millis + t.millis); }
  public BRelTime subtract(BRelTime t) { return make(millis - t.millis); }

  public int compareTo(BRelTime o) { return Long.compare(millis, o.millis); }

  public boolean equals(Object o) { return o instanceof BRelTime && ((BRelTime)o).millis == millis; }
  public int hashCode() { return Long.hashCode(millis); }

  public String encodeToString() { return String.valueOf(millis); }

  public String toString(Context cx)
  {
    long s = Math.abs(millis) / 1000;
    return (millis < 0 ? "-" : "") + String.format("%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60)
      + (millis % 1000 != 0 ? String.format(".%03d", Math.abs(millis) % 1000) : "");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelTime.class);

  private final long millis;
}
