// Stand-in for the host framework API (javax.baja): a double value with a status.
package javax.baja.status;

import javax.baja.sys.*;

public class BStatusNumeric extends BStatusValue
{
  public static final Property value = newProperty(0, BDouble.make(0), null);

  public BStatusNumeric() {}

  public BStatusNumeric(double v) { setValue(v); }

  public BStatusNumeric(double v, BStatus s) { setValue(v); setStatus(s); }

  public double getValue() { return ((BNumber)get(value)).getDouble(); }

  public void setValue(double v) { set(value, BDouble.make(v), null); }

  public double getNumeric() { return getValue(); }

  public String valueToString(Context cx) { return BDouble.make(getValue()).toString(cx); }

  public Property getValueProperty() { return value; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusNumeric.class);
}
