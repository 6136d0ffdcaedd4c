// Stand-in for the host framework API (javax.baja): the interval a history is collected at, or
// irregular.
package javax.baja.history;

import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCollectionInterval extends BSimple
{
  public static final BCollectionInterval IRREGULAR = new BCollectionInterval(null);
  public static final BCollectionInterval DEFAULT = IRREGULAR;

  public static BCollectionInterval make(BRelTime interval)
  {
    return interval == null ? IRREGULAR : new BCollectionInterval(interval);
  }

  private BCollectionInterval(BRelTime interval) { this.interval = interval; }

  public boolean isIrregular() { return interval == null; }

  /** The interval, or null when irregular. */
  public BRelTime getInterval() { return interval; }

  public boolean equals(Object o)
  {
    return o instanceof BCollectionInterval && java.util.Objects.equals(((BCollectionInterval)o).interval, interval);
  }

  public int hashCode() { return interval == null ? 0 : interval.hashCode(); }

  public String encodeToString() { return interval == null ? "irregular" : interval.encodeToString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCollectionInterval.class);

  private final BRelTime interval;
}
