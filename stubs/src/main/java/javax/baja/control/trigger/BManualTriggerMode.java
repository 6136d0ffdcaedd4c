// Stand-in for the host framework API (javax.baja): a trigger that fires only when told to.
package javax.baja.control.trigger;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BManualTriggerMode extends BTriggerMode
{
  public static final BManualTriggerMode DEFAULT = new BManualTriggerMode();

  public long nextDelay() { return -1; }

  public String encodeToString() { return "manual"; }

  public boolean equals(Object o) { return o instanceof BManualTriggerMode; }

  public int hashCode() { return 1; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BManualTriggerMode.class);
}
