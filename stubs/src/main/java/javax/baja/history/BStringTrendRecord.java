// Stand-in for the host framework API (javax.baja): a trend record of a string value.
package javax.baja.history;

import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringTrendRecord extends BTrendRecord
{
  public static final Property value = newProperty(0, BString.DEFAULT, null);

  public BStringTrendRecord() {}

  public Property getValueProperty() { return value; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringTrendRecord.class);
}
