// Stand-in for the host framework API (javax.baja): a device of the history space, the node that
// holds the histories with that device name.
package javax.baja.history;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHistoryDevice extends BObject implements BINavNode
{
  public BHistoryDevice(BHistorySpace space, String deviceName)
  {
    this.space = space;
    this.deviceName = deviceName;
  }

  public String getDeviceName() { return deviceName; }

  public BHistorySpace getHistorySpace() { return space; }

  /** The absolute ord of this device: "history:/device". */
  public BOrd getOrdInSpace() { return BOrd.make("history:/" + deviceName); }

  public BOrd getNavOrd() { return getOrdInSpace(); }

  public String getNavName() { return deviceName; }

  public String getNavDisplayName(Context cx) { return SlotPath.unescape(deviceName); }

  public BIcon getNavIcon() { return ICON; }

  public boolean hasNavChildren() { return space.listHistories(this).length > 0; }

  public BIHistory[] getNavChildren() { return space.listHistories(this); }

  public boolean equals(Object o)
  {
    return o instanceof BHistoryDevice && ((BHistoryDevice)o).space == space && ((BHistoryDevice)o).deviceName.equals(deviceName);
  }

  public int hashCode() { return deviceName.hashCode(); }

  public String toString() { return deviceName; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryDevice.class);

  private static final BIcon ICON = BIcon.std("historyDevice.png");

  private final BHistorySpace space;
  private final String deviceName;
}
