// Stand-in for the host framework API (javax.baja): when a history extension collects.
package javax.baja.history.ext;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BActivePeriod extends BStruct
{
  public abstract boolean isActive(BAbsTime time);

  /** The start of the active period that holds the time. */
  public abstract BAbsTime getActiveStart(BAbsTime time);

  /** The next time after the given one that the period becomes active, or null if never. */
  public abstract BAbsTime getNextActive(BAbsTime time);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BActivePeriod.class);
}
