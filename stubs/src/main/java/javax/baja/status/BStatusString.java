// Stand-in for the host framework API (javax.baja): a String value with a status.
package javax.baja.status;

import javax.baja.sys.*;

public class BStatusString extends BStatusValue
{
  public static final Property value = newProperty(0, BString.DEFAULT, null);

  public BStatusString() {}

  public BStatusString(String v) { setValue(v); }

  public BStatusString(String v, BStatus s) { setValue(v); setStatus(s); }

  public String getValue() { return ((BString)get(value)).getString(); }

  public void setValue(String v) { set(value, BString.make(v), null); }

  public Property getValueProperty() { return value; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusString.class);
}
