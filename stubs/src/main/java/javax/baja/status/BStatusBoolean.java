// Stand-in for the host framework API (javax.baja): a boolean value with a status.
package javax.baja.status;

import javax.baja.sys.*;

public class BStatusBoolean extends BStatusValue
{
  public static final Property value = newProperty(0, BBoolean.FALSE, null);

  public BStatusBoolean() {}

  public BStatusBoolean(boolean v) { setValue(v); }

  public BStatusBoolean(boolean v, BStatus s) { setValue(v); setStatus(s); }

  public boolean getValue() { return ((BBoolean)get(value)).getBoolean(); }

  public void setValue(boolean v) { set(value, BBoolean.make(v), null); }

  public boolean getBoolean() { return getValue(); }

  public Property getValueProperty() { return value; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusBoolean.class);
}
