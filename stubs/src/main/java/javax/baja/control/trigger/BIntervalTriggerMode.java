// Stand-in for the host framework API (javax.baja): a trigger that fires every interval.
package javax.baja.control.trigger;

import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BIntervalTriggerMode extends BTriggerMode
{
  public static final BIntervalTriggerMode DEFAULT = make(BRelTime.makeMinutes(1));

  public static BIntervalTriggerMode make(BRelTime interval) { return new BIntervalTriggerMode(interval); }

  private BIntervalTriggerMode(BRelTime interval) { this.interval = interval; }

  public BRelTime getInterval() { return interval; }

  public long nextDelay() { return interval.getMillis(); }

  public String encodeToString() { return "interval:" + interval.getMillis(); }

  public boolean equals(Object o) { return o instanceof BIntervalTriggerMode && ((BIntervalTriggerMode)o).interval.equals(interval); }

  public int hashCode() { return interval.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIntervalTriggerMode.class);

  private final BRelTime interval;
}
