// Stand-in for the host framework API (javax.baja): the alarm settings a component holds for the
// alarms it raises (the project only holds one).
package javax.baja.alarm;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmSourceInfo extends BStruct
{
  public BAlarmSourceInfo() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmSourceInfo.class);
}
