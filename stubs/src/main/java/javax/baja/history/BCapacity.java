// Stand-in for the host framework API (javax.baja): how many records a history may hold.
package javax.baja.history;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCapacity extends BSimple
{
  public static final BCapacity UNLIMITED = new BCapacity(-1);
  public static final BCapacity DEFAULT = UNLIMITED;

  public static BCapacity makeByRecordCount(int maxRecords)
  {
    if (maxRecords <= 0) throw new IllegalArgumentException("Capacity must be positive: " + maxRecords);
    return new BCapacity(maxRecords);
  }

  private BCapacity(int maxRecords) { this.maxRecords = maxRecords; }

  public boolean isUnlimited() { return maxRecords < 0; }

  /** The most records kept, or -1 when unlimited. */
  public int getMaxRecords() { return maxRecords; }

  public boolean equals(Object o) { return o instanceof BCapacity && ((BCapacity)o).maxRecords == maxRecords; }

  public int hashCode() { return maxRecords; }

  public String encodeToString() { return isUnlimited() ? "unlimited" : "records:" + maxRecords; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCapacity.class);

  private final int maxRecords;
}
