// Stand-in for the host framework API (javax.baja): a value with a status (a struct of the
// properties "value" and "status").
package javax.baja.status;

import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BStatusValue extends BStruct implements BIStatus
{
  public static final Property status = newProperty(0, BStatus.ok, null);

  public BStatus getStatus() { return (BStatus)get(status); }

  public void setStatus(BStatus v) { set(status, v, null); }

  public abstract Property getValueProperty();

  public BValue getValueValue() { return get(getValueProperty()); }

  public void setValueValue(BValue v) { set(getValueProperty(), v, null); }

  public String valueToString(Context cx) { return getValueValue().toString(cx); }

  /** The value, with the status when it is not ok. */
  public String toString(Context cx)
  {
    String v = valueToString(cx);
    return getStatus().isOk() ? v : v + " " + getStatus().toString(cx);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusValue.class);
}
