// Stand-in for the host framework API (javax.baja): the id of a history, a device name and a
// history name, encoded "/device/name".
package javax.baja.history;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BHistoryId extends BSimple
{
  public static final BHistoryId NULL = new BHistoryId("", "");
  public static final BHistoryId DEFAULT = NULL;

  public static BHistoryId make(String deviceName, String historyName)
  {
    if (deviceName == null) deviceName = "";
    if (historyName == null) historyName = "";
    return deviceName.isEmpty() && historyName.isEmpty() ? NULL : new BHistoryId(deviceName, historyName);
  }

  /** A history name is valid when it is a valid (escaped) slot name. */
  public static boolean isValidName(String name) { return SlotPath.isValidName(name); }

  private BHistoryId(String deviceName, String historyName)
  {
    this.deviceName = deviceName;
    this.historyName = historyName;
  }

  public String getDeviceName() { return deviceName; }

  public String getHistoryName() { return historyName; }

  public String getHistoryDisplayName() { return SlotPath.unescape(historyName); }

  public boolean isNull() { return this == NULL || (deviceName.isEmpty() && historyName.isEmpty()); }

  public boolean equals(Object o)
  {
    return o instanceof BHistoryId && ((BHistoryId)o).deviceName.equals(deviceName)
      && ((BHistoryId)o).historyName.equals(historyName);
  }

  public int hashCode() { return deviceName.hashCode() * 31 + historyName.hashCode(); }

  public String encodeToString() { return isNull() ? "" : "/" + deviceName + "/" + historyName; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryId.class);

  private final String deviceName;
  private final String historyName;
}
