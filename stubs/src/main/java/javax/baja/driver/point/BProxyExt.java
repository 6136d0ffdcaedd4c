// Stand-in for the host framework API (javax.baja): the proxy extension of a control point, which
// writes the point's active input to a device and reports what it read back as the point's out. A
// plain BProxyExt is the "null" proxy of a point that has no device behind it.
package javax.baja.driver.point;

import javax.baja.control.BControlPoint;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BProxyExt extends BComponent
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Property deviceFacets = newProperty(0, BFacets.NULL, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public String getFaultCause() { return getString(faultCause); }
  public BFacets getDeviceFacets() { return (BFacets)get(deviceFacets); }
  public void setDeviceFacets(BFacets v) { set(deviceFacets, v, null); }

  public Type getDeviceExtType() { return null; }

  public BReadWriteMode getMode() { return BReadWriteMode.readonly; }

  public BControlPoint getParentPoint() { return (BControlPoint)getParent(); }

  public BPointDeviceExt getDeviceExt()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BPointDeviceExt) return (BPointDeviceExt)p;
    return null;
  }

  /** The value the point last handed on to be written. */
  public BStatusValue getWriteValue() { return writeValue; }

  public void setWriteValue(BStatusValue v) { writeValue = v; }

  /** Writes the write value to the device; true when it was written. */
  public boolean write(Context cx) throws Exception { return false; }

  public void readSubscribed(Context cx) throws Exception {}

  public void readUnsubscribed(Context cx) throws Exception {}

  public void setStale(boolean stale, Context cx) { set(status, BStatus.makeStale(getStatus(), stale), cx); }

  /** A value read from the device: it becomes the point's out. */
  public void readOk(BStatusValue v)
  {
    set(status, BStatus.ok, null);
    getParentPoint().set("out", v.newCopy(true));
  }

  public void writeOk(BStatusValue v) { setString(faultCause, "", null); }

  public void writeFail(String cause) { setString(faultCause, cause, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProxyExt.class);

  private volatile BStatusValue writeValue;
}
