// Stand-in for the host framework API (javax.baja): the outcome of the last exchanges with a
// device.
package javax.baja.driver.ping;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPingHealth extends BStruct
{
  public static final Property down = newProperty(1, false, null);
  public static final Property lastFailCause = newProperty(1, "", null);
  public static final Property lastOkTime = newProperty(1, BAbsTime.NULL, null);
  public static final Property lastFailTime = newProperty(1, BAbsTime.NULL, null);

  public boolean isDown() { return getBoolean(down); }
  public String getLastFailCause() { return getString(lastFailCause); }
  public BAbsTime getLastOkTime() { return (BAbsTime)get(lastOkTime); }
  public BAbsTime getLastFailTime() { return (BAbsTime)get(lastFailTime); }

  public void ok() { setBoolean(down, false, null); set(lastOkTime, BAbsTime.now(), null); }

  public void fail(String cause)
  {
    setBoolean(down, true, null);
    setString(lastFailCause, cause == null ? "" : cause, null);
    set(lastFailTime, BAbsTime.now(), null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPingHealth.class);
}
