// Stand-in for the host framework API (javax.baja): a trend record of a boolean value.
package javax.baja.history;

import javax.baja.sys.BBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanTrendRecord extends BTrendRecord
{
  public static final Property value = newProperty(0, BBoolean.FALSE, null);

  public BBooleanTrendRecord() {}

  public Property getValueProperty() { return value; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanTrendRecord.class);
}
