// Stand-in for the host framework API (javax.baja): a history record of a point's value, with
// trend flags and a status; subclasses add the "value" property.
package javax.baja.history;

import javax.baja.status.BStatus;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BTrendRecord extends BHistoryRecord
{
  public static final Property trendFlags = newProperty(0, BTrendFlags.DEFAULT, null);
  public static final Property status = newProperty(0, BStatus.ok, null);

  public BTrendFlags getTrendFlags() { return (BTrendFlags)get(trendFlags); }
  public void setTrendFlags(BTrendFlags v) { set(trendFlags, v, null); }

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  /** The property that holds the record's value. */
  public abstract Property getValueProperty();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTrendRecord.class);
}
