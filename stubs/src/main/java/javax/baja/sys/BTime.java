// Stand-in for the host framework API (javax.baja): a time of day.
package javax.baja.sys;

public final class BTime extends BSimple implements Comparable<BTime>
{
  public static final BTime MIDNIGHT = new BTime(0);
  public static final BTime DEFAULT = MIDNIGHT;
  public static final BTime NULL = MIDNIGHT;

  public static BTime make(int hour, int minute, int second, int millis)
  {
    return new BTime(((hour * 60L + minute) * 60L + second) * 1000L + millis);
  }

  public static BTime make(int hour, int minute, int second) { return make(hour, minute, second, 0); }

  public static BTime make(long millisOfDay) { return new BTime(((millisOfDay % BRelTime.MS_DAY) + BRelTime.MS_DAY) % BRelTime.MS_DAY); }

  public static BTime make(BAbsTime t) { return make(t.getHour(), t.getMinute(), t.getSecond(), t.getMillisecond()); }

  private BTime(long ms) { this.ms = ms; }

  public int getHour() { return (int)(ms / BRelTime.MS_HOUR); }
  public int getMinute() { return (int)(ms / BRelTime.MS_MINUTE % 60); }
  public int getSecond() { return (int)(ms / 1000 % 60); }
  public int getMillisecond() { return (int)(ms % 1000); }
  public long getTimeOfDayMillis() { return ms; }

  public boolean isBefore(BTime t) { return ms < t.ms; }
  public boolean isAfter(BTime t) { return ms > t.ms; }
  public BTime add(BRelTime r) { return make(ms + r.getMillis()); }

  public int compareTo(BTime o) { return Long.compare(ms, o.ms); }
  public boolean equals(Object o) { return o instanceof BTime && ((BTime)o).ms == ms; }
  public int hashCode() { return Long.hashCode(ms); }

  public String encodeToString() { return String.format("%02d:%02d:%02d.%03d", getHour(), getMinute(), getSecond(), getMillisecond()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTime.class);

  private final long ms;
}
