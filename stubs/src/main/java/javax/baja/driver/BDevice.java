// Stand-in for the host framework API (javax.baja): a device of a network, with its status, its
// ping health and its enabled flag. A disabled device has the disabled status bit.
package javax.baja.driver;

import javax.baja.driver.ping.BPingHealth;
import javax.baja.log.Log;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDevice extends BComponent
{
  public static final Property status = newProperty(1 | 2, BStatus.ok, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property faultCause = newProperty(1 | 2, "", null);
  public static final Property health = newProperty(1, new BPingHealth(), null);
  public static final Action ping = newAction(0, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }
  public BPingHealth getHealth() { return (BPingHealth)get(health); }

  public void ping() { invoke(ping, null, null); }

  public abstract Type getNetworkType();

  public BDeviceNetwork getNetwork()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDeviceNetwork) return (BDeviceNetwork)p;
    return null;
  }

  public Log getLog() { return getNetwork() != null ? getNetwork().getLog() : Log.getLog(getType().getModuleName()); }

  public boolean isParentLegal(BComponent parent) { return true; }

  public void changed(Property p, Context cx)
  {
    if (p == enabled) setStatus(BStatus.makeDisabled(getStatus(), !getEnabled()));
  }

  public void started() throws Exception
  {
    setStatus(BStatus.makeDisabled(getStatus(), !getEnabled()));
  }

  /** A successful exchange with the device: clears down and marks the health ok. */
  public void pingOk()
  {
    getHealth().ok();
    setStatus(BStatus.makeDown(getStatus(), false));
  }

  /** A failed exchange: the device is down and the health keeps the cause. */
  public void pingFail(String cause)
  {
    getHealth().fail(cause);
    setStatus(BStatus.makeDown(getStatus(), true));
  }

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

  public boolean isDown() { return getStatus().isDown(); }

  public boolean isDisabled() { return !getEnabled(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDevice.class);
}
