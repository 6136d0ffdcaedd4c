// Stand-in for the host framework API (javax.baja): a trend record of an enum value.
package javax.baja.history;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumTrendRecord extends BTrendRecord
{
  public static final Property value = newProperty(0, BDynamicEnum.DEFAULT, null);

  public BEnumTrendRecord() {}

  public Property getValueProperty() { return value; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumTrendRecord.class);
}
