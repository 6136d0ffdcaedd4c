// Stand-in for the host framework API (javax.baja): a network of devices.
package javax.baja.driver;

import javax.baja.log.Log;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDeviceNetwork extends BComponent
{
  public static final Property status = newProperty(1 | 2, BStatus.ok, null);
  /**
   * Changing enabled leaves status unchanged in this stub, while the framework sets the disabled
   * bit for a network that is not enabled.
   */
  public static final Property enabled = newProperty(0, true, null);
  public static final Property faultCause = newProperty(1 | 2, "", null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public abstract Type getDeviceType();

  public abstract Type getDeviceFolderType();

  /** The network's log, named after the network's module. */
  public Log getLog() { return Log.getLog(getType().getModuleName()); }

  public void configFail(String cause)
  {
    setStatus(BStatus.makeFault(getStatus(), true));
    setFaultCause(cause);
  }

  public void configOk()
  {
    setStatus(BStatus.makeFault(getStatus(), false));
    setFaultCause("");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);
}
