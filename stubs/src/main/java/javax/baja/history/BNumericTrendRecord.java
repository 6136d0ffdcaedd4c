// Stand-in for the host framework API (javax.baja): a trend record of a numeric value.
package javax.baja.history;

import javax.baja.sys.BDouble;
import javax.baja.sys.BNumber;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericTrendRecord extends BTrendRecord
{
  public static final Property value = newProperty(0, BDouble.make(0), null);

  public BNumericTrendRecord() {}

  public double getValue() { return ((BNumber)get(value)).getDouble(); }
  public void setValue(double v) { set(value, BDouble.make(v), null); }

  public Property getValueProperty() { return value; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericTrendRecord.class);
}
