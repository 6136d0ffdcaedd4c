// Stand-in for the host framework API (javax.baja): an active period of a daily time window from
// startTime to endTime (equal times, the default, mean the whole day; a start after the end spans
// midnight).
package javax.baja.history.ext;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBasicActivePeriod extends BActivePeriod
{
  public static final Property startTime = newProperty(0, BTime.MIDNIGHT, null);
  public static final Property endTime = newProperty(0, BTime.MIDNIGHT, null);

  public BBasicActivePeriod() {}

  public BTime getStartTime() { return (BTime)get(startTime); }
  public void setStartTime(BTime v) { set(startTime, v, null); }

  public BTime getEndTime() { return (BTime)get(endTime); }
  public void setEndTime(BTime v) { set(endTime, v, null); }

  public boolean isActive(BAbsTime time)
  {
    BTime start = getStartTime(), end = getEndTime();
    if (start.equals(end)) return true;
    BTime tod = BTime.make(time);
    if (start.isBefore(end)) return !tod.isBefore(start) && tod.isBefore(end);
    return !tod.isBefore(start) || tod.isBefore(end);
  }

  /** Today at the start time, or yesterday's when the window spans midnight and began then. */
  public BAbsTime getActiveStart(BAbsTime time)
  {
    BAbsTime today = BAbsTime.make(time, getStartTime());
    return today.isAfter(time) ? BAbsTime.make(time.prevDay(), getStartTime()) : today;
  }

  /** The next start time after the given time; null when the whole day is active. */
  public BAbsTime getNextActive(BAbsTime time)
  {
    if (getStartTime().equals(getEndTime())) return null;
    BAbsTime today = BAbsTime.make(time, getStartTime());
    return today.isAfter(time) ? today : BAbsTime.make(time.nextDay(), getStartTime());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicActivePeriod.class);
}
